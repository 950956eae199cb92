/*
 * Home screen that shows a banner carousel, a grid of business categories, a cart count badge, an
 * area-selection prompt and a popup menu. onCreate binds views in initView, starts the category
 * request in initData and builds the menu, then starts a thread that downloads the banner JSON and
 * images and posts them to the handler as message 1. That message fills totalList and bitmapList,
 * then calls initImageViews and initIcon, in that order. onResume reads the local SQLite tables
 * again on each return to set the badge and decide whether to show the area chooser. gList is
 * shared by the grid adapter and its click listener; list is shared by the banner click listeners.
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syririx.asaproject.adpter.MyPagerAdapter;
import com.syririx.asaproject.customview.MyGridView;
import com.syririx.asaproject.customview.PopupmenuBar;
import com.syririx.asaproject.customview.PopupmenuBar.ActionItem;
import com.syririx.asaproject.customview.PopupmenuBar.OnMenuItemClickedListener;
import com.syririx.asaproject.domain.SharepreferenceUtil;
import com.syririx.asaproject.helper.DBHelper;
import com.syririx.asaproject.helper.DBManager;
import com.syririx.asaproject.javabean.ClassfyBean;
import com.syririx.asaproject.javabean.Info;
import com.syririx.asaproject.javabean.ProductBean;
import com.syririx.asaproject.utils.HttpUtil;
import com.syririx.asaproject.utils.JsonParseUtils;
import com.syririx.asaproject.utils.MyApplication;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {

	
	/**
	 * Category list, replaced as a whole when the business type response arrives; the adapter and
	 * the item click listener both index into it by grid position.
	 */
	private List<ClassfyBean> gList = new ArrayList<ClassfyBean>();
	private HttpHandler<String> handlers;
	private MyGridView gridView_index;
	private ViewPager vp_viewpager;
	/**
	 * Number of rows in t_cart, recounted in onResume and shown on the badge.
	 */
	private int count;
	/**
	 * Time of the last back-key release in milliseconds, written by onKeyUp and compared in
	 * onKeyDown; it starts at 0, so the first press always falls into the toast branch.
	 */
	private long preTime;
	/**
	 * Current pager page; onPageSelected sets it and handler message 0 shows it and then
	 * increments it.
	 */
	private int index;
	
	private RelativeLayout relative_chooseCity;
	private PopupWindow pw;
	private String homeAreaId;
	private ImageView imageView_chooseCity;
	private ImageView imageView_usercenter;
	private String receiver_user;
	private String custmorAreapathid;
	private String areaID;
	private String district_name;
	private String district_id;
	
	private List<String> idsList;
	private String urlCart;
	
	
	private BitmapUtils bitmapUtils = null;
	private HttpUtils httpUtils = null;
	private HttpUtils httpUtilsCart = null;
	private List<ProductBean> productList = new ArrayList<ProductBean>();
	
	/**
	 * Banner list endpoint, fetched only by the background thread started in onCreate.
	 */
	private final String baseUrl = "http://app.shop.example/v1/ad/appbanner";

	private TextView textView_countCar_main;
	private ImageView imageView_shopCar;
	private String name;

	private DBManager dbManager = DBManager.getInstance(this);
	
	
	
	private LoaderManager loaderManager;
	/**
	 * One indicator dot per banner, built by initIcon and toggled by onPageSelected.
	 */
	private ImageView[] icons = null;
	private List<Map<String, Object>> gridView_list = new ArrayList<Map<String, Object>>();
	private HttpHandler<String> handlerCart;
	private List<Info> totalList = new ArrayList<Info>();
	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * Banner entries parsed on the background thread; entries whose image fails to download are
	 * removed, so index i here matches bitmap i and page i.
	 */
	private ArrayList<Info> list;
	private TextView tv_title;
	private LinearLayout linear_layout;
	private ProgressDialog progressDialog = null;
	// 处理轮播数据、提示消息与翻页，并关闭进度圈
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle bundle = msg.getData();
				// Appends to the existing lists rather than replacing them, then builds the pages
				// and dots from the combined contents.
				totalList.addAll((ArrayList<Info>) bundle
						.getSerializable("totalList"));
				bitmapList.addAll((ArrayList<Bitmap>) bundle
						.getSerializable("bitmapList"));
				initImageViews();
				initIcon();
				break;
			case 2:
				String info = (String) msg.obj;
				Toast.makeText(MainActivity.this, info, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				// With no banners there is no page to move to. Post-increment shows the current
				// index and then advances it; for example, index 2 shows page 2 and leaves index
				// at 3.
				if (totalList.size() > 0) {
					vp_viewpager.setCurrentItem(index++);
				}
				break;
			}
			// Runs after every message code, whichever branch was taken.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// 将activity加入MyApplication的集合中
		MyApplication.getInstance().addActivity(this);
		// initView must run first, since initData sets the adapter and listener on the grid that
		// initView looks up.
		initView();
		initData();
		initPopupmenuBar();

		// The network work runs off the main thread; results return only through handler messages.
		// When there is no connection, no message is sent at all.
		new Thread() {
			public void run() {
				if (HttpUtil.isNetWorkConn(MainActivity.this)) {
					
					byte[] data = HttpUtil.getHttpResult(baseUrl);// 获取json数据
					
					// A null or empty response produces message 2, which shows a failure toast
					// instead of building any banners.
					if (data != null && data.length > 0) {
						
							String json = new String(data);
							list = JsonParseUtils.parseJsonToList(json);// 解析后的图片链接集合。
					
							ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
							// Each image is fetched one after another. When a download fails,
							// remove(i--) drops that entry and steps back, so the next pass checks
							// the element that slid into slot i. Example: with three entries and a
							// failure at 1, entry 2 moves to index 1 and is checked next.
							for (int i = 0; i < list.size(); i++) {
								
								byte[] datas = HttpUtil.getHttpResult(list.get(i).getImg());// 获取图片原始数据
								if (datas != null && datas.length > 0) {
									Bitmap bitmap = BitmapFactory.decodeByteArray(datas, 0,
											datas.length);
									bitmapList.add(bitmap);
								} else {
									// 图片获取失败的轮播不显示，页面与链接保持对应
									list.remove(i--);
								}
							}
							// Both lists go in one message, so the handler never sees banner
							// entries without their bitmaps.
							Message msg = Message.obtain();
							msg.what = 1;
							Bundle bundle = new Bundle();
							bundle.putSerializable("totalList", list);
							bundle.putSerializable("bitmapList", bitmapList);
							msg.setData(bundle);
							handler.sendMessage(msg);
						
					} else {
						Message msg = Message.obtain();
						msg.what = 2;
						msg.obj = "获取数据失败";
						handler.sendMessage(msg);
					}
				
				}
				
			};
		}.start();

	}

	// 初化始弹窗
	private void initPopupmenuBar() {
		
		// Menu positions follow the order of the addAction calls below: 0 user center, 1
		// favorites, 2 settings.
		popupmenuBar = new PopupmenuBar(this, R.layout.popupwindow_menu,
				R.id.title_list, Color.WHITE,
				ViewPager.LayoutParams.WRAP_CONTENT,
				ViewPager.LayoutParams.WRAP_CONTENT);
		popupmenuBar.addAction(new ActionItem(this, "个人中心",
				R.drawable.mm_title_btn_compose_normal));
		popupmenuBar.addAction(new ActionItem(this, "我的收藏",
				R.drawable.mm_title_btn_keyboard_normal));
		popupmenuBar.addAction(new ActionItem(this, "系统设置",
				R.drawable.mm_title_btn_receiver_normal));
		popupmenuBar.setOnMenuItemClickedListener(new OnMenuItemClickedListener() {

			@Override
			public void onItemClicked(ActionItem item, int position) {
				switch (position) {
				case 0:
					
					// The "login" preference picks between the user center and the login screen.
					boolean flag = SharepreferenceUtil.getBoolean(MainActivity.this, "login");
					//flag true为已经登陆   false为未登录
					if(flag){
						//如果已经登录了  应进入个人中心
						Intent intent = new Intent(MainActivity.this,UserCenterActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(MainActivity.this,LoginActivity.class);
						startActivity(intent);
					}
					break;
				case 1:
					//点击收藏
					Intent intentCollect = new Intent(MainActivity.this,CollectActivity.class);
					startActivity(intentCollect);
					break;
				case 2:
					//点击系统设置
					Intent intentSettings = new Intent();
					intentSettings.setClass(MainActivity.this, SystemSettingsActivity.class);
					startActivity(intentSettings);
					break;

				default:
					break;
				}
			}
		});
	}

	public void clickButton(View v) {
		// Passes the tapped view to the menu's show method; popupmenuBar is set in
		// initPopupmenuBar during onCreate.
		popupmenuBar.show(v);
	}

	private void initData() {
		
		// Created once with a 5000 ms timeout and reused if initData runs again.
		if(httpUtils == null){
			httpUtils = new HttpUtils(5000);
		}
		
		// The request is asynchronous. xUtils delivers callbacks on the main thread, so onSuccess
		// can replace gList and notify the grid adapter directly. On failure gList stays as it
		// was, so the grid keeps its previous contents, which are empty on first load.
		handlers = httpUtils.send(HttpMethod.GET, "http://app.shop.example/v1/businesstype",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						String json = responseInfo.result;
						//json解析
						gList = JsonParseUtils.parseClassfyToList(json);
						((BaseAdapter) gridView_index.getAdapter()).notifyDataSetChanged();
						System.out.println("首页餐饮业态的json"+json);
						
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
					}
				});

		// The adapter is attached after send returns, but before the asynchronous response
		// arrives, so getAdapter in onSuccess finds it.
		MyAdapte adapter = new MyAdapte();
		gridView_index.setAdapter(adapter);
		gridView_index.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The category code travels through preferences, while SearchActivity receives
				// only the display name as an extra.
				SharepreferenceUtil.setString(MainActivity.this, "ClassBeanID", gList.get(position).getCode());
				
				Intent intent = new Intent();
				intent.putExtra("name", gList.get(position).getName());
			System.out.println("点击的分类是："+gList.get(position).getName());
			intent.setClass(MainActivity.this, SearchActivity.class);
			startActivity(intent);
			}
		});
	}

	
	
	private void initView() {
		
		vp_viewpager = (ViewPager) findViewById(R.id.viewpager);
		tv_title = (TextView) findViewById(R.id.tv_title);
		gridView_index = (MyGridView) findViewById(R.id.gridView_index);
		imageView_shopCar = (ImageView) findViewById(R.id.imageView_shopCar);
		textView_countCar_main = (TextView) findViewById(R.id.textView_countCar_main);
		imageView_chooseCity = (ImageView)findViewById(R.id.imageView_chooseCity);
		imageView_usercenter = (ImageView)findViewById(R.id.imageView_usercenter);
		relative_chooseCity = (RelativeLayout)findViewById(R.id.relative_chooseCity);
		//去掉点击时的选中背景
		gridView_index.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 购物车监听事件
		imageView_shopCar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// The badge text set in onResume decides the branch: "0" opens an empty cart with
				// a toast; anything else loads the cart ids.
				if(!textView_countCar_main.getText().equals("0")){
					//不为空
					if(httpUtilsCart == null){
						httpUtilsCart = new HttpUtils();
					}
					DBHelper dbHelper = DBHelper
							.getInstance(MainActivity.this);
					SQLiteDatabase database = dbHelper.getReadableDatabase();
					// Collects every t_cart id in cursor order; idsList is a field so the later
					// price callback can match against it.
					Cursor cursor = database.query("t_cart", null, null, null, null, null, null);
					idsList = new ArrayList<String>();
					while(cursor.moveToNext()){
						String id = cursor.getString(cursor.getColumnIndex("id"));
						idsList.add(id);
					}
					cursor.close();
					System.out.println("数据库中取出的ids"+String.valueOf(idsList));
					// List.toString gives "[12, 15]". The substring from index 1 up to the "]"
					// yields "12, 15", and the URL variants strip the spaces to get "12,15".
					System.out.println("截取后的数据为：  "+idsList.toString().substring(1, idsList.toString().indexOf("]")));
							//点击事件转向购物车详情页面
							Intent intent = new Intent();
							// The cart screen starts before the price request completes; the
							// request only refreshes prices stored in t_cart.
							intent.setClass(MainActivity.this, CarActivity.class);
							//从首页进入购物车
							intent.putExtra("flag", "mainActivity");
							// This extra keeps the spaces, for example "12, 15", unlike the ids
							// placed in the request URLs.
							intent.putExtra("ids", idsList.toString().substring(1, idsList.toString().indexOf("]")));
							startActivity(intent);
							
							String token = SharepreferenceUtil.getString(MainActivity.this,
									"token");
							// An empty token is treated as logged out: the request goes without a
							// token header, and both callbacks only log.
							if ("".equals(token)) {
								//token值为空  说明未登录 有ids值  可进行数据的传输
								System.out.println("。。。。。。。。。不加请求头。。。。。。。。。。。。。。");
								String url = "http://192.168.10.30/v1/product/product?ids="+idsList.toString().substring(1, idsList.toString().indexOf("]")).replace(" ","");
								handlerCart = httpUtilsCart.send(HttpRequest.HttpMethod.GET, url,
										new RequestCallBack<String>() {
									
											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo) {
												System.out.println("ids不为空,token值为空时的请求成功 的方法：");
											}
									
											@Override
											public void onFailure(HttpException error, String msg) {
												System.out.println("ids不为空,token值为空时的请求失败 的方法：");
												
											}
										});
								
							}
							else{
								//token值不为空  说明已经登录 有ids值  可以进行数据传输
								//先去服务器 下载json数据
								
								RequestParams params = new RequestParams();
								// The stored token is sent as a request header for the logged-in
								// product query.
								params.addHeader("token", SharepreferenceUtil.getString(MainActivity.this, "token"));
								
								// Query carrying the device type, the stored cid and the
								// comma-joined cart ids.
								urlCart = "https://app.shop.example/v1/product/product?device=ANDROID&cid="+SharepreferenceUtil.getString(MainActivity.this, "cid")+"&ids="+(idsList.toString().substring(1, idsList.toString().indexOf("]"))).replace(" ","");
						        urlCart.replace(" ", "");
								System.out.println("cid=   "+SharepreferenceUtil.getString(MainActivity.this, "cid"));
								System.out.println("ids=   "+idsList.toString().substring(1, idsList.toString().indexOf("]")).replace(" ", ""));
								System.out.println("url=   "+urlCart);
								handlerCart = httpUtilsCart.send(HttpMethod.GET, urlCart, params, new RequestCallBack<String>() {
									
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										System.out.println("onSuccessonSuccess------------>");
										String json = responseInfo.result;
										
										// Each returned product is compared against every cart id.
										// A match writes its aprice into the t_cart row with that
										// id, and empty ids are skipped.
										productList = JsonParseUtils.parseProductToList(json);
										
										//将得到的aprice更新到本地购物车
										for (int i = 0; i < productList.size(); i++) {
											for (int j = 0; j < idsList.size(); j++) {
												if(productList.get(i).getId().equals(idsList.get(j))){
													//id值一样 取出价格 更新本地数据库
													String newPrice = productList.get(i).getAprice();
													DBHelper dbHelper = DBHelper.getInstance(MainActivity.this);
													SQLiteDatabase database = dbHelper.getReadableDatabase();
													ContentValues values = new ContentValues();
													values.put("aprice", newPrice);
													if(!"".equals(idsList.get(j))){
														database.update("t_cart", values, "id=?", new String[]{idsList.get(j)});
													}
													
												}
											}
										}
										
										
									}
									
									@Override
									public void onFailure(HttpException error, String msg) {
										System.out.println("onFailureonFailure------------>");
										
									}
								});
							
							}
					
				}else{
					//为空 
					Intent intentCarEmpty = new Intent(MainActivity.this, CarActivity.class);
					startActivity(intentCarEmpty);
					Toast.makeText(MainActivity.this, "购物车空空如也，快去挑选商品吧！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});

	}

	
	/**
	 * 初始化ImageView
	 */
	public void initImageViews() {
		
		// Builds one page per downloaded bitmap. num is a final copy of i so each click listener
		// reads its own banner entry.
		for (int i = 0; i < bitmapList.size(); i++) {
			//构造点击时的跳转页面
			final int num = i;
			ImageView iv = new ImageView(this);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			iv.setLayoutParams(layoutParams);
			iv.setScaleType(ScaleType.CENTER_CROP);
			iv.setImageBitmap(bitmapList.get(i));
			// An entry with an empty url gets a page that does nothing on click; any other url
			// opens HeadDetailActivity with it.
			if ("".equals(list.get(num).getUrl())) {
				iv.setClickable(false);
			} else {
				iv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//点击事件跳转到详情 按照url跳转
						
						Intent intent = new Intent(MainActivity.this,HeadDetailActivity.class);
						intent.putExtra("urls", list.get(num).getUrl());
						startActivity(intent);
					}
				});
				
			}
			imageViewList.add(iv);
		}

		vp_viewpager.setAdapter(new MyPagerAdapter(imageViewList));
		vp_viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			 public void onPageSelected(int position) {
			 // 先把所有的小圆点还原
			 for (int i = 0; i < icons.length; i++) {
			 icons[i].setEnabled(true);
			 }
			 icons[position % imageViewList.size()].setEnabled(false);
			
			 // Keeps the message 0 advance in step with manual swipes.
			 index = position;
			 }

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				// While the pager scrolls, its parent is told not to intercept touch events, so
				// horizontal swipes stay with the carousel.
				vp_viewpager.getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		vp_viewpager.setOnTouchListener(new MyOnTouchListener());
	}

	/**
	 * Asks the parent not to intercept as soon as a touch begins on the pager; returning false
	 * lets the pager still handle the event.
	 */
	private class MyOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			v.getParent().requestDisallowInterceptTouchEvent(true);
			return false;
		}

		
	}
	
	
	public  void initIcon() {
		// A local variable that shadows the linear_layout field; dots are added to the icon_layout
		// container.
		final LinearLayout linear_layout = (LinearLayout) findViewById(R.id.icon_layout);
		// One dot per entry in totalList, each 15 by 15 pixels with a 22 pixel left margin.
		icons = new ImageView[totalList.size()];
		for (int i = 0; i < icons.length; i++) {
			ImageView iv_icon = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					15, 15);
			iv_icon.setLayoutParams(layoutParams);
			iv_icon.setScaleType(ScaleType.FIT_XY);
			layoutParams.setMargins(22, 0, 0, 0);
			iv_icon.setBackgroundResource(R.drawable.dot);
			icons[i] = iv_icon;
			linear_layout.addView(iv_icon);

			// 为了提供切换功能，给icons提供一个标示，它的位置就是对应页面顺序的标示
			icons[i].setTag(i);
			icons[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					vp_viewpager.setCurrentItem((Integer) v.getTag());//索引位置
				}

			});

		}
		// The pager starts at page 0, so the first dot is marked up front; the length check skips
		// this when there are no banners.
		if (icons.length > 0) {
			icons[0].setEnabled(false);
		}

	}
	
	/**
	 * Grid adapter over gList. Its constructor also configures the shared image loader: a disk
	 * cache in the external cache directory, a memory cache, a 300 by 300 size cap, a loading
	 * placeholder, five loader threads and a fade animation.
	 */
	class MyAdapte extends BaseAdapter {

		private LayoutInflater inflater = null;

		public MyAdapte() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			String discCachePath = getExternalCacheDir().getAbsolutePath();
			bitmapUtils = new BitmapUtils(MainActivity.this,discCachePath).configMemoryCacheEnabled(true)// 启用内存缓存
					.configDefaultBitmapMaxSize(300, 300)// 默认加载时最大的尺寸
					.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888)// 设置缓存图片格式，图片的品质；默认：ARGB_8888
					.configDefaultLoadingImage(R.drawable.loading2)// 加载中默认显示的图片
					.configThreadPoolSize(5).configDefaultImageLoadAnimation(
							AnimationUtils.loadAnimation(MainActivity.this,
									R.anim.alpha));
		}

		@Override
		public int getCount() {

			// The count follows whatever list gList currently points to, so replacing it and then
			// calling notifyDataSetChanged resizes the grid.
			return gList.size();
		}

		@Override
		public Object getItem(int position) {
			return gList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// New item views store their child lookups in a ViewHolder tag, so recycled views skip
			// findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(MainActivity.this).inflate(
						R.layout.item_gridview, null);
				holder = new ViewHolder();
				holder.ImageView_westFood1 = (ImageView) convertView
						.findViewById(R.id.ImageView_westFood1);
				holder.textView_food = (TextView) convertView
						.findViewById(R.id.textView_food);
				holder.textView_menumenu = (TextView) convertView
						.findViewById(R.id.textView_menumenu);
				holder.textView_westrnFood = (TextView) convertView.findViewById(R.id.textView_westrnFood);
				holder.imageView_littleImage = (ImageView) convertView.findViewById(R.id.imageView_littleImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.textView_menumenu.setText(gList.get(position).getName());
			// English label: null shows "Food", a name with a space shows only the text before the
			// first space (for example "Western Food" shows "Western"), and any other name is
			// shown whole while the food text is cleared.
			if(gList.get(position).getEn_name() == null){
				holder.textView_westrnFood.setText("Food");
			}
			else if(gList.get(position).getEn_name().contains(" ")){
				int spaceIndex = gList.get(position).getEn_name().indexOf(" ");
				holder.textView_westrnFood.setText(gList.get(position).getEn_name().subSequence(0, spaceIndex));
			}
			else{
				holder.textView_westrnFood.setText(gList.get(position).getEn_name());
				holder.textView_food.setText("");
			}
			
			// Both images load asynchronously through the shared loader, which shows the
			// placeholder until the download completes.
			bitmapUtils.display(holder.ImageView_westFood1,gList.get(position).getMainimg());
			bitmapUtils.display(holder.imageView_littleImage,gList.get(position).getIcon());
			return convertView;
		}

		class ViewHolder {
			ImageView ImageView_westFood1;
			TextView textView_westrnFood;
			TextView textView_food;
			TextView textView_menumenu;
			
			ImageView imageView_littleImage;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recounts the cart rows on every resume, so the badge reflects changes made on other
		// screens.
		DBHelper dbHelperCount = DBHelper.getInstance(MainActivity.this);
		SQLiteDatabase databaseCount = dbHelperCount.getReadableDatabase();
		Cursor cursor = databaseCount.query("t_cart", null,
				null, null, null, null, null);
		cursor.moveToFirst();
		count = cursor.getCount();
		cursor.close();
		textView_countCar_main.setText(count + "");
		
		//查询数据库
		DBHelper dbHelper = DBHelper
				.getInstance(MainActivity.this);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		//查询定位表
		String sqlFistPage = "select *  from t_fistpage";
		Cursor cursorFirstPage = database.rawQuery(sqlFistPage, null);
		// Any row in t_fistpage means a location was saved earlier, so the chooser is hidden. With
		// no row, it is shown only when the user is not logged in.
		if(cursorFirstPage.getCount() != 0){
			//不为零  说明之前定位过  有定位信息
			relative_chooseCity.setVisibility(View.INVISIBLE);
		}
		else{
			//为零   说明没有定位过 即没有默认地址信息
			//进一步 判断是否登录
			boolean flag = SharepreferenceUtil.getBoolean(MainActivity.this, "login");
			
			//flag true为已经登陆   false为未登录
			if(!flag){
				//未登录 切没有定位信息  显示定位点击选择地址   
				relative_chooseCity.setVisibility(View.VISIBLE);
				
			}else{
				//已经登录了  隐藏地址选择
				relative_chooseCity.setVisibility(View.INVISIBLE);
			}
			
		}
		cursorFirstPage.close();
		
			//从userInfo表中取出收货地址id与地区路径id
			String sql = "select *  from t_userinfo";
			Cursor cursorUser = database.rawQuery(sql, null);
			// With several rows, the last row's values win. With none, the fields keep values from
			// an earlier resume, or stay null.
			while(cursorUser.moveToNext()){
				receiver_user = cursorUser.getString(cursorUser.getColumnIndex("receiver_user"));
				custmorAreapathid = cursorUser.getString(cursorUser.getColumnIndex("areapathid"));
			}
			cursorUser.close();
			
			// The id is concatenated into the SQL. A null receiver_user produces "id= null", which
			// matches no row, so areaID is left as it was.
			String sqlUserInfo = "select areaID from t_address where id= "+receiver_user;
			Cursor cursorAddress = database.rawQuery(sqlUserInfo, null);
			while(cursorAddress.moveToNext()){
				areaID = cursorAddress.getString(cursorAddress.getColumnIndex("areaID"));
			}
			cursorAddress.close();
			
			//查询定位城市名称，再到地区表中取出其id
			sqlFistPage = "select distrct_name  from t_fistpage";
			Cursor cursorDistrictName = database.rawQuery(sqlFistPage, null);
			while(cursorDistrictName.moveToNext()){
				district_name = cursorDistrictName.getString(cursorDistrictName.getColumnIndex("distrct_name"));
			}
			cursorDistrictName.close();
			
			String sqlfirst = "select * from t_area where name =?";
			// String.valueOf turns a null district_name into the text "null", which is then used
			// as the name to look up.
			Cursor cursorArea = database.rawQuery(sqlfirst, new String[]{String.valueOf(district_name)});
			while(cursorArea.moveToNext()){
				district_id = cursorArea.getString(cursorArea.getColumnIndex("id"));
			}
			cursorArea.close();
		
			// homeAreaId prefers the user's area path id, then the address area id, then the
			// located district id. When all three are null, the chooser is shown regardless of the
			// earlier visibility choice, and its two buttons are wired.
			if(custmorAreapathid != null){
				homeAreaId = custmorAreapathid;
			}else if(areaID != null){
				homeAreaId = areaID;
			}else if(district_id != null){
				homeAreaId = district_id;
			}else{
				//都没有时显示地址选择
				relative_chooseCity.setVisibility(View.VISIBLE);
				imageView_chooseCity.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Opens province selection with the "toMain" flag and hides the chooser
						// straight away.
						Intent intent = new Intent(MainActivity.this,ProvinceActivity.class);
						intent.putExtra("flag", "toMain");
						startActivity(intent);
						relative_chooseCity.setVisibility(View.INVISIBLE);
					}
				});
				//隐藏定位选择  转到登录页面
				imageView_usercenter.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Hides the chooser and sends the user to login instead.
						relative_chooseCity.setVisibility(View.INVISIBLE);
						Intent intent = new Intent(MainActivity.this,LoginActivity.class);
						startActivity(intent);
						
					}
				});
				
			}
		
	}
	
	
	//弹出的窗口
	public void beHide(View view){
	}
	
	/**
	 * Menu built in initPopupmenuBar and shown by clickButton.
	 */
	private PopupmenuBar popupmenuBar;
	//两秒内连按两次返回键退出
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back presses are always consumed, so the default back handling never runs. If more
			// than 2000 ms have passed since the last release, only a toast is shown; otherwise
			// the activity finishes and System.exit ends the process. Example: a release at 10000
			// and a press at 11500 gives 1500, which exits; a press at 12500 gives 2500, which
			// only shows the toast.
			boolean result = true;
			if((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getAction() == KeyEvent.ACTION_DOWN)){
				if((System.currentTimeMillis()-preTime)>2000){
					Toast.makeText(getApplicationContext(), "再按一次返回键退出",
							Toast.LENGTH_SHORT).show();
					}
				else{
					finish();
					System.exit(0);
					}
				return result;
				}
			else{
				result = super.onKeyDown(keyCode, event);
				}
			return result;
			}
		
		//记录返回键抬起的时间
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			boolean result = true;
			if((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getAction() == KeyEvent.ACTION_UP)){
				// Recording on release rather than on press means the 2000 ms window is measured
				// from the first press's key-up to the second press's key-down.
				preTime = System.currentTimeMillis();
			}
			else{
				result = super.onKeyUp(keyCode, event);
				}
			return result;
		}
}
