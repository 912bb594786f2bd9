/*
 * Hosts the app's three-tab trigger screen and a promotion that can appear when the user presses
 * back. onCreate builds the pager, asks for permissions, prompts for GPS, and then fetches a
 * promotion in the background. The response saves a package name in the session and loads its
 * image, and only a successfully loaded image sets isAdLoaded. A back press then opens either the
 * promotion dialog or the exit dialog, and isAdClosed records that the promotion has already been
 * shown. Closing the promotion opens the exit dialog, and dismissing the exit dialog clears
 * isAdClosed so the next back press can show the promotion again.
 */
package com.raldeto.gpstrigger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.raldeto.gpstrigger.Adapters.GridViewAdapter;
import com.raldeto.gpstrigger.Adapters.ViewPagerAdapter;
import com.raldeto.gpstrigger.Fragments.FragmentActiveTriggers;
import com.raldeto.gpstrigger.Fragments.FragmentCreateTrigger;
import com.raldeto.gpstrigger.Fragments.FragmentPastTriggers;
import com.raldeto.gpstrigger.Promotions.Promotions;
import com.raldeto.gpstrigger.Service.ServiceGpsUpdates;
import com.raldeto.gpstrigger.Utils.Helper;
import com.raldeto.gpstrigger.Utils.Permissions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class ActivityMain extends GenericActivity implements FragmentActiveTriggers.OnFragmentInteractionListener,
        FragmentPastTriggers.OnFragmentInteractionListener, FragmentCreateTrigger.OnFragmentInteractionListener {
    private TabLayout tabLayout;

    /**
     * Set each time the promotion dialog opens. When true, the promotion is skipped because its
     * package is already on the device.
     */
    boolean isInstalled = false;
    private boolean isCancelled = false;
    /**
     * True from the moment the promotion is shown until the exit dialog is dismissed. While true,
     * back press goes straight to the exit dialog.
     */
    Boolean isAdClosed = false;
    /**
     * Becomes true only when Picasso delivers the promotion bitmap. Until then, back press never
     * offers the promotion.
     */
    Boolean isAdLoaded = false;
    public ViewPager viewPager;
    Permissions mPermissions;
    /**
     * Kept in a field because Picasso holds its Target weakly. A target held only in a local
     * variable could be collected before the image arrives, and its callback would then never run.
     */
    Target target;
    ImageView ivIcon;
    PackageManager pm;
    String imageUrl;
    /**
     * The loaded promotion bitmap that the promotion dialog shows. It is null until onBitmapLoaded
     * runs.
     */
    Bitmap image;
    private RequestQueue requestQueue;
    Dialog interstitialDialog;
    /**
     * Package name from the promotion response. Tapping the promotion image opens it.
     */
    String pkg;
    /**
     * Package names for the exit dialog's grid, parallel to imageId. The tile at position i shows
     * imageId[i] and opens links[i], so both arrays must keep the same length and order.
     */
    String[] links = {"com.istudio.iphone.x.os11.ilauncher", "com.appsstyle.flash.light", "com.raldeto.samsung.glaxy.s8.edge.luncher", "com.raldeto.oppo.f3.plus.launcher",
            "com.istudio.samsung.huawei.mate9.launcher", "com.raldeto.alllanguagestranslator"};
    int[] imageId = {
            R.drawable.image_1,
            R.drawable.image_2,
            R.drawable.image_3,
            R.drawable.image_4,
            R.drawable.image_5,
            R.drawable.image_6
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_create_locatio_beep);
        gContext = this;

        initToolbar();
        getSupportActionBar().setTitle("");
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_ad_id));

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Page order fixes the indices. Index 0 must be the active-triggers page, because
        // getFragmentByPositionUsingTag(0) casts the result to that type.
        setupViewPager(viewPager);

        mPermissions = new Permissions(this);
        // The GPS service is started from onRequestPermissionsResult only after the user grants
        // permission. If permission is already allowed, nothing here starts it.
        if (!mPermissions.isPermissionAllowed()) {
            mPermissions.requestPermissions();
        }
        if (!gpsEnabled())
            showGpsEnablAlerDialog();

        initCustomFullScreenAd();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_pri_policy) {
            Intent intent = new Intent(ActivityMain.this, PrivacyPolicyActivity.class);
            startActivity(intent);
        }

        // Every item, the privacy item included, is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(FragmentActiveTriggers.newInstance("", ""), "Scheduled Triggers");
        adapter.addFrag(FragmentPastTriggers.newInstance("", ""), "Past Triggers");
        adapter.addFrag(FragmentCreateTrigger.newInstance("", ""), "Create Triggers");
        viewPager.setAdapter(adapter);

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };


        viewPager.addOnPageChangeListener(pageChangeListener);


    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == Permissions.PERMISSIONS_CODE) {
            // Only the first result decides. The service starts when the first requested
            // permission is granted, and an empty result array starts nothing.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startService(new Intent(this, ServiceGpsUpdates.class));

            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onFragmentInterection(String uri) {

    }

    @Override
    public void onLocationReminderInteraction(String string) {

    }

    @Override
    public void onSpotFinderInteraction(String string) {
        Log.d("InAppBilling", "interaction activity  111111: ");
        // Reloads the list shown on the first page of the pager.
        getFragmentByPositionUsingTag(0).updateList();

    }

    /**
     * Builds the tag "android:switcher:<pager id>:<position>" and looks it up in the support
     * fragment manager. A fragment is found only if the pager adapter registered its pages under
     * that tag; otherwise the lookup returns null. The cast assumes the page is
     * FragmentActiveTriggers, which fits only position 0 of the pages set up above.
     */
    public FragmentActiveTriggers getFragmentByPositionUsingTag(int position) {
        String tag = "android:switcher:" + viewPager.getId() + ":"
                + position;
        return (FragmentActiveTriggers) getSupportFragmentManager().findFragmentByTag(tag);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }


    @Override
    public void onBackPressed() {
        // Example: the device is online, the promotion image has loaded and it has not yet been
        // shown, so showAds runs. Once it is shown isAdClosed is true, so the next back press goes
        // directly to the exit dialog.
        if (Helper.isNetworkAvailable(this) && !isAdClosed && isAdLoaded) {
            showAds();
        } else {
            showExitDialog();
        }

    }

    /**
     * Builds a fresh dialog on every call. Rate opens this app's own package, and a grid tile
     * opens the matching links entry. Cancel and rate only dismiss the dialog, while exit also
     * finishes the activity.
     */
    public void showExitDialog() {
        final Dialog exitDialog = new Dialog(this, R.style.Theme_Dialog);
        exitDialog.setContentView(R.layout.dialog_exit);
        exitDialog.setCancelable(true);
        GridView gv = (GridView) exitDialog.findViewById(R.id.gridView);
        gv.setAdapter(new GridViewAdapter(this, links, imageId));

        Button btn_rate = (Button) exitDialog.findViewById(R.id.btn_rate1);
        Button btn_cancel = (Button) exitDialog.findViewById(R.id.btn_cancel);
        Button btn_exit = (Button) exitDialog.findViewById(R.id.btn_exit);
        // The dialog is cancelable, so it can close by button, back press or an outside touch.
        // Every one of these re-arms the promotion for the next back press.
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isAdClosed = false;
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Helper.rate(ActivityMain.this, links[position]);
            }
        });
        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.rate(ActivityMain.this, getPackageName());
                exitDialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAdClosed = false;
                exitDialog.dismiss();
            }
        });
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                exitDialog.dismiss();
                ActivityMain.this.finish();

            }
        });
        exitDialog.show();
    }

    /**
     * Runs loadRequest off the main thread. Volley sends the request on its own threads and
     * delivers the listeners on the main thread, so onResponse can set fields that the dialogs
     * read.
     */
    void loadRequestInBackground() {
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                loadRequest();
                return null;
            }
        };
        task.execute();
    }

    public void loadRequest() {
        // Each call creates a new queue, and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        // Sends a POST with no body to the promotion server. The response must hold a data object
        // containing image and url strings.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Promotions.serverURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("Request", response.toString());
                    JSONObject data = response.getJSONObject("data");
                    // The image path is relative and is joined to Helper.fileBaseUrl.
                    imageUrl = Helper.fileBaseUrl + data.getString("image");
                    Log.d("imaggggggg", imageUrl);
                    target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            isAdLoaded = true;
                            image = bitmap;
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    };
                    // Loads asynchronously. If the load fails, isAdLoaded stays false and the
                    // promotion is never offered.
                    Picasso.with(ActivityMain.this).load(imageUrl).into(target);

                    pkg = data.getString("url");
                    // Saved as a one-element list so showAds can read it back later. A missing
                    // data, image or url key throws and is only printed. If only url is missing,
                    // the image still loads but no package is saved.
                    sessionManager.saveArray(new ArrayList<String>(Collections.singletonList(pkg)), "CUSTOM_INTERSTITIAL");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();

            }
        });
        requestQueue.getCache().clear();
        requestQueue.cancelAll(jsonObjectRequest);
        requestQueue.add(jsonObjectRequest);


    }

    /**
     * Element 0 of promotionsInfo is the saved package name. If it is non-empty and not installed,
     * the dialog shows the loaded bitmap and a tap on the image opens pkg; otherwise the exit
     * dialog appears instead. The close button here also leads to the exit dialog.
     */
    private void showCustomInterstitialDialog(final ArrayList<String> promotionsInfo) {
        interstitialDialog = new Dialog(this, R.style.Theme_Dialog);
        interstitialDialog.setContentView(R.layout.interstitial_dialog);
        interstitialDialog.setCancelable(true);
        isInstalled = Helper.isPackageInstalled(promotionsInfo.get(0), pm);


        ImageView ivInterstitial = (ImageView) interstitialDialog.findViewById(R.id.ivInterstitial);
        Button btnClose = (Button) interstitialDialog.findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialDialog.dismiss();
                showExitDialog();

            }
        });


        Log.d("imagepathh", Helper.fileBaseUrl + pkg);
        if (!promotionsInfo.get(0).equals("") && !isInstalled) {
            // Set before the dialog shows. If the user cancels this dialog instead of pressing
            // close, isAdClosed stays true and the next back press opens the exit dialog directly.
            isAdClosed = true;
            ivInterstitial.setImageBitmap(image);
            ivInterstitial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Helper.rate(ActivityMain.this, pkg);
                }
            });
            interstitialDialog.show();
        } else {
            showExitDialog();
        }


    }

    /**
     * Shows the promotion only if the network is available and Promotions allows custom
     * interstitials. Otherwise it falls through to the exit dialog.
     */
    public void showAds() {
        Promotions promotions = new Promotions(this);

        //decide type of ad...
        if (Helper.isNetworkAvailable(this))
            if (promotions.getCustomInterstitialAds()) {
                // Element 0 is the package name the dialog checks. An empty list goes
                // straight to the exit dialog.
                ArrayList<String> promotionInfo = sessionManager.loadArray("CUSTOM_INTERSTITIAL");
                if (promotionInfo.size() > 0) {
                    showCustomInterstitialDialog(promotionInfo);
                    return;
                }
            }
        showExitDialog();

    }

    private void initCustomFullScreenAd() {
        if (Helper.isNetworkAvailable(this)) {
            loadRequestInBackground();
        }
        // Assigned after loadRequestInBackground starts; it is first read when the promotion dialog opens.
        pm = getPackageManager();
    }

    @Override
    protected void onPause() {
        isCancelled = true;
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // The promotion's request queue and its threads end with the screen.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        isCancelled = true;
        super.onUserLeaveHint();

    }
}
