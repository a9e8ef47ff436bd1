package com.dallato.parsing;

/**
 * The YouTube channel whose playlists FragmentPlaylist shows, and the Data API key sent with each
 * request.
 */
public class ApiKey {
    public static final String YOUTUBE_CHANNEL_ID = "UCcubatvDallatoChannel01";
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_DATA_API_KEY";
}
