/*
 * Drives the settings screen, its dialogs and the screens it opens. Each test starts activities
 * through the inherited start helper and answers dialogs with click and confirmDialog. The cache
 * test writes files into the app's cache folders and reads the size label the screen shows. The
 * update test waits on a download from the shop server, and the quit test checks that confirming
 * finishes every screen started before it. The about and search result tests only check what those
 * screens load and show when they are created.
 */
package com.syririx.asaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syririx.asaproject.adpter.SearchResultGrideViewAdapter;
import com.syririx.asaproject.domain.SharepreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** System settings, about us and the search result screen. */
public class SettingsTest extends ShopTestBase {

    /**
     * Creates the folder if needed and writes size zero bytes under the given name, so only the
     * file's length matters to the total the settings screen adds up.
     */
    private static void file(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[size]);
        }
    }

    /**
     * Reads the cache size the settings screen shows; the screen works it out when it is created,
     * so a test must start a new screen to see a changed size.
     */
    private static String cacheLabel(SystemSettingsActivity settings) {
        return ((TextView) settings.findViewById(R.id.textView_cech)).getText().toString();
    }

    @Test
    public void clearingTheCacheEmptiesItsFoldersAndKeepsDataAndLogin() throws Exception {
        File external = RuntimeEnvironment.getApplication().getExternalCacheDir();
        file(external, "a.img", 2048);
        // The nested file is 3 MiB, so together with the few KB beside it the label reads 3.00MB,
        // which shows that files in subfolders are counted.
        file(new File(external, "pictures"), "b.img", 3 * 1024 * 1024);
        file(RuntimeEnvironment.getApplication().getCacheDir(), "c.bin", 10);
        // A login flag and one cart row are set up front so the test can show that clearing the
        // cache leaves preferences and the database alone.
        SharepreferenceUtil.setBoolean(RuntimeEnvironment.getApplication(), "login", true);
        CarActivityTest.cartRow("1001", "58.00", "1");

        SystemSettingsActivity settings = start(SystemSettingsActivity.class);
        assertEquals("3.00MB", cacheLabel(settings));
        // Deleting the nested file leaves the 2048-byte file, which reads 2.00KB (2048 / 1024 =
        // 2.00), but only on a newly started screen.
        new File(external, "pictures/b.img").delete();
        settings = start(SystemSettingsActivity.class);
        assertEquals("2.00KB", cacheLabel(settings));

        click(settings.findViewById(R.id.textView_deleteCache));
        assertEquals("2.00KB", cacheLabel(settings)); // asked only
        // Confirming empties both cache folders, the nested folder included, and resets the label
        // to 0B, while the cart row and the login flag survive.
        confirmDialog();
        assertEquals("0B", cacheLabel(settings));
        assertEquals(0, external.listFiles().length);
        assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().listFiles().length);
        assertEquals(1, rows("select * from t_cart"));
        assertTrue(SharepreferenceUtil.getBoolean(settings, "login"));
    }

    @Test
    public void checkUpdateDownloadsTheNewVersionAndHandsItToTheInstaller() throws Exception {
        SystemSettingsActivity settings = start(SystemSettingsActivity.class);
        // The update entry first shows a notice; confirming it opens a second dialog holding a
        // progress bar while the file downloads from the shop server.
        click(settings.findViewById(R.id.textView_update));
        confirmDialog();
        Dialog download = ShadowAlertDialog.getLatestAlertDialog();
        ProgressBar progress = (ProgressBar) download.findViewById(R.id.update_progress);
        // The installer intent is queued only when the background download ends, so awaitStarted
        // idles the looper until it appears; the file it points at holds the 64 KiB the server
        // sends.
        Intent install = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(64 * 1024, new File(install.getData().getPath()).length());
        // By the time the installer is started, the bar has reached 100 and the download dialog
        // has been dismissed.
        assertEquals(100, progress.getProgress());
        assertFalse(download.isShowing());
    }

    @Test
    public void cancellingTheUpdateNoticeClosesIt() throws Exception {
        SystemSettingsActivity settings = start(SystemSettingsActivity.class);
        click(settings.findViewById(R.id.textView_update));
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
        // The sleep gives any background download time to start a screen; after idling again, no
        // installer intent may have been queued.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
    }

    @Test
    public void quitAsksThenLogsOutAndClosesEveryScreen() throws Exception {
        // Three screens are started in order so the test can check that confirming quit clears the
        // login flag and finishes all of them, not only the settings screen.
        SharepreferenceUtil.setBoolean(RuntimeEnvironment.getApplication(), "login", true);
        MainActivity main = start(MainActivity.class);
        CollectActivity collect = start(CollectActivity.class);
        SystemSettingsActivity settings = start(SystemSettingsActivity.class);
        click(settings.findViewById(R.id.textView_quit));
        // Clicking quit only asks; the screen stays open until the dialog is confirmed.
        assertFalse(settings.isFinishing());
        confirmDialog();
        assertFalse(SharepreferenceUtil.getBoolean(settings, "login"));
        assertTrue(main.isFinishing() && collect.isFinishing() && settings.isFinishing());
    }

    @Test
    public void aboutUsLoadsTheAboutPageAndCloses() throws Exception {
        SystemSettingsActivity settings = start(SystemSettingsActivity.class);
        click(settings.findViewById(R.id.TextView05));
        // The about entry queues an intent for AboutUsActivity; the test builds that screen from
        // it and reads the address its WebView last loaded.
        AboutUsActivity about = start(AboutUsActivity.class, nextStarted());
        assertEquals("http://m.company.example/app/aboutus",
                shadowOf((WebView) about.findViewById(R.id.webView_aboutUs)).getLastLoadedUrl());
        // The back text finishes the about screen.
        click(about.findViewById(R.id.textView_back_webView));
        assertTrue(about.isFinishing());
    }

    @Test
    public void searchResultScreenOpensWithItsGridAndMenu() throws Exception {
        SearchResultActivity result = start(SearchResultActivity.class);
        GridView grid = (GridView) result.findViewById(R.id.gridview_searchResult);
        assertTrue(grid.getAdapter() instanceof SearchResultGrideViewAdapter);
        // A PopupMenu supplies an empty Menu to pass to onCreateOptionsMenu, which must return
        // true and inflate the settings item with its title.
        android.view.Menu menu = new android.widget.PopupMenu(result, grid).getMenu();
        assertTrue(result.onCreateOptionsMenu(menu));
        assertEquals("设置", menu.findItem(R.id.action_settings).getTitle().toString());
    }
}
