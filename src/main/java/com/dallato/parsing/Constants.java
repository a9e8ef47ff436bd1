package com.dallato.parsing;

import com.google.api.services.youtube.YouTube;

/**
 * Values shared across the app.
 */
public class Constants {
    /**
     * Whether the device was online when last checked; written by MainActivity, the fragments and
     * CheckConnectivity.
     */
    public static boolean IS_INTERNET = false;

    /**
     * Root URL of the YouTube Data API that FragmentPlaylist's client calls.
     */
    public static String YOUTUBE_ROOT_URL = YouTube.DEFAULT_ROOT_URL;
}
