/*
 * Base class for the app's Robolectric tests. Before each test it makes sure the shop server is
 * running and that the database helper starts afresh. It gives subclasses helpers to start
 * screens, press views and dialog buttons, wait for work on other threads, and read or seed the
 * app's SQLite tables and preferences. Network answers arrive on real threads, so the waiting
 * helpers alternate idling the main looper with short sleeps until a condition holds or a deadline
 * passes. Server-side helpers post forms directly, and signedIn chains registration with the login
 * screen to leave a test with one stored user.
 */
package com.syririx.asaproject;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import com.syririx.asaproject.domain.SharepreferenceUtil;
import com.syririx.asaproject.helper.DBHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the shop server stand-in (stubs/shopserver), which the
 * JVM's proxy settings (pom.xml) point every address of the app at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    /**
     * Counter behind newMobile: seeding it from the clock makes numbers differ between JVM runs,
     * and incrementAndGet makes each call within one run differ.
     */
    private static final AtomicInteger MOBILES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    /**
     * Runs before every test. The server class is loaded through the system class loader so that
     * one instance is shared by all of Robolectric's sandboxes, and startOnce is called by
     * reflection because it is reached through that loader rather than imported.
     */
    @Before
    public void startShopServer() throws Exception {
        // loaded once for the JVM, outside Robolectric's per-sandbox class loaders
        Class.forName("shopserver.ShopServer", true, ClassLoader.getSystemClassLoader())
                .getMethod("startOnce").invoke(null);
        // each test is a new install: DBHelper's singleton would keep the last test's database
        java.lang.reflect.Field helper = DBHelper.class.getDeclaredField("instance");
        // Clearing the private static instance field and calling getInstance again gives each test
        // a helper, and so a database, created for the current test's application.
        helper.setAccessible(true);
        helper.set(null, null);
        DBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Idles the main looper until the condition holds; network answers come on real threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 15 s of wall-clock time. The condition is checked after each idle so that work posted by
        // finished background threads has run first, and fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            // A short sleep lets background threads make progress between idles.
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are ready when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // Opens the screen with a plain explicit intent that has no extras.
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static Intent nextStarted() {
        // Pops the oldest started intent not yet read, or returns null; each intent is returned
        // once, so tests drain this queue to check what was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next screen the app starts. */
    protected static Intent awaitStarted() throws Exception {
        // A one-slot array lets the lambda keep the intent it popped, since a captured local must
        // be effectively final.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void awaitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String label(View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String label(Activity activity, int id) {
        // Looks the view up from the window's decor view, so views outside the content layout are
        // found too.
        return label(activity.getWindow().getDecorView(), id);
    }

    protected static void touch(View view, int action, float x, float y) {
        // Builds a single motion event at the current uptime with the given action and
        // coordinates, sends it to the view and recycles it afterwards.
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Every screen the app starts within the time given, answers to its requests included. */
    protected static java.util.List<Intent> startedWithin(long millis) throws Exception {
        // Unlike waitFor, this never ends early: it spends the whole time collecting every intent
        // queued, so a test can also prove that nothing more was started.
        java.util.List<Intent> started = new java.util.ArrayList<>();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
                started.add(intent);
            }
            Thread.sleep(20);
        }
        return started;
    }

    /** A product row in t_cart, as the list's cart icon stores it. */
    protected static void cartRow(String id, String aprice, String count) {
        // xiaoji is stored equal to aprice whatever the count, and product_id and name are built
        // from the id, so id 1001 gives product_id P1001.
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("id", id);
        values.put("product_id", "P" + id);
        values.put("name", "商品" + id);
        values.put("aprice", aprice);
        values.put("oldprice", aprice);
        values.put("product_count", count);
        values.put("xiaoji", aprice);
        values.put("unit_name", "份");
        db().insert("t_cart", null, values);
    }

    protected static void click(View view) {
        // Idling after the click runs whatever the click posted to the main thread before the test
        // looks at the result.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the most recently shown alert dialog and idles; such a dialog
     * must already be showing.
     */
    protected static void confirmDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static SQLiteDatabase db() {
        // Goes through the helper that getInstance returns, which startShopServer renews for each
        // test.
        return DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    protected static int rows(String sql, String... args) {
        // Counts the rows the query returns; try-with-resources closes the cursor.
        try (Cursor c = db().rawQuery(sql, args)) {
            return c.getCount();
        }
    }

    protected static String text(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            // Returns the first column of the first row, or null when the query returns nothing.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    protected static String pref(String key) {
        return SharepreferenceUtil.getString(RuntimeEnvironment.getApplication(), key);
    }

    protected static String newMobile() {
        // Keeps the counter's last 8 digits, zero-padded, after 139, giving 11 digits; for
        // example, counter 123457 gives 13900123457.
        return "139" + String.format("%08d", MOBILES.incrementAndGet() % 100000000);
    }

    /** Posts a form straight to the stand-in through the same proxy settings; the answer text. */
    protected static String post(String url, String form, String token) throws Exception {
        // The connection goes through the same JVM proxy settings the app uses, so the request
        // reaches the shop server.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // The token header is sent only when a token is given, as for calls made after sign-in.
        if (token != null) {
            conn.setRequestProperty("token", token);
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole answer body; with a failing HTTP status, getInputStream throws instead.
        return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Registers a new user at the stand-in and signs in through LoginActivity; the mobile. */
    protected static String signedIn() throws Exception {
        String mobile = newMobile();
        // Registers the new mobile with a fixed password and code, then types the same credentials
        // into the login screen.
        post("http://app.shop.example/v1/reg", "mobile=" + mobile + "&password=pw123&code=9999&device=ANDROID", null);
        LoginActivity login = start(LoginActivity.class);
        ((android.widget.EditText) login.findViewById(R.id.editText_username)).setText(mobile);
        ((android.widget.EditText) login.findViewById(R.id.editText_password)).setText("pw123");
        click(login.findViewById(R.id.button_login));
        // Sign-in counts as done once the user row lands in t_userinfo.
        waitFor(() -> rows("select * from t_userinfo") == 1);
        // Drains every queued intent so that later nextStarted calls see only what the test itself
        // causes.
        while (nextStarted() != null) {
            // drop the screens the sign-in opened
        }
        return mobile;
    }

    /** Fills t_area the way the app does: a first run of the splash. */
    protected static void fillAreas() throws Exception {
        // Starting the splash is what fills t_area; the helper waits until rows appear.
        start(WelcomeActivity.class);
        waitFor(() -> rows("select * from t_area") > 0);
    }

    /**
     * Runs the pickers from the province screen the intent opens, tapping the rows given (in id
     * order); the intent the district screen sends on.
     */
    protected static Intent pickArea(Intent toProvince, int province, int city, int district) {
        // Each picker is started from the intent the previous one queued, so the clicks must run
        // in province, city, district order; position and id are passed as the same index.
        Activity screen = start(ProvinceActivity.class, toProvince);
        ((android.widget.ListView) screen.findViewById(R.id.listView_Province)).performItemClick(null, province, province);
        screen = start(CityActivity.class, nextStarted());
        ((android.widget.ListView) screen.findViewById(R.id.listView_City)).performItemClick(null, city, city);
        screen = start(DistrictActivity.class, nextStarted());
        ((android.widget.ListView) screen.findViewById(R.id.listView_District)).performItemClick(null, district, district);
        return nextStarted();
    }

    protected static int launchMode(Class<? extends Activity> type) throws Exception {
        return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), type), 0).launchMode;
    }

    protected static void type(android.app.Dialog dialog, int id, String text) {
        ((android.widget.EditText) dialog.findViewById(id)).setText(text);
    }

    protected static android.app.Dialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Like a Runnable but allowed to throw checked exceptions, so without can take lambdas that
     * wait or post.
     */
    protected interface Step {
        void run() throws Exception;
    }

    /** Runs the step while the proxy of one scheme ("http" or "https") points at a closed port: that scheme's requests fail. */
    protected static void without(String scheme, Step step) throws Exception {
        // The current port is kept and restored in finally, so a failing step does not leave the
        // scheme broken for later tests; meanwhile requests go to port 1.
        String port = System.getProperty(scheme + ".proxyPort");
        System.setProperty(scheme + ".proxyPort", "1");
        try {
            step.run();
        } finally {
            System.setProperty(scheme + ".proxyPort", port);
        }
    }
}
