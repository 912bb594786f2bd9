/*
 * Callback contract receiving the int position of the clicked trigger.
 */
package com.raldeto.gpstrigger.Listeners;

public interface TriggerDeletListener {

    void onTriggerDeleteClicked(int pos);
}
