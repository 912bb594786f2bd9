/*
 * Collects a new trigger from a form: name, description, a location picked on
 * MapsActivityGetLatLng, a radius from a popup menu, an optional SMS phone number and three action
 * switches. Save validates the text fields in a fixed order and writes a row with fired "false"
 * and the current time. It then restarts ServiceGpsUpdates, tells the host through
 * OnFragmentInteractionListener and switches the pager to page 0. The host must implement that
 * listener and be an ActivityMain, since onAttach and createTrigger cast to both.
 */
package com.raldeto.gpstrigger.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.gpstrigger.ActivityMain;
import com.raldeto.gpstrigger.MapsActivityGetLatLng;
import com.raldeto.gpstrigger.Models.GpsTriggers;
import com.raldeto.gpstrigger.R;
import com.raldeto.gpstrigger.UpdateTriggerActivity;
import com.raldeto.gpstrigger.database.MyDatabase;

/**
 * Create tab: the form UpdateTriggerActivity edits, saving a new trigger instead.
 */
public class FragmentCreateTrigger extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = "FragmentCreateTrigger";
    /**
     * The host activity, cast in onAttach; a host that does not implement the interface fails
     * there with a ClassCastException.
     */
    private OnFragmentInteractionListener mListener;
    MyDatabase mDatabase;

    EditText et_enter_name, et_description, et_enter_phone_no;
    LinearLayout ll_enter_phone_no;
    TextView tv_latitude, tv_longitude, tv_spinner;
    SwitchCompat sw_send_sms, sw_notification, sw_text_to_announce, sw_alarm;
    Button btn_save;
    ImageButton iv_select_location;

    public static FragmentCreateTrigger newInstance(String param1, String param2) {
        return new FragmentCreateTrigger();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnFragmentInteractionListener) context;
        mDatabase = new MyDatabase(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_update_trigger, container, false);
        ll_enter_phone_no = (LinearLayout) view.findViewById(R.id.ll_enter_phone_no);
        et_enter_name = (EditText) view.findViewById(R.id.et_enter_name);
        et_description = (EditText) view.findViewById(R.id.et_description);
        et_enter_phone_no = (EditText) view.findViewById(R.id.et_enter_phone_no);
        tv_latitude = (TextView) view.findViewById(R.id.tv_latitude);
        tv_longitude = (TextView) view.findViewById(R.id.tv_longitude);
        tv_spinner = (TextView) view.findViewById(R.id.tv_spinner);
        sw_send_sms = (SwitchCompat) view.findViewById(R.id.sw_send_sms);
        sw_notification = (SwitchCompat) view.findViewById(R.id.sw_notification);
        sw_text_to_announce = (SwitchCompat) view.findViewById(R.id.sw_text_to_announce);
        sw_alarm = (SwitchCompat) view.findViewById(R.id.sw_alarm);
        btn_save = (Button) view.findViewById(R.id.btn_save);
        iv_select_location = (ImageButton) view.findViewById(R.id.iv_select_location);
        // Only the SMS switch, the radius text, save and the location button get listeners; the
        // other three switches are just read when saving.
        sw_send_sms.setOnCheckedChangeListener(this);
        tv_spinner.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        iv_select_location.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_spinner:
                // The popup anchors on the radius text. Picking an item copies its title into
                // tv_spinner, which createTrigger saves as the radius string. Returning false
                // leaves the click unconsumed.
                PopupMenu popup = new PopupMenu(getActivity(), tv_spinner);
                popup.inflate(R.menu.radius_pop_up_menue);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        tv_spinner.setText(item.getTitle());
                        return false;
                    }
                });
                popup.show();
                break;
            case R.id.btn_save:
                createTrigger();
                break;
            case R.id.iv_select_location:
                // Request code 100 is the one onActivityResult checks for the picked coordinates.
                startActivityForResult(new Intent(getActivity(), MapsActivityGetLatLng.class), 100);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the SMS switch has a listener: it shows the phone row, and hides and clears it.
        if (!isChecked) {
            et_enter_phone_no.setText("");
        }
        ll_enter_phone_no.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * The same checks, in the same order, as UpdateTriggerActivity; a new trigger is stored only
     * when all pass.
     */
    private void createTrigger() {
        String name = et_enter_name.getText().toString();
        String description = et_description.getText().toString();
        String phone_no = et_enter_phone_no.getText().toString();
        // Until a location is picked the views show the placeholders "Latitude" and "Longitude",
        // which become "" so the empty checks below catch them. Example: with name and description
        // filled but no location, the toast reads "Enter Latitude".
        String latitude = tv_latitude.getText().toString().equals("Latitude") ? "" : tv_latitude.getText().toString();
        String longitude = tv_longitude.getText().toString().equals("Longitude") ? "" : tv_longitude.getText().toString();
        // An empty radius text is saved as "0.0"; otherwise the chosen menu title is stored
        // exactly as it reads.
        String radius = tv_spinner.getText().toString().equals("") ? "0.0" : tv_spinner.getText().toString();
        String message = null;
        // Only the first failing check is shown: empty name and empty description give just "Enter
        // a name". The phone number is needed only while the SMS switch is on.
        if (name.equals("")) {
            message = "Enter a name";
        } else if (description.isEmpty()) {
            message = "Enter description";
        } else if (latitude.isEmpty()) {
            message = "Enter Latitude";
        } else if (longitude.isEmpty()) {
            message = "Enter Longitude";
        } else if (sw_send_sms.isChecked() && phone_no.isEmpty()) {
            message = "Enter Phone No";
        }
        if (message != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        // Concatenating with "" turns each switch state into "true" or "false". fired "false"
        // places the trigger in the scheduled list, and the timestamp is epoch milliseconds as
        // text.
        GpsTriggers mGpsTriggers = new GpsTriggers(name, description, latitude, longitude, radius, phone_no,
                "" + sw_notification.isChecked(), "" + sw_text_to_announce.isChecked(),
                "" + sw_alarm.isChecked(), "false", "" + System.currentTimeMillis());
        mDatabase.open();
        // Logs whatever createRecord returns, for debugging only.
        Log.d(TAG, "createTrigger: " + mDatabase.createRecord(mGpsTriggers));
        mDatabase.close();
        // Restarted so the running service loads the new trigger along with the old ones.
        FragmentActiveTriggers.restartService(getActivity());
        // The listener call and the pager switch both go through the host, so the fragment must
        // still be attached; getActivity() must be an ActivityMain for the cast.
        mListener.onSpotFinderInteraction(name);
        ((ActivityMain) getActivity()).getViewPager().setCurrentItem(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than OK, such as the user backing out, restores the placeholders, so a
        // location picked earlier is cleared and save will ask for it again.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // A double is shown through string concatenation, for example 48.8566 becomes
                // "48.8566". A missing extra shows 0.0.
                tv_latitude.setText("" + intent.getDoubleExtra(UpdateTriggerActivity.LATITUDE, 0.0));
                tv_longitude.setText("" + intent.getDoubleExtra(UpdateTriggerActivity.LONGITUDE, 0.0));
            } else {
                tv_latitude.setText("Latitude");
                tv_longitude.setText("Longitude");
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public interface OnFragmentInteractionListener {
        void onSpotFinderInteraction(String string);
    }
}
