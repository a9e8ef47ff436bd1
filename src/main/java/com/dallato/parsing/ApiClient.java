package com.dallato.parsing;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the app's web API on its media host.
 */
public class ApiClient {

    public static final String BASE_URL = "http://www.media-host.example/apps/";
    /**
     * Folder of the images that items name.
     */
    public static final String UPLOAD_URL = BASE_URL + "upload/";

    public static Retrofit getClient() {
        // Callbacks run on the main thread, where they touch the views.
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
    }
}
