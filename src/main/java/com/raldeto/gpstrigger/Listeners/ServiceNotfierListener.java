/*
 * Callback contract with one no-argument method, onServiceNot, carrying no data.
 */
package com.raldeto.gpstrigger.Listeners;

public interface ServiceNotfierListener {

    void onServiceNot();
}
