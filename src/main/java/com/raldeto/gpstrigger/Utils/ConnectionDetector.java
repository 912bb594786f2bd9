/*
 * Reports whether any network the system knows of is currently in the CONNECTED state. The static
 * and instance forms run the same logic; the instance form uses the context passed to the
 * constructor. On Lollipop and later it walks getAllNetworks() and looks up each network's info;
 * on older releases it scans getAllNetworkInfo(). Both return true at the first connected entry
 * and false when none is found.
 */
package com.raldeto.gpstrigger.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public class ConnectionDetector {

    private Context mContext;

    public ConnectionDetector(Context context){
        this.mContext = context;
    }


    /**
     * Checking for all possible internet providers
     * **/
    public static boolean isConnectingToInternet(Context mContext)
    {
        ConnectivityManager connectivity =
                (ConnectivityManager) mContext.getSystemService(Context. CONNECTIVITY_SERVICE);

        // The API level chooses which ConnectivityManager listing is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connectivity.getAllNetworks();
            for (Network net : networks) {
                NetworkInfo nInfo = connectivity.getNetworkInfo(net);
                // getNetworkInfo can return null for a network, so such entries are skipped rather
                // than counted as connected.
                if (nInfo != null && nInfo.getState().equals(NetworkInfo.State.CONNECTED))
                    return true;
            }
        }
        else if (connectivity != null)
        {
            // This array-based listing is the only path used below Lollipop.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

        }

        return false;
    }

    /**
     * Checking for all possible internet providers
     * **/
    public boolean isConnectingToInternet()
    {
        // Duplicates the static method's logic line for line, so a change to one must be made in
        // the other.
        ConnectivityManager connectivity =
                (ConnectivityManager) mContext.getSystemService(Context. CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connectivity.getAllNetworks();
            for (Network net : networks) {
                NetworkInfo nInfo = connectivity.getNetworkInfo(net);
                if (nInfo != null && nInfo.getState().equals(NetworkInfo.State.CONNECTED))
                    return true;
            }
        }
        else if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

        }

        return false;
    }


}
