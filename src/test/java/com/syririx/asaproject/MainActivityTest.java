/*
 * Checks what MainActivity shows as its data arrives: the banner pager with its dots, the category
 * grid with labels and pictures, and the cart button with its badge. Banners and categories load
 * in the background, so each test polls with waitFor before it asserts. Taps start other screens,
 * and the tests read the started intent. For a banner or a category, the test then starts the
 * target with that intent to check the next screen. Cart tests seed t_cart with cartRow and, when
 * signed in, expect the server's prices to be written back into those rows.
 */
package com.syririx.asaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.webkit.WebView;

import org.junit.Test;

public class MainActivityTest extends ShopTestBase {

    @Test
    public void bannersLoadOnePagePerImageWithDotsThatFollowThePage() throws Exception {
        MainActivity main = start(MainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.icon_layout);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // The dot of the current page is the disabled one.
        assertFalse(dots.getChildAt(0).isEnabled());

        pager.setCurrentItem(2);
        // After moving to page 2 the disabled dot follows: dot 0 is enabled again and dot 2 is
        // not.
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(2).isEnabled());

        // the first banner has a url: its page opens the detail screen, which loads it
        pager.setCurrentItem(0);
        click(pager.getChildAt(0));
        Intent detail = nextStarted();
        assertEquals(HeadDetailActivity.class.getName(), detail.getComponent().getClassName());
        HeadDetailActivity head = start(HeadDetailActivity.class, detail);
        // This is the same first-banner link that MyAsyncTaskTest reads from the banner list.
        assertEquals("http://m.shop.example/app/item/P1001",
                shadowOf((WebView) head.findViewById(R.id.webView_header)).getLastLoadedUrl());
    }

    @Test
    public void categoriesFillTheGridAndATapOpensTheirProductList() throws Exception {
        MainActivity main = start(MainActivity.class);
        GridView grid = (GridView) main.findViewById(R.id.gridView_index);
        waitFor(() -> grid.getChildCount() == 3);
        // English label rules: first word of a two-word name, a one-word name alone, "Food" for none
        assertEquals("西餐", label(grid.getChildAt(0), R.id.textView_menumenu));
        assertEquals("Western", label(grid.getChildAt(0), R.id.textView_westrnFood));
        assertEquals("Food", label(grid.getChildAt(0), R.id.textView_food));
        assertEquals("Chinese", label(grid.getChildAt(1), R.id.textView_westrnFood));
        assertEquals("", label(grid.getChildAt(1), R.id.textView_food));
        assertEquals("Food", label(grid.getChildAt(2), R.id.textView_westrnFood));
        // the picture comes through BitmapUtils, in place of the loading image
        waitFor(() -> shadowOf(((android.widget.ImageView) grid.getChildAt(0).findViewById(R.id.ImageView_westFood1))
                .getDrawable()).getCreatedFromResId() == -1);
        // and the icon beside the English label, fetched from the category's icon address
        android.widget.ImageView icon = (android.widget.ImageView) grid.getChildAt(1).findViewById(R.id.imageView_littleImage);
        // A resource id of -1 means the drawable was not made from a resource, so this waits for a
        // downloaded bitmap to replace the placeholder.
        waitFor(() -> icon.getDrawable() != null && shadowOf(icon.getDrawable()).getCreatedFromResId() == -1);
        assertEquals(android.graphics.Bitmap.Config.ARGB_8888, // in colour
                ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap().getConfig());

        // Cell 1's category id goes into preferences before SearchActivity starts, and that screen
        // then titles itself with the category's name.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("02", pref("ClassBeanID"));
        Intent list = nextStarted();
        assertEquals(SearchActivity.class.getName(), list.getComponent().getClassName());
        SearchActivity search = start(SearchActivity.class, list);
        assertEquals("中餐", label(search.getWindow().getDecorView(), R.id.textView_title));
    }

    @Test
    public void emptyCartOpensTheCartWithAToast() throws Exception {
        MainActivity main = start(MainActivity.class);
        assertEquals("0", label(main.getWindow().getDecorView(), R.id.textView_countCar_main));
        click(main.findViewById(R.id.imageView_shopCar));
        assertEquals(CarActivity.class.getName(), nextStarted().getComponent().getClassName());
        // An empty cart still opens, with the toast shown alongside it.
        assertEquals("购物车空空如也，快去挑选商品吧！", latestToast());
    }

    @Test
    public void cartButtonOpensTheCartAndTakesTheServersPricesWhenLoggedIn() throws Exception {
        signedIn();
        // Local prices of 1.00 and 2.00 let the server's 58.00 and 32.00 be told apart after the
        // update.
        cartRow("1001", "1.00", "1");
        cartRow("1002", "2.00", "1");
        MainActivity main = start(MainActivity.class);
        assertEquals("2", label(main.getWindow().getDecorView(), R.id.textView_countCar_main));
        click(main.findViewById(R.id.imageView_shopCar));
        Intent cart = nextStarted();
        assertEquals(CarActivity.class.getName(), cart.getComponent().getClassName());
        // The row ids are joined with a comma and a space.
        assertEquals("1001, 1002", cart.getStringExtra("ids"));
        // The price write may still be running when the click returns, so the first value is
        // polled and the second is then read directly.
        waitFor(() -> "58.00".equals(text("select aprice from t_cart where id = 1001")));
        assertEquals("32.00", text("select aprice from t_cart where id = 1002"));
    }

    @Test
    public void cartButtonLoggedOutOpensTheCartOnce() throws Exception {
        cartRow("2001", "36.00", "1");
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.imageView_shopCar));
        // the price request to 192.168.10.30 (the stand-in, by the proxy setting) answers meanwhile
        java.util.List<Intent> started = startedWithin(1500);
        assertEquals(1, started.size());
        assertEquals(CarActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("2001", started.get(0).getStringExtra("ids"));
    }
}
