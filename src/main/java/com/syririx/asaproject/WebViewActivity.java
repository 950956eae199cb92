/*
 * Shows a product page in a WebView and lets the user add that product to the local t_cart table.
 * initView reads the product id and details from the launching intent along one of three routes,
 * loads the page for that id, and marks the cart icon when t_cart already holds the id.
 * clickButton then inserts one row built from the detail fields unless a row with the same
 * product_id exists. The popup menu is built in onCreate and opened from the textView_fuGai
 * overlay.
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syririx.asaproject.customview.PopupmenuBar;
import com.syririx.asaproject.domain.SharepreferenceUtil;
import com.syririx.asaproject.helper.DBHelper;
import com.syririx.asaproject.helper.DBManager;
import com.syririx.asaproject.utils.MyApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends Activity {

    /**
     * Fields marked with ViewInject are filled by ViewUtils.inject at the start of initView and
     * are null before that call.
     */
    @ViewInject(R.id.webView)
    private WebView webView;

    @ViewInject(R.id.textView_back_webView)
    private TextView textView_back_webView;

    @ViewInject(R.id.imageView_shopCar_webView)
    private ImageView imageView_shopCar_webView;

    @ViewInject(R.id.imageView_liebiao_webView)
    private ImageView imageView_liebiao_webView;

    @ViewInject(R.id.textView_fuGai)
    private TextView textView_fuGai;

    private WebSettings webSettings;

    private String productBean = null;
    private String product_id;


    private PopupmenuBar popupmenuBar;
    /**
     * Used only for the cart insert in clickButton; the lookups here go through DBHelper instead.
     */
    private DBManager dbManager = DBManager.getInstance(WebViewActivity.this);
    /**
     * Holds the lookup cursor of the latest clickButton call and is closed at the end of that
     * call.
     */
    private Cursor cursor = null;

    /**
     * Product details copied from the intent in initView and written into the t_cart row by
     * clickButton; on the cart route they stay null.
     */
    private String id = null;
    private String name = null;
    private String aprice = null;
    private String longName = null;
    private String oldPrice = null;
    private String p_no = null;
    private String p_id=null;
    private String p_count;
    private String unit_name;
    /**
     * Collects the product_id of every t_cart row once in initView; it is only appended to and
     * never cleared.
     */
    private List<String> idList = new ArrayList<>();


    private String mainImg = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //加载布局文件
        setContentView(R.layout.activity_webview);
        //把当前界面对象添加到集合中
        MyApplication.getInstance().addActivity(WebViewActivity.this);
        // initView reads the intent and loads the page; the popup menu is built afterwards, and
        // only the overlay's click handler uses it.
        initView();
        //单机弹出菜单
        initPopupmenuBar();

    }


    /**
     * 弹出单击阴影菜单
     */
    private void initPopupmenuBar() {
        // Same menu layout and actions as on the user center screen; only the handling of position
        // 0 differs.
        popupmenuBar = new PopupmenuBar(this, R.layout.popupwindow_menu, R.id.title_list,
                Color.WHITE, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Action item, 前面为文字显示,后面为图标
        popupmenuBar.addAction(new PopupmenuBar.ActionItem(WebViewActivity.this, "个人中心", R.drawable.mm_title_btn_compose_normal));
        popupmenuBar.addAction(new PopupmenuBar.ActionItem(WebViewActivity.this, "我的收藏", R.drawable.mm_title_btn_keyboard_normal));
        popupmenuBar.addAction(new PopupmenuBar.ActionItem(WebViewActivity.this, "系统设置", R.drawable.mm_title_btn_receiver_normal));

        // 设置回调点击事件
        popupmenuBar.setOnMenuItemClickedListener(new PopupmenuBar.OnMenuItemClickedListener() {

            @Override
            public void onItemClicked(PopupmenuBar.ActionItem item, int postion) {
                switch (postion) {
                    case 0:
                        // Position 0 reads the "login" preference: true opens UserCenterActivity,
                        // false or unset opens LoginActivity.
                        boolean login = SharepreferenceUtil.getBoolean(WebViewActivity.this, "login");
                        if (login) {
                            Intent intent = new Intent(WebViewActivity.this, UserCenterActivity.class);
                            WebViewActivity.this.startActivity(intent);
                        } else {
                            Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
                            WebViewActivity.this.startActivity(intent);
                        }

                        break;
                    case 1:
                        Intent intent2 = new Intent(WebViewActivity.this, CollectActivity.class);
                        WebViewActivity.this.startActivity(intent2);

                        break;
                    case 2:
                        Intent intent3 = new Intent();
                        intent3.setClass(WebViewActivity.this, SystemSettingsActivity.class);
                        WebViewActivity.this.startActivity(intent3);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * A row is added only when no t_cart row has this product_id, so repeated taps never add
     * duplicates or raise the quantity; for example, a second tap finds one row and does nothing.
     */
    public void clickButton(View v) {
        String sql = "select  *   from t_cart where product_id= ?";
        System.out.println("productid" + product_id);
        DBHelper dbHelper = DBHelper.getInstance(WebViewActivity.this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        //结果集为0，说明没有加入购物车
        cursor = db.rawQuery(sql, new String[]{String.valueOf(product_id)});

        if (cursor.getCount() == 0) {
            imageView_shopCar_webView.setImageResource(R.drawable.iconcarhas);
            // After a successful add the icon shows the in-cart image and stops accepting clicks
            // on this screen.
            imageView_shopCar_webView.setClickable(false);//设置为不可点击

            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("name", name);
            values.put("longName", longName);
            values.put("aprice", aprice);
            values.put("pno", p_no);
            values.put("mainImg", mainImg);
            values.put("product_id", product_id);
            values.put("oldprice", oldPrice);
            // The new row starts with product_count 1, and xiaoji gets the same value as aprice.
            values.put("xiaoji", aprice);
            values.put("product_count", 1);
            values.put("unit_name", unit_name);
            dbManager.insert(WebViewActivity.this, "t_cart", null, values);
            Toast.makeText(WebViewActivity.this, "加入购物车成功", Toast.LENGTH_SHORT).show();
        }
        // Closed on both branches, whether or not a row was inserted.
        cursor.close();
    }





    private void initView() {
        // Has to run first, since every later step uses the injected views.
        ViewUtils.inject(WebViewActivity.this);

        Intent intent = getIntent();
        String fromCart = intent.getStringExtra("from");
        String fromcollect = intent.getStringExtra("fromcollect");

         //接收来自购物车那儿传过来的商品id
        if (fromCart != null && fromCart.equals("fromCart")) {
            product_id = intent.getStringExtra("product_idFromCart");
            System.out.println("Web页获取到的商品的id："+product_id);

        } else if (fromcollect != null && fromcollect.equals("fromcollect")) {
            product_id = intent.getStringExtra("product_idFromCollect");
            //商品数量
            p_count = intent.getStringExtra("p_count");
            System.out.println("p_count-------------->");
            id = intent.getStringExtra("id");
            name = intent.getStringExtra("name");
            aprice = intent.getStringExtra("aprice");
            longName = intent.getStringExtra("longName");
            oldPrice = intent.getStringExtra("oldPrice");
            p_no = intent.getStringExtra("p_no");
            mainImg = intent.getStringExtra("mainImg");
            unit_name = intent.getStringExtra("unit_name");
            System.out.println("Web页获取到收藏页的商品的id："+product_id);

        } else {
            product_id = intent.getStringExtra("product_id");
            System.out.println("p_id-------------->" + product_id);
            // 购买数量：
            p_count = intent.getStringExtra("p_count");
            System.out.println("p_count-------------->");
            id = intent.getStringExtra("id");
            name = intent.getStringExtra("name");
            aprice = intent.getStringExtra("aprice");
            longName = intent.getStringExtra("longName");
            oldPrice = intent.getStringExtra("oldPrice");
            p_no = intent.getStringExtra("p_no");
            mainImg = intent.getStringExtra("mainImg");
            unit_name = intent.getStringExtra("unit_name");

        }

        //设置页面样式，缩放按钮
        webSettings = webView.getSettings();
        // Enables built-in zoom controls and JavaScript for the product page.
        webSettings.setBuiltInZoomControls(true);
        //设置如果网页中有js代码，那么就能运行这段js代码。
        webSettings.setJavaScriptEnabled(true);
        // The page address is the base path followed by product_id; a null id is appended as the
        // text "null".
        webView.loadUrl("http://m.shop.example/app/item/" + product_id);
        /**当从页面中打开一个网页时，不跳转到系统自带的浏览器中，而是在webView中进行加载。*/
        webView.setWebViewClient(new WebViewClient() {
            // Loading the link in the same view and returning true keeps navigation inside this
            // WebView instead of handing the link to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });


        // 获取购物车数据库中已经加入的商品的id
        DBHelper dbHelper = DBHelper.getInstance(WebViewActivity.this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Reads every cart row to decide whether this product is already in the cart when the page
        // opens.
        Cursor cursor2 = db.query("t_cart", null, null, null, null, null, null);
        while (cursor2.moveToNext()) {
            //获取购物车数据库中的商品id
            p_id = cursor2.getString(cursor2.getColumnIndex("product_id"));
            idList.add(p_id);
        }
        cursor2.close();

        // A match switches the icon to the in-cart image but leaves it clickable; clickButton's
        // own query still stops a duplicate insert.
        if (!idList.isEmpty()) {
            for (int j = 0; j < idList.size(); j++) {
                if (product_id!=null && product_id.equals(idList.get(j))) {

                        imageView_shopCar_webView.setImageResource(R.drawable.iconcarhas);
                }
            }
        }

        textView_back_webView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Closes the page and returns to the previous screen.
                finish();
            }
        });

        // This overlay view is the only opener of the popup menu on this screen, and the menu is
        // anchored to it.
        textView_fuGai.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 弹出阴影菜单
                popupmenuBar.show(v);
            }
        });
    }


}
