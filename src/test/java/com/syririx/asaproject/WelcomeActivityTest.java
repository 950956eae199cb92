/*
 * Tests the splash screen, which fills t_area from the shop server and hands over to the home
 * screen after about two seconds, or at once through the skip text. On later runs it compares the
 * app's versionCode with the server's to decide whether to clear the cache and reload area names.
 * laterRun sets up a stale state that only such a refresh can undo.
 */
package com.syririx.asaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WelcomeActivityTest extends ShopTestBase {

    @Test
    public void launcherStartsSplashThatFillsAreasAndHandsOverToHome() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        WelcomeActivity welcome = start(WelcomeActivity.class, launch);
        waitFor(() -> rows("select * from t_area") > 0);
        // provinces, cities and districts by the length of their ids
        assertEquals(3, rows("select * from t_area where length(id) = 2"));
        assertEquals("朝阳区", text("select name from t_area where id = ?", "110105"));

        // The hand-over is a delayed main-thread message, so advancing two seconds of looper time
        // fires it and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /** Fills t_area as a first run does, renames one area and leaves a file in the cache. */
    private File laterRun() throws Exception {
        start(WelcomeActivity.class);
        waitFor(() -> rows("select * from t_area") > 0);
        // Renaming 110105 and deleting 440106 leave one changed and one missing area for the next
        // run to repair; the cache file shows whether the cache was cleared.
        ContentValues stale = new ContentValues();
        stale.put("name", "旧名");
        db().update("t_area", stale, "id = ?", new String[] { "110105" });
        db().delete("t_area", "id = ?", new String[] { "440106" });
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        assertTrue(cached.createNewFile());
        return cached;
    }

    @Test
    public void olderVersionClearsCacheAndRefreshesAreaNames() throws Exception {
        File cached = laterRun();
        start(WelcomeActivity.class); // versionCode 1: the server answers flg "1", versionno 3
        // Both waits pass only when the refresh rewrites the renamed area and adds the deleted one
        // back.
        waitFor(() -> "朝阳区".equals(text("select name from t_area where id = ?", "110105")));
        waitFor(() -> "天河区".equals(text("select name from t_area where id = ?", "440106"))); // a new area is added
        assertFalse(cached.exists());
    }

    @Test
    public void currentVersionKeepsCacheAndAreaNames() throws Exception {
        File cached = laterRun();
        // Raising the installed versionCode to 3 matches the server's version, so the splash must
        // skip the refresh.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 3;
        start(WelcomeActivity.class);
        // A fixed wait takes the place of a condition, since the check is that nothing changes.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cached.exists());
        assertEquals("旧名", text("select name from t_area where id = ?", "110105"));
    }

    @Test
    public void skipTextOpensHomeAtOnce() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // The skip text starts the home screen and finishes the splash at once, and its label
        // stays as it was.
        click(welcome.findViewById(R.id.textView_tiaoguo));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertEquals("跳过", ((TextView) welcome.findViewById(R.id.textView_tiaoguo)).getText().toString());
        // Three seconds of looper time pass the point where the delayed hand-over would fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, nextStarted()); // the 2 s hand-over does not open home again
    }
}
