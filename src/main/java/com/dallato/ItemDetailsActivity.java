/*
 * Displays one item passed in the launching intent as a serialized Detail. Its name goes into a
 * custom title view inside the toolbar, its text into the body, and its image is loaded from the
 * upload folder. The toolbar's built-in title is hidden, so only the custom view shows the name.
 * The up arrow simply closes the screen.
 */
package com.dallato;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dallato.model.BeanItemsList;
import com.dallato.parsing.ApiClient;
import com.squareup.picasso.Picasso;

/**
 * Shows one item of a list: its name in the toolbar, its image and its text. It requires the
 * intent extra item_details.
 */
public class ItemDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // calls must come after it.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra must be present. Without it the cast yields null and the following lines throw
        // a NullPointerException.
        BeanItemsList.Detail item = (BeanItemsList.Detail) getIntent().getSerializableExtra("item_details");
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(item.name);
        ((TextView) findViewById(R.id.txtText)).setText(item.text);
        Picasso.with(this)
                .load(ApiClient.UPLOAD_URL + item.image)
                .placeholder(R.drawable.placeholder)
                .into((ImageView) findViewById(R.id.imgItem));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity instead of navigating to a parent, returning to whichever
        // screen opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
