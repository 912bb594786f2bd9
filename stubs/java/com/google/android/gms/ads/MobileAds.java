// Stand-in for the Google Mobile Ads SDK (an ad service): nothing to set up, no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
