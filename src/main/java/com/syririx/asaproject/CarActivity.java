/*
 * Shows the shopping cart kept in the local SQLite table t_cart, and lets the user change each
 * row's quantity, delete rows, open a product's detail page and go on to order submission. A
 * loader queries t_cart on a background thread and hands the cursor to a CursorAdapter. Each bound
 * row writes its quantity changes straight back to t_cart by row id, then calls heJiValue, which
 * re-reads every row's price and count to refresh the grand total. The buy button needs the
 * "login" preference flag; with it, the button collects row id to count pairs and passes them with
 * the displayed total to SubmitBookActivity, and without it, the button opens LoginActivity.
 */
package com.syririx.asaproject;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syririx.asaproject.domain.SharepreferenceUtil;
import com.syririx.asaproject.helper.DBHelper;
import com.syririx.asaproject.javabean.ProductBean;
import com.syririx.asaproject.utils.MyApplication;
import com.android.volley.RequestQueue;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own loader callback: initLoader(0, null, this) has onCreateLoader build a
 * MyLoader, and onLoadFinished and onLoaderReset move the resulting cursor into and out of the
 * adapter.
 */
public class CarActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>{

	@ViewInject(R.id.listView_car)
	private ListView listView_car;// 购物车列表
	@ViewInject(R.id.textView_back_shopCar)
	private TextView textView_back_shopCar;// 关闭按钮
	@ViewInject(R.id.textView_priceHe)
	private TextView textView_priceHe;// 合计
	@ViewInject(R.id.textView_buyNow)
	private TextView textView_buyNow;// 立即购买

	@ViewInject(R.id.relative_Cart)
	private RelativeLayout relative_Cart;// 最外层
	@ViewInject(R.id.relative_listview)
	private RelativeLayout relative_listview;// 最外层

	/**
	 * In bindView a local of the same name is read from each row's ViewHolder and shadows this
	 * field, so the row handlers there work on the row's own count field.
	 */
	@ViewInject(R.id.textView_count_shopCar)
	private EditText textView_count_shopCar;// 商品数量

	/**
	 * Nothing in this class assigns this field, so the adapter is built with a null cursor and
	 * shows no rows until onLoadFinished supplies one.
	 */
	private Cursor cursor;
	/**
	 * price, count, heJiF and money are written only by heJiValue as scratch values for the row
	 * being summed, and afterwards they hold the last row's values.
	 */
	private String price = null;// 价格
	private String count = null;// 数量
	private float heJiF = 0f;// 合计钱数小计的值
	private String money = null;// 合计的值

	private Map<String, Object> map = new HashMap<String, Object>();// 存放商品id和商品数量
	/**
	 * Assigned in the MyCartAdapter constructor, as is inflater below.
	 */
	private BitmapUtils bitmapUtils = null;// 图片加载类
	private LayoutInflater inflater = null;// infalter对象

	/**
	 * The loader hands its cursor to onLoadFinished, which swaps it into this adapter.
	 */
	private MyCartAdapter adapter;
	/**
	 * bindView replaces product and appends it to list on every bind, so list grows by one entry
	 * each time any row is bound, rebinding included.
	 */
	private ProductBean product = null;// 商品信息的javaBean；
	private List<ProductBean> list = new ArrayList<ProductBean>();// 存放商品信息的javaBean；

