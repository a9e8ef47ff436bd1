/*
 * Hosts the navigation drawer and swaps fragments into frame_container. At start it shows the
 * article fragment or the "portada" list, depending on the launching intent's "type" extra. Drawer
 * entries either build a new fragment, where list fragments get their type through a Bundle, or
 * hand off to other apps through intents for social pages, sharing and rating. It stores the
 * connection state in Constants.IS_INTERNET for the list fragment, and it needs a second back
 * press within two seconds to exit.
 */
package com.dallato;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.dallato.parsing.ConnectionDetector;
import com.dallato.parsing.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private Toolbar toolbar;
    private TextView Title;
    private boolean isIntenetPresent;
    private ConnectionDetector cd;
    private SessionManager sessionManager;
    private InterstitialAd mInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String type = "main";
    /**
     * Time of the last back press that showed the exit hint; static, so it is shared by every
     * instance of this activity.
     */
    private static long back_pressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The asset font is applied only to the custom toolbar title, and the built-in title is
        // hidden so that TextView is the one shown.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/AndesCondensedBook.otf");
        //Setting Toolbar
        toolbar = findViewById(R.id.toolbar);
        Title = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Title.setTypeface(font);

        cd = new ConnectionDetector(this);
        sessionManager = new SessionManager(getApplicationContext());
        isIntenetPresent = cd.isConnectingToInternet();
        // Stored globally so fragments can check the connection without their own detector;
        // ItemsListFragment reads it when it builds its view.
        Constants.IS_INTERNET = cd.isConnectingToInternet();
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // type defaults to "main", also when the extras hold no "type".
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getString("type", type);
        }
        String titleText = "CUBA TV";
        Fragment fragment = null;
        int id = R.id.nav_portada;
        // Example: type "website" shows FragmentMain and checks the articles entry; any other
        // value, including the default "main", shows the portada list with its entry checked.
        if (type.equals("website")) {
            titleText = "ARTICULOS";
            id = R.id.nav_articles;
            fragment = new FragmentMain();
        } else {
            fragment = new ItemsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "portada");
            fragment.setArguments(bundle);
        }
        // replace drops any fragment already in the container before adding the chosen one.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
        navigationView.setCheckedItem(id);
        Title.setText(titleText);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; otherwise the app exits only if the last hint was
        // under 2000 ms ago. Example: presses at 0 and 1500 ms exit; presses at 0 and 2500 ms just
        // show the hint again and reset the time.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (back_pressed + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else if (back_pressed + 2000 > System.currentTimeMillis()) super.onBackPressed();
        else {
            Toast.makeText(getBaseContext(), "Press once again to exit!", Toast.LENGTH_SHORT).show();
            back_pressed = System.currentTimeMillis();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        Fragment fragment = null;
        int id = item.getItemId();

        // The list entries reuse ItemsListFragment and differ only in the "type" argument, which
        // picks the endpoint there.
        if (id == R.id.nav_portada) {
            fragment = new ItemsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "portada");
            fragment.setArguments(bundle);
        } else if (id == R.id.nav_entertainmento) {

            fragment = new ItemsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "entertainmento");
            fragment.setArguments(bundle);
        } else if (id == R.id.nav_articles) {
            // Articles and website both show FragmentMain; only the website entry passes a "url"
            // argument.
            fragment = new FragmentMain();
        } else if (id == R.id.nav_galeria) {
            fragment = new ItemsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "galeria");
            fragment.setArguments(bundle);
        } else if (id == R.id.nav_youtube) {
            fragment = new FragmentPlaylist();
        } else if (id == R.id.nav_website) {
            fragment = new FragmentMain();
            Bundle bundle = new Bundle();
            bundle.putString("url", "http://onlineradiobox.com/us/wrma/?cs=us.wrma");
            fragment.setArguments(bundle);
        } else if (id == R.id.nav_info) {
            fragment = new FragmentAbout();
        } else if (id == R.id.nav_fb) {
            // getPackageInfo throws when the app is not installed. The catch also covers a failed
            // startActivity and falls back to the web address stored in SessionManager.
            try {
                getPackageManager().getPackageInfo("com.facebook.katana", 0);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000")));
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sessionManager.getFacebook())));
            }
        } else if (id == R.id.nav_instagram) {
            try {
                getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                Intent intent = new Intent();
                // The explicit component targets that app's URL handler with the stored profile
                // address; if starting it throws, the same address opens with a plain view intent.
                intent.setComponent(new ComponentName("com.instagram.android", "com.instagram.android.activity.UrlHandlerActivity"));
                intent.setData(Uri.parse(sessionManager.getInsta()));
                startActivity(intent);
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sessionManager.getInsta())));
            }
        } else if (id == R.id.nav_twitter) {
            try {
                getPackageManager().getPackageInfo("com.twitter.android", 0);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=example_user")));
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sessionManager.getTwitter())));
            }
        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The share text goes through a chooser, so the user picks the target app.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "\"CUBA TV\" La Mejor Aplicación Para Encontrar y Disfrutar Todo sobre Cuba Al Instante. Bájala ya Aquí > https://share.app-link.example/app");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share App"));
        } else if (id == R.id.nav_rate) {
            // The market scheme opens the store listing for this package.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dallato"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // Only fragment entries change the container and the title. Intent-only entries leave the
        // current screen, and every selection closes the drawer and reports the item as handled.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
            Title.setText(item.getTitle());
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks the connection again on each resume, but unlike onCreate it does not update
        // Constants.IS_INTERNET.
        cd = new ConnectionDetector(this);
        isIntenetPresent = cd.isConnectingToInternet();
    }

    /**
     * Builds and requests an interstitial for this activity; its listener only calls the default
     * handlers.
     */
    private void loadPopupAd() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("344B4334D416DC9864D5886154695815").build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
            }


            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                super.onAdOpened();
            }
        });
    }

    /**
     * Shows the interstitial only once it has loaded; otherwise nothing happens.
     */
    private void showInterstitial() {

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
