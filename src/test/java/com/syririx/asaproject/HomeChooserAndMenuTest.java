/*
 * Drives the home screen and other screens under Robolectric to check the area chooser, the shared
 * three-entry popup menu and the double-back exit. The chooser test goes through the province
 * pickers with pickArea. It then reads the chosen district from t_fistpage and restarts
 * MainActivity with the returned intent to see the chooser hidden. openMenu shows a screen's popup
 * and returns its list, and menuTarget clicks one row and gives back the class of the started
 * activity. The exit test installs a SecurityManager so the process exit becomes an exception it
 * can catch and check.
 */
package com.syririx.asaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syririx.asaproject.domain.SharepreferenceUtil;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The home screen's area chooser, the popup menu and back twice to leave. */
public class HomeChooserAndMenuTest extends ShopTestBase {

    @Test
    public void chooserPicksTheDistrictThroughThePickersAndHides() throws Exception {
        fillAreas();
        MainActivity main = start(MainActivity.class);
        View chooser = main.findViewById(R.id.relative_chooseCity);
        assertEquals(View.VISIBLE, chooser.getVisibility());
        click(main.findViewById(R.id.imageView_chooseCity));
        Intent toProvince = nextStarted();
        assertEquals("toMain", toProvince.getStringExtra("flag"));
        // pickArea gets the province intent and three positions, and the intent it returns must
        // lead back to MainActivity.
        Intent home = pickArea(toProvince, 0, 0, 1);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("朝阳区", text("select distrct_name from t_fistpage"));
        MainActivity again = start(MainActivity.class, home);
        // The same activity started with that intent hides the chooser, while the plain start
        // above showed it.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.relative_chooseCity).getVisibility());
    }

    @Test
    public void chooserUserCenterOpensLogin() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.imageView_usercenter));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Going to the user centre also hides the chooser on this same instance.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.relative_chooseCity).getVisibility());
    }

    private static ListView openMenu(Activity screen, int menuView) {
        click(screen.findViewById(menuView));
        // Only the most recent popup is returned, so this must directly follow the click that
        // shows it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView().findViewById(R.id.title_list);
    }

    private static String menuTarget(Activity screen, int menuView, int position) {
        // No row view is passed, so this holds only while the menu's click handling uses the
        // position alone.
        openMenu(screen, menuView).performItemClick(null, position, position);
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void menuOffersUserCenterFavouritesAndSettingsOnEveryScreen() throws Exception {
        // Each entry pairs a screen with the id of the view that opens its menu there, because
        // that id differs between screens.
        Object[][] screens = {
                { MainActivity.class, R.id.imageView_menu }, { SearchActivity.class, R.id.textView_fuGai },
                { WebViewActivity.class, R.id.textView_fuGai }, { CollectActivity.class, R.id.imageView_liaebiao_collect },
                { SystemSettingsActivity.class, R.id.textView_fuGai }, { UserCenterActivity.class, R.id.imageView_list_user },
                { AdressCountActivity.class, R.id.textView_fuGai }, { InsertAddressActivity.class, R.id.textView_fuGai },
                { LoginActivity.class, R.id.imageView_menu_login } };
        for (Object[] entry : screens) {
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) entry[0]);
            int menuView = (Integer) entry[1];
            ListView items = openMenu(screen, menuView);
            assertEquals(3, items.getCount());
            String[] titles = { "个人中心", "我的收藏", "系统设置" };
            for (int i = 0; i < 3; i++) {
                // Rows come straight from the adapter with no recycled view, so the titles are
                // checked without layout; each row must itself be a TextView.
                View row = items.getAdapter().getView(i, null, items);
                assertEquals(titles[i], ((TextView) row).getText().toString());
            }
            // Entry 0 is left out here because its target depends on login; see
            // userCenterEntryOpensLoginUntilSignedIn.
            items.performItemClick(null, 1, 1);
            assertEquals(CollectActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertEquals(SystemSettingsActivity.class.getName(), menuTarget(screen, menuView, 2));
        }
    }

    @Test
    public void userCenterEntryOpensLoginUntilSignedIn() throws Exception {
        MainActivity main = start(MainActivity.class);
        assertEquals(LoginActivity.class.getName(), menuTarget(main, R.id.imageView_menu, 0));
        // The flag changes the target without restarting the activity, so the choice is made when
        // the entry is clicked.
        SharepreferenceUtil.setBoolean(main, "login", true);
        assertEquals(UserCenterActivity.class.getName(), menuTarget(main, R.id.imageView_menu, 0));
    }

    @Test
    public void firstBackToastsAndASecondWithinTwoSecondsLeaves() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出", latestToast());
        assertTrue(!main.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // the app ends its process: keep the test's
            // Every other permission is allowed so the runner keeps working while this manager is
            // in place.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status rides in the message so the test can check that it was 0.
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            // Only a key down is sent this time, inside the two-second window opened by the first
            // press.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals("exit 0", exit);
        // The exit call throws and ends the handler, so finishing must already have been requested
        // before it.
        assertTrue(main.isFinishing());
    }
}
