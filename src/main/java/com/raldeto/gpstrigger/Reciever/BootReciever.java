/*
 * Starts ServiceGpsUpdates on any broadcast it receives, whatever the action, so triggers are
 * reloaded and tracking resumes.
 */
package com.raldeto.gpstrigger.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raldeto.gpstrigger.Service.ServiceGpsUpdates;

public class BootReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, ServiceGpsUpdates.class);
        context.startService(i);
    }
}
