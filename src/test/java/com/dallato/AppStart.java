package com.dallato;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

/**
 * The start: opens the app (MyApplication, then MainActivity) against the stand-in server and prints
 * its first screen. Run with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch(null);
        RecyclerView list = activity.findViewById(R.id.recyclerViewItemsList);
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.toolbar_title)).getText());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Row: " + rowText(list, i));
        }
    }
}
