/*
 * Tests the item list on MainActivity's first screen under Robolectric: paging on scroll, search,
 * pull-to-refresh, the offline case and opening items. Each test launches the activity, waits for
 * rows with shownList or await, acts as a user would, then checks the adapter's row count or the
 * intents started. The expected counts follow the server's pages, for example ten rows on page one
 * and three more on page two of the first list.
 */
package com.dallato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class ItemsListTest extends AppTest {

    /** Scrolls to the last row and waits until the list holds that many rows. */
    static void scrollToEnd(RecyclerView list, int rows) throws InterruptedException {
        // Jumping to the last row makes the scroll listener see the end and ask for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Waits for an exact total, for example 10 + 3 = 13 after the second page.
        await(() -> list.getAdapter().getItemCount() == rows);
    }

    static void pullToRefresh(MainActivity activity) throws Exception {
        // Reads SwipeRefreshLayout's private listener field so a refresh can be triggered without
        // a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeContainer))).onRefresh();
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageOnce() throws Exception {
        RecyclerView list = shownList(launch(null));
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(list, 13);
        // Reaching the end again may ask for one more page. That page adds no rows, so after
        // settling the count must still be 13.
        list.scrollToPosition(12);
        settle();
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void searchShowsTheMatchesOfTheTrimmedLowerCasedKeyword() throws Exception {
        MainActivity activity = launch(null);
        RecyclerView list = shownList(activity);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The keyword has surrounding spaces and capitals. It must still find two matches, the
        // second being the Habana bus story.
        search.setQuery("  HABANA ", false);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Cuba hoy: Guaguas en La Habana", rowText(list, 1));
        // This keyword gives a full first page of 10, then 2 more once scrolled to the end.
        search.setQuery("Hoy", false);
        await(() -> list.getAdapter().getItemCount() == 10);
        scrollToEnd(list, 12);
        // A keyword with no matches shows the "no items" text.
        search.setQuery("zzz", false);
        await(() -> activity.findViewById(R.id.txtNoItems).getVisibility() == View.VISIBLE);
        // Clearing the query reloads the unfiltered first page and makes the list visible again.
        search.setQuery("", false);
        await(() -> list.getAdapter().getItemCount() == 10 && list.getVisibility() == View.VISIBLE);
    }

    @Test
    public void pullToRefreshReloadsPageOne() throws Exception {
        MainActivity activity = launch(null);
        RecyclerView list = shownList(activity);
        scrollToEnd(list, 13);
        // After two pages are loaded, a refresh returns to page one alone, 10 rows.
        pullToRefresh(activity);
        await(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void withoutNetworkTheListSaysSoAndAsksNothing() throws Exception {
        // Removes the active network for the whole app before launch, so every connectivity check
        // reads offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity activity = launch(null);
        pullToRefresh(activity);
        settle();
        // Two toasts appear, one from launch and one from the refresh. No request is made, so no
        // adapter is ever set.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Can't Connect to server. Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerViewItemsList)).getAdapter());
    }

    @Test
    public void tappingARowOpensItsItemAndCountsTheTap() throws Exception {
        MainActivity activity = launch(null);
        // The first articles row opens ItemDetailsActivity with that item as the extra.
        shownList(activity).getChildAt(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        ItemDetailsActivity item = Robolectric.buildActivity(ItemDetailsActivity.class, details).setup().get();
        assertEquals("Cuba hoy: La Habana celebra su aniversario", title(item));
        assertEquals("Noticia 1.", ((TextView) item.findViewById(R.id.txtText)).getText().toString());
        // A width of 64 means the item's image came from the server instead of the placeholder.
        await(() -> imageWidth((ImageView) item.findViewById(R.id.imgItem)) == 64);
        shadowOf(item).clickMenuItem(android.R.id.home);
        assertTrue(item.isFinishing());

        // Gallery rows open ImagePreview instead, passing the title and image name as extras.
        select(activity, R.id.nav_galeria);
        shownList(activity).getChildAt(0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreview.class.getName(), preview.getComponent().getClassName());
        assertEquals("Atardecer en el Malecon", preview.getStringExtra("title"));
        assertEquals("malecon.png", preview.getStringExtra("img_url"));
        // Both taps, one per list, are counted in SessionManager's popup count.
        assertEquals(2, new SessionManager(activity).getPopupCount());
    }
}
