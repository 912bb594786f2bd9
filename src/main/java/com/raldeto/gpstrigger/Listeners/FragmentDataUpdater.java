/*
 * Callback contract with a single no-argument method, onFragmentsUpdate.
 */
package com.raldeto.gpstrigger.Listeners;

public interface FragmentDataUpdater {
    void onFragmentsUpdate();
}
