/*
 * Callback contract receiving the int position of the clicked trigger.
 */
package com.raldeto.gpstrigger.Listeners;

public interface TriggerRepeatListener {

    void onTriggerRepeatClicked(int pos);
}
