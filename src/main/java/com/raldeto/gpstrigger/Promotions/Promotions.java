package com.raldeto.gpstrigger.Promotions;

import android.content.Context;

import com.raldeto.gpstrigger.SessionManager.SessionManager;

/**
 * The promotion server, and which kind of promotion there is to show.
 */
public class Promotions {
    public static final String serverURL = "http://ads-host.example/promotions/interstitial";
    private SessionManager sessionManager;

    public Promotions(Context context) {
        sessionManager = new SessionManager(context);
    }

    /**
     * True once a promotion has arrived, stored as the CUSTOM_INTERSTITIAL array.
     */
    public boolean getCustomInterstitialAds() {
        return sessionManager.loadArray("CUSTOM_INTERSTITIAL").size() > 0;
    }
}
