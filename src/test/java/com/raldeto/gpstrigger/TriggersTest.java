/*
 * Tests of ActivityMain's trigger tabs, driven through the UI: page 2 holds the create form, page
 * 0 the scheduled list and page 1 the past list. create() fills the form, supplies the map's
 * answer by delivering a result for the intent the location button started, optionally turns on
 * SMS with a phone number, and saves. stored() reads the database directly, so each test can
 * compare what was written with what the lists show. A fresh ActivityMain is built before each
 * test with setup().
 */
package com.raldeto.gpstrigger;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeto.gpstrigger.Listeners.MessageEvent;
import com.raldeto.gpstrigger.Models.GpsTriggers;
import com.raldeto.gpstrigger.database.MyDatabase;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TriggersTest {
    /**
     * Kept so that a test can pause and resume the main screen around another activity.
     */
    ActivityController<ActivityMain> controller;
    ActivityMain main;

    @Before
    public void openMainScreen() {
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        main = controller.get();
    }

    /**
     * Selects a page and returns its fragment's view; the tag follows FragmentPagerAdapter's
     * "android:switcher:<pager id>:<position>" naming, and idle() first lets the pager create the
     * fragment.
     */
    View page(int position) {
        main.getViewPager().setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        return fragment.getView();
    }

    ListView list(int position) {
        return (ListView) page(position).findViewById(R.id.lv_triggers);
    }

    String rowName(ListView list, int row) {
        // Builds a row view afresh from the adapter rather than reading a laid-out child.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.tv_name)).getText().toString();
    }

    void create(String name, String phone) {
        View form = page(2);
        ((EditText) form.findViewById(R.id.et_enter_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_description)).setText("at the station");
        form.findViewById(R.id.iv_select_location).performClick();
        Intent map = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MapsActivityGetLatLng.class.getName(), map.getComponent().getClassName());
        // Delivers the map's answer directly, RESULT_OK with latitude and longitude extras, so no
        // map activity ever runs.
        shadowOf(main).receiveResult(map, Activity.RESULT_OK,
                new Intent().putExtra("latitude", 48.8566).putExtra("longitude", 2.3522));
        // With phone null the SMS switch is left untouched, and the stored phone number is
        // expected to be empty.
        if (phone != null) {
            form.findViewById(R.id.sw_send_sms).performClick();
            ((EditText) form.findViewById(R.id.et_enter_phone_no)).setText(phone);
        }
        form.findViewById(R.id.btn_save).performClick();
        // idle() runs what the save posted; the tests expect the pager to be back on page 0
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<GpsTriggers> stored() {
        MyDatabase database = new MyDatabase(main);
        // A new MyDatabase is opened and closed on every call, so each call sees the latest
        // writes; in these tests the rows come back in creation order.
        database.open();
        List<GpsTriggers> all = database.getAllGpsTriggers();
        database.close();
        return all;
    }

    @Test
    public void createdTriggersShowUnderScheduled() {
        create("Home", null);
        create("Office", "5551234");
        assertEquals(0, main.getViewPager().getCurrentItem());
        ListView scheduled = list(0);
        assertEquals(2, scheduled.getAdapter().getCount());
        assertEquals("Home", rowName(scheduled, 0));
        assertEquals("Office", rowName(scheduled, 1));
        // Index 1 is Office, the trigger created with a phone, while Home, saved without SMS,
        // keeps an empty phone number.
        assertEquals("5551234", stored().get(1).getPhone_no());
        assertEquals("", stored().get(0).getPhone_no());
        assertEquals("false", stored().get(1).getFired());
    }

    @Test
    public void emptyFieldsAreRefusedInOrder() {
        // Each refused save leaves a toast; the checks go name first, then phone (with SMS on),
        // then latitude.
        create("", null);
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        create("Home", "");
        assertEquals("Enter Phone No", ShadowToast.getTextOfLatestToast());
        View form = page(2);
        form.findViewById(R.id.iv_select_location).performClick();
        // A cancelled map result with no intent must leave the latitude placeholder, so the next
        // save fails on location even though the name and phone are already filled.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Latitude", ((TextView) form.findViewById(R.id.tv_latitude)).getText().toString());
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Enter Latitude", ShadowToast.getTextOfLatestToast());
        // None of the three refused saves wrote a row.
        assertEquals(0, stored().size());
    }

    /**
     * On a German phone, where numbers are written with a decimal comma.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void aRowOpensTheEditAndTheListShowsIt() {
        create("Home", null);
        ListView scheduled = list(0);
        scheduled.getAdapter().getView(0, null, scheduled).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateTriggerActivity.class.getName(), edit.getComponent().getClassName());
        // Pausing here and resuming after the edit gives the main screen's resume step the chance
        // to refresh the list.
        controller.pause();
        UpdateTriggerActivity update = Robolectric.buildActivity(UpdateTriggerActivity.class, edit).setup().get();
        // Under de-DE the latitude must still read 48.8566 with a point, so the text must not
        // follow the locale's decimal comma.
        assertEquals("48.8566", ((TextView) update.findViewById(R.id.tv_latitude)).getText().toString());
        ((EditText) update.findViewById(R.id.et_enter_name)).setText("Home again");
        update.findViewById(R.id.btn_save).performClick();
        assertTrue(update.isFinishing());
        controller.resume();
        // scheduled was fetched before the edit, so the same list and adapter must show the
        // change.
        assertEquals(1, scheduled.getAdapter().getCount());
        assertEquals("Home again", rowName(scheduled, 0));
        assertEquals("48.8566", stored().get(0).getLatitude());
    }

    @Test
    public void aFiredTriggerShowsItsDetailRepeatsAndDeletes() {
        create("Home", "5551234");
        MyDatabase database = new MyDatabase(main);
        database.open();
        // Marks the stored trigger fired directly in the database; the lists are checked only
        // after the event below.
        database.fireTrigger(stored().get(0), "true");
        database.close();
        // As the service announces a fired trigger.
        EventBus.getDefault().post(new MessageEvent(true, true));
        assertEquals(0, list(0).getAdapter().getCount());
        ListView past = list(1);
        assertEquals(1, past.getAdapter().getCount());

        View row = past.getAdapter().getView(0, null, past);
        // ib_alarm shows on past rows; clicking it below moves the trigger back to scheduled and
        // resets fired to "false".
        assertEquals(View.VISIBLE, row.findViewById(R.id.ib_alarm).getVisibility());
        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        TriggerDetailActivity activity = Robolectric.buildActivity(TriggerDetailActivity.class, detail).setup().get();
        int[] fields = {R.id.tv_title, R.id.tv_description, R.id.tv_latitude, R.id.tv_longitude, R.id.tv_radius,
                R.id.tv_alert_sms, R.id.tv_alert_notification, R.id.tv_alert_tts, R.id.tv_alert_alarm, R.id.tv_alert_date};
        // All ten detail fields must hold some text, not just the title and SMS fields checked
        // below.
        for (int field : fields) {
            assertTrue(((TextView) activity.findViewById(field)).getText().length() > 0);
        }
        assertEquals("Home", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("ON", ((TextView) activity.findViewById(R.id.tv_alert_sms)).getText().toString());

        // row was built before the detail screen opened, and its button still acts on the past
        // list's first trigger.
        row.findViewById(R.id.ib_alarm).performClick();
        assertEquals(0, past.getAdapter().getCount());
        ListView scheduled = list(0);
        assertEquals(1, scheduled.getAdapter().getCount());
        assertEquals("false", stored().get(0).getFired());

        // Delete on the scheduled row must remove both the row and the stored record.
        scheduled.getAdapter().getView(0, null, scheduled).findViewById(R.id.ib_delet).performClick();
        assertEquals(0, scheduled.getAdapter().getCount());
        assertEquals(0, stored().size());
    }
}
