/*
 * Started service that checks the device position against stored triggers and runs each trigger's
 * actions once within range. Every start command reloads all triggers from MyDatabase and builds a
 * fresh Play services client, which requests high-accuracy fused updates once connected. Each fix
 * is copied to AppConstants and compared with every unfired trigger; notify sends SMS, posts a
 * notification, speaks or opens AlarmActivity as flagged, then marks the trigger fired and reloads
 * the list. A MessageEvent goes out on EventBus per in-range trigger. Speech needs the engine
 * created in onCreate to report success to onInit.
 */
package com.raldeto.gpstrigger.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.raldeto.gpstrigger.ActivityMain;
import com.raldeto.gpstrigger.AlarmActivity;
import com.raldeto.gpstrigger.Listeners.MessageEvent;
import com.raldeto.gpstrigger.Models.GpsTriggers;
import com.raldeto.gpstrigger.R;
import com.raldeto.gpstrigger.Utils.AppConstants;
import com.raldeto.gpstrigger.Utils.Permissions;
import com.raldeto.gpstrigger.database.MyDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the Play services connection callbacks, the fused location listener and both
 * TextToSpeech callbacks, so this one object is registered with the client, the location request
 * and the speech engine.
 */
public class ServiceGpsUpdates extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

    private static final String TAG = "LocationService";
    private static final int SECOND = 1000;
    private static final int MINUTE = 60000;
    /**
     * Intervals in milliseconds: updates are requested every 30000 ms (30 seconds) but may arrive
     * as often as every 1000 ms (1 second) when other requests produce fixes.
     */
    private static final int INTERVAL = 30000;
    private static final int FASTEST_INTERVAL = 1000;

    LocationRequest locationRequest;
    GoogleApiClient googleApiClient;
    /**
     * Static, and reassigned by every showNotification call.
     */
    public static NotificationManager mNotificationManager;
    /**
     * Serves only as the speech utterance id, so every announcement carries id 111.
     */
    public int mId = 111;
    Permissions mPermissionUtility;
    /**
     * In-memory snapshot of all triggers, loaded in onStartCommand and replaced inside notify
     * after a trigger fires; processLocationUpdate reads it on every fix.
     */
    List<GpsTriggers> listGpsTriggers;
    MyDatabase mDatabase;
    private TextToSpeech textToSpeech;
    /**
     * Set by onInit on engine success; notify skips speaking until then.
     */
    boolean mTtsInitialized = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        // The engine starts asynchronously and reports readiness through onInit on this service.
        textToSpeech = new TextToSpeech(this, this);
        mPermissionUtility = new Permissions(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        // Kept in a field because notify reopens it to mark triggers fired, so notify depends on
        // onStartCommand having run first.
        mDatabase = new MyDatabase(getApplicationContext());
        mDatabase.open();
        // Refreshed on each start command, and otherwise only when notify reloads after a firing.
        listGpsTriggers = mDatabase.getAllGpsTriggers();
        mDatabase.close();


        //each when every time onStartCommand is called, tracking is started
        startTracking();

        // With START_NOT_STICKY the system does not recreate the service after killing it;
        // something must start it again.
        return START_NOT_STICKY;
    }

    private void startTracking() {
        Log.d(TAG, "startTracking");
        //Check GooglePlayServices AVailability
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            // A new client is built on every start command and replaces the previous one, which is
            // disconnected first so that its location updates stop.
            stopLocationUpdates();
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            //check here also for isConnecting()
            if (!googleApiClient.isConnected() || !googleApiClient.isConnecting())
                googleApiClient.connect();
        } else {
            Log.e(TAG, "unable to connect to google play services.");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Disconnecting ends location delivery, and the speech engine is released so it does not
        // outlive the service.
        stopLocationUpdates();
        textToSpeech.shutdown();

    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged: 1");

        // The fix is published to AppConstants before any trigger check, so code reading those
        // static fields sees the latest position.
        AppConstants.latitude = location.getLatitude();
        AppConstants.longitude = location.getLongitude();
        if (location != null) {
            processLocationUpdate(location);
        }
    }

    private void stopLocationUpdates() {
        Log.e(TAG, "stopLocationUpdates: ");
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected");

        // Rebuilt on every successful connection.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Without permission the client stays connected but requests nothing, so no trigger fires
        // until the service is started again with permission granted.
        if (mPermissionUtility.isPermissionAllowed()) {
            Log.d(TAG, "onConnected: permission allowed");
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // Called when a connection to Google Play services fails
        Log.e(TAG, "onConnectionFailed");
        // A failed connection ends the service; a later start command builds a new client.
        stopLocationUpdates();
        stopSelf();

    }

    @Override
    public void onConnectionSuspended(int i) {

        // called when the Google Play services connection is suspended

        Log.e(TAG, "GoogleApiClient connection has been suspend");
    }


    private void processLocationUpdate(Location location) {

        // The field is reread on each pass, so once notify replaces the list, the remaining
        // indexes come from the reloaded list.
        for (int i = 0; i < listGpsTriggers.size(); i++) {

            GpsTriggers gpsTriggers = listGpsTriggers.get(i);
            // Only triggers whose fired flag is "false", in any letter case, are checked; notify
            // passes "true" to fireTrigger for each one that fires.
            if (gpsTriggers.getFired().equalsIgnoreCase("false")) {
                // Radius and coordinates are stored as strings and parsed to doubles; the radius
                // is in meters because it is compared with distanceTo.
                double radius = Double.parseDouble(gpsTriggers.getRadius());


                Location targetLoc = new Location("");//provider name is unecessary
                targetLoc.setLatitude(Double.parseDouble(gpsTriggers.getLatitude()));
                targetLoc.setLongitude(Double.parseDouble(gpsTriggers.getLongitude()));

                // Fires when the distance is at most the radius: with radius "100", a fix 80 m or
                // exactly 100 m away fires, 120 m does not.
                if (getDistanceinMeters(location, targetLoc) > radius) {

                    //do nothing
                } else {
                    notify(gpsTriggers);
                    // Posted for every in-range unfired trigger, whether or not notify marked it
                    // fired.
                    EventBus.getDefault().post(new MessageEvent(true,true));
                }
            }
        }
    }

    private void notify(GpsTriggers gpsTriggers) {
        Log.d(TAG, "notify: ");
        // Stays false only if no action runs; a trigger with just a phone number and no SMS
        // permission is not marked fired and is retried on the next fix.
        boolean triggerFired = false;

        //sms
        String phone = gpsTriggers.getPhone_no();
        // Flags are strings compared exactly with "true", so "True" counts as off.
        boolean notification = gpsTriggers.getNotification().equals("true");
        boolean voice = gpsTriggers.getText_to_announce().equals("true");
        boolean alarm = gpsTriggers.getAlarm().equals("true");


        // A blank phone number skips SMS.
        if (!phone.equals("")) {
            if (mPermissionUtility.isPermissionAllowed()) {

                sendSms(phone, "Gps Trigger: " + gpsTriggers.getName() + "  " + gpsTriggers.getDescription());
                triggerFired = true;
            } else {
                //no sms sent here
                Toast.makeText(this, "No permissions to send sms", Toast.LENGTH_SHORT).show();
            }
        }
        if (notification) {
            showNotification(gpsTriggers.getName(), gpsTriggers.getDescription(), gpsTriggers.getId());
            triggerFired = true;
        }
        if (voice) {
            if (mTtsInitialized) {
                speakOut("Trigger " + gpsTriggers.getName() + " " + gpsTriggers.getDescription() + "  reached here");
            }
            // Marked fired even when the engine is not ready, so that announcement is lost rather
            // than retried.
            triggerFired = true;
        }
        if (alarm) {
            //start alarm here
            Intent intent = new Intent(this, AlarmActivity.class);
            // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            triggerFired = true;

        }
        if (triggerFired) {
            // mark trigger as fired
            mDatabase.open();
            mDatabase.fireTrigger(gpsTriggers, "true");
            //update list too with new triggers state
            listGpsTriggers.clear();
            listGpsTriggers = mDatabase.getAllGpsTriggers();
            mDatabase.close();
        }
    }

    /**
     * Straight-line distance in meters from Location.distanceTo, widened from float to double.
     */
    protected double getDistanceinMeters(Location currentLoc, Location targetLoc) {
        Log.d(TAG, "getDistanceinMeters: currentLoc==>" + currentLoc);
        Log.d(TAG, "getDistanceinMeters: targetLoc==>" + targetLoc);
        return currentLoc.distanceTo(targetLoc);
    }


    /**
     * The trigger id must be a decimal integer string; it is parsed for both the pending-intent
     * request code and the notification id.
     */
    public void showNotification(String name, String desc, String id) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(name)
                        .setContentText(desc)
                        .setAutoCancel(true);
// Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, ActivityMain.class);

// The stack builder object will contain an artificial back stack for the
// started Activity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        Integer.parseInt(id),
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        // ONLY_ALERT_ONCE stops a reposted notification with the same id from alerting again;
        // AUTO_CANCEL dismisses it when tapped.
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;

        // The same id replaces instead of stacking: trigger "7" always appears as notification 7.
        mNotificationManager.notify(Integer.parseInt(id), notification);
    }

    //send sms
    private void sendSms(String phoneNumber, String message) {

        // Sends only when the SIM is ready; otherwise a long toast is shown and nothing is sent.
        if (isSimExists()) {

            try {
                String SENT = "SMS_SENT";
                // Broadcast with action SMS_SENT once the message is sent; request code 0 means
                // every send uses the same PendingIntent.
                PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                        new Intent(SENT), 0);

                SmsManager smsManager = SmsManager.getDefault();
                smsManager.sendTextMessage(phoneNumber, null, message, sentPI, null);
                Toast.makeText(this, "Location Shared through SMS", Toast.LENGTH_SHORT)
                        .show();
            } catch (Exception ex) {
                // Failures are reported by toast and logged, not rethrown, so notify still marks
                // the trigger fired.
                Toast.makeText(this, ex.getMessage() + "!\nFailed to send SMS", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }

        } else {
            Toast.makeText(this, " Cannot send SMS", Toast.LENGTH_LONG).show();
        }
    }

    public boolean isSimExists() {

        TelephonyManager telephonyManager =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        int SIM_STATE = telephonyManager.getSimState();

        // Only SIM_STATE_READY counts; absent, locked or unknown states all return false.
        if (SIM_STATE == TelephonyManager.SIM_STATE_READY)
            return true;

        return false;
    }

    @Override
    public void onInit(int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {
                mTtsInitialized = true;
                // newer SDKs use UtteranceProgressListener, older ones the utterance completed listener
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                        }

                        @Override
                        @Deprecated
                        public void onError(String utteranceId) {
                        }
                    });
                } else {
                    // support older OS's
                    textToSpeech.setOnUtteranceCompletedListener(this);
                }
                Locale locale = new Locale("eng");
                // Any result other than LANG_AVAILABLE, including LANG_COUNTRY_AVAILABLE, opens
                // the engine's install-data screen for English voices.
                if (textToSpeech.isLanguageAvailable(locale) != TextToSpeech.LANG_AVAILABLE) {
                    Intent installData = new Intent();
                    installData.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    ArrayList<String> availableVoices = new ArrayList<String>();
                    availableVoices.add("eng");
                    installData.putStringArrayListExtra(TextToSpeech.Engine.EXTRA_CHECK_VOICE_DATA_FOR, availableVoices);
                    startActivity(installData);
                }
                // The language is set regardless; missing data or no support only opens the
                // installer again, and mTtsInitialized stays true either way.
                int result = textToSpeech.setLanguage(locale);
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.i("Language: ", "Language is not Available");
                    Intent installData = new Intent();
                    installData.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    installData.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(installData);
                }

            } else if (status == TextToSpeech.ERROR) {
                Log.i("Not Initialize: ", "Text-To-Speech engine");
            }
        } catch (Exception e) {
            // Exceptions are only logged, and mTtsInitialized may already be true at that point.
            e.printStackTrace();
        }
    }

    private void speakOut(String text) {
        try {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "" + mId);
            textToSpeech.setSpeechRate(1.0f);
            textToSpeech.setPitch(1.0f);
            // Hyphens become spaces, so "North-Gate" is spoken as "North Gate".
            text = text.replace("-", " ");
            // QUEUE_FLUSH drops anything queued or playing, so a new trigger cuts off the previous
            // announcement.
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, hashMap);
        } catch (Exception e) {
        }
    }

    /**
     * Completion callback for older APIs, registered in onInit; it takes no action.
     */
    @Override
    public void onUtteranceCompleted(String utteranceId) {
    }

}
