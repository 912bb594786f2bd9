/*
 * Callback contract with one method receiving a String result.
 */
package com.raldeto.gpstrigger.Listeners;

public interface AsyncTaskCompleteListener    {
    public void onTaskComplete(String result);
}