	private LoaderManager loaderManager;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.activity_car);

		// 将本activity加入程序集合
		MyApplication.getInstance().addActivity(this);

		initView();

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 查找各类控件
		ViewUtils.inject(this);
		// 调用合计值的方法
		heJiValue();

		// loader开启子线程去更新UI--开始
		loaderManager = getSupportLoaderManager();
		// On first call this creates a MyLoader through onCreateLoader; if the loader already
		// exists under id 0, the existing one and its data are reused.
		loaderManager.initLoader(0, null, this);// 本类就是CallBack
		// --结束

		adapter = new MyCartAdapter(this, cursor,
				CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);// 自己adapter大适配器CursorAdapter
		// At this point the adapter has no cursor yet; FLAG_REGISTER_CONTENT_OBSERVER makes it
		// listen for changes to whichever cursor it holds later.
		listView_car.setAdapter(adapter);
		// 给关闭按钮添加点击事件
		textView_back_shopCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// 给最外界的RelativeLayout设置焦点
		relative_Cart.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Tapping outside a row moves focus to the outer layout, taking it away from any
				// row's count field.
				relative_Cart.setFocusable(true);
				relative_Cart.setFocusableInTouchMode(true);
				relative_Cart.requestFocus();

				// Returning false leaves the touch unconsumed, so other handlers still receive it.
				return false;
			}
		});
		// Same focus handling for the layout that holds the list.
		relative_listview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				relative_listview.setFocusable(true);
				relative_listview.setFocusableInTouchMode(true);
				relative_listview.requestFocus();

				return false;
			}
		});

		// 立即购买跳转提交订单页
		textView_buyNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SharepreferenceUtil.getBoolean(CarActivity.this, "login")) {
					// 已经登录
					DBHelper dbHelper = DBHelper.getInstance(CarActivity.this);
					// Reads every column of every cart row, in no set order.
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					Cursor cursor = db.query("t_cart", null, null, null, null,
							null, null);
					map.clear();
					while (cursor.moveToNext()) {
						System.out.println("query---->到的id为：：：：：：：："
								+ cursor.getString(cursor
										.getColumnIndex("id")));
						// The map is keyed by the cart row id and holds product_count as an
						// Integer. It is cleared before each tap's rows are read.
						map.put(cursor.getString(cursor.getColumnIndex("id")),
								cursor.getInt(cursor
										.getColumnIndex("product_count")));
					}
					// An empty cart starts nothing; the tap only closes the cursor.
					if (cursor.getCount() > 0) {
						// 跳转到提交页页，将值传递过去
						Intent intent = new Intent(CarActivity.this,
								SubmitBookActivity.class);
						// The total goes over as the CharSequence currently shown, for example
						// "12.50", not as a number.
						intent.putExtra("totalMoney",
								textView_priceHe.getText());

						Bundle bundle = new Bundle();
						// HashMap is Serializable, so this cast succeeds for the field's actual
						// type.
						bundle.putSerializable("map", (Serializable) map);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					// The cursor is closed after the new activity is requested, whether or not any
					// rows were found.
					cursor.close();
				} else {
					// 登陆
					Toast.makeText(CarActivity.this, "请登录", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(CarActivity.this,
							LoginActivity.class);
					// The "FromCart" extra tells LoginActivity which screen sent the user.
					intent.putExtra("FromCart", "fromCart");
					startActivity(intent);

				}

			}
		});

	}

	// 创建加载器
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {

		// The id and arguments are ignored; every call builds a fresh loader over this activity.
		return new MyLoader(this);
	}

	// 加载完毕
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// changeCursor closes the cursor it replaces.
		adapter.changeCursor(cursor);//数据内容替换
	}

	// 重置
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

		// Passing null drops the adapter's cursor, and changeCursor closes the old one.
		adapter.changeCursor(null);
	}

	/**
	 * 自定义类MyLoader
	 * 
	 */
	static class MyLoader extends AsyncTaskLoader<Cursor> {

		/**
		 * Kept only so loadInBackground can reach DBHelper.
		 */
		private Context context;

		public MyLoader(Context context) {
			super(context);
			this.context = context;

		}

		@Override
		protected void onStartLoading() {
			// Every start queries again on the loader's thread; onLoadFinished swaps the result in.
			forceLoad();// 强制加载
		}

		@Override
		public Cursor loadInBackground() {// 查询购物车表并交给adapter
			// Runs on the loader's worker thread, not the UI thread.
			DBHelper dbHelper = DBHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query("t_cart", null, null, null, null, null,
					null);
			// Moving to the first row makes the cursor read its data here on the worker thread.
			// CursorAdapter repositions the cursor for each row anyway.
			cursor.moveToFirst();
			return cursor;
		}
	}

	/**
	 * 自定义adapter
	 */
	public final class MyCartAdapter extends CursorAdapter {

		/**
		 * Each new adapter replaces the activity's inflater and bitmapUtils fields.
		 */
		public MyCartAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The disk cache for product images goes under the app's external cache directory.
			String discCachePath = context.getExternalCacheDir()
					.getAbsolutePath();
			// Images are decoded at most 300x300 as ARGB_8888, on up to five threads. Failed loads
			// show defaultcovers_collect.
			bitmapUtils = new BitmapUtils(context, discCachePath)
					.configMemoryCacheEnabled(true)
					.configDefaultBitmapMaxSize(300, 300)
					.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888)
					.configDefaultLoadFailedImage(
							R.drawable.defaultcovers_collect)
					.configThreadPoolSize(5)
					.configDefaultImageLoadAnimation(
							AnimationUtils.loadAnimation(context, R.anim.alpha));

		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public Object getItem(int position) {
			return super.getItem(position);
		}

		/**
		 * Fills one row from the cursor's current position and attaches handlers that capture this
		 * row's t_cart id, so each handler updates and deletes only its own row.
		 */
		@Override
		public void bindView(View view, Context context, final Cursor cursor) {

			// The holder was attached in newView, so the child views are not searched again on
			// every bind.
			ViewHolder viewHolder = (ViewHolder) view.getTag();// 与viewHolder绑定
			// 获取数据库中的数据
			final String id = cursor.getString(cursor.getColumnIndex("id"));
			String name = cursor.getString(cursor
					.getColumnIndex("name"));
			String longName = cursor.getString(cursor.getColumnIndex("longName"));
			String aprice = cursor.getString(cursor
					.getColumnIndex("aprice"));
			String pno = cursor.getString(cursor
					.getColumnIndex("pno"));
			String oldprice = cursor.getString(cursor
					.getColumnIndex("oldprice"));
			String mainimg = cursor.getString(cursor
					.getColumnIndex("mainImg"));
			final String product_id = cursor.getString(cursor
					.getColumnIndex("product_id"));
			System.out.print("这边的产品id-----" + product_id);

			String unit_name = cursor.getString(cursor
					.getColumnIndex("unit_name"));
			// 定义这几个是为了最后查询更新后的合计值需要调用
			final TextView textView_totalMoney = viewHolder.textView_totalMoney;
			final TextView textView_price_shopCar = viewHolder.textView_price_shopCar;
			final EditText textView_count_shopCar = viewHolder.textView_count_shopCar;
			// javaBean来获取值
			product = new ProductBean(id, name, pno, longName, mainimg,
					product_id, aprice, oldprice, unit_name);
			// ArrayList来添加
			list.add(product);

			viewHolder.textView_title_shopCar.setText(name);// 名称
			// For unit_name "kg" this shows "元/kg".
			viewHolder.textView_yuanJian_shopCar.setText("元" + "/" + unit_name);// 单位
			// aprice must parse as a float; "3.5" is shown as "3.50".
			Float apriceF = Float.parseFloat(aprice);
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String apriceStr = decimalFormat.format(apriceF);
			viewHolder.textView_price_shopCar.setText(apriceStr);// 价格
			// 小计的值

			Float s = Float.parseFloat(aprice)
					* Float.parseFloat(cursor.getString(cursor
							.getColumnIndex("product_count")));
			// "#.00" drops the leading zero below 1, so a price 0.25 times count 2 shows ".50",
			// while 3.5 times 2 shows "7.00".
			DecimalFormat decimal = new DecimalFormat("#.00");
			String p = decimal.format(s);
			viewHolder.textView_totalMoney.setText(p + "");
			// BitmapUtils loads the image asynchronously, using the settings from the constructor.
			bitmapUtils.display(viewHolder.imageView_item_detail,
					product.getMainimg());
			// 数量
			String countPre = cursor.getString(cursor
					.getColumnIndex("product_count"));
			// A recycled row drops the watcher of the row it showed before, which would write this
			// row's count to that row's id.
			textView_count_shopCar.removeTextChangedListener(viewHolder.countWatcher);
			// The count is shown while no watcher is attached, so showing the stored value does
			// not write it back or recompute the total.
			textView_count_shopCar.setText(countPre + "");// 数量
			System.out.println("查询到数据库的数量为：" + countPre);
			// 当前item的id
			final String itemId = cursor.getString(cursor.getColumnIndex("id"));
			// 触摸时获取焦点并更新数量
			viewHolder.relative_itemCart
					.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Touching a row moves focus to it and writes the count field's
							// current text into product_count. This runs for each touch event,
							// down, move and up alike.
							v.setFocusable(true);
							v.setFocusableInTouchMode(true);
							v.requestFocus();
							// 更新数量
							DBHelper dbHelper = DBHelper
									.getInstance(CarActivity.this);
							SQLiteDatabase db = dbHelper.getReadableDatabase();
							ContentValues values = new ContentValues();
							values.put("product_count", textView_count_shopCar
									.getText().toString());
							upDatetMessage(values, itemId, db);
							// Returning false lets the touch continue to the row's own child
							// views.
							return false;
						}
					});
			// 点击图片跳转到商品详情页
			viewHolder.imageView_item_detail
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(CarActivity.this,
									WebViewActivity.class);
							intent.putExtra("from", "fromCart");
							// The detail page gets the product id, not the cart row id.
							intent.putExtra("product_idFromCart", product_id);
							System.out.println("product.getProduct_id()----------商品 id "
									+ product_id);
							startActivity(intent);
						}
					});

			// 给删除添加点击item事件
			viewHolder.imageView_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 弹出警告框
					new AlertDialog.Builder(CarActivity.this)
							.setTitle("温馨提示")
							.setMessage("确定要删除该商品吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {// 点击确定

										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {
											// 删除item,同时删除数据库中内容
											DBHelper dbHelper = DBHelper
													.getInstance(CarActivity.this);
											// Deleting uses the t_cart row id captured at bind
											// time.
											SQLiteDatabase db = dbHelper.getWritableDatabase();
											db.delete("t_cart", "id =?",
													new String[] { itemId });
											// 更新adapter
											adapter.swapCursor(cursor);
											cursor.requery();// 重查询
											// 合计的值 的刷新
											heJiValue();
											// 刷新listView
											notifyDataSetChanged();
											// 判断cursor中是否还有值，如果无值的话合计值为0.00
											if (cursor.getCount() == 0) {
												// heJiValue writes the total only inside its row
												// loop, so once no rows are left it keeps the old
												// total; this line resets it.
												textView_priceHe.setText("0.00");
											}
										}

									})
							.setNegativeButton("取消",// 点击取消
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// Cancel only closes the dialog; nothing is deleted.
											dialog.dismiss();

										}
									}).show();

				}
			});
			// Text增加加号点击事件
			viewHolder.textView_jia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String s = textView_count_shopCar.getText().toString();
					// An empty field only shows the toast of the count watcher.
					if ("".equals(s)) {
						Toast.makeText(CarActivity.this, "请正确输入商品数量", Toast.LENGTH_SHORT).show();
						return;
					}
					// For text "3" the new count is 4.
					int count = Integer.parseInt(s) + 1;
					// 更新数量
					String countStr = count + "";
					// Setting the text fires this row's count watcher, which also stores the count
					// and refreshes the total before the update below repeats both.
					textView_count_shopCar.setText(countStr);// 数量
					DBHelper dbHelper = DBHelper.getInstance(CarActivity.this);
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					ContentValues values = new ContentValues();
					values.put("product_count", countStr);
					upDatetMessage(values, itemId, db);
					System.out.println("要更新的id为： " + itemId + "更新后的数量为："
							+ countStr);

					// 更新小计
					float perPrice = Float.parseFloat(textView_price_shopCar
							.getText().toString()) * count;// item上的合计金额/每份的金额
					DecimalFormat decimalFormat = new DecimalFormat("#.00");
					String p = decimalFormat.format(perPrice);
					textView_totalMoney.setText(p);
					heJiValue();
				}
			});

			// Text增加减号点击事件
			viewHolder.TextView_jian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String s = textView_count_shopCar.getText().toString();
					if ("".equals(s)) {
						Toast.makeText(CarActivity.this, "请正确输入商品数量", Toast.LENGTH_SHORT).show();
						return;
					}
					// Only counts above 1 are decremented; "2" becomes 1, while "1" or less asks
					// whether to delete the row.
					if (Integer.parseInt(s) > 1) {
						int count = Integer.parseInt(s) - 1;
						// 更新数量
						String countStr = count + "";
						textView_count_shopCar.setText(countStr);
						DBHelper dbHelper = DBHelper
								.getInstance(CarActivity.this);
						SQLiteDatabase db = dbHelper.getReadableDatabase();
						ContentValues values = new ContentValues();
						values.put("product_count", countStr);
						upDatetMessage(values, itemId, db);
						System.out.println("要更新的id为： "
								+ itemId
								+ "更新后的数量为：" + countStr);

						// 更新小计
						float perPrice = Float.parseFloat(textView_price_shopCar
								.getText().toString())
								* count;// item上的合计金额/每份的金额
						DecimalFormat decimalFormat = new DecimalFormat("#.00");
						String p = decimalFormat.format(perPrice);
						textView_totalMoney.setText(p);
						heJiValue();
					} else {// text==1的时候
						new AlertDialog.Builder(CarActivity.this)
								.setTitle("温馨提示")
								.setMessage("确定要删除该商品吗？")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {// 点击确定

											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												// 删除item,同时删除数据库中内容
												DBHelper dbHelper = DBHelper
														.getInstance(CarActivity.this);
												// Same delete-and-refresh steps as the row's delete
												// button.
												SQLiteDatabase db = dbHelper.getWritableDatabase();
												db.delete("t_cart",
														"id =?",
														new String[] { itemId });
												// 更新adapter
												adapter.swapCursor(cursor);
												cursor.requery();// 重查询
												// 合计的值 的刷新
												heJiValue();
												// 刷新listView
												notifyDataSetChanged();
												// 判断cursor中是否还有值，如果无值的话合计值为0.00
												if (cursor.getCount() == 0) {
													// Resets the total when the last row is gone, for
													// the same reason as in the delete button's handler.
													textView_priceHe
															.setText("0.00");
												}
											}

										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {// 取消按钮

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Cancel keeps the row at its current count.
												dialog.dismiss();

											}
										}).show();

					}

				}
			});
			// 给EditText增加文本变化监听
			viewHolder.countWatcher = new TextWatcher() {

				// Only afterTextChanged does any work; the other two callbacks are empty.
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Every edit that leaves the field non-empty recomputes the row subtotal,
					// stores the count and refreshes the grand total.
					if (!"".equals(textView_count_shopCar.getText().toString())) {
						// 计算每个item的小计额
						float f = Float.parseFloat(textView_price_shopCar
								.getText().toString())
								* Float.parseFloat(textView_count_shopCar
										.getText().toString());
						// ".00" prints a price 2 times count 3 as "6.00", and 0.5 as ".50".
						DecimalFormat df = new DecimalFormat(".00");
						String f1 = df.format(f);
						// 将计算出的值赋值给合计控件textView_totalMoney上
						textView_totalMoney.setText(f1);

						// 更新数量
						DBHelper dbHelper = DBHelper.getInstance(CarActivity.this);
						SQLiteDatabase db = dbHelper.getReadableDatabase();
						ContentValues values = new ContentValues();
						values.put("product_count", textView_count_shopCar
								.getText().toString());
						// The count is stored as the field's text, exactly as typed.
						upDatetMessage(values, itemId, db);
						heJiValue();
						
						// 打印：
						System.out.println("输出的小计价格为：" + f1);
					} else {// 输入框没有值的时候
						// When the field is empty, only the toast is shown and t_cart keeps the
						// last stored count.
						Toast.makeText(CarActivity.this, "请正确输入商品数量",
								Toast.LENGTH_SHORT).show();
					}

				}
			};
			// Added after the text is set, so it reacts only to later edits, typed or set by the
			// plus and minus buttons.
			textView_count_shopCar.addTextChangedListener(viewHolder.countWatcher);
		}

		/**
		 * 更新数据
		 * 
		 * @param values
		 */
		public void upDatetMessage(ContentValues values, String id,
				SQLiteDatabase db) {

			// Updates the single row whose id matches; callers pass only product_count.
			db.update("t_cart", values, "id=?", new String[] { id });
		}

		// 创建item的view
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
			// Called only when no view is available for reuse; bindView then fills the new view.
			ViewHolder viewHolder = new ViewHolder();

			// Inflated with attachToRoot false, because the ListView attaches the row itself.
			View view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.item_shopcar, viewGroup, false);

			// 查找各类控件
			// 商品详情
			viewHolder.textView_title_shopCar = (TextView) view
					.findViewById(R.id.textView_title_shopCar);// 标题
			viewHolder.textView_totalMoney = (TextView) view
					.findViewById(R.id.textView_totalMoney);// 总计价

			viewHolder.textView_price_shopCar = (TextView) view
					.findViewById(R.id.textView_price_shopCar);// 价格
			// 商品图片
			viewHolder.imageView_item_detail = (ImageView) view
					.findViewById(R.id.imageView_item_detail);// 图片
			viewHolder.imageView_delete = (ImageView) view
					.findViewById(R.id.imageView_delete);// 删除
			// 数量
			viewHolder.textView_jia = (TextView) view
					.findViewById(R.id.textView_jia);// +
			viewHolder.textView_count_shopCar = (EditText) view
					.findViewById(R.id.textView_count_shopCar);// number
			viewHolder.TextView_jian = (TextView) view
					.findViewById(R.id.TextView_jian);// -
			// 合计
			viewHolder.textView_totalMoney = (TextView) view
					.findViewById(R.id.textView_totalMoney);// 合计
			viewHolder.textView_yuanJian_shopCar = (TextView) view
					.findViewById(R.id.textView_yuanJian_shopCar);// /每份
			viewHolder.relative_itemCart = (RelativeLayout) view
					.findViewById(R.id.relative_itemCart);
			// The tag carries the holder to bindView on this and any later reuse of the view.
			view.setTag(viewHolder);

			return view;
		}

		/**
		 * Holds one row's child views, looked up once in newView.
		 */
		class ViewHolder {

			// 商品详情
			TextView textView_title_shopCar;// 标题
			TextView textView_totalMoney;// 总计价

			TextView textView_price_shopCar;// 价格

			// 商品图片
			ImageView imageView_item_detail;// 图片
			ImageView imageView_delete;// 删除
			// 数量
			TextView textView_jia;// +
			EditText textView_count_shopCar;// number
			TextView TextView_jian;// -
			TextView textView_yuanJian_shopCar;// /每份
			RelativeLayout relative_itemCart;
			TextWatcher countWatcher;// the watcher bound to the count field

		}

		/**
		 * 刷新列表
		 */
		public void reloadListView(Collection<? extends ProductBean> data,
				boolean isClear) {
			notifyDataSetChanged();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	// 写一个合计的方法,则处理逻辑只需要操作这里，提供方法
	public void heJiValue() {// float类型小数不准确
		// Sums price times count over all rows and writes the formatted running total after each
		// row. Rows (3.5, 2) and (1.25, 4) give "7.00" and then "12.00".
		float sum = 0.00f;// 定义一个总计价格为零的float类型变量
		// 定义格式化输出
		DecimalFormat decimalFormat = new DecimalFormat("0.00");

		DBHelper dbHelper = DBHelper.getInstance(CarActivity.this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// 查询两个字段
		String sql = "select aprice,product_count from t_cart";
			// Only these two columns are read, for every row in the cart.
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				price = cursor.getString(cursor.getColumnIndex("aprice"));
				System.out
						.println("------------------------------------->查询出的价格"
								+ cursor.getString(cursor.getColumnIndex("aprice")));
				count = cursor.getString(cursor.getColumnIndex("product_count"));
				System.out
						.println("------------------------------------->查询出的数量"
								+ cursor.getString(cursor
										.getColumnIndex("product_count")));
				// Both columns are stored as text and must parse as floats.
				heJiF = Float.parseFloat(price) * Float.parseFloat(count);
				System.out.println("------------------------------------->查询出总额"
						+ heJiF);
				sum = sum + heJiF;
				System.out.println("-------------sum------------>" + sum);
				// 格式化
				money = decimalFormat.format(sum);
				// The total shown changes row by row, ending at the full sum.
				textView_priceHe.setText(money + "");// setText()是字符序列
			}
			// Closed here; the database itself stays open for the rest of the screen.
			cursor.close();

	}

}
