/*
 * Checks and requests fine location, coarse location and SEND_SMS as one group. checkPermissions()
 * requests all three whenever any one of them is missing. The outcome is delivered to the
 * Activity's permission-result callback tagged with PERMISSIONS_CODE. requestPermissions() casts
 * the stored context to Activity, so the constructor must receive an Activity before a request is
 * made.
 */
package com.raldeto.gpstrigger.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Permissions {

    private  Context mContext;

    /**
     * Request code 23 is how the Activity's result callback recognises this request.
     */
    public static int PERMISSIONS_CODE=23;

    public Permissions(Context context){
        mContext=context;
    }

    public void checkPermissions(){

        if(!isPermissionAllowed()){
            requestPermissions();
        }
    }

    public boolean isPermissionAllowed(){

        // Below Lollipop the method returns true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int smsPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.SEND_SMS);
            int result1 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
            int result2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
            // All three permissions must be granted; a single denial makes the result false.
            if (result1 != PackageManager.PERMISSION_GRANTED || result2 != PackageManager.PERMISSION_GRANTED || smsPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        }
        return true;
    }

    public  void requestPermissions(){

        ActivityCompat.requestPermissions((Activity) mContext, new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.SEND_SMS},
                PERMISSIONS_CODE);

    }

}
