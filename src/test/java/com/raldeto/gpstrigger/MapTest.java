/*
 * Tests of MapsActivityGetLatLng as opened from a stored trigger's update form. Each test stores
 * one trigger, opens UpdateTriggerActivity on it, clicks the location button, and builds the map
 * activity from the intent that click started for a result. returnToForm carries the map's result
 * code and intent back to the form, and text() reads the form's latitude and longitude fields.
 * AppConstants holds the position the tests expect the map to start at, and the stub servers
 * answer the place search.
 */
package com.raldeto.gpstrigger;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.raldeto.gpstrigger.Models.GpsTriggers;
import com.raldeto.gpstrigger.Utils.AppConstants;
import com.raldeto.gpstrigger.database.MyDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    UpdateTriggerActivity form;
    MapsActivityGetLatLng map;
    /**
     * This is the intent the form started for a result; receiveResult matches the returned result
     * against it.
     */
    Intent intent;

    /**
     * Opens the update form of a stored trigger, then the map screen from its location button.
     */
    @Before
    public void openTheMapFromTheForm() throws Exception {
        StubServers.start();
        // This is the current position that the tap and mark tests measure against.
        AppConstants.latitude = 48.8566;
        AppConstants.longitude = 2.3522;
        MyDatabase database = new MyDatabase(RuntimeEnvironment.getApplication());
        database.open();
        // createRecord returns the stored trigger, and the update form is opened with that
        // trigger's id.
        String id = database.createRecord(new GpsTriggers("Home", "door", "1.0", "2.0", "200", "",
                "true", "false", "false", "false", "1700000000000")).getId();
        database.close();
        form = Robolectric.buildActivity(UpdateTriggerActivity.class,
                new Intent().putExtra(UpdateTriggerActivity.UPDATE_INTENT_EXTRA, id)).setup().get();
        form.findViewById(R.id.iv_select_location).performClick();
        intent = shadowOf(form).getNextStartedActivityForResult().intent;
        map = Robolectric.buildActivity(MapsActivityGetLatLng.class, intent).setup().get();
        // Runs work the map posted during setup, so the map is ready before any test touches it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void returnToForm() {
        // Delivers the map's current result to the form as if the map activity had finished, so
        // call it only after the map has set a result.
        shadowOf(form).receiveResult(intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void aTapAndItsInfoWindowPutTheTappedPlaceInTheForm() {
        MapView mapView = (MapView) map.findViewById(R.id.mapView);
        // The tap is 100 pixels right of the view centre, with y at the centre, so only the
        // longitude should move.
        float x = mapView.getWidth() / 2f + 100;
        float y = mapView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        TextView infoWindow = (TextView) ((ViewGroup) mapView).getChildAt(0);
        assertEquals(View.VISIBLE, infoWindow.getVisibility());
        assertEquals("Click Here to Recod Lat Long", infoWindow.getText().toString());
        infoWindow.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        returnToForm();
        // 100 px east at zoom 15: 100 * 360 / (256 * 2^15) degrees of longitude.
        assertEquals(48.8566, Double.parseDouble(text(R.id.tv_latitude)), 1e-6);
        // Worked example: 256 * 32768 = 8388608, and 100 * 360 / 8388608 ≈ 0.0042915 degrees, so
        // the expected longitude is about 2.3564915 while the latitude stays 48.8566.
        assertEquals(2.3522 + 100 * 360.0 / (256 * 32768), Double.parseDouble(text(R.id.tv_longitude)), 1e-6);
    }

    @Test
    public void theMarkButtonWaitsForTheMapThenMarksTheCameraCentre() {
        // Only create() runs here, so the activity is neither started nor resumed, and the first
        // click comes before the main looper has run anything posted.
        ActivityController<MapsActivityGetLatLng> early = Robolectric.buildActivity(MapsActivityGetLatLng.class, intent).create();
        View fab = early.get().findViewById(R.id.fab);
        fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second click comes after idle(), and the info window it opens is expected to return
        // the camera centre, which is the start position.
        fab.performClick();
        ((ViewGroup) early.get().findViewById(R.id.mapView)).getChildAt(0).performClick();
        // The tolerance is 1e-9 because the camera centre is exactly the start latitude, not a
        // projected point.
        assertEquals(48.8566, shadowOf(early.get()).getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
    }

    @Test
    public void backCancelsAndTheFormShowsItsPlaceholders() {
        // Back sets the result the form receives; the form then shows its placeholder texts, not
        // the stored trigger's 1.0 and 2.0.
        map.onBackPressed();
        returnToForm();
        assertEquals("Latitude", text(R.id.tv_latitude));
        assertEquals("Longitude", text(R.id.tv_longitude));
    }

    @Test
    public void aSearchListsTheMatchingPlacesAndAPickMovesTheCamera() throws Exception {
        ((EditText) map.findViewById(R.id.adressText)).setText("pakistan");
        // Moves the main looper's clock on one second so text-change work scheduled on it can run;
        // the answer then arrives from background threads, which Wait.until spins for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final ListView list = (ListView) map.findViewById(R.id.searchResultLV);
        // The stub answer for "pakistan" is expected to give two places, with Karachi second.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Karachi", ((TextView) row.findViewById(R.id.place_name)).getText().toString());
        assertEquals(" Sindh, Pakistan", ((TextView) row.findViewById(R.id.place_detail)).getText().toString());

        list.performItemClick(row, 1, 0);
        Wait.until(() -> list.getVisibility() == View.GONE);
        final GoogleMap[] googleMap = new GoogleMap[1];
        ((MapView) map.findViewById(R.id.mapView)).getMapAsync(ready -> googleMap[0] = ready);
        shadowOf(Looper.getMainLooper()).idle();
        CameraPosition camera = googleMap[0].getCameraPosition();
        assertEquals(24.8607, camera.target.latitude, 1e-9);
        assertEquals(67.0011, camera.target.longitude, 1e-9);
        assertEquals(13f, camera.zoom, 0f);
        // After the pick the adapter is expected to be emptied but still set.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void threeCharactersSendNothing() throws Exception {
        ((EditText) map.findViewById(R.id.adressText)).setText("par");
        // Two seconds of looper time plus half a second of real time give any search the chance to
        // run, so a null adapter and a hidden progress bar show that none was sent for three
        // characters.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ListView) map.findViewById(R.id.searchResultLV)).getAdapter());
        assertEquals(View.GONE, map.findViewById(R.id.progressbar).getVisibility());
    }
}
