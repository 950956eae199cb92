/*
 * Drives SearchActivity, the paged product list of one category, through its pull-to-refresh list,
 * search box, row clicks and the cart and favourite icons on each row. openCategory stores the
 * category code in preferences before starting the screen. list unwraps the ListView inside the
 * PullToRefreshListView. The first page has six rows, and showing the last row asks for the next
 * page, so tests wait for the counts 6 and then 8. touch sends raw motion events to drive a pull.
 * Cart and favourite taps are checked in t_cart and t_collect and in the tags the rows keep.
 */
package com.syririx.asaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syririx.asaproject.domain.SharepreferenceUtil;
import com.syririx.asaproject.javabean.ProductBean;
import com.syririx.asaproject.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchActivityTest extends ShopTestBase {

    private SearchActivity openCategory(String code) {
        // The code is read from preferences, so it must be stored before the screen starts.
        SharepreferenceUtil.setString(RuntimeEnvironment.getApplication(), "ClassBeanID", code);
        return start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("name", "西餐"));
    }

    private static ListView list(SearchActivity search) {
        return ((PullToRefreshListView) search.findViewById(R.id.listView_search)).getRefreshableView();
    }

    @Test
    public void listsTheCategoryPageByPageAndPullingReloadsPageOne() throws Exception {
        SearchActivity search = openCategory("01");
        ListView list = list(search);
        waitFor(() -> list.getCount() == 6);
        assertEquals("菲力牛排", ((ProductBean) list.getItemAtPosition(0)).getName());

        list.setSelection(5); // the last row comes into view: page 2 is asked for
        // Page 2 adds the remaining two of the eight western dishes.
        waitFor(() -> list.getCount() == 8);

        PullToRefreshListView pull = (PullToRefreshListView) search.findViewById(R.id.listView_search);
        TextView header = (TextView) pull.findViewById(R.id.pull_to_refresh_text);
        list.setSelection(0);
        // Idling lets the selection of row 0 take effect before the touches start.
        shadowOf(Looper.getMainLooper()).idle();
        touch(pull, MotionEvent.ACTION_DOWN, 100, 20);
        touch(pull, MotionEvent.ACTION_MOVE, 100, 60);
        // From y 20 to 400 the pull goes far past the release point, so the header switches to its
        // release-to-refresh text.
        touch(pull, MotionEvent.ACTION_MOVE, 100, 400);
        assertEquals("松开刷新", header.getText().toString());
        // Releasing there clears the rows and reloads page one, and the header then returns to the
        // pull prompt.
        touch(pull, MotionEvent.ACTION_UP, 100, 400);
        assertEquals(0, list.getCount()); // told at once that the rows are gone
        waitFor(() -> list.getCount() == 6);
        assertEquals("下拉刷新", header.getText().toString());
    }

    @Test
    public void aShortPullOnlySpringsBack() throws Exception {
        SearchActivity search = openCategory("01");
        ListView list = list(search);
        waitFor(() -> list.getCount() == 6);
        PullToRefreshListView pull = (PullToRefreshListView) search.findViewById(R.id.listView_search);
        list.setSelection(5);
        waitFor(() -> list.getCount() == 8);
        touch(pull, MotionEvent.ACTION_DOWN, 100, 20);
        touch(pull, MotionEvent.ACTION_MOVE, 100, 60);
        // A pull from 20 to 80 stays short of the release point, so letting go starts no reload.
        touch(pull, MotionEvent.ACTION_MOVE, 100, 80);
        touch(pull, MotionEvent.ACTION_UP, 100, 80);
        // The spring-back runs for a while, so the test sleeps and idles before checking that the
        // list kept its 8 rows and scrolled back to 0.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, list.getCount());
        assertEquals(0, pull.getScrollY());
    }

    @Test
    public void loggedInListIsForTheLocatedAreaWithTheToken() throws Exception {
        signedIn();
        ContentValues area = new ContentValues();
        area.put("id", "440106");
        area.put("name", "天河区");
        // An area row and a located district are both stored, which ties the list to area 440106.
        db().insert("t_area", null, area);
        ContentValues located = new ContentValues();
        located.put("distrct_name", "天河区");
        db().insert("t_fistpage", null, located);
        without("http", () -> { // the token goes over HTTPS only
            SearchActivity search = openCategory("01");
            ListView list = list(search);
            waitFor(() -> list.getCount() == 6);
            list.setSelection(5);
            // the steak 1004 is not sold in Guangdong: 7 of the 8 western dishes
            waitFor(() -> list.getCount() == 7);
        });
    }

    @Test
    public void aRefusedTokenLeavesTheListEmpty() throws Exception {
        // The server refuses this token, so the request fails.
        SharepreferenceUtil.setString(RuntimeEnvironment.getApplication(), "token", "no-such-token");
        SearchActivity search = openCategory("03"); // an address no other test keeps in the GET cache
        // No waitFor condition fits an empty list, so the test sleeps and idles to let the failed
        // request finish.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list(search).getCount());
        assertEquals("获取数据失败", latestToast());
    }

    @Test
    public void aRowOpensTheProductPageWithItsData() throws Exception {
        ListView list = list(openCategory("01"));
        waitFor(() -> list.getCount() == 6);
        // The started intent carries the row's product id, row id, price and unit, as
        // ProductPageTest's list intent does.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("P1002", page.getStringExtra("product_id"));
        assertEquals("1002", page.getStringExtra("id"));
        assertEquals("32.00", page.getStringExtra("aprice"));
        assertEquals("份", page.getStringExtra("unit_name"));
    }

    @Test
    public void searchAfterPagingListsTheFirstPageOfMatchesAndARowOpensItsProduct() throws Exception {
        SearchActivity search = openCategory("01");
        ListView list = list(search);
        waitFor(() -> list.getCount() == 6);
        list.setSelection(5);
        waitFor(() -> list.getCount() == 8);
        EditText box = (EditText) search.findViewById(R.id.editText_search);
        box.setText("牛排 ");
        // Even with the trailing space two matches come back, and they replace the eight paged
        // rows instead of being added to them.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> list.getCount() == 2);
        assertEquals("黑椒牛排", ((ProductBean) list.getItemAtPosition(1)).getName());
        // The row clicked after the search maps to the search results, not to the earlier paged
        // list.
        list.performItemClick(null, 1, 1);
        assertEquals("P1004", nextStarted().getStringExtra("product_id"));
    }

    @Test
    public void aReusedRowShowsItsOwnPriceLayout() throws Exception {
        ListView list = list(openCategory("01"));
        waitFor(() -> list.getCount() == 6);
        View row = list.getAdapter().getView(1, null, list); // 意大利面: one price only
        // A row with a single price hides the second price text.
        assertEquals(View.GONE, row.findViewById(R.id.textView_price).getVisibility());
        // Binding a two-price row into that same view must show the text again, so each bind sets
        // visibility both ways.
        list.getAdapter().getView(0, row, list); // 菲力牛排 in the same row: 58.00, was 68.00
        assertEquals(View.VISIBLE, row.findViewById(R.id.textView_price).getVisibility());
        assertEquals("58.00", label(row, R.id.textView_price));
        assertEquals("原价：", label(row, R.id.textView_yuanJiaFixed));
    }

    @Test
    public void aFavouriteStoredBeforeTheListOpensCanBeRemovedAndAddedAgain() throws Exception {
        ContentValues favourite = new ContentValues();
        favourite.put("id", "1002");
        favourite.put("product_id", "P1002");
        // The favourite is stored before the screen opens, so the list must read t_collect when it
        // binds its rows.
        db().insert("t_collect", null, favourite);
        ListView list = list(openCategory("01"));
        waitFor(() -> list.getCount() == 6 && list.getChildCount() > 1);
        click(list.getChildAt(1).findViewById(R.id.imageView_collect));
        assertEquals(0, rows("select * from t_collect"));
        // Binding the row again into its own view shows the removal, and the tag is false once the
        // item is no longer collected.
        View row = list.getAdapter().getView(1, list.getChildAt(1), list); // drawn again
        assertEquals(false, row.findViewById(R.id.imageView_collect).getTag());
        // Tapping again adds the favourite back.
        click(row.findViewById(R.id.imageView_collect));
        assertEquals(1, rows("select * from t_collect where id = 1002"));
        assertEquals("收藏成功", latestToast());
    }

    @Test
    public void cartButtonLoggedOutOpensTheCartOnce() throws Exception {
        cartRow("1001", "58.00", "1");
        SearchActivity search = openCategory("01");
        click(search.findViewById(R.id.TextView_cartFuGai));
        // Starts are collected for 1.5 seconds, so a second start after the price reply would be
        // counted.
        java.util.List<Intent> started = startedWithin(1500);
        assertEquals(1, started.size());
        assertEquals(CarActivity.class.getName(), started.get(0).getComponent().getClassName());
    }

    @Test
    public void cartIconAddsOnceAndHeartTogglesAndBothShowOnReopening() throws Exception {
        SearchActivity search = openCategory("01");
        ListView list = list(search);
        waitFor(() -> list.getCount() == 6);
        ImageView cart = (ImageView) list.getChildAt(0).findViewById(R.id.imageView_shopCar);
        click(cart);
        // A second tap on the same row adds no row and leaves the count at 1.
        click(cart);
        assertEquals(1, rows("select * from t_cart"));
        assertEquals("1", text("select product_count from t_cart where id = 1001"));
        assertEquals("58.00", text("select xiaoji from t_cart where id = 1001"));
        // The badge beside the cart shows one product.
        assertEquals("1", ((TextView) search.findViewById(R.id.tvNumber)).getText().toString());
        assertEquals("加入购物车成功", latestToast());

        ImageView heart = (ImageView) list.getChildAt(1).findViewById(R.id.imageView_collect);
        click(heart);
        assertEquals(1, rows("select * from t_collect where id = 1002"));
        click(heart);
        assertEquals(0, rows("select * from t_collect"));
        assertEquals("取消收藏", latestToast());
        // A third tap leaves the favourite collected again for the reopened list.
        click(heart);

        ListView again = list(openCategory("01"));
        waitFor(() -> again.getCount() == 6 && again.getChildCount() > 2);
        // The reopened list marks its rows from the database, with Boolean tags that are true for
        // an item in the cart or collected and false otherwise.
        assertTrue((Boolean) again.getChildAt(0).findViewById(R.id.imageView_shopCar).getTag());
        assertTrue((Boolean) again.getChildAt(1).findViewById(R.id.imageView_collect).getTag());
        assertEquals(false, again.getChildAt(2).findViewById(R.id.imageView_collect).getTag());
        assertEquals(R.drawable.collected, shadowOf(((ImageView) again.getChildAt(1)
                .findViewById(R.id.imageView_collect)).getDrawable()).getCreatedFromResId());
    }
}
