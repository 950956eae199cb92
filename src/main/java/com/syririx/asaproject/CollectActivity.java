/*
 * Shows the products saved in table t_collect and opens a tapped one in WebViewActivity. onCreate
 * injects the views, then initView starts a loader whose MyLoader queries every row of t_collect
 * off the main thread. onLoadFinished hands that cursor to MyCollectAdapter, and onLoaderReset
 * clears it. While binding rows, the adapter also copies each row into a ProductBean at the
 * matching index of list, which the item click handler later reads to fill the Intent extras. A
 * popup menu, shown by click, leads to the user center or login, to this collection screen, or to
 * system settings.
 */
package com.syririx.asaproject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syririx.asaproject.customview.PopupmenuBar;
import com.syririx.asaproject.customview.PopupmenuBar.ActionItem;
import com.syririx.asaproject.customview.PopupmenuBar.OnMenuItemClickedListener;
import com.syririx.asaproject.domain.SharepreferenceUtil;
import com.syririx.asaproject.helper.DBHelper;
import com.syririx.asaproject.javabean.ProductBean;
import com.syririx.asaproject.utils.MyApplication;
import com.android.volley.RequestQueue;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends FragmentActivity implements
		LoaderCallbacks<Cursor> {
	/**
	 * Filled by ViewUtils.inject in initView from the annotated ids, so these fields are null
	 * before that call.
	 */
	@ViewInject(R.id.listView_collect)
	private ListView listView_collect;
	@ViewInject(R.id.textView_backCollect)
	private TextView textView_backCollect;

	// volley

	private RequestQueue requestQueue;

	// 声明一个LoaderManager对象
	private LoaderManager loaderManager;

	/**
	 * onLoadFinished swaps the loader's cursor into it.
	 */
	private MyCollectAdapter adapter;


	// 数据源集合
	private List<ProductBean> list = null;
	// 声明图片加载工具utils包中的类
	private BitmapUtils bitmapUtils = null;

	// 声明cursor对象
	private Cursor cursor;

	// 声明布局填充器
	private LayoutInflater inflater = null;

	// 声明菜单
	private PopupmenuBar popupmenuBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_collect);

		MyApplication.getInstance().addActivity(this);

		// 完全绑定视图所有的事件监听
		initView();

		// 初始化菜单
		initPopupmenuBar();
	}

	// 初始化菜单
	private void initPopupmenuBar() {

		// Menu positions follow the addAction order below: 0 is the user center, 1 is my
		// collection and 2 is system settings, matching the switch in the listener.
		popupmenuBar = new PopupmenuBar(this, R.layout.popupwindow_menu,
				R.id.title_list, Color.WHITE, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupmenuBar.addAction(new PopupmenuBar.ActionItem(CollectActivity.this,
				"个人中心", R.drawable.mm_title_btn_compose_normal));
		popupmenuBar.addAction(new PopupmenuBar.ActionItem(CollectActivity.this,
				"我的收藏", R.drawable.mm_title_btn_keyboard_normal));
		popupmenuBar.addAction(new PopupmenuBar.ActionItem(CollectActivity.this,
				"系统设置", R.drawable.mm_title_btn_receiver_normal));

		// 菜单项的点击监听
		popupmenuBar
				.setOnMenuItemClickedListener(new OnMenuItemClickedListener() {

					@Override
					public void onItemClicked(ActionItem item, int position) {

						switch (position) {
						// 个人中心
						case 0:
							// The "login" boolean in shared preferences decides between the user
							// center and the login screen.
							boolean flag = SharepreferenceUtil.getBoolean(CollectActivity.this, "login");
							if(flag){
								Intent intent = new Intent(CollectActivity.this, UserCenterActivity.class);
								startActivity(intent);
							}else{
								Intent intent = new Intent(CollectActivity.this, LoginActivity.class);
								startActivity(intent);
							}
							break;
						// 我的收藏
						case 1:
							// Starts a new instance of this same activity on top of the current
							// one.
							Intent intent1  = new Intent(CollectActivity.this, CollectActivity.class);
							startActivity(intent1);
							break;

					    // 系统设置
						case 2:
							Intent intent2 = new Intent();
							intent2.setClass(CollectActivity.this, SystemSettingsActivity.class);
							startActivity(intent2);
							break;
						default:
							break;
						}
					}
				});
	}

	// click 事件
	public void click(View v) {

		// Shows the popup menu anchored at the given view.
		popupmenuBar.show(v);
	}

	/**
	 * 完全绑定视图布局 所有的事件监听器
	 */
	@SuppressLint("NewApi") 
	private void initView() {
		// 绑定所有的子View控件
		ViewUtils.inject(this);

		// 创建存储对象
		list = new ArrayList<ProductBean>();

		// 声明Loadermanager
		loaderManager = getSupportLoaderManager();

		// 初始化loader
		loaderManager.initLoader(0, null, this);

		// 初始化适配器
		adapter = new MyCollectAdapter(this, cursor,
				CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

		// listView设置适配器
		listView_collect.setAdapter(adapter);

		// 点击后退按钮返回
		textView_backCollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// listView条目的点击事件

		listView_collect.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Reads the bean that bindView stored at this position, so that row must already
				// have been bound. Its fields are copied into extras, and "fromcollect" tells
				// WebViewActivity where the request came from.
				Intent intent= new Intent();
				intent.setClass(CollectActivity.this, WebViewActivity.class);
				intent.putExtra("product_idFromCollect", list.get(position).getProduct_id());
				System.out.println("收藏业传给web页的id----------"+list.get(position).getProduct_id());
				intent.putExtra("fromcollect","fromcollect");
				intent.putExtra("p_count",list.get(position).getProduct_count());
				intent.putExtra("id",list.get(position).getId());
				intent.putExtra("name",list.get(position).getName());
				intent.putExtra("aprice",list.get(position).getAprice());
				intent.putExtra("longName",list.get(position).getLongname());
				intent.putExtra("oldPrice",list.get(position).getOldprice());
				intent.putExtra("p_no",list.get(position).getPno());
				intent.putExtra("mainImg",list.get(position).getMainimg());
				intent.putExtra("unit_name",list.get(position).getUnit_name());
				startActivity(intent);
			}
		});

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// 创建一个适用异步任务的自定义loader对象

		return new MyLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// changeCursor swaps in the new cursor and closes the previous one. The adapter then
		// rebinds the visible rows, which also refreshes their entries in list.
		adapter.changeCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor when the loader resets, so no row is bound from a cursor the
		// loader has released.
		adapter.changeCursor(null);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Binds t_collect rows to item_collect views. Its constructor also sets the activity's
	 * inflater and bitmapUtils fields, so bitmapUtils exists only once an adapter has been built.
	 */
	public final class MyCollectAdapter extends CursorAdapter {

		@SuppressWarnings("deprecation")
		public MyCollectAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The image disk cache lives under the app's external cache directory.
			String discCachePath = context.getExternalCacheDir()
					.getAbsolutePath();

			// Images are scaled to at most 300 by 300 and loaded by five threads with a fade-in
			// animation. A placeholder drawable is shown when a load fails.
			bitmapUtils = new BitmapUtils(context, discCachePath)
					.configMemoryCacheEnabled(true)
					// 设置默认显示的图片的最大宽度和高度
					.configDefaultBitmapMaxSize(300, 300)

					.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888)
					// 设置加载失败时显示的图片
					.configDefaultLoadFailedImage(
							R.drawable.defaultcovers_collect)
					// 设置下载线程数
					.configThreadPoolSize(5)

					.configDefaultImageLoadAnimation(
							AnimationUtils.loadAnimation(context, R.anim.alpha));

		}

		// ViewHodler 优化
		class ViewHolder {
			/**
			 * Holds the item views that newView finds once and stores as the view's tag, so
			 * bindView needs no findViewById calls.
			 */
			TextView textView_title;
			TextView textView_describ_collect;
			TextView textView1;
			TextView textView_price_collect;
			ImageView imageView_collectBig;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			// This is the tag set in newView; each view that reaches bindView was created there,
			// so the cast holds.
			ViewHolder viewHolder = (ViewHolder) view.getTag();

			// 获取游标指向的数据
			String id = cursor.getString(cursor.getColumnIndex("id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String longName = cursor.getString(cursor.getColumnIndex("longName"));
			String aprice = cursor.getString(cursor.getColumnIndex("aprice"));
			String pno = cursor.getString(cursor.getColumnIndex("pno"));
			String oldprice = cursor.getString(cursor.getColumnIndex("oldprice"));
			String mainimg = cursor.getString(cursor.getColumnIndex("mainImg"));
			String product_id = cursor.getString(cursor.getColumnIndex("product_id"));
			String unit_name = cursor.getString(cursor.getColumnIndex("unit_name"));
			
			

			// 创建对象赋值，放到list中与行号相同的位置 (rebinding replaces it)
			ProductBean product = new ProductBean(id, name,pno, longName, mainimg, product_id, aprice, oldprice, unit_name);
			// Grows list until the cursor position is a valid index. For example, with an empty
			// list and position 2, three entries are added and the set below puts this row's bean
			// at index 2. Later binds of rows 0 and 1 then overwrite their own slots.
			while (list.size() <= cursor.getPosition()) {
				list.add(product);
			}
			list.set(cursor.getPosition(), product);
			
			//把价格获取 再重新 保留两位小数
			float perPrice = Float.parseFloat(aprice);
			DecimalFormat df =new DecimalFormat("0.00");
			String priceStr = df.format(perPrice);
			// 把数据库查询到的信息 放到所有的条目
			viewHolder.textView_price_collect.setText(priceStr);
			viewHolder.textView_title.setText(name);
			// textView1 shows the unit name.
			viewHolder.textView1.setText(unit_name);
			viewHolder.textView_describ_collect
					.setText(longName);

			// 图片的异步加载
			bitmapUtils.display(viewHolder.imageView_collectBig,
					 product.getMainimg());

		}

		@Override
		public View newView(Context context, Cursor cursor,
				ViewGroup viewGroup) {
			ViewHolder viewHolder = new ViewHolder();

			// The item layout is inflated with its parent given but not attached, so its layout
			// params apply when the ListView adds it.
			View view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_collect, viewGroup, false);
			viewHolder.textView_title = (TextView) view
					.findViewById(R.id.textView_title);
			viewHolder.textView_describ_collect = (TextView) view
					.findViewById(R.id.textView_describ_collect);
			viewHolder.textView1 = (TextView) view
					.findViewById(R.id.textView1);
			viewHolder.textView_price_collect = (TextView) view
					.findViewById(R.id.textView_price_collect);
			viewHolder.imageView_collectBig = (ImageView) view
					.findViewById(R.id.imageView_collectBig);
			// Done once per view here; bindView relies on this tag.
			view.setTag(viewHolder);
			return view;
		}

	}

	// 我自定义的加载器类
	static class MyLoader extends AsyncTaskLoader<Cursor> {

		// 声明context上下文
		private Context context;

		/**
		 * The context is kept so that loadInBackground can open the database.
		 */
		public MyLoader(Context context) {
			super(context);
			this.context = context;
		}

		// 开始加载
		@Override
		protected void onStartLoading() {
			// Every start queries again on the loader's thread; onLoadFinished swaps the result in.
			forceLoad();

		}

		// 后台运算的方法
		@Override
		public Cursor loadInBackground() {

			// 将数据库内的数据查询出来
			DBHelper dbHelper = DBHelper.getInstance(context);
			// Runs on the loader's background thread. The query takes all columns and all rows of
			// t_collect with no order given.
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			// 创建cursor对象 指向游标
			Cursor cursor = null;
			cursor = db.query("t_collect", null, null, null, null, null, null);
			// Moving to the first row does not affect binding, because the adapter positions the
			// cursor itself for each row.
			cursor.moveToFirst();

			return cursor;
		}
	}
}
