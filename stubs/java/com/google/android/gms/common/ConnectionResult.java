// Stand-in for Google Play services (com.google.android.gms.common), which needs the Play services app.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
