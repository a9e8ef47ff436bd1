/*
 * Shows a YouTube channel's playlists in a staggered grid. It fetches them page by page with
 * GetChannelAsyncTask and appends each page to a Channel that backs AdapterPlaylist. onCreateView
 * builds the YouTube client and wires the views, then calls loadItems, which either rebinds an
 * already fetched channel or creates one and requests its first page. When the adapter reports its
 * last item, the listener set in initAdapter requests the next page using the channel's stored
 * token, and each request ends in handleGetPlaylistResult. The static Constants.IS_INTERNET flag,
 * refreshed in onResume, gates every request, and onDestroy cancels the latest task.
 */
package com.dallato;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallato.model.Channel;
import com.dallato.parsing.ApiKey;
import com.dallato.parsing.ConnectionDetector;
import com.dallato.parsing.Constants;
import com.dallato.parsing.GetChannelAsyncTask;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;

import java.util.List;

/**
 * Fragment to show list of playlists of a YouTube channel.
 */
public class FragmentPlaylist extends Fragment {

    private TextView txtAdvertise;
    /**
     * Most recently started fetch; each new request overwrites this reference, and onDestroy
     * cancels whichever task it holds.
     */
    private AsyncTask<String, Void, Pair<String, List<Playlist>>> task;

    private SessionManager sessionManager;

    /**
     * Kept across view recreation for as long as the fragment instance lives, so loadItems can
     * rebind the playlists already fetched instead of loading again.
     */
    private Channel mChannel;

    private final GsonFactory mJsonFactory = new GsonFactory();
    private final HttpTransport mTransport = AndroidHttp.newCompatibleTransport();
    private YouTube mYoutubeDataApi;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    private AdapterPlaylist mAdapter;

    private AdView mAdView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_playlist, container, false);

        // Client handed to every GetChannelAsyncTask; it is built with no request initializer.
        this.mYoutubeDataApi = new YouTube.Builder(mTransport, mJsonFactory, null)
                .setRootUrl(Constants.YOUTUBE_ROOT_URL)
                .setApplicationName(getResources().getString(R.string.app_name))
                .build();

        mRecyclerView = v.findViewById(R.id.recyclerViewPlaylist);

        txtAdvertise = v.findViewById(R.id.txtAdvertise);
        swipeContainer = v.findViewById(R.id.swipeContainer);
        mAdView = v.findViewById(R.id.adView);
        mRecyclerView.setHasFixedSize(true);
        // Selecting the view lets it scroll if its layout gives it marquee ellipsizing.
        txtAdvertise.setSelected(true);
        txtAdvertise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Needs the fragment to be attached, and the host activity's layout must contain
                // frame_container.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame_container, new FragmentMain()).commit();
            }
        });

        Resources res = getResources();
        if (res.getBoolean(R.bool.isTablet)) {
            mLayoutManager = new StaggeredGridLayoutManager(res.getInteger(R.integer.columns),StaggeredGridLayoutManager.VERTICAL);

        } else {
            mLayoutManager = new StaggeredGridLayoutManager(res.getInteger(R.integer.columns),StaggeredGridLayoutManager.VERTICAL);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Runs after the layout manager is set, because initAdapter attaches the adapter to this
        // RecyclerView.
        loadItems();

        // After one second the fragment may have been hidden or removed, so the ad is only
        // requested if it is still visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisible())
                loadBannerAd();
            }
        }, 1000);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only clears the spinner; it starts no fetch.
                swipeContainer.setRefreshing(false);
            }
        });

        return v;
    }

    /**
     * Load all items at start.
     */
    private void loadItems() {
        // A channel already exists when the view is recreated, so its loaded items are shown again
        // without a network call.
        if (mChannel != null) {
            this.initAdapter(mChannel);
            return;
        }

        if (Constants.IS_INTERNET) {
            // A new channel is created only on this path; when offline, mChannel stays null and
            // the next onCreateView tries again.
            mChannel = new Channel(ApiKey.YOUTUBE_CHANNEL_ID);

            // show loading indicator
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(true);
                }
            });
            // Binding the adapter to the still-empty channel first lets handleGetPlaylistResult
            // report insertions starting at position 0.
            initAdapter(mChannel);

            //Load playlists from YouTube.
            task = new GetChannelAsyncTask(mYoutubeDataApi) {
                @Override
                public void onPostExecute(Pair<String, List<Playlist>> results) {
                    handleGetPlaylistResult(mChannel, results);
                }
            }.execute(mChannel.channelId, mChannel.getNextPageToken());
        } else {

            Toast.makeText(getActivity(), "Can't Connect to server. Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so the first loadItems sees the flag left by an
        // earlier resume or set elsewhere.
        Constants.IS_INTERNET = new ConnectionDetector(getActivity()).isConnectingToInternet();
    }

    private void initAdapter(final Channel channel) {
        mAdapter = new AdapterPlaylist(channel, new LastItemReachedListener() {
            @Override
            public void onLastItem(int lastItem, String nextToken) {
                // The callback's arguments are not used; the page token is read from the channel,
                // which handleGetPlaylistResult updates after each page.
                if (Constants.IS_INTERNET) {
                    //load more playlists from YouTube
                    task  = new GetChannelAsyncTask(mYoutubeDataApi) {
                        @Override
                        public void onPostExecute(Pair<String, List<Playlist>> results) {
                            handleGetPlaylistResult(channel, results);
                        }
                    }.execute(channel.channelId, channel.getNextPageToken());
                } else {
                    Toast.makeText(getActivity(), "Can't Connect to server. Please check your internet connection", Toast.LENGTH_SHORT).show();

                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

    }

    private void handleGetPlaylistResult(Channel channel, Pair<String, List<Playlist>> results) {

        // A null result means the fetch produced nothing usable, and the spinner is stopped on
        // this path too.
        if (results == null) {
            swipeContainer.setRefreshing(false);
            Toast.makeText(getActivity(), "Can't Connect to server. Please check your internet connection", Toast.LENGTH_SHORT).show();
        } else {
            // Read before addAll so the insertion range starts at the old end. For example, a
            // channel holding 20 playlists that receives 15 more gives startPoint 20 and notifies
            // positions 20 to 34.
            int startPoint = channel.size();
            channel.setNextPageToken(results.first);
            channel.addAll(results.second);
            // Assumes mAdapter is the adapter built over this same channel.
            mAdapter.notifyItemRangeInserted(startPoint, results.second.size());
            swipeContainer.setRefreshing(false);
        }
    }

    private void loadBannerAd() {

        MobileAds.initialize(getActivity(),getResources().getString(R.string.banner_ad_unit_id));

        // The test-device id limits test ads to that one device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("344B4334D416DC9864D5886154695815")
                .build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad may arrive after the fragment has been hidden, so the view is only
                // revealed while the fragment is visible.
                if (isVisible())
                mAdView.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once an AsyncTask is cancelled, onPostExecute is not called, so no result reaches views
        // that are being torn down.
        if (task != null)
        task.cancel(true);
    }

    /**
     * Passed to AdapterPlaylist so the fragment can load the next page when the adapter reaches
     * its last item.
     */
    public interface LastItemReachedListener {
        void onLastItem(int lastItem, String nextToken);
    }

    /**
     * Set in onCreateView; loadItems and handleGetPlaylistResult use it to show and clear the
     * loading indicator.
     */
    private SwipeRefreshLayout swipeContainer;
    private InterstitialAd mInterstitialAd;
}
