/*
 * Opens WebViewActivity the three ways the app does and checks the loaded product page and the
 * cart icon. It is opened from a product list with the full product extras, from the cart with
 * only a product id, and from CollectActivity. The add-to-cart icon writes one t_cart row per
 * product however often it is tapped. collect inserts t_collect rows straight into the database so
 * CollectActivity has favourites to list. loaded and cartIcon read what the page's WebView last
 * loaded and which resource drew the cart icon.
 */
package com.syririx.asaproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The product page (WebViewActivity) and the favourites that open it (CollectActivity). */
public class ProductPageTest extends ShopTestBase {

    private static Intent fromList() {
        // These are the extras a list row passes, and the cart row later takes its id, price and
        // unit from them.
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("product_id", "P1003").putExtra("id", "1003").putExtra("name", "凯撒沙拉")
                .putExtra("aprice", "26.50").putExtra("oldPrice", "30.00").putExtra("longName", "凯撒沙拉 配帕玛森芝士")
                .putExtra("p_no", "XC-1003").putExtra("mainImg", "http://app.shop.example/v1/img/p1003.png")
                .putExtra("unit_name", "份");
    }

    private static String loaded(WebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static int cartIcon(WebViewActivity page) {
        return shadowOf(((ImageView) page.findViewById(R.id.imageView_shopCar_webView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pageFromTheListAddsTheProductToTheCartOnce() throws Exception {
        WebViewActivity page = start(WebViewActivity.class, fromList());
        assertEquals("http://m.shop.example/app/item/P1003", loaded(page));
        assertEquals(R.drawable.iconcarno, cartIcon(page));

        click(page.findViewById(R.id.imageView_shopCar_webView));
        // The second tap must not add a second row.
        click(page.findViewById(R.id.imageView_shopCar_webView));
        assertEquals(1, rows("select * from t_cart"));
        // With one unit, the line total xiaoji equals the unit price of 26.50.
        assertEquals("26.50", text("select xiaoji from t_cart where id = 1003"));
        assertEquals("份", text("select unit_name from t_cart where id = 1003"));
        assertEquals("加入购物车成功", latestToast());

        // opened again from the cart, the icon shows that it is in the cart
        WebViewActivity fromCart = start(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebViewActivity.class).putExtra("from", "fromCart").putExtra("product_idFromCart", "P1003"));
        // Given only the product id, the page still loads the same product and shows the in-cart
        // icon.
        assertEquals("http://m.shop.example/app/item/P1003", loaded(fromCart));
        assertEquals(R.drawable.iconcarhas, cartIcon(fromCart));
    }

    private static void collect(String id, String name, String aprice) {
        // product_id is the id with a P prefix, and oldprice equals aprice, so each favourite has
        // a single price.
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("product_id", "P" + id);
        values.put("name", name);
        values.put("aprice", aprice);
        values.put("oldprice", aprice);
        values.put("unit_name", "份");
        db().insert("t_collect", null, values);
    }

    @Test
    public void favouritesListTheCollectedRowsAndOpenTheirPages() throws Exception {
        collect("1008", "法式面包", "9.5");
        collect("2001", "宫保鸡丁", "36");
        CollectActivity favourites = start(CollectActivity.class);
        ListView list = (ListView) favourites.findViewById(R.id.listView_collect);
        waitFor(() -> list.getChildCount() == 2);
        // Stored prices are shown with two decimals, so 9.5 becomes 9.50 and 36 becomes 36.00.
        assertEquals("9.50", ((TextView) list.getChildAt(0).findViewById(R.id.textView_price_collect)).getText().toString());
        assertEquals("36.00", ((TextView) list.getChildAt(1).findViewById(R.id.textView_price_collect)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = nextStarted();
        // From favourites only the product id is passed, under its own extra name.
        assertEquals("P2001", opened.getStringExtra("product_idFromCollect"));
        WebViewActivity page = start(WebViewActivity.class, opened);
        assertEquals("http://m.shop.example/app/item/P2001", loaded(page));
        // added from there, the cart row has the product's id (as from the list) and its unit
        click(page.findViewById(R.id.imageView_shopCar_webView));
        assertEquals("份", text("select unit_name from t_cart where id = 2001"));
    }

    @Test
    public void aFavouriteRowOpensItsOwnProductAfterScrolling() throws Exception {
        for (int i = 1; i <= 9; i++) {
            // Nine favourites give ids 1001 to 1009 and product ids P1001 to P1009.
            collect("100" + i, "商品" + i, "1");
        }
        CollectActivity favourites = start(CollectActivity.class);
        ListView list = (ListView) favourites.findViewById(R.id.listView_collect);
        waitFor(() -> list.getChildCount() > 0);
        list.setSelection(8);
        waitFor(() -> list.getLastVisiblePosition() == 8);
        // Position 8 is clicked after scrolling, when its row view may be a recycled one, and the
        // intent must still carry P1009.
        list.performItemClick(null, 8, 8);
        assertEquals("P1009", nextStarted().getStringExtra("product_idFromCollect"));
    }
}
