/*
 * Lists the cart rows stored in the local t_cart table, lets the user pick a delivery address,
 * asks the server for the freight charge and then submits the order. MyLoader reads t_cart on a
 * background thread, and onLoadFinished hands its cursor to MyAdapter, which binds each row into
 * an item_submit view. A chosen address comes back through onNewIntent as a serialized Receiver.
 * That sets the receiver field, calls requestYunfei and writes the resolved area names into
 * t_fistpage. Tapping the payment view rereads t_cart and posts the order as JSON; on success it
 * starts PayDemoActivity with the returned order id and the server's price, while httpUtils,
 * handlers and the cursor field are shared by all these paths.
 */
package com.syririx.asaproject;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syririx.asaproject.domain.SharepreferenceUtil;
import com.syririx.asaproject.helper.DBHelper;
import com.syririx.asaproject.javabean.Product;
import com.syririx.asaproject.javabean.ProductBean;
import com.syririx.asaproject.javabean.Receiver;
import com.syririx.asaproject.javabean.Submit;
import com.syririx.asaproject.utils.MyApplication;
import com.alipay.sdk.pay.PayDemoActivity;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单的界面
 */
public class SubmitBookActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private ListView lv_submit;
    private TextView textView_back_submit;
    /**
     * Rebuilt on every submit tap and cleared first, so tapping again does not duplicate cart
     * items in the posted JSON.
     */
    private List<Product> list_product = new ArrayList<Product>();
    private TextView textView_money;
    private TextView textView_yunFeiMoney;
    private TextView button_chooseadress;
    private TextView textView_payment;
    /**
     * Overwritten by every bindView call, so after a layout pass it holds only the most recently
     * bound row.
     */
    private ProductBean product = null;
    /**
     * Created lazily by whichever runs first, the submit path or requestYunfei. Only
     * requestYunfei's creation sets the 10 s timeout and 5 s cache expiry, and neither path
     * reconfigures an existing instance.
     */
    private HttpUtils httpUtils = null;
    private HttpHandler<String> handlers = null;
    /**
     * Text taken from the "totalMoney" intent extra. It is shown as given and sent as the price
     * query parameter for freight, so it must parse as a float for the freight total to be
     * computed.
     */
    private String toltalMoney = null;
    private String yunFei = null;
    private String totalWithFreight = null;
    private Receiver receiver;
    private String price = null;//服务器算出的价格

    private TextView textView_detailAddress;
    private TextView textView_nameTel;
    private ImageView imageView_editAddress;
    private LoaderManager loaderManager;
    private MyAdapter adapter;
    /**
     * Null when the adapter is built. It is then reused as a scratch cursor for the raw queries in
     * click and onNewIntent and closed after each, and it never holds the adapter's current
     * cursor.
     */
    private Cursor cursor = null;
    private BitmapUtils bitmapUtils = null;
    private LayoutInflater inflater = null;
    private String areaID = null;
    private String orderID = null;
    private RequestQueue requestQueue;
    private boolean b = false;
    /**
     * These three keep the name from the last matching t_area row; if a lookup finds no row, the
     * value from an earlier address stays.
     */
    private String selectP;
    private String selectC;
    private String selectD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, or Android throws when the window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_submit_book);
        // Registers this screen with the MyApplication singleton, the same object whose exit() the
        // settings screen calls on quit.
        MyApplication.getInstance().addActivity(this);
        initView();

    }

    /**
     * 初始化组建。
     */
    private void initView() {

        lv_submit = (ListView) findViewById(R.id.lv_submit);
        textView_back_submit = (TextView) findViewById(R.id.textView_back_submit);
        textView_money = (TextView) findViewById(R.id.textView_money);
        textView_yunFeiMoney = (TextView) findViewById(R.id.textView_yunFeiMoney);
        button_chooseadress = (TextView) findViewById(R.id.button_chooseadress);
        textView_payment = (TextView) findViewById(R.id.textView_payment);
        textView_detailAddress = (TextView) findViewById(R.id.textView_detailAddress);
        textView_nameTel = (TextView) findViewById(R.id.textView_nameTel);
        imageView_editAddress = (ImageView) findViewById(R.id.imageView_editAddress);

        // The total passed in by the caller is shown unchanged until a freight reply replaces it
        // with total plus freight.
        toltalMoney = getIntent().getStringExtra("totalMoney");
        textView_money.setText(toltalMoney);

        //加载数据库中的数据进行填充
        adapter = new MyAdapter(this, cursor, MyAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        // The adapter starts with the still-null cursor field, so the list stays empty until
        // onLoadFinished swaps in the loader's cursor.
        lv_submit.setAdapter(adapter);
        //使用Loader加载购物车数据
        loaderManager = getSupportLoaderManager();
        // Loader id 0 is created through onCreateLoader the first time; on later calls the
        // existing loader and its last result are reused.
        loaderManager.initLoader(0, null, this);
    }

    /**
     * 点击事件的处理
     */
    public void click(View v) {
        // Handles the back, choose-address, payment and edit-address views by id; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.textView_back_submit://返回上一级。
                finish();
                break;
            case R.id.button_chooseadress://选择地址
                Intent intent = new Intent();
                intent.setClass(SubmitBookActivity.this, AdressCountActivity.class);
                intent.putExtra("which", "submitBook");
                startActivity(intent);

                // Runs at once with whatever receiver is already held, before the chosen address
                // returns; the new address triggers another freight request from onNewIntent.
                requestYunfei();

                break;
            case R.id.textView_payment://提交订单
                //从数据库获取必须提交到服务器的数据字段
                DBHelper dbHelper = DBHelper.getInstance(SubmitBookActivity.this);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Only the quantity and id of each cart row are sent; the order price comes back
                // from the server rather than being computed here.
                String sql = "select   product_count,id  "
                        + " from t_cart";
                cursor = db.rawQuery(sql, null);
                Submit submit = new Submit();
                list_product.clear();
                // setProduct is given the same list on every row. If t_cart is empty the loop body
                // never runs, and the Submit object keeps whatever product value it had by
                // default.
                while (cursor.moveToNext()) {//将所以信息放到product对象，然后存放的集合中
                    Product product = new Product();
                    product.setPcount(cursor.getString(cursor.getColumnIndex("product_count")));
                    product.setProductunit_id(cursor.getString(cursor.getColumnIndex("id")));
                    list_product.add(product);
                    submit.setProduct(list_product);
                }
                cursor.close();
                submit.setUid(SharepreferenceUtil.getString(this, "uid"));
                submit.setCustomer_id(SharepreferenceUtil.getString(this, "cid"));
                // Without a chosen receiver nothing is sent and a toast asks for an address first.
                if (receiver != null) {
                    submit.setReceive_id(receiver.getId());
                    String json = new Gson().toJson(submit);
                    //使用XUtils进行访问
                    if (httpUtils == null) {
                        httpUtils = new HttpUtils();
                    }
                    RequestParams params = new RequestParams();
                    params.addHeader("token", SharepreferenceUtil.getString(this, "token"));
                    // The whole order travels as one form field named "do" holding the Gson JSON,
                    // with the token sent as a header.
                    params.addBodyParameter("do", json);
                    System.out.println("我传给服务器的json------>" + json);
                    params.addBodyParameter("device", "ANDROID");
                    // handlers always holds the most recent request handle; requestYunfei
                    // overwrites the same field.
                    handlers = httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/v1/order/salesorder", params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Toast.makeText(SubmitBookActivity.this, "提交订单失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            //得到订单编号,调用支付宝接口
                            String json = responseInfo.result;
                            System.out.println("result-------------------->" + json);
                            try {
                                System.out.println("-----json------------->" + json);
                                JSONObject jsonObject = new JSONObject(json);
                                // The reply must be an object whose "data" member has "orderid"
                                // and "price"; a missing key raises JSONException, which shows the
                                // failure toast instead of opening payment.
                                orderID = jsonObject.getJSONObject("data").get("orderid").toString();
                                price = jsonObject.getJSONObject("data").get("price").toString();
                                System.out.println("请求到的价格：" + price);
                                System.out.println("----------------------orderID" + orderID);
                                // Payment uses the server's price, not toltalMoney or
                                // totalWithFreight shown on screen.
                                alipay();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(SubmitBookActivity.this, "提交订单失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Runs inside the success callback after orderID and price are set,
                        // passing them as the "orderID" and "totalMoney" extras.
                        private void alipay() {
                            Intent intent = new Intent(SubmitBookActivity.this, PayDemoActivity.class);
                            intent.putExtra("totalMoney", price);
                            System.out.println("price---------" + price);
                            intent.putExtra("orderID", orderID);
                            startActivity(intent);
                        }
                    });
                } else {
                    Toast.makeText(SubmitBookActivity.this, "请先选择收货地址", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imageView_editAddress://编辑地址
                //根据Receiver是否有值来跳转到不同的界面
                Intent intent2 = new Intent();
                // With an address already chosen, the edit screen gets that Receiver as an extra;
                // otherwise the user is sent to create a new address.
                if (receiver != null) {
                    intent2.setClass(SubmitBookActivity.this, ModifyAddressActivity.class);
                    intent2.putExtra("receiver", receiver);
                    startActivity(intent2);
                } else {
                    intent2.setClass(SubmitBookActivity.this, InsertAddressActivity.class);
                    startActivity(intent2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; this activity only ever creates a MyLoader.
        return new MyLoader(SubmitBookActivity.this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // changeCursor closes the cursor the adapter held before, so each new load replaces and
        // releases the old one.
        adapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor from the adapter so the list stops reading it once the loader discards
        // its data.
        adapter.changeCursor(null);
    }

    class MyAdapter extends CursorAdapter {

        public MyAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
            // Sets the outer inflater field, which newView does not use; it gets its own inflater
            // from the context.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            String discCachePath = context.getExternalCacheDir().getAbsolutePath();
            // Images are cached in memory and in the external cache directory, capped at 300x300
            // in ARGB_8888, loaded by five threads, fading in with the alpha animation and falling
            // back to defaultcovers_collect on failure.
            bitmapUtils = new BitmapUtils(context, discCachePath)
                    .configMemoryCacheEnabled(true)
                            //设置图片的最大宽度和高度
                    .configDefaultBitmapMaxSize(300, 300)
                            //设置图片的设置编码
                    .configDefaultBitmapConfig(Bitmap.Config.ARGB_8888)
                            //设置默认的图片的加载失败后的图片
                    .configDefaultLoadFailedImage(R.drawable.defaultcovers_collect)
                    .configThreadPoolSize(5)
                    .configDefaultImageLoadAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha));
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The holder attached in newView saves repeated findViewById calls when rows are
            // recycled.
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String longName = cursor.getString(cursor.getColumnIndex("longName"));
            String aprice = cursor.getString(cursor.getColumnIndex("aprice"));
            String pno = cursor.getString(cursor.getColumnIndex("pno"));
            String oldprice = cursor.getString(cursor.getColumnIndex("oldprice"));
            String mainimg = cursor.getString(cursor.getColumnIndex("mainImg"));
            String product_id = cursor.getString(cursor.getColumnIndex("product_id"));
            String unit_name = cursor.getString(cursor.getColumnIndex("unit_name"));

            product = new ProductBean(id, name, pno, longName, mainimg, product_id, aprice, oldprice, unit_name);
            viewHolder.textView_title_submit.setText(name);
            viewHolder.textView_yuanhe_submit.setText("元/" + unit_name);

            // aprice must be numeric text or parseFloat throws; for example "12.5" becomes "12.50"
            // through the "0.00" pattern.
            Float apriceF = Float.parseFloat(aprice);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String apriceStr = decimalFormat.format(apriceF);

            viewHolder.textView_price.setText(apriceStr);
            // The quantity is shown as stored, without formatting.
            viewHolder.textView_count.setText(cursor.getString(cursor.getColumnIndex
                    ("product_count")));
            // Loads asynchronously through bitmapUtils, so a recycled row may briefly show its
            // previous image.
            bitmapUtils.display(viewHolder.imageView_bg_submit, product.getMainimg());
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            ViewHolder viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against the parent with attachToRoot false applies the row's layout params
            // while leaving attachment to the ListView.
            View view = layoutInflater.inflate(R.layout.item_submit, viewGroup, false);
            viewHolder.textView_price = (TextView) view.findViewById(R.id.textView_price);
            viewHolder.textView_count = (TextView) view.findViewById(R.id.textView_count);
            viewHolder.textView_title_submit = (TextView) view.findViewById(R.id.textView_title_submit);
            viewHolder.imageView_circle = (ImageView) view.findViewById(R.id.imageView_circle);
            viewHolder.imageView_bg_submit = (ImageView) view.findViewById(R.id
                    .imageView_bg_submit);
            viewHolder.textView_yuanhe_submit = (TextView) view.findViewById(R.id
                    .textView_yuanhe_submit);
            view.setTag(viewHolder);
            return view;
        }

        class ViewHolder {
            ImageView imageView_bg_submit;
            TextView textView_title_submit;
            TextView textView_price;
            TextView textView_count;
            TextView textView_yuanhe_submit;
            ImageView imageView_circle;
        }
    }

    /**
     * 用来加载数据库中的结果
     */
    static class MyLoader extends AsyncTaskLoader<Cursor> {
        /**
         * The context given at construction, used to open the database in loadInBackground.
         */
        private Context context;

        public MyLoader(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Calls forceLoad on every start, so t_cart is queried again each time the loader starts,
         * such as when the activity returns to the foreground.
         */
        @Override
        protected void onStartLoading() {
            //在子线程加载数据，结果交给onLoadFinished
            forceLoad();
        }

        @Override
        public Cursor loadInBackground() {
            DBHelper dbHelper = DBHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Reads every column of every t_cart row with no filter or ordering; bindView relies
            // on the id, name, longName, aprice, pno, oldprice, mainImg, product_id, unit_name and
            // product_count columns.
            Cursor cursor = db.query(
                    "t_cart",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
            );
            // Moving to the first row makes the query actually run here on the background thread
            // instead of on the UI thread when first read.
            cursor.moveToFirst();
            return cursor;
        }
    }

    /**
     * 根据收货地区和订单金额向服务器请求运费
     */
    private void requestYunfei() {

        // Configuration happens only on creation: a 10000 ms timeout and a 5000 ms cache expiry.
        if (httpUtils == null) {
            httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
        }
        // No request is sent until a receiver is chosen.
        if (receiver != null) {
            RequestParams params = new RequestParams();
            params.addHeader("token", SharepreferenceUtil.getString(SubmitBookActivity.this, "token"));
            // The customer id, the current toltalMoney and the receiver's area id travel as URL
            // query parameters, and the token as a header.
            handlers = httpUtils.send(HttpRequest.HttpMethod.GET,
                    "https://api.shop.example/v1/order/freight?device=ANDROID&cid=" + SharepreferenceUtil.getString(SubmitBookActivity.this, "cid")
                            + "&price=" + toltalMoney + "&aid=" + receiver.getAreaid(),
                    params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            System.out.println("请求运费失败----------------------->");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                System.out.println("post给服务器的areaID为：" + receiver.getAreaid());
                                System.out.println("服务器根据areaID返回的运费为：" + responseInfo.result);
                                String json = responseInfo.result;

                                JSONObject jsonObject = new JSONObject(json);
                                // Unlike the order reply, "freight" is read from the top level of
                                // the JSON object.
                                yunFei = jsonObject.get("freight").toString();
                                System.out.println("freight----------------------->" + yunFei);

                                //设置运费保留两位小数
                                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                                String yunFeiStr = decimalFormat.format(Float.parseFloat(yunFei));
                                textView_yunFeiMoney.setText(yunFeiStr);

                                // Example: freight "8" and total "30.5" give 38.5, shown as
                                // "38.50", which replaces the total shown on screen.
                                totalWithFreight = decimalFormat.format(Float.parseFloat(yunFei) + Float.parseFloat(toltalMoney));
                                textView_money.setText(totalWithFreight);
                                System.out.println("p--------------------->" + totalWithFreight);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the intent that first launched the
        // activity and the new receiver extra would be missed.
        setIntent(intent);
        // Becomes null when the new intent has no "receiver" extra, and in that case none of the
        // updates below run.
        receiver = (Receiver) getIntent().getSerializableExtra("receiver");
        Log.v("test", new Gson().toJson(receiver));
        //获取到的地址信息分别显示到对应的控件中,接着向服务器发送areaid
        if (receiver != null) {
            textView_detailAddress.setText(receiver.getP_detail_address());
            textView_nameTel.setText(receiver.getPersonName() + "       " + receiver.getTel());
            // Clears the choose-address prompt once an address is shown.
            button_chooseadress.setText("");
            requestYunfei();
            //查询字段
            DBHelper dbHelper = DBHelper.getInstance(SubmitBookActivity.this);
            SQLiteDatabase db;
            String sqlP;
            String sqlC;
            String sqlD;

            //更新数据库中用户地址信息
            db = dbHelper.getReadableDatabase();
            // Lookups run only for a non-empty area id. substring(0, 4) requires at least four
            // characters, and each prefix and the full id are matched against t_area ids.
            if (receiver.getAreaid() != null && receiver.getAreaid().length() != 0) {
                sqlP = "select name from t_area where id = ?";
                cursor = db.rawQuery(sqlP, new String[]{receiver.getAreaid().substring(0, 2)});
                while (cursor.moveToNext()) {
                    selectP = cursor.getString(cursor.getColumnIndex("name"));
                }
                cursor.close();
                System.out.println("-------------查询到用户的所在市------>" + selectP);
                sqlC = "select name from t_area where id = ?";
                cursor = db.rawQuery(sqlC, new String[]{receiver.getAreaid().substring(0, 4)});
                while (cursor.moveToNext()) {
                    selectC = cursor.getString(cursor.getColumnIndex("name"));
                }
                cursor.close();
                System.out.println("-------------查询到用户的地区名------>" + selectC);
                sqlD = "select name from t_area where id = ?";
                cursor = db.rawQuery(sqlD, new String[]{receiver.getAreaid()});
                while (cursor.moveToNext()) {
                    selectD = cursor.getString(cursor.getColumnIndex("name"));
                }
                cursor.close();
                ContentValues values = new ContentValues();
                values.put("province_name", selectP);
                values.put("city_name", selectC);
                values.put("distrct_name", selectD);
                // With null where arguments, every row of t_fistpage gets these three names.
                db.update("t_fistpage", values, null, null);
            }
        }

    }

}
