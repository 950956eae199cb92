/*
 * Launches the app from its launcher intent and lets the splash fill the area table and hand over
 * to the home screen. It then renders that screen with native graphics and saves it as a PNG.
 * Waiting mixes looper idling with real sleeps, since the home screen's data and pictures arrive
 * on other threads.
 */
package com.syririx.asaproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app as a phone runs it, from the launcher's intent through the
 * splash to the home screen, which is drawn into target/home-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShopTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(WelcomeActivity.class, launch);
        waitFor(() -> rows("select * from t_area") > 0);
        // The splash's hand-over is a delayed main-thread message, so two seconds of looper time
        // are advanced after the areas are stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // The home screen is built from the intent the splash queued, so it gets the same extras
        // the splash sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        GridView grid = (GridView) main.findViewById(R.id.gridView_index);
        // Waits until the pager has an adapter and the grid has laid out at least one cell.
        waitFor(() -> pager.getAdapter() != null && grid.getChildCount() > 0);
        long end = System.currentTimeMillis() + 3000; // the grid's pictures load on their own threads
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // An extra second of looper time runs any delayed messages posted while the pictures came
        // in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = main.getWindow().getDecorView();
        settle(screen);
        // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps full colour and alpha,
        // and the quality argument has no effect on PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen written to " + png);
    }

    /** Ends the pictures' fade-in, which would start only at this drawing's first frame. */
    private static void settle(View view) {
        // Clears the animation on this view and then, recursively, on every child.
        view.clearAnimation();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                settle(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }
}
