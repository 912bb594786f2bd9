/*
 * Shows one stored GPS trigger, looked up by the string id passed in the TRIGGER_ID extra. The
 * record is read from MyDatabase in onCreate, with the database opened just for that read and
 * closed again. Each alert type is shown as ON or OFF. SMS counts as on when a phone number is
 * stored, while notification, speech and alarm are on when their stored string is "true". The
 * stored timestamp, in milliseconds, is shown as a dd-MM-yyyy date.
 */
package com.raldeto.gpstrigger;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.TextView;

import com.raldeto.gpstrigger.Models.GpsTriggers;
import com.raldeto.gpstrigger.database.MyDatabase;

import java.util.Calendar;
import java.util.Locale;

public class TriggerDetailActivity extends AppCompatActivity {

    TextView tv_title, tv_description, tv_latitude, tv_longitude, tv_radius,
            tv_alert_sms, tv_alert_notification, tv_alert_tts, tv_alert_alarm, tv_alert_date;
    GpsTriggers gpsTrigger;
    MyDatabase mDatabase;
    public static final String TAG = "TriggerDetailActivity";
    /**
     * Intent extra key whose string value is passed to getSingleRecord.
     */
    public static final String TRIGGER_ID = "trigger_id";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trigger_detail);
        mDatabase = new MyDatabase(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_latitude = (TextView) findViewById(R.id.tv_latitude);
        tv_longitude = (TextView) findViewById(R.id.tv_longitude);
        tv_radius = (TextView) findViewById(R.id.tv_radius);
        tv_alert_sms = (TextView) findViewById(R.id.tv_alert_sms);
        tv_alert_notification = (TextView) findViewById(R.id.tv_alert_notification);
        tv_alert_tts = (TextView) findViewById(R.id.tv_alert_tts);
        tv_alert_alarm = (TextView) findViewById(R.id.tv_alert_alarm);
        tv_alert_date = (TextView) findViewById(R.id.tv_alert_date);
        // Without extras the views keep their layout text and no database access happens.
        if (getIntent().getExtras() != null) {
            String str_id = getIntent().getStringExtra(TRIGGER_ID);
            // The database is open only for this single read.
            mDatabase.open();
            gpsTrigger = mDatabase.getSingleRecord(str_id);
            mDatabase.close();
            Log.d(TAG, "onCreate: gpstrigger====>" + gpsTrigger.toString());
            // An empty phone number means SMS is OFF, and any stored number, such as "555", shows
            // ON.
            String sms_indicator = gpsTrigger.getPhone_no().equals("") ? "OFF" : "ON";
            // Only the exact string "true" counts as ON; "TRUE" or "1" shows OFF.
            String notification_indicator = gpsTrigger.getNotification().equals("true") ? "ON" : "OFF";
            String tts_indicator = gpsTrigger.getText_to_announce().equals("true") ? "ON" : "OFF";
            String alarm_indicator = gpsTrigger.getAlarm().equals("true") ? "ON" : "OFF";

            tv_title.setText(gpsTrigger.getName());
            tv_description.setText(gpsTrigger.getDescription());
            tv_latitude.setText(gpsTrigger.getLatitude());
            tv_longitude.setText(gpsTrigger.getLongitude());
            tv_radius.setText(gpsTrigger.getRadius());
            tv_alert_sms.setText(sms_indicator);
            tv_alert_notification.setText(notification_indicator);
            tv_alert_tts.setText(tts_indicator);
            tv_alert_alarm.setText(alarm_indicator);
            // The stored timestamp string must parse as a long number of milliseconds.
            tv_alert_date.setText(getDateFromTimeStamp(Long.parseLong(gpsTrigger.getTimeStamp())));
        }
    }
    /**
     * Formats the epoch milliseconds in the device's default time zone as day-month-year with
     * two-digit day and month.
     */
    private String getDateFromTimeStamp(long timeStamp){
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timeStamp);

        return DateFormat.format("dd-MM-yyyy", cal).toString();
    }
}
