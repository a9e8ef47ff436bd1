/*
 * Checks the playlist screen that the nav_youtube drawer entry opens: the first page with its
 * thumbnails, loading the next page from the last row, what a failed request and a lost connection
 * show, and the advert line. Tests change the static Constants.YOUTUBE_ROOT_URL and the shadow's
 * active network, and the offline test puts both back before its final reload.
 */
package com.dallato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.parsing.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistTest extends AppTest {

    static RecyclerView openPlaylists(MainActivity activity) {
        select(activity, R.id.nav_youtube);
        return activity.findViewById(R.id.recyclerViewPlaylist);
    }

    @Test
    public void firstPageShowsTitlesAndThumbnails() throws Exception {
        RecyclerView list = openPlaylists(launch(null));
        // The rows and the first thumbnail finish loading at different times, so the wait covers
        // both.
        await(() -> list.getChildCount() > 0 && imageWidth((ImageView) list.getChildAt(0).findViewById(R.id.imgItem)) == 64);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Lista 1", rowText(list, 0));
    }

    @Test
    public void lastRowAsksForTheNextPageWhileThereIsOne() throws Exception {
        RecyclerView list = openPlaylists(launch(null));
        // The observer is registered only once the first page is in, so it records only what
        // paging adds.
        await(() -> list.getAdapter().getItemCount() == 5);
        List<String> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        // Showing row 4, the last of five, should ask for the next page.
        list.scrollToPosition(4);
        await(() -> list.getAdapter().getItemCount() == 7);
        // Row 6 is now last, but no page remains, so nothing more may be inserted. If the channel
        // holds 7 playlists and 5 come per page, StubServer answers first with 5 items and token
        // 5, then with 2 items and no token, which gives the single "5+2" (start 5, count 2).
        list.scrollToPosition(6);
        settle();
        assertEquals(Collections.singletonList("5+2"), inserted);
    }

    @Test
    public void aFailedRequestLeavesTheListAndNoNetworkSaysSoUntilItReturns() throws Exception {
        // Requests under this root fail. The value is static, so it is set back further down.
        Constants.YOUTUBE_ROOT_URL = "http://localhost/missing/";
        RecyclerView list = openPlaylists(launch(null));
        settle();
        assertEquals(0, list.getAdapter().getItemCount());

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored after the offline part.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = launch(null);
        openPlaylists(offline);
        // One toast for the failed request, then one each for the offline front page and playlists.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Can't Connect to server. Please check your internet connection", ShadowToast.getTextOfLatestToast());

        // The connection comes back, then the same fragment builds its view again.
        Constants.YOUTUBE_ROOT_URL = "http://localhost/";
        shadowOf(connectivity).setActiveNetworkInfo(online);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        await(() -> !shadowOf(offline.getApplication()).getReceiversForIntent(change).isEmpty());
        offline.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fragments = offline.getSupportFragmentManager();
        Fragment playlists = fragments.findFragmentById(R.id.frame_container);
        // Detaching and then attaching with commitNow destroys and rebuilds the fragment's view at
        // once, so its view setup runs again with the network back. The old RecyclerView is gone,
        // hence the fresh lookup.
        fragments.beginTransaction().detach(playlists).commitNow();
        fragments.beginTransaction().attach(playlists).commitNow();
        RecyclerView reloaded = offline.findViewById(R.id.recyclerViewPlaylist);
        // The rebuilt view may not have an adapter yet, so the wait checks for null first.
        await(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getItemCount() == 5);
    }

    @Test
    public void advertLineOpensTheArticles() throws Exception {
        MainActivity activity = launch(null);
        openPlaylists(activity);
        // The advert line is on the playlist screen opened just above, and clicking it switches to
        // the articles list.
        activity.findViewById(R.id.txtAdvertise).performClick();
        assertEquals("Historia del Capitolio", rowText(shownList(activity), 0));
    }
}
