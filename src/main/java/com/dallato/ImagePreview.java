/*
 * Shows a single image full screen, taking its file name and title from the extras of the
 * launching intent. The title goes into a custom toolbar view, and Picasso loads the image into a
 * TouchImageView, hiding the progress bar when loading succeeds or fails. An empty file name shows
 * the placeholder without a request. A banner ad is requested at creation, and the toolbar's up
 * button finishes the activity.
 */
package com.dallato;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImagePreview extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private String img_url,title;

    private String TAG = "ImageDwld";

    private TouchImageView imgPreview;
    private ProgressBar progressImagePreview;
    private LinearLayout mainLayout;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        Typeface andesTypeface = Typeface.createFromAsset(getAssets(), "fonts/AndesCondensedBook.otf");
        // createFromAsset throws if the font file is missing from assets.
        Typeface menuTypeface = Typeface.createFromAsset(getAssets(), "fonts/menufont.otf");

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        // The built-in title is hidden so that only the custom toolbarTitle view shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setSelected(true);
        toolbarTitle.setTypeface(menuTypeface);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The intent must carry extras with img_url set; otherwise this line or the equals check
        // below throws.
        img_url = getIntent().getExtras().getString("img_url");
        title = getIntent().getExtras().getString("title");

        toolbarTitle.setText(title);

        mainLayout = findViewById(R.id.mainLayout);
        imgPreview = findViewById(R.id.imgPreview);
        progressImagePreview = findViewById(R.id.progressImagePreview);
        mAdView = findViewById(R.id.adView);

        loadBannerAd();

        if (img_url.equals("")){
            imgPreview.setImageResource(R.drawable.placeholder);
        }else {
            // img_url is appended to a fixed upload path, so it is a file name relative to that
            // path; on failure the placeholder is shown.
            Picasso.with(this)
                    .load("http://www.media-host.example/apps/upload/" + img_url)
                    .error(R.drawable.placeholder)
                    .into(imgPreview, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressImagePreview.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            // The spinner is hidden on failure too, so it never stays up after a
                            // load ends.
                            progressImagePreview.setVisibility(View.GONE);

                        }
                    });
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //Use to go to parent activity
            case android.R.id.home:
                // finish() returns to whichever activity launched this one rather than to a
                // declared parent.
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    private void loadBannerAd() {
        // The application context is used so that the ads SDK holds no reference to this activity.
        MobileAds.initialize(getApplicationContext(),getResources().getString(R.string.banner_ad_unit_id));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("344B4334D416DC9864D5886154695815")
                .build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad view is made visible only after an ad has loaded.
                mAdView.setVisibility(View.VISIBLE);
            }
        });

    }
}
