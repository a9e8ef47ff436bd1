package com.dallato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dallato.parsing.Constants;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsThePortadaListAndFollowsConnectivity() throws Exception {
        MainActivity activity = launch(null);
        assertEquals("CUBA TV", title(activity));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_portada).isChecked());
        assertEquals("Cuba hoy: La Habana celebra su aniversario", rowText(shownList(activity), 0, R.id.txtName));

        Application app = activity.getApplication();
        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        await(() -> !shadowOf(app).getReceiversForIntent(connectivity).isEmpty());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(connectivity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Constants.IS_INTERNET);
    }

    @Test
    public void websiteTypeOpensTheArticles() throws Exception {
        MainActivity activity = launch(new Intent().putExtra("type", "website"));
        assertEquals("ARTICULOS", title(activity));
        assertEquals("Historia del Capitolio", rowText(shownList(activity), 0, R.id.txtName));
    }

    @Test
    public void drawerEntriesShowTheirListsAndClose() throws Exception {
        MainActivity activity = launch(null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        int[] entries = {R.id.nav_entertainmento, R.id.nav_galeria, R.id.nav_articles, R.id.nav_portada};
        String[] firstRows = {"Concierto en el Karl Marx", "Atardecer en el Malecon", "Historia del Capitolio",
                "Cuba hoy: La Habana celebra su aniversario"};
        for (int i = 0; i < entries.length; i++) {
            openDrawer(drawer);
            select(activity, entries[i]);
            assertEquals(firstRows[i], rowText(shownList(activity), 0, R.id.txtName));
            assertEquals(nav.getMenu().findItem(entries[i]).getTitle(), title(activity));
            awaitClosed(drawer);
        }
    }

    @Test
    public void backClosesTheDrawerThenExitsOnASecondPressWithinTwoSeconds() throws Exception {
        MainActivity activity = launch(null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        openDrawer(drawer);
        activity.onBackPressed();
        awaitClosed(drawer);

        activity.onBackPressed();
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // MainActivity reads the wall clock
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
