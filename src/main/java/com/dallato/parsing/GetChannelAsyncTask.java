/*
 * Fetches one page of playlist snippets for a channel from the YouTube Data API on the AsyncTask
 * worker thread, at most five per page, sending the API key with the request. Callers pass the
 * channel id first and the page token second to execute. Any I/O failure is logged and turns into
 * a null result instead of an exception.
 */
package com.dallato.parsing;

import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistListResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Loads one page of a channel's playlists. Takes (channelId, pageToken) and returns
 * (next page token, playlists), or null when the request fails.
 */
public class GetChannelAsyncTask extends AsyncTask<String, Void, Pair<String, List<Playlist>>> {

    private static final String TAG = "GetChannelAsyncTask";
    /**
     * Passed to setMaxResults, which caps the number of playlists per response.
     */
    private static final long PLAYLISTS_PER_PAGE = 5;

    private final YouTube mYouTubeDataApi;

    public GetChannelAsyncTask(YouTube api) {
        mYouTubeDataApi = api;
    }

    @Override
    protected Pair<String, List<Playlist>> doInBackground(String... params) {
        try {
            PlaylistListResponse response = mYouTubeDataApi.playlists()
                    .list(Collections.singletonList("snippet"))
                    .setChannelId(params[0])
                    .setPageToken(params[1])
                    .setMaxResults(PLAYLISTS_PER_PAGE)
                    .setKey(ApiKey.YOUTUBE_API_KEY)
                    .execute();
            // The pair holds the next page's token first (null on the last page) and this page's
            // playlists second.
            return new Pair<>(response.getNextPageToken(), response.getItems());
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }
}
