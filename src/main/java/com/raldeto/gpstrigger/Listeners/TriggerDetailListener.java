/*
 * Callback contract receiving the int position of the clicked trigger.
 */
package com.raldeto.gpstrigger.Listeners;

public interface TriggerDetailListener {

    void onTriggerDetailClicked(int pos);
}
