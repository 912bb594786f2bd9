/*
 * Plays the device's default alarm sound on a screen that turns the display on and shows over the
 * lock screen, while a timer cycles three alarm images. The user either stops it, which finishes
 * the screen, or picks a snooze length. Snoozing schedules a one-shot broadcast to OnAlarmReceiver
 * that many minutes ahead and then finishes. The lifecycle sets the order: onCreate takes the wake
 * and keyguard locks and starts the image timer, onResume starts the sound, onPause silences the
 * sound and timer, and onDestroy gives back both locks.
 */
package com.raldeto.gpstrigger;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.raldeto.gpstrigger.Reciever.OnAlarmReceiver;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "AlarmActivityAlarm";

    /**
     * Replaced on each resume by startAlarm. It may be null when no default sound exists, hence
     * the null checks before each use.
     */
    Ringtone ringtone;
    Timer timer;
    ImageView iv_alarm;
    String imageResource = "alarm1";
    TimerTask timeTask;
    PowerManager.WakeLock screenLock;
    KeyguardManager.KeyguardLock keyguardLock;
    /**
     * alarm1, alarm2 and alarm3 mark which image is showing now. The two Previous flags record
     * which side image came last, so that alarm1 alternates between them.
     */
    boolean alarm1 = true;
    boolean alarm2 = false;
    boolean alarm3 = false;
    boolean isAlarm2Previous = true;
    boolean isAlarm3Previous = false;
    Handler handler;
    Runnable runnable;
    Button btn_snooze;
    Button btn_stop;
    Dialog snoozeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_alarm);
         iv_alarm = (ImageView) this.findViewById(R.id.iv_alarm);
        btn_stop = (Button) this.findViewById(R.id.btn_stop);
        btn_stop.setOnClickListener(this);
        btn_snooze = (Button) this.findViewById(R.id.btn_snooze);
        btn_snooze.setOnClickListener(this);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A bright-screen lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired. It is
        // held until stop, snooze or the screen closes.
        screenLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("abc");
        // Lets the alarm appear over the lock screen, until the screen closes.
        keyguardLock.disableKeyguard();
        screenLock.acquire();
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                ringtone.play();
                timeTask.run();
            }
        };
         // Runs on the Timer's thread, so image changes go through runOnUiThread. Traced from the
         // start: alarm1 with isAlarm2Previous true shows alarm3, and alarm3 then shows alarm1.
         // Next, alarm1 with isAlarm2Previous now false shows alarm2, and alarm2 shows alarm1. The
         // cycle then repeats: alarm3, alarm1, alarm2, alarm1.
         timeTask = new TimerTask() {
            @Override
            public void run() {
                if (alarm1) {
                    if (isAlarm2Previous) {
                        Log.d(TAG, "run: isAlarm2Previous==>true");
                        AlarmActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_alarm.setImageResource(R.drawable.alarm3);
                            }
                        });
                        isAlarm2Previous = false;
                        isAlarm3Previous = true;
                        alarm2 = false;
                        alarm1 = false;
                        alarm3 = true;
                    } else {
                        AlarmActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_alarm.setImageResource(R.drawable.alarm2);
                            }
                        });
                        Log.d(TAG, "run: isAlarm2Previous==false");
                        isAlarm2Previous = true;
                        isAlarm3Previous = false;
                        alarm2 = true;
                        alarm1 = false;
                        alarm3 = false;
                    }
                } else if (alarm2) {
                    Log.d(TAG, "run: alarm2==true");
                    AlarmActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_alarm.setImageResource(R.drawable.alarm1);
                        }
                    });
                    alarm2 = false;
                    alarm1 = true;
                    alarm3 = false;
                } else if (alarm3) {
                    Log.d(TAG, "run: alarm2==true");
                    AlarmActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_alarm.setImageResource(R.drawable.alarm1);
                        }
                    });
                    alarm2 = false;
                    alarm1 = true;
                    alarm3 = false;
                }
            }
        };
        timer = new Timer();
        // First tick after 10 ms, then one every 600 ms. A cancelled Timer takes no new tasks and
        // only onCreate schedules one, so once onPause or stop cancels it, the image stays still
        // for the rest of this screen's life.
        timer.schedule(timeTask, 10, 600);
    }

    @Override
    protected void onResume() {
        // The sound starts on every resume, so coming back after onPause silenced it plays a new
        // Ringtone.
        startAlarm();
        super.onResume();
    }

    /**
     * Maps the picker value to minutes: 1 to 5, 2 to 8, 3 to 10, 4 to 15, and anything else to 1.
     * It schedules a one-shot wake-up broadcast to OnAlarmReceiver that many minutes from now,
     * then finishes. If the sound is still playing, it first stops it and cancels the image task.
     */
    public void snoozAlarm(int pickerValue) {
        int time = 1;
        if (pickerValue == 1) {
            time = 5;
        } else if (pickerValue == 2) {
            time = 8;
        } else if (pickerValue == 3) {
            time = 10;
        } else if (pickerValue == 4) {
            time = 15;
        }
        handler.removeCallbacks(runnable);
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
            timeTask.cancel();
            screenLock.release();
            Intent intent = new Intent(AlarmActivity.this, OnAlarmReceiver.class);
            // Uses request code 0 and an equal Intent each time, so AlarmManager replaces an
            // earlier pending snooze instead of adding a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(AlarmActivity.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            Calendar calendar = Calendar.getInstance();
            // Calendar is lenient by default, so overflow rolls into the hour. At 14:57, an
            // 8-minute snooze sets MINUTE to 65, which resolves to 15:05 with the seconds
            // unchanged.
            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + time);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP fires at that wall-clock time even while the device sleeps.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            finish();
        } else {
            screenLock.release();
            Intent intent = new Intent(AlarmActivity.this, OnAlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(AlarmActivity.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + time);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            finish();
        }
    }

    /**
     * Stops the sound and image cycling, releases the wake lock if it is still held, and closes
     * the screen. onDestroy then restores the keyguard.
     */
    public void stopAlarm() {
        handler.removeCallbacks(runnable);
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
            timer.cancel();
        }
        // let the screen turn off again once the alarm is dismissed
        if (screenLock.isHeld()) {
            screenLock.release();
        }
        finish();
    }

    /**
     * Falls back from the default alarm sound to the notification sound and then to the ringtone.
     * If all are unset, getRingtone may return null and nothing plays.
     */
    private void startAlarm() {
        Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (alarmUri == null) {
            alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (alarmUri == null) {
                alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        ringtone = RingtoneManager.getRingtone(this.getApplicationContext(), alarmUri);
        if (ringtone != null) {
            ringtone.play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen silences it and stops the image cycling. The wake lock and keyguard
        // stay as they are until onDestroy.
        if (ringtone != null && ringtone.isPlaying() )
        ringtone.stop();
        timer.cancel();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        // However the screen closes, the lock screen comes back and the screen may turn off.
        keyguardLock.reenableKeyguard();
        // The check matters because stop or snooze may already have released the lock. Releasing a
        // reference-counted wake lock that is not held throws.
        if (screenLock.isHeld()) {
            screenLock.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_snooze:
                showAlarmSnoozTimePicker();
                break;
            case R.id.btn_stop:
                stopAlarm();
                break;
        }
    }

    /**
     * Picker values run from 1 to 4, and each shows the label at index value minus 1. Value 1
     * therefore shows "5 min", matching the minutes snoozAlarm picks for it. Cancel only closes
     * the dialog, so the alarm keeps ringing.
     */
    public void showAlarmSnoozTimePicker() {
        snoozeDialog = new Dialog(this, R.style.Theme_Dialog_Snooz_time_picker);
        snoozeDialog.setContentView(R.layout.snoonz_time_picker_layout);
        snoozeDialog.setCancelable(true);
        Button btn_cancel = (Button) snoozeDialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) snoozeDialog.findViewById(R.id.btn_ok);
        final NumberPicker numberPicker = (NumberPicker) snoozeDialog.findViewById(R.id.numberPicker);
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(4);
        numberPicker.setDisplayedValues(new String[]{"5 min", "8 min", "10 min", "15 min"});
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: snooz value===>" + numberPicker.getValue());
                snoozAlarm(numberPicker.getValue());
                snoozeDialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snoozeDialog.dismiss();
            }
        });
        snoozeDialog.show();
    }

}
