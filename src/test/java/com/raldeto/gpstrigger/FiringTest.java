/*
 * Robolectric tests of the firing path and the alarm screen. Setup stores two unfired triggers:
 * Station at 48.8566, 2.3522 with radius 200, SMS to 5551234 and all three actions on, and Harbour
 * at 43.2965, 5.3698 with radius 300 and only notification. It then starts ServiceGpsUpdates,
 * completes speech setup and subscribes the test to MessageEvents. Each test simulates a GPS fix,
 * a broadcast or an alarm-screen button, then checks SMS, notifications, speech, started
 * activities, stored flags, events, wake lock or keyguard. fired(0) and fired(1) read rows by
 * index in the order stored.
 */
package com.raldeto.gpstrigger;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.RingtoneManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.NumberPicker;

import com.raldeto.gpstrigger.Listeners.MessageEvent;
import com.raldeto.gpstrigger.Models.GpsTriggers;
import com.raldeto.gpstrigger.Service.ServiceGpsUpdates;
import com.raldeto.gpstrigger.database.MyDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FiringTest {
    Application app;
    ServiceController<ServiceGpsUpdates> service;
    /**
     * Filled by onMessageEvent; the test subscribes only after the service has started, so events
     * from startup are not recorded.
     */
    final List<MessageEvent> events = new ArrayList<MessageEvent>();

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        events.add(event);
    }

    @Before
    public void storeTwoTriggersAndStartTheService() {
        app = RuntimeEnvironment.getApplication();
        // Location and SMS permissions plus a ready SIM let the service's location and SMS calls
        // go through in the shadow environment.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.SEND_SMS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        MyDatabase database = new MyDatabase(app);
        database.open();
        database.createRecord(new GpsTriggers("Station", "get off", "48.8566", "2.3522", "200", "5551234",
                "true", "true", "true", "false", "1700000000000"));
        database.createRecord(new GpsTriggers("Harbour", "buy fish", "43.2965", "5.3698", "300", "",
                "true", "false", "false", "false", "1700000000000"));
        database.close();
        service = Robolectric.buildService(ServiceGpsUpdates.class).create().startCommand(0, 1);
        // Runs the main-looper work posted while the service started.
        shadowOf(Looper.getMainLooper()).idle();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow keeps the speech engine's init listener; calling it with SUCCESS here acts as
        // the engine reporting ready.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        EventBus.getDefault().register(this);
        // The phone's alarm sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void unregister() {
        // The default EventBus is process-wide, so without this the finished test object would
        // stay subscribed into later tests.
        EventBus.getDefault().unregister(this);
    }

    void fix(double latitude, double longitude) {
        // Each fix carries the current time and is delivered through the shadow LocationManager;
        // idling the looper lets listeners handle it before the asserts.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    String fired(int row) {
        // A fresh read from the database each time, so it sees what the service wrote.
        MyDatabase database = new MyDatabase(app);
        database.open();
        String fired = database.getAllGpsTriggers().get(row).getFired();
        database.close();
        return fired;
    }

    @Test
    public void aFixWithinARadiusFiresOnlyThatTrigger() {
        // This point is about 44 m north and 22 m east of Station, roughly 50 m in all, well
        // inside 200 m; Harbour is hundreds of kilometres away.
        fix(48.8570, 2.3525);
        assertEquals("5551234", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification although both triggers have notification on, since only Station
        // fired; it is read back under id 1.
        assertEquals(1, shadowOf(notifications).size());
        Intent tap = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(ActivityMain.class.getName(), tap.getComponent().getClassName());
        // The expected speech joins name and description, with two spaces before "reached".
        assertEquals("Trigger Station get off  reached here", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals(AlarmActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("true", fired(0));
        assertEquals("false", fired(1));
        // One event for the single fire.
        assertEquals(1, events.size());

        // The same fix again posts no second event, so a trigger already marked "true" does not
        // fire again.
        fix(48.8570, 2.3525);
        assertEquals(1, events.size());
    }

    @Test
    public void aSecondStartLeavesNoUpdatesOnceTheServiceStops() {
        // A second start command before destroy; the fix inside Station's radius afterwards must
        // change nothing, so neither start leaves location updates running.
        service.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        fix(48.8570, 2.3525);
        assertEquals("false", fired(0));
        assertTrue(events.isEmpty());
    }

    @Test
    public void speechReadyInEnglishOpensNoVoiceInstaller() {
        // Cleared so that any activity the repeated init starts would show up in the check below.
        shadowOf(app).clearNextStartedActivities();
        // The engine speaks English, so setting it succeeds.
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFixFarFromEveryTriggerFiresNone() {
        // London is far from both triggers, so nothing fires and both flags stay "false".
        fix(51.5074, -0.1278);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertEquals("false", fired(0));
        assertEquals("false", fired(1));
        assertTrue(events.isEmpty());
    }

    @Test
    public void snoozeForTenMinutesBringsTheAlarmScreenBack() throws Exception {
        // Picker value 3 is the choice the scheduled-time check below expects to mean ten minutes.
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        alarm.findViewById(R.id.btn_snooze).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPicker)).setValue(3);
        picker.findViewById(R.id.btn_ok).performClick();
        assertTrue(alarm.isFinishing());
        assertTrue(!ShadowPowerManager.getLatestWakeLock().isHeld());

        ShadowAlarmManager.ScheduledAlarm scheduled =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.getType());
        long ahead = scheduled.getTriggerAtMs() - System.currentTimeMillis();
        // The window (9, 10] minutes allows for time passing between scheduling and reading the
        // clock.
        assertTrue(ahead > 9 * 60000 && ahead <= 10 * 60000);
        // Sending the scheduled operation by hand plays the alarm coming due; the alarm screen
        // must start again.
        scheduled.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlarmActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopEndsTheAlarmAndReleasesTheScreen() {
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        // The alarm screen holds a wake lock from setup until stop releases it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        alarm.findViewById(R.id.btn_stop).performClick();
        assertTrue(alarm.isFinishing());
        assertTrue(!ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void backOnAPhoneWithoutSoundsEndsTheAlarmAndGivesBackTheLockScreen() {
        // No alarm, notification or ringtone sound: the alarm screen has no ringtone.
        ShadowMediaPlayer.resetStaticState();
        ActivityController<AlarmActivity> controller = Robolectric.buildActivity(AlarmActivity.class).setup();
        KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        // The keyguard is expected off while the alarm screen is up, and back on once back and the
        // lifecycle below have run.
        assertTrue(!shadowOf(keyguard).isEnabled());
        controller.get().onBackPressed();
        // Back is followed by the full lifecycle so the activity's pause, stop and destroy code
        // runs.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(keyguard).isEnabled());
        assertTrue(!ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void bootStartsTheService() {
        // Cleared because the service started in setup would otherwise be the next started
        // service.
        shadowOf(app).clearStartedServices();
        // Delivered to receivers registered for BOOT_COMPLETED; idling lets the receiver run.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServiceGpsUpdates.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
