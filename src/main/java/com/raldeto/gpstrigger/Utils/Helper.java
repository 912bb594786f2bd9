/*
 * Static utilities: a network check handed to ConnectionDetector, opening a store page, checking
 * whether a package is installed, and a short toast. Every method except showToast takes its
 * context from the caller; showToast uses MyApplication's instance, so it needs no activity.
 */
package com.raldeto.gpstrigger.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.raldeto.gpstrigger.MyApplication.MyApplication;

public class Helper {
    /**
     * Where the promotion images are served.
     */
    public static final String fileBaseUrl = "http://ads-host.example/promotions/";

    public static boolean isNetworkAvailable(Context context) {
        return ConnectionDetector.isConnectingToInternet(context);
    }

    /**
     * Opens the package's store page, or its web page when no store app is there.
     */
    public static void rate(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the market: scheme; AppConstants.browserLink
            // followed by the package name gives the web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.browserLink + packageName)));
        }
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Flags 0 ask for the basic info only, since all that matters is whether the lookup
            // throws NameNotFoundException.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showToast(String message) {
        Toast.makeText(MyApplication.getApplicationInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
