/*
 * Sets up process-wide state when the app starts. A background task registers a connectivity
 * broadcast receiver, and a shared Picasso instance is built with a single-thread executor and a
 * large memory cache. It also keeps a static visibility flag that callers set through
 * activityResumed and activityPaused.
 */
package com.dallato;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;

import com.dallato.parsing.CheckConnectivity;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.util.concurrent.Executors;

public final class MyApplication extends Application {
    /**
     * Keeps the task from registering the receiver a second time.
     */
    private boolean isStarted=false;
    private CheckConnectivity checkInternet = new CheckConnectivity();

    @Override
    public void onCreate() {
        super.onCreate();
        new CheckInternetAsyncTask().execute();

        Picasso.Builder builder = new Picasso.Builder(this);
        builder.executor(Executors.newSingleThreadExecutor());
        // The LruCache size is in bytes, so this allows about 100 MB of images.
        builder.memoryCache(new LruCache(100000000));
        // setSingletonInstance throws if the singleton already exists, so it is set here at app
        // start.
        Picasso.setSingletonInstance(builder.build());
    }

    /**
     * Static and unsynchronized; it holds whichever of activityResumed or activityPaused ran last.
     */
    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * isLowRamDevice exists only from KitKat on, so older versions count as not low-RAM.
     */
    private boolean isLowMemoryDevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            return activityManager.isLowRamDevice();
        }
        return false;
    }

    @Override
    public void onTerminate() {
        // whenever app is closed unregister the BroadcastReceiver
        unregisterReceiver(checkInternet);
        super.onTerminate();
    }
    class CheckInternetAsyncTask extends AsyncTask<Void, Void, Void> {
       @Override
        protected Void doInBackground(Void... params) {
      // This runs on a worker thread, but a receiver registered without a handler still gets its
      // broadcasts on the main thread.
      if(!isStarted)
        {
            IntentFilter intentFilter=new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(checkInternet, intentFilter);
            isStarted =true;

        }
            return null;
        }
    }
}
