/*
 * A base activity that other screens extend, holding shared helpers for GPS checks, toolbar setup,
 * ad loading, dialogs and the soft keyboard. onCreate only loads the ad-removal flag from
 * SessionManager. Everything else waits for a subclass to call it. Several helpers use gContext,
 * which this class never assigns, so a subclass must set it first. The subclass must also assign
 * adView or native_ad_view before calling the ad methods. The ad listeners show a view only once
 * an ad has loaded, a connection is present and the application-wide removeAds flag is false.
 */
package com.raldeto.gpstrigger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.raldeto.gpstrigger.MyApplication.MyApplication;
import com.raldeto.gpstrigger.SessionManager.SessionManager;
import com.raldeto.gpstrigger.Utils.ConnectionDetector;

public class GenericActivity extends AppCompatActivity{

    /**
     * Filled by gpsEnabled on each call.
     */
    protected LocationManager locationManager;
    /**
     * Context used by gpsEnabled, the ad listeners and showGpsEnablAlerDialog; it is only set by
     * subclasses, for example in their onCreate.
     */
    Context gContext;
    protected AdView adView;
    protected NativeExpressAdView native_ad_view;
    Toolbar toolbar;
    protected Typeface arialRegularFont;
    SessionManager sessionManager;
    /*In APP BILLING*/
    static final String TAG = "InAppBilling";
    private final String ITEM_SKU = "com.umbrellaapps.gpsroutefinder.ads.remove_01";
    /**
     * Copied from SessionManager in onCreate; the ad methods below read MyApplication's removeAds
     * flag, not this field.
     */
    public boolean removeAds = false;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: GenericAcivity"+"+ITEM_SKU "+ITEM_SKU);

        // Built after super.onCreate so the activity is a usable Context for the session store.
        sessionManager = new SessionManager(this);
        removeAds = sessionManager.isRemoveAds();
    }


    /**
     * Reports only the GPS provider; network-based location being on does not make this true.
     */
    public boolean gpsEnabled() {
        //Check if GPS is turned ON or OFF
        locationManager = (LocationManager) gContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        } else {
            return false;
        }
    }


    public void showDialogEnableGPS() {
    }

    public void showDialogUnableToGetCurrentLocation() {
    }

    /**
     * Shows the message as a long toast on this activity.
     */
    private void showToast(String message) {
        Toast.makeText(GenericActivity.this,message, Toast.LENGTH_LONG).show();
    }



    /**
     * The layout set by the subclass must contain R.id.toolbar, and setSupportActionBar must run
     * before getSupportActionBar returns that toolbar's action bar.
     */
    protected void initToolbar() {
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Does nothing at all when ads are removed; otherwise native_ad_view must already be assigned,
     * because it is used directly.
     */
    public void initNativieAds() {
        if(!(MyApplication.getApplicationInstance().removeAds)){
            String deviceID = "B28DDF9144B293265D3087628FD72536";
            String deviceID1 = "7A379E9A65205DEEA2CBCA6D89C8B197";
            String deviceID2 = "7A379E9A65205DEEA2CBCA6D89C8B197";
            // The listed test device ids make those devices receive test ads instead of live ones.
            AdRequest adRequest = new AdRequest.Builder().
                    addTestDevice(deviceID1).
                    addTestDevice(deviceID).
                    addTestDevice(deviceID2).
                    build();
            native_ad_view.loadAd(adRequest);
            native_ad_view.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d(TAG, "native_ad_view onAdLoaded: ");
                    // The flag is checked again when the ad arrives, so turning ad removal on
                    // between request and load still keeps the view hidden.
                    if(!(MyApplication.getApplicationInstance().removeAds)) {
                        if (ConnectionDetector.isConnectingToInternet(gContext)) {
                            native_ad_view.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Unlike initNativieAds, this always sends a request; the removeAds flag is only consulted
     * when the ad loads, so the banner keeps its existing visibility when ads are removed.
     */
    protected void initAdview() {
        String deviceID = "B4E12EFC56AA19ACF97F6F5578F912C1";
        String deviceID1 = "7A379E9A65205DEEA2CBCA6D89C8B197";
        AdRequest adRequest=new AdRequest.Builder()
                .addTestDevice(deviceID)
                .addTestDevice(deviceID1)
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if(ConnectionDetector.isConnectingToInternet(gContext)) {
                    if(!(MyApplication.getApplicationInstance().removeAds)) {
                        Log.d(TAG, "onAdLoaded: banner");
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * Builds the dialog on the passed context, which shadows the gContext field, and shows a
     * title, message and one negative button that cancels it.
     */
    protected void showAletDialog(Context gContext,String title, String yesBtn, String message, String noBtn,String type){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(gContext);
        // set title
        alertDialogBuilder.setTitle(title);

        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setNegativeButton(noBtn,new DialogInterface.OnClickListener() {
                    public void onClick(final  DialogInterface dialog,int id) {
                        dialog.cancel();

                    }
                })
        ;

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    public void hideSoftKeyboard() {
        // With no focused view there is no window token to hide from, so the call is skipped.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because the input method attaches to the focused view.
        view.requestFocus();
        mgr.showSoftInput(view,0);
    }



    /**
     * Requires gContext to be set; "Enable" opens the system location settings, and "Cancel" only
     * closes the dialog.
     */
    public void showGpsEnablAlerDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(gContext);
        // set dialog message
        alertDialogBuilder
                .setMessage("GPS is not Enable\nEnable GPS for Proper Functioning")
                .setPositiveButton("Enable",new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        Intent i= new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(final  DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                })
        ;
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }
}
