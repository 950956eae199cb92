/*
 * Robolectric tests for CarActivity. Rows are put into t_cart with cartRow(id, price, count)
 * before the screen opens. The tests check what the row labels, the table and the total show after
 * plus, minus, typed counts and deletes. They also check where buy-now leads with and without a
 * signed-in user, and what the order intent carries. openCart sets the cart and list fields that
 * the tests read.
 */
package com.syririx.asaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syririx.asaproject.domain.SharepreferenceUtil;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class CarActivityTest extends ShopTestBase {

    private CarActivity cart;
    private ListView list;

    /**
     * Waits until every adapter item has a laid-out row, so that getChildAt(i) matches position i.
     */
    private void openCart() throws Exception {
        cart = start(CarActivity.class);
        list = (ListView) cart.findViewById(R.id.listView_car);
        waitFor(() -> list.getChildCount() == list.getCount() && list.getCount() > 0);
    }

    @Test
    public void plusMinusAndTypedCountsChangeSubtotalTableAndTotal() throws Exception {
        cartRow("1003", "26.5", "1");
        cartRow("1008", "9.50", "2");
        openCart();
        View row = list.getChildAt(0);
        // A price stored as "26.5" is shown with two decimals.
        assertEquals("26.50", label(row, R.id.textView_price_shopCar));
        // The total is 26.50 × 1 plus 9.50 × 2, which is 45.50.
        assertEquals("45.50", label(cart.getWindow().getDecorView(), R.id.textView_priceHe));

        click(row.findViewById(R.id.textView_jia));
        assertEquals("2", label(row, R.id.textView_count_shopCar));
        // Plus raises the count to 2, so the subtotal is 2 × 26.50 = 53.00 and the new count is
        // written to t_cart at once.
        assertEquals("53.00", label(row, R.id.textView_totalMoney));
        assertEquals("2", text("select product_count from t_cart where id = 1003"));
        // The total becomes 53.00 + 19.00 = 72.00.
        assertEquals("72.00", label(cart.getWindow().getDecorView(), R.id.textView_priceHe));

        click(row.findViewById(R.id.TextView_jian));
        assertEquals("1", text("select product_count from t_cart where id = 1003"));
        assertEquals("45.50", label(cart.getWindow().getDecorView(), R.id.textView_priceHe));

        ((EditText) list.getChildAt(1).findViewById(R.id.textView_count_shopCar)).setText("4");
        // A typed count takes effect without a button: 4 × 9.50 = 38.00.
        assertEquals("38.00", label(list.getChildAt(1), R.id.textView_totalMoney));
        assertEquals("4", text("select product_count from t_cart where id = 1008"));
        // The total becomes 26.50 + 38.00 = 64.50.
        assertEquals("64.50", label(cart.getWindow().getDecorView(), R.id.textView_priceHe));

        ((EditText) list.getChildAt(1).findViewById(R.id.textView_count_shopCar)).setText("");
        // An empty count is refused with a toast, and the stored count stays 4.
        assertEquals("请正确输入商品数量", latestToast());
        assertEquals("4", text("select product_count from t_cart where id = 1008"));
        // plus and minus on the empty count say the same
        ShadowToast.reset();
        // The toasts were cleared just before, so this toast comes from plus alone. The next one,
        // after another clear, comes from minus alone.
        click(list.getChildAt(1).findViewById(R.id.textView_jia));
        assertEquals("请正确输入商品数量", latestToast());
        ShadowToast.reset();
        click(list.getChildAt(1).findViewById(R.id.TextView_jian));
        assertEquals("请正确输入商品数量", latestToast());
        assertEquals("4", text("select product_count from t_cart where id = 1008"));
    }

    @Test
    public void aTypedCountStaysWhenItsRowIsReused() throws Exception {
        // Eight rows are more than fit on screen, so scrolling recycles row views.
        for (int i = 1; i <= 8; i++) {
            cartRow("100" + i, "10.00", "1");
        }
        cart = start(CarActivity.class);
        list = (ListView) cart.findViewById(R.id.listView_car);
        waitFor(() -> list.getChildCount() > 0);
        ((EditText) list.getChildAt(0).findViewById(R.id.textView_count_shopCar)).setText("5");
        // Scrolls to the end and back, so row 0's view is reused and then rebuilt.
        list.setSelection(7);
        waitFor(() -> list.getLastVisiblePosition() == 7);
        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        // The typed 5 is kept for product 1001 and not carried into the recycled view of another
        // product.
        assertEquals("5", text("select product_count from t_cart where id = 1001"));
        assertEquals(7, rows("select * from t_cart where product_count = '1'"));
        // The total is 5 × 10.00 plus 7 × 10.00, which is 120.00.
        assertEquals("120.00", label(cart.getWindow().getDecorView(), R.id.textView_priceHe));
    }

    /**
     * Native graphics mode measures text with real fonts, which getLineCount and the layout height
     * depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFourDigitSubtotalShowsOnOneLineInItsRow() throws Exception {
        cartRow("1001", "999.90", "10");
        openCart();
        View row = list.getChildAt(0);
        TextView subtotal = (TextView) row.findViewById(R.id.textView_totalMoney);
        // 999.90 × 10 gives the four-digit subtotal 9999.00.
        assertEquals("9999.00", subtotal.getText().toString());
        assertEquals(1, subtotal.getLineCount());
        // and it is not cut off by the row's height
        assertEquals(subtotal.getLayout().getHeight(), subtotal.getHeight() - subtotal.getTotalPaddingTop()
                - subtotal.getTotalPaddingBottom());
        int[] in = new int[2];
        int[] of = new int[2];
        subtotal.getLocationInWindow(in);
        row.getLocationInWindow(of);
        // The bottom of the subtotal lies inside the row's bottom edge.
        assertTrue(in[1] + subtotal.getHeight() <= of[1] + row.getHeight());
    }

    @Test
    public void minusAtOneAndTheDeleteIconAskThenDelete() throws Exception {
        cartRow("1003", "26.50", "1");
        cartRow("1008", "9.50", "1");
        openCart();
        // Minus at a count of 1 only opens a confirm dialog and does not change the count.
        click(list.getChildAt(0).findViewById(R.id.TextView_jian));
        assertEquals(2, rows("select * from t_cart")); // asked only
        confirmDialog();
        // Confirming deletes the row, and the total falls to the remaining 9.50.
        assertEquals(0, rows("select * from t_cart where id = 1003"));
        assertEquals("9.50", label(cart.getWindow().getDecorView(), R.id.textView_priceHe));

        // Waits for the list to lay out its one remaining row before clicking that row.
        waitFor(() -> list.getChildCount() == 1);
        click(list.getChildAt(0).findViewById(R.id.imageView_delete));
        confirmDialog();
        assertEquals(0, rows("select * from t_cart"));
        // An empty cart shows 0.00 rather than a blank total.
        assertEquals("0.00", label(cart.getWindow().getDecorView(), R.id.textView_priceHe));
    }

    @Test
    public void buyNowLoggedOutOpensLoginFromTheCart() throws Exception {
        cartRow("1003", "26.50", "1");
        openCart();
        // Buy-now with no login flag starts LoginActivity with the extra that brings the user back
        // to the cart after signing in.
        click(cart.findViewById(R.id.textView_buyNow));
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("fromCart", login.getStringExtra("FromCart"));
        assertEquals("请登录", latestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void buyNowLoggedInOpensTheOrderWithTotalAndCounts() throws Exception {
        // The login flag alone is enough for buy-now to go to the order screen.
        SharepreferenceUtil.setBoolean(RuntimeEnvironment.getApplication(), "login", true);
        cartRow("1003", "26.50", "2");
        cartRow("2001", "36.00", "1");
        openCart();
        click(cart.findViewById(R.id.textView_buyNow));
        Intent order = nextStarted();
        assertEquals(SubmitBookActivity.class.getName(), order.getComponent().getClassName());
        // The total is 26.50 × 2 plus 36.00, which is 89.00.
        assertEquals("89.00", order.getStringExtra("totalMoney"));
        Map<String, Object> counts = (Map<String, Object>) order.getSerializableExtra("map");
        // The count arrives as the number 2, keyed by the product id as a string.
        assertEquals(2, counts.get("1003"));
        assertTrue(counts.containsKey("2001"));

        // back in the cart, one product deleted: the next order holds only what is left
        click(list.getChildAt(1).findViewById(R.id.imageView_delete));
        confirmDialog();
        click(cart.findViewById(R.id.textView_buyNow));
        counts = (Map<String, Object>) nextStarted().getSerializableExtra("map");
        // The map now holds only product 1003 with its count of 2.
        assertEquals(java.util.Collections.singletonMap("1003", 2), counts);
    }
}
