/*
 * Application setup run once per process: starts Crashlytics through Fabric, publishes this
 * instance statically, reads the remove-ads flag from SessionManager and creates the shared Volley
 * queue.
 */
package com.raldeto.gpstrigger.MyApplication;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.crashlytics.android.Crashlytics;
import com.raldeto.gpstrigger.SessionManager.SessionManager;
import com.raldeto.gpstrigger.Volley.VolleySingleton;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {
    public static final String TAG = "MyApplication";
    public static MyApplication myAppInstance;
    public static VolleySingleton volleyQueueInstance;
    public boolean removeAds;
    SessionManager sessionManager;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    /**
     * Returns null until onCreate has run, because the instance is stored there.
     */
    public static synchronized MyApplication getApplicationInstance() {
        return myAppInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        myAppInstance = this;
        sessionManager = new SessionManager(getApplicationContext());
        // Captured once at startup from the session store.
        removeAds = sessionManager.isRemoveAds();
        instantiateVolleyQueue();
    }

    /**
     * Keeps the VolleySingleton in a static field for app-wide use.
     */
    public void instantiateVolleyQueue() {
        // Instantiate the RequestQueue.
        volleyQueueInstance = VolleySingleton.getInstance(getApplicationContext());
    }
}
