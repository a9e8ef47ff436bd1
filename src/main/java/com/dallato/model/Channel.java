/*
 * Accumulates a channel's playlists page by page, in loading order. It also holds the token of the
 * page after the last one loaded. A null token is read by AdapterPlaylist as "no further page".
 */
package com.dallato.model;

import com.google.api.services.youtube.model.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * A YouTube channel with the playlists loaded so far and the token of the next page.
 */
public class Channel {

    public final String channelId;
    private final List<Playlist> playlists = new ArrayList<>();
    private String nextPageToken;

    public Channel(String channelId) {
        this.channelId = channelId;
    }

    public int size() {
        return playlists.size();
    }

    public Playlist get(int position) {
        return playlists.get(position);
    }

    /**
     * Only appends, never replaces or removes duplicates, so adding the same page twice repeats
     * its playlists.
     */
    public void addAll(List<Playlist> newPlaylists) {
        playlists.addAll(newPlaylists);
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
}
