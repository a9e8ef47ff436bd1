/*
 * Drives MainActivity in Robolectric and checks where each way in leads: the front page at start,
 * the screen chosen by the type extra, each drawer entry, back-press handling, and the intents
 * sent out for social links, share and rate. Each test starts its own activity with AppTest's
 * launch. It reads the result through the title and the first list row, and through Robolectric
 * shadows of the connectivity manager, package manager, web view and toasts.
 */
package com.dallato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dallato.parsing.Constants;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsThePortadaListAndFollowsConnectivity() throws Exception {
        assertNotNull(picassoSingleton().get(null));
        MainActivity activity = launch(null);
        assertEquals("CUBA TV", title(activity));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_portada).isChecked());
        assertEquals("Cuba hoy: La Habana celebra su aniversario", rowText(shownList(activity), 0));

        Application app = activity.getApplication();
        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The connectivity receiver may not be registered yet right after launch, so the test
        // waits for one; a broadcast sent earlier would reach no receiver and leave
        // Constants.IS_INTERNET as it was.
        await(() -> !shadowOf(app).getReceiversForIntent(connectivity).isEmpty());
        // With the active network set to null, anything that asks the ConnectivityManager finds no
        // connection, and the static flag is expected to follow.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(connectivity);
        // Broadcasts are delivered on the main looper, so it is run until idle before the flag is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Constants.IS_INTERNET);
    }

    @Test
    public void websiteTypeOpensTheArticlesAndNoTypeTheFrontPage() throws Exception {
        // With type "website" the articles list, titled ARTICULOS, opens instead of the front
        // page.
        MainActivity activity = launch(new Intent().putExtra("type", "website"));
        assertEquals("ARTICULOS", title(activity));
        assertEquals("Historia del Capitolio", rowText(shownList(activity), 0));
        // Extras without a type, as another app may send, open the front page.
        assertEquals("CUBA TV", title(launch(new Intent().putExtra("id", "7"))));
    }

    @Test
    public void drawerEntriesShowTheirListsAndClose() throws Exception {
        MainActivity activity = launch(null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The two arrays are paired by index, and the passes end on nav_portada, the entry checked
        // at start, so coming back to the front page after three other lists is covered too.
        int[] entries = {R.id.nav_entertainmento, R.id.nav_galeria, R.id.nav_articles, R.id.nav_portada};
        String[] firstRows = {"Concierto en el Karl Marx", "Atardecer en el Malecon", "Historia del Capitolio",
                "Cuba hoy: La Habana celebra su aniversario"};
        for (int i = 0; i < entries.length; i++) {
            openDrawer(drawer);
            select(activity, entries[i]);
            assertEquals(firstRows[i], rowText(shownList(activity), 0));
            // The title is compared with the chosen menu item's own title, not with a fixed
            // string.
            assertEquals(nav.getMenu().findItem(entries[i]).getTitle(), title(activity));
            // The drawer closes by itself after a selection; the wait lets it finish closing
            // before the next pass opens it again.
            awaitClosed(drawer);
        }
    }

    @Test
    public void backClosesTheDrawerThenExitsOnASecondPressWithinTwoSeconds() throws Exception {
        MainActivity activity = launch(null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        openDrawer(drawer);
        // With the drawer open, back only closes it; the next press below still shows the exit
        // toast, so this press did not count toward exiting.
        activity.onBackPressed();
        awaitClosed(drawer);

        activity.onBackPressed();
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // MainActivity reads the wall clock
        // Worked case: the toast comes at time t and this press at t+2.1 s, past the two-second
        // window, so it starts a new window instead of exiting; the press right after falls inside
        // that window and finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void websiteEntryLoadsThePageInAWebView() {
        MainActivity activity = launch(null);
        select(activity, R.id.nav_website);
        // The shadow WebView records the URL it is given, so the exact address can be compared.
        assertEquals("http://onlineradiobox.com/us/wrma/?cs=us.wrma", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("RADIO EN VIVO", title(activity));
    }

    @Test
    public void infoEntryShowsTheAppAndALineAboutIt() {
        MainActivity activity = launch(null);
        select(activity, R.id.nav_info);
        assertEquals("CUBA TV", ((TextView) activity.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals(activity.getString(R.string.about_text), ((TextView) activity.findViewById(R.id.txtAbout)).getText().toString());
    }

    @Test
    public void socialEntriesFallBackToTheirWebLinksAndKeepTheScreen() throws Exception {
        MainActivity activity = launch(null);
        // The expected web links come from SessionManager's getters instead of being written out
        // here.
        SessionManager links = new SessionManager(activity);
        // As on a device, Instagram's component can't be started here; a browser opens the web links.
        shadowOf(activity.getApplication()).checkActivities(true);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        int[] entries = {R.id.nav_fb, R.id.nav_instagram, R.id.nav_twitter};
        String[] webLinks = {links.getFacebook(), links.getInsta(), links.getTwitter()};
        for (int i = 0; i < entries.length; i++) {
            // A default ResolveInfo for this exact view intent lets it resolve while
            // checkActivities is on; without it, starting the web fallback would throw
            // ActivityNotFoundException. Each pass adds one for its own link.
            ResolveInfo browser = new ResolveInfo();
            browser.isDefault = true;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webLinks[i])), browser);
            openDrawer(drawer);
            select(activity, entries[i]);
            awaitClosed(drawer);
            // Started intents are queued; this takes the oldest unread one, which must be the
            // web-link view.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(webLinks[i], started.getDataString());
        }
        assertEquals("CUBA TV", title(activity));
    }

    @Test
    public void socialEntriesOpenTheNativeAppsWhenInstalled() {
        MainActivity activity = launch(null);
        // Installing these packages makes Facebook and Twitter count as present. Instagram is left
        // out but is still expected by package below, because checkActivities is off here, so its
        // start is only recorded, not resolved.
        for (String app : new String[] {"com.facebook.katana", "com.twitter.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        select(activity, R.id.nav_fb);
        assertEquals("fb://page/100000000000000", shadowOf(activity).getNextStartedActivity().getDataString());
        select(activity, R.id.nav_instagram);
        assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        select(activity, R.id.nav_twitter);
        assertEquals("twitter://user?screen_name=example_user", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareAndRateStartTheirIntentsAndKeepTheScreen() {
        MainActivity activity = launch(null);
        select(activity, R.id.nav_share);
        // The started intent carries the real send intent in EXTRA_INTENT, as Intent.createChooser
        // does, so that is where the send intent is read.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("\"CUBA TV\""));
        select(activity, R.id.nav_rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.dallato", rate.getDataString());
        // Only this one bit of the flags is tested, so other flags may also be set.
        assertTrue((rate.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("CUBA TV", title(activity));
    }
}
