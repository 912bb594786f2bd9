/*
 * Callback contract with one no-argument method carrying no location data.
 */
package com.raldeto.gpstrigger.Listeners;

public interface GpsListener {

    void onGpsLocationChanged();
}
