package com.dallato;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.parsing.Constants;
import com.dallato.stubs.StubServer;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the stand-in server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        Constants.YOUTUBE_ROOT_URL = "http://localhost/";
    }

    @After
    public void clearPicasso() throws Exception {
        // MyApplication sets Picasso's singleton again in the next test, and Picasso refuses a second one.
        picassoSingleton().set(null, null);
    }

    static Field picassoSingleton() throws NoSuchFieldException {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        return singleton;
    }

    /** Opens MainActivity as a device does: its window is attached before the messages onResume posts run. */
    static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).create().start().postCreate(null).visible().resume().get();
    }

    /** Chooses a drawer entry, as a tap on it does. */
    static void select(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drawer and lays it out, as a user's swipe leaves it. */
    static void openDrawer(DrawerLayout drawer) {
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void awaitClosed(DrawerLayout drawer) throws InterruptedException {
        // Robolectric draws nothing, so the drawer's slide moves on only when asked.
        await(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** The list of the current screen, once it shows rows. */
    static RecyclerView shownList(Activity activity) throws InterruptedException {
        await(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerViewItemsList);
            return list != null && list.getChildCount() > 0;
        });
        return activity.findViewById(R.id.recyclerViewItemsList);
    }

    static String rowText(RecyclerView list, int child) {
        return ((TextView) list.getChildAt(child).findViewById(R.id.txtName)).getText().toString();
    }

    /** Width of the shown picture: 64 for the server's images, 48 for the placeholder. */
    static int imageWidth(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    /** Runs the main looper until the condition holds, for at most about 30 s of app time. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        idle(300, condition);
        assertTrue(condition.getAsBoolean());
    }

    /** Gives the app's requests time to come back. */
    static void settle() throws InterruptedException {
        idle(30, () -> false);
    }

    private static void idle(int rounds, BooleanSupplier until) throws InterruptedException {
        for (int i = 0; i < rounds && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
