/*
 * Lets the user edit an existing GPS trigger. onCreate reads the record whose id came in the
 * intent, and initViews copies its values into the form. On save, updateTrigger checks the fields,
 * writes a new record under the same id, restarts the GPS service and finishes, showing an
 * interstitial ad if one has loaded. The location can be replaced through a map picker started
 * with request code 100, whose result onActivityResult writes into the latitude and longitude
 * texts. The boolean settings are stored as the strings "true" and "false", and the database is
 * opened and closed around each access.
 */
package com.raldeto.gpstrigger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.raldeto.gpstrigger.Models.GpsTriggers;
import com.raldeto.gpstrigger.Service.ServiceGpsUpdates;
import com.raldeto.gpstrigger.database.MyDatabase;

import java.util.Locale;

public class UpdateTriggerActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    public static final String TAG = "UpdateTriggerActivity";
    /**
     * Extra key under which the caller passes the string id of the trigger to edit.
     */
    public static final String UPDATE_INTENT_EXTRA = "update_item_id";


    String toUpdateTriggerId;
    GpsTriggers mGpsTriggersToUpdate;
    MyDatabase myDatabase;

    // constants to be given to mapsactivityGetLatLng activity
    public final static String LATITUDE = "latitude";
    /**
     * Keys under which the map picker returns the chosen coordinates as double extras.
     */
    public final static String LONGITUDE = "longitude";

    EditText et_enter_name, et_description, et_enter_phone_no;
    LinearLayout ll_enter_phone_no, ll_parent;
    TextView tv_latitude, tv_longitude;
    SwitchCompat sw_send_sms, sw_notification, sw_text_to_announce, sw_alarm;
    Button btn_save;
    TextView tv_spinner;
    ImageButton iv_select_location;
    InterstitialAd interstitialAd;
    Animation anim ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, since every findViewById there depends on it.
        setContentView(R.layout.activity_update_trigger);

        // get id of item to be modifed
        toUpdateTriggerId = getIntent().getStringExtra(UPDATE_INTENT_EXTRA);

        // get Old data from database
        myDatabase = new MyDatabase(this);
        // The database is opened only long enough to read the single record; initViews relies on
        // mGpsTriggersToUpdate being filled here.
        myDatabase.open();
        mGpsTriggersToUpdate = myDatabase.getSingleRecord(toUpdateTriggerId);
        myDatabase.close();

        // setup value of views as per new layout
        initViews();

        initInterstitialAd();

    }

    private void initViews() {
        ll_enter_phone_no = findViewById(R.id.ll_enter_phone_no);
        ll_parent = findViewById(R.id.ll_parent);

        et_enter_name = findViewById(R.id.et_enter_name);
        et_enter_name.setText(mGpsTriggersToUpdate.getName());
        et_description = findViewById(R.id.et_description);
        et_description.setText(mGpsTriggersToUpdate.getDescription());

        et_enter_phone_no = findViewById(R.id.et_enter_phone_no);


        tv_latitude = findViewById(R.id.tv_latitude);

        // The stored coordinates are strings. They are shown at four decimals with a decimal point
        // in every locale, e.g. "12.345678" shows as "12.3457". updateTrigger saves the shown text,
        // so an untouched location is written back at that precision.
        double lat = Double.parseDouble(mGpsTriggersToUpdate.getLatitude());
        tv_latitude.setText(String.format(Locale.ENGLISH, "%.4f",lat));

        tv_longitude = findViewById(R.id.tv_longitude);
        double lon = Double.parseDouble(mGpsTriggersToUpdate.getLongitude());
        tv_longitude.setText(String.format(Locale.ENGLISH, "%.4f",lon));

        sw_send_sms = findViewById(R.id.sw_send_sms);
        // An empty stored phone number means SMS was off; a non-empty one turns the switch on and
        // shows the number field with the number filled in.
        if (!mGpsTriggersToUpdate.getPhone_no().equals("")) {
            sw_send_sms.setChecked(true);
            ll_enter_phone_no.setVisibility(View.VISIBLE);

            et_enter_phone_no.setText(mGpsTriggersToUpdate.getPhone_no());
        } else {
            sw_send_sms.setChecked(false);
        }


        iv_select_location = findViewById(R.id.iv_select_location);
        iv_select_location.setOnClickListener(this);


        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        // The shared layout's save button is relabelled for editing.
        btn_save.setText("UPDATE");

        sw_text_to_announce = findViewById(R.id.sw_text_to_announce);

        if (mGpsTriggersToUpdate.getText_to_announce().equals("true")) {
            sw_text_to_announce.setChecked(true);
        } else {
            sw_text_to_announce.setChecked(false);
        }


        sw_notification = findViewById(R.id.sw_notification);
        if (mGpsTriggersToUpdate.getNotification().equals("true")) {
            sw_notification.setChecked(true);
        } else
            sw_notification.setChecked(false);


        sw_alarm = findViewById(R.id.sw_alarm);
        if (mGpsTriggersToUpdate.getAlarm().equals("true")) {
            sw_alarm.setChecked(true);
        } else {
            sw_alarm.setChecked(false);
        }

        // The listeners are attached only after the switches get their stored states, so that
        // setup does not run onCheckedChanged, which would clear the phone number.
        sw_send_sms.setOnCheckedChangeListener(this);
        sw_text_to_announce.setOnCheckedChangeListener(this);
        sw_notification.setOnCheckedChangeListener(this);
        sw_alarm.setOnCheckedChangeListener(this);

        tv_spinner = findViewById(R.id.tv_spinner);
        tv_spinner.setOnClickListener(this);
        // The radius is shown exactly as stored, and updateTrigger saves whatever text this view
        // holds.
        tv_spinner.setText(mGpsTriggersToUpdate.getRadius());

        // The scale animation runs for 1500 ms on the location button from onResume and is
        // cancelled when the picker opens.
        anim = AnimationUtils.loadAnimation(this, R.anim.scale);
        anim.setDuration(1500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        iv_select_location.setAnimation(anim);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_spinner:

                // Each menu item writes its radius into tv_spinner, the only place updateTrigger
                // reads the radius from.
                PopupMenu popup = new PopupMenu(this, tv_spinner);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.radius_pop_up_menue);

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_radius_200:
                                tv_spinner.setText("200");
                                break;
                            case R.id.action_radius_300:
                                tv_spinner.setText("300");
                                break;
                            case R.id.action_radius_400:
                                tv_spinner.setText("400");
                                break;
                            case R.id.action_radius_500:
                                tv_spinner.setText("500");
                                break;
                        }

                        // The click is reported as not consumed; the text has already been changed
                        // by then.
                        return false;
                    }
                });

                popup.show();
                break;


            case R.id.btn_save:
                updateTrigger();
                break;

            case R.id.iv_select_location:
                anim.cancel();

                Intent intent = new Intent(this, MapsActivityGetLatLng.class);
                // Request code 100 is the value onActivityResult checks before using the result.
                startActivityForResult(intent, 100);

                break;
        }

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Log.d(TAG, "onCheckedChanged: 1111");
        // Only the send-SMS switch reacts at once; the other switches are read just once, when the
        // user saves.
        switch (buttonView.getId()) {
            case R.id.sw_send_sms:
                if (isChecked) {
                    // if switch is checked
                    Log.d(TAG, "onCheckedChanged: true");
                    ll_enter_phone_no.setVisibility(View.VISIBLE);
                    ll_parent.invalidate();

                } else {
                    Log.d(TAG, "onCheckedChanged: false");

                    // if switch is un checked

                    et_enter_phone_no.setText("");
                    ll_enter_phone_no.setVisibility(View.GONE);
                    ll_parent.invalidate();

                }
                break;
        }
    }

    private void updateTrigger() {
        String name, description, latitude, longitude, radius, phone_no;
        boolean send_sms, notification, text_to_announce, alarm;

        name = et_enter_name.getText().toString();
        description = et_description.getText().toString();

        phone_no = et_enter_phone_no.getText().toString();

        // The placeholder texts set after a cancelled pick count as empty, so that save stops at
        // the latitude check.
        latitude = tv_latitude.getText().toString().equals("Latitude") ? "" : tv_latitude.getText().toString();
        longitude = tv_longitude.getText().toString().equals("Longitude") ? "" : tv_longitude.getText().toString();
        // An empty radius text is saved as "0.0".
        radius = tv_spinner.getText().toString().equals("") ? "0.0" : tv_spinner.getText().toString();
        send_sms = sw_send_sms.isChecked();
        notification = sw_notification.isChecked();
        text_to_announce = sw_text_to_announce.isChecked();
        alarm = sw_alarm.isChecked();

        // 1 check if name is empty
        if (name.equals("")) {
            Toast.makeText(UpdateTriggerActivity.this, "Enter a name",
                    Toast.LENGTH_SHORT).show();
        }

        // 2 check if description is empty
        else if (description.isEmpty()) {
            Toast.makeText(UpdateTriggerActivity.this, "Enter description",
                    Toast.LENGTH_SHORT).show();
        }

        // 3 check if latitude is empty
        else if (latitude.isEmpty()) {
            Toast.makeText(UpdateTriggerActivity.this, "Enter Latitude",
                    Toast.LENGTH_SHORT).show();
        }

        // 4 check if longitude is empty
        else if (longitude.isEmpty()) {
            Toast.makeText(UpdateTriggerActivity.this, "Enter Longitude",
                    Toast.LENGTH_SHORT).show();
        }


        // 5 check if send_sms is true and phone no is empty
        else if (send_sms && phone_no.isEmpty()) {
            Toast.makeText(UpdateTriggerActivity.this, "Enter Phone No",
                    Toast.LENGTH_SHORT).show();
        } else {
            Log.d(TAG, "createNewLocBeep: save gps trigger");

            // The booleans turn into "true" or "false" through string concatenation. The fired
            // flag is written as "false", so the list adapter hides the repeat button for this
            // trigger, and the last field is the current time in milliseconds.
            GpsTriggers mGpsTriggers = new GpsTriggers(name, description,
                    latitude, longitude, radius, phone_no,
                    "" + notification, "" + text_to_announce,
                    "" + alarm, "false", "" + System.currentTimeMillis());
            // Reusing the old id makes updateRecord overwrite the existing row.
            mGpsTriggers.setId(toUpdateTriggerId);

            // The database is opened again here because onCreate closed it after the read.
            myDatabase.open();

            GpsTriggers result = myDatabase.updateRecord(mGpsTriggers);
            Log.d(TAG, "createNewLocBeep: gpsTriggers created==>" + result);

            // start service so new item can be used
            stopService(new Intent(this, ServiceGpsUpdates.class));
            startService(new Intent(this, ServiceGpsUpdates.class));

            myDatabase.close();
            // The activity finishes in both branches; when an ad has loaded, it is shown as the
            // activity closes.
            if (interstitialAd.isLoaded()) {
                finish();
                interstitialAd.show();

            } else finish();


        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {

                Log.d(TAG, "onActivityResult: requestcode==?" + requestCode + "  resultCode==" + resultCode);
                Log.d(TAG, "onActivityResult: LATITUDE==>" + LATITUDE);
                Log.d(TAG, "onActivityResult: LONGITUDE==>" + LONGITUDE);
                // A result without these extras yields 0.0 for each coordinate.
                double latitude = intent.getDoubleExtra(LATITUDE, 0.0);
                double longitude = intent.getDoubleExtra(LONGITUDE, 0.0);

                // Concatenation uses Double.toString, which keeps full precision, e.g. 12.3456789
                // stays "12.3456789" rather than the four decimals shown by initViews.
                tv_latitude.setText("" + latitude);
                tv_longitude.setText("" + longitude);

            }
            // A cancelled pick puts back the placeholder labels, dropping the coordinates that
            // were shown before.
            if (resultCode == RESULT_CANCELED) {
                tv_latitude.setText("Latitude");
                tv_longitude.setText("Longitude");

            }
        }
        // Passed on so the base class can deliver results meant for fragments.
        super.onActivityResult(requestCode, resultCode, intent);
    }


    private void initInterstitialAd() {
        // Loading starts as soon as the activity is created, so an ad may be ready by the time the
        // user saves.
        interstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));

        // Load ads into Interstitial Ads
        requestNewInterstitial();
        Log.d(TAG, "showInterStitialAd: 1 *******");
        // The listener only logs; whether an ad is shown is decided by isLoaded in updateTrigger.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d(TAG, "onAdClosed: ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG, "onAdLoaded: interstitial");
            }

        });
    }

    private void requestNewInterstitial() {
        Log.d(TAG, "requestNewInterstitial: ");
        // The request registers a fixed set of test devices by id before the load begins.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("7AD06162143BE4003F6510A542CA077C")
                .addTestDevice("B233CD3C7FC03AC6024F509B2E21116D")
                .addTestDevice("B46E07EEE1B6E63BA57B6E012E403E7A")
                .build();
        interstitialAd.loadAd(adRequest);
    }

}
