/*
 * Shows a paged product list for the category id and area stored on the device, runs a name
 * search, and links to the cart and a popup menu. onCreate runs initView first, which injects
 * views, resolves areaid from the local database, wires the listeners and binds the adapter to
 * productList. It then runs initData, which fetches page curpage and appends that page to
 * productList. Pull-to-refresh and reaching the last item both change curpage and call initData
 * again, so these listeners share curpage and productList with its callbacks. The cart badge
 * tvNumber is set from the t_cart row count in onResume and from adapter callbacks.
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syririx.asaproject.adpter.MyAdapter;
import com.syririx.asaproject.customview.PopupmenuBar;
import com.syririx.asaproject.domain.SharepreferenceUtil;
import com.syririx.asaproject.helper.DBHelper;
import com.syririx.asaproject.javabean.ProductBean;
import com.syririx.asaproject.pulltorefresh.PullToRefreshBase;
import com.syririx.asaproject.pulltorefresh.PullToRefreshListView;
import com.syririx.asaproject.utils.JsonParseUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's window-item callback so that MyAdapter can push a new cart count into
 * the badge through onWindowItemClick.
 */
public class SearchActivity extends Activity implements MyAdapter.OnWindowItemClickListener {

	@ViewInject(R.id.listView_search)
	private PullToRefreshListView listView_search;

	@ViewInject(R.id.ImageView_menu)
	private ImageView ImageView_menu;

	@ViewInject(R.id.TextView_cartFuGai)
	private TextView TextView_cartFuGai;

	@ViewInject(R.id.tvNumber)
	private TextView tvNumber;

	@ViewInject(R.id.textView_fuGai)
	private TextView textView_fuGai;

	@ViewInject(R.id.tv_back)
	private TextView tv_back;

	@ViewInject(R.id.textView_title)
	private TextView textView_title;

	@ViewInject(R.id.imageView_collect)
	private ImageView imageView_collect;

	private ListView listView;
	/**
	 * Used only by onResume to count t_cart rows; initView and the cart click use their own local
	 * cursors.
	 */
	private Cursor cursor;

	/**
	 * Filled with the id column of every t_cart row on each cart click, then used to build the ids
	 * query parameter and to match returned products back to rows.
	 */
	private List<String> idsList;
	
	@ViewInject(R.id.editText_search)
	private EditText editText_search;
	private RelativeLayout relative_bg ;
	/**
	 * Holds the distrct_name of the last row read from t_fistpage, or null if that table is empty.
	 */
	private String distrct_name;
	/**
	 * Id of the last t_area row whose name matches distrct_name; if no row matches it stays null,
	 * and string concatenation then puts the text null into the request URLs.
	 */
	private String areaid;

	private HttpUtils httpUtilsCart = null;

	private String urlCart;

	private HttpHandler<String> handlerCart = null;

	private PopupmenuBar popupmenuBar;

	/**
	 * One-based page number sent as p: the refresh listener sets it to 1, and each last-item event
	 * increments it before calling initData.
	 */
	private int curpage = 1;

	/**
	 * Backing list of the adapter built in initView; pages are appended to it, and it is only
	 * emptied on refresh.
	 */
	private List<ProductBean> productList = new ArrayList<ProductBean>();

	/**
	 * Filled again for each search and shown through a new adapter that replaces the one over
	 * productList.
	 */
	private List<ProductBean> productSearch = new ArrayList<ProductBean>();

	private List<ProductBean> productListCart = new ArrayList<ProductBean>();

	private HttpUtils httpUtils = null;

	private HttpHandler<String> handler = null;

	/**
	 * Bound to productList in initView and replaced in getJsonString after a search, so later
	 * notifyDataSetChanged calls reach whichever adapter is current.
	 */
	private MyAdapter adapter = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.activity_search);
		// initView must come first: it creates adapter and listView, which the initData callbacks
		// use, and sets areaid, which goes into the URL.
		initView();
		initData();
		initPopupmenuBar();
	}

	private void initData() {

		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}

		// An empty stored token selects the request without a header; otherwise the else branch
		// sends the token as a "token" request header.
		if ("".equals(SharepreferenceUtil.getString(this, "token"))) {

			handler = httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/v1/product/product?" + "tid="
					+ SharepreferenceUtil.getString(this, "ClassBeanID") + "&p=" + curpage + "&areaid=" + areaid,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(SearchActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String json = responseInfo.result;
							System.out.println("没加请求头的page" + curpage);
							// addAll appends the parsed page, so pages accumulate across last-item
							// loads until a refresh clears the list.
							productList.addAll(JsonParseUtils.parseProductToList(json));
							adapter.notifyDataSetChanged();

							adapter.setOnWindowItemClickListener(SearchActivity.this);

							// The item click listener is set again on every successful page. Each
							// click opens WebViewActivity with the product's fields as extras.
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									ProductBean product = (ProductBean) adapter.getItem(position);
									Intent intent = new Intent();
									intent.setClass(SearchActivity.this, WebViewActivity.class);

									intent.putExtra("product_id", product.getProduct_id());
									System.out.println("-----------search页的--------product_id-00000000000000000>"
											+ product.getProduct_id());
									intent.putExtra("p_count", product.getProduct_count());
									intent.putExtra("id", product.getId());
									intent.putExtra("name", product.getName());
									intent.putExtra("aprice", product.getAprice());
									intent.putExtra("longName", product.getLongname());
									intent.putExtra("oldPrice", product.getOldprice());
									intent.putExtra("p_no", product.getPno());
									intent.putExtra("mainImg", product.getMainimg());
									intent.putExtra("unit_name", product.getUnit_name());
									startActivity(intent);
								}
							});
						}
					});
		} else {
			System.out.println("。。。。。。。。。加请求头啦。。。。。。。。。。。。。。");
			RequestParams params = new RequestParams();
			// The stored token is passed as a request header and not as a query parameter; the URL
			// carries tid, p and areaid as in the other branch.
			params.addHeader("token", SharepreferenceUtil.getString(SearchActivity.this, "token"));
			String url = "https://api.shop.example/v1/product/product?" + "tid="
					+ SharepreferenceUtil.getString(this, "ClassBeanID") + "&p=" + curpage + "&areaid=" + areaid;
			System.out.println("ClassBeanID--------------->" + SharepreferenceUtil.getString(this, "ClassBeanID"));
			handler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(SearchActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String json = responseInfo.result;
					// Same handling as the branch without a header: append the page, notify the
					// adapter, and set the listeners.
					productList.addAll(JsonParseUtils.parseProductToList(json));
					adapter.notifyDataSetChanged();

					adapter.setOnWindowItemClickListener(SearchActivity.this);

					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							ProductBean product = (ProductBean) adapter.getItem(position);

							Intent intent = new Intent();
							intent.setClass(SearchActivity.this, WebViewActivity.class);

							intent.putExtra("product_id", product.getProduct_id());
							intent.putExtra("p_count", product.getProduct_count());
							intent.putExtra("id", product.getId());
							intent.putExtra("name", product.getName());
							intent.putExtra("aprice", product.getAprice());
							intent.putExtra("longName", product.getLongname());
							intent.putExtra("oldPrice", product.getOldprice());
							intent.putExtra("p_no", product.getPno());
							intent.putExtra("mainImg", product.getMainimg());
							intent.putExtra("unit_name", product.getUnit_name());
							System.out.println("-----------search页的--------product_id-00000000000000000>"
									+ product.getProduct_count());
							startActivity(intent);
						}
					});

				}
			});
		}
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// Only delegates to the superclass.
		return super.onCreateView(name, context, attrs);
	}

	private void initPopupmenuBar() {
		// 创建PopupMenu对象
		popupmenuBar = new PopupmenuBar(this, R.layout.popupwindow_menu, R.id.title_list, Color.WHITE, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupMenu的三个item
		popupmenuBar.addAction(new PopupmenuBar.ActionItem(this, "个人中心", R.drawable.mm_title_btn_compose_normal));
		// Menu items are added in this order, so their positions 0, 1 and 2 match the switch cases
		// in onItemClicked.
		popupmenuBar.addAction(new PopupmenuBar.ActionItem(this, "我的收藏", R.drawable.mm_title_btn_keyboard_normal));
		popupmenuBar.addAction(new PopupmenuBar.ActionItem(this, "系统设置", R.drawable.mm_title_btn_receiver_normal));
		// 点击PopupMenu的item会跳转到相应activity
		popupmenuBar.setOnMenuItemClickedListener(new PopupmenuBar.OnMenuItemClickedListener() {

			@Override
			public void onItemClicked(PopupmenuBar.ActionItem item, int position) {
				switch (position) {
				case 0: {

					// The stored "login" flag decides the target: user center when it is true, the
					// login screen otherwise.
					boolean islogin = SharepreferenceUtil.getBoolean(SearchActivity.this, "login");
					if (islogin) {
						Intent intent = new Intent(SearchActivity.this, UserCenterActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(SearchActivity.this, LoginActivity.class);
						startActivity(intent);
					}

				}
					break;

				case 1: {
					// 点击我的收藏，跳转到收藏列表界面
					Intent intent = new Intent(SearchActivity.this, CollectActivity.class);
					startActivity(intent);
				}

					break;
				case 2: {
					Intent intent = new Intent();
					intent.setClass(SearchActivity.this, SystemSettingsActivity.class);
					startActivity(intent);
				}
					break;

				default:
					break;
				}

			}

		});
	}

	private void initView() {
		// Fills every @ViewInject field; all the later lines in this method that use those fields
		// depend on it running first.
		ViewUtils.inject(this);
		
		relative_bg = (RelativeLayout) findViewById(R.id.relative_bg);
		String name = getIntent().getStringExtra("name");
		textView_title.setText(name);

		// The inner ListView of the pull-to-refresh wrapper receives the adapter and the item
		// click listener.
		listView = listView_search.getRefreshableView();

		DBHelper dbHelper = DBHelper.getInstance(SearchActivity.this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query("t_fistpage", null, null, null, null, null, null);
		// Each row overwrites distrct_name, so the last row read wins.
		while (cursor.moveToNext()) {
			distrct_name = cursor.getString(cursor.getColumnIndex("distrct_name"));
		}
		cursor.close();
		
		String sql = "select * from t_area where name= ?";
		// String.valueOf turns a null distrct_name into the text "null", which is then used as the
		// name to match.
		cursor = db.rawQuery(sql, new String[] { String.valueOf(distrct_name) });
		while (cursor.moveToNext()) {
			 areaid = cursor.getString(cursor.getColumnIndex("id"));
			System.out.println("申请产品的时候提供的areaid"+areaid);
			
		}
		cursor.close();

		listView_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts paging at 1 and empties the list before refetching, so old
				// pages are not mixed with the new first page.
				curpage = 1;
				productList.clear();
				adapter.notifyDataSetChanged();
				initData();
				// initData only starts an asynchronous request, so the refresh indicator closes
				// before the new page arrives.
				listView_search.onRefreshComplete();

			}
		});

		listView_search.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

				// The page number advances before the fetch, so initData requests the page after
				// the last one loaded.
				curpage++;

				initData();
			}
		});
		// The adapter is created after the listeners are registered. It exists before any request
		// callback can run, because those callbacks run after this method returns.
		adapter = new MyAdapter(this, productList);
		listView.setAdapter(adapter);
		
		//点击任意区域键盘消失
		relative_bg.setOnTouchListener(new View.OnTouchListener() {
			// Moving focus to the background layout makes the search field lose focus, which
			// restores its hint. Returning false leaves the touch event unconsumed.
			public boolean onTouch(View v, MotionEvent event) {  
					//强制取消焦点，使键盘消失  
					relative_bg.setFocusable(true);  
					relative_bg.setFocusableInTouchMode(true);  
					relative_bg.requestFocus();  
					hintKbTwo();   
					return false;
					}  
			//隐藏键盘的方法  
			private void hintKbTwo() {  
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			// The keyboard is hidden only when the input method is active and a focused view with
			// a window token exists.
			if (imm.isActive()&&getCurrentFocus()!=null){  
			if (getCurrentFocus().getWindowToken()!=null) {  
			// 隐藏键盘的方法
			imm.hideSoftInputFromWindow(getCurrentFocus()   
			             .getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
			            }   
			        }   
			    }   
		});  

		// 返回按钮
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// 购物车
		TextView_cartFuGai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 先判断底部tvnumber是否为0,为0跳转后，提示购物车为空，快去挑选商品吧。

				if (!tvNumber.getText().equals("0")) {
					// Created once on the first click with items, then reused for later cart
					// requests.
					if (httpUtilsCart == null) {
						httpUtilsCart = new HttpUtils();
						httpUtilsCart.configDefaultHttpCacheExpiry(5000);
					}
					DBHelper dbHelper = DBHelper.getInstance(SearchActivity.this);
					SQLiteDatabase db2 = dbHelper.getReadableDatabase();

					Cursor cursor = db2.query("t_cart", null, null, null, null, null, null);

					idsList = new ArrayList<String>();
					while (cursor.moveToNext()) {
						String id = cursor.getString(cursor.getColumnIndex("id"));

						idsList.add(id);
					}
					cursor.close();
					System.out.println("数据库中取出的ids" + idsList);
					// The list's toString gives "[12, 34]"; the substring from index 1 to "]"
					// gives "12, 34", and removing the spaces gives "12,34".
					System.out.println(
							"截取后的数据为：  " + idsList.toString().substring(1, idsList.toString().indexOf("]")));

					Intent intent = new Intent();
					intent.setClass(SearchActivity.this, CarActivity.class);

					startActivity(intent);
					// The cart screen is opened and this activity finished before the price
					// request is sent; the request callbacks still run afterwards.
					finish();

					String token = SharepreferenceUtil.getString(SearchActivity.this, "token");
					if ("".equals(token)) {
						System.out.println("。。。。。。。。。不加请求头。。。。。。。。。。。。。。");
						String url = "http://192.168.10.30/v1/product/product?"
								+ "ids=" + idsList.toString().substring(1, idsList.toString().indexOf("]")).replace(" ", "");

						handlerCart = httpUtilsCart.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {

								System.out.println("ids不为空,token值为空时的请求失败 的方法：");

							}

							@Override
							public void onSuccess(ResponseInfo<String> result) {
								System.out.println("ids不为空,token值为空时的请求成功 的方法：");
							}
						});

					} else {
						// With a token, the request carries the token header and also the stored
						// cid and device=ANDROID with the joined ids.
						RequestParams params = new RequestParams();
						params.addHeader("token", SharepreferenceUtil.getString(SearchActivity.this, "token"));

						urlCart = "https://api.shop.example/v1/product/product?device=ANDROID&cid="
								+ SharepreferenceUtil.getString(SearchActivity.this, "cid") + "&ids="
								+ idsList.toString().substring(1, idsList.toString().indexOf("]")).replace(" ", "");

						urlCart.replace(" ", "");
						System.out.println("cid=   " + SharepreferenceUtil.getString(SearchActivity.this, "cid"));
						System.out.println(
								"ids=   " + idsList.toString().substring(1, idsList.toString().indexOf("]"))
								.replace(" ", ""));
						System.out.println("url=   " + urlCart);
						handlerCart = httpUtilsCart.send(HttpRequest.HttpMethod.GET, urlCart, params,
								new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								System.out.println("onFailureonFailure------------>");
							}

							@Override
							public void onSuccess(ResponseInfo<String> result) {
								System.out.println("onSuccessonSuccess------------>");
								String json = result.result;
								System.out.println(
										"购物车页的数据：" + json);
								// The parsed cart response replaces productListCart entirely
								// instead of being appended to it.
								productListCart = JsonParseUtils.parseProductToList(json);

								// 将productListCart中的id与数据库中的id比对，更新数据库中的价格

								for (int i = 0; i < productListCart.size(); i++) {

									for (int j = 0; j < idsList.size(); j++) {
										// Every returned product is compared with every cart id,
										// and each match writes the returned aprice into the
										// t_cart row with that id.
										if (productListCart.get(i).getId().equals(idsList.get(j))) {
											String newPrice = productListCart.get(i).getAprice();
											DBHelper dbHelper = DBHelper.getInstance(SearchActivity.this);
											SQLiteDatabase db = dbHelper.getReadableDatabase();

											ContentValues values = new ContentValues();
											values.put("aprice", newPrice);
											db.update("t_cart", values, "id=?", new String[] { idsList.get(j) });
										}
									}
								}

							}
						});
					}

				} else {
					// When the badge reads 0, the cart screen opens, the empty-cart toast is
					// shown, and this activity stays open.
					Intent intent = new Intent(SearchActivity.this, CarActivity.class);
					startActivity(intent);
					Toast.makeText(SearchActivity.this, "购物车空空如也，快去挑选商品吧！", Toast.LENGTH_SHORT).show();

				}

			}
		});

		// 右上角点击弹出菜单
		textView_fuGai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupmenuBar.show(v);

			}
		});

		//搜索
		editText_search = (EditText) findViewById(R.id.editText_search);
		// On focus the current hint is saved in the view's tag and cleared; on losing focus it is
		// read back from the tag. A loss of focus therefore relies on an earlier focus having
		// stored the tag.
		editText_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText textView = (EditText) v;
				if (!hasFocus) { // 失去焦点时恢复hint
					// 从Tag中取回保存的Hint值
					String hint = textView.getTag().toString();
					textView.setHint(hint);
				} else { // 获得焦点时隐藏hint
					// 把EditText的Hint值存到Tag里面
					String hint = textView.getHint().toString();
					textView.setTag(hint);
					textView.setHint("");
				}
			}
		});
		
		editText_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {   
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {   

				// Triggered by the IME send action or by an Enter key event. The URL uses the
				// untrimmed text as name, while the trimmed text is passed as search.
				if (actionId == EditorInfo.IME_ACTION_SEND   
						||(event!=null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) {   
					 getJsonString("http://api.shop.example/v1/product/product?name=" +editText_search.getText().toString()+"&p=1&tid="+SharepreferenceUtil.getString(SearchActivity.this, "ClassBeanID")+"&cid="+SharepreferenceUtil.getString(SearchActivity.this, "cid")+"&device=ANDROID" +"&areaid="+areaid, editText_search.getText().toString().trim());   

					// Returning true consumes the action so the editor does not handle it further.
					return true;   
				}   
				return false;   
			}   
		});  
		
	}

	/**
	 * 获取json
	 */
	private void getJsonString(String path, String search) {

		if (httpUtils != null) {
			httpUtils = new HttpUtils();
			httpUtils.configDefaultHttpCacheExpiry(5000);
		}
		RequestParams params = new RequestParams();

		params.addBodyParameter("search", search);

		// Only path is sent, with no params, so the query string built by the caller carries all
		// the search criteria.
		handler = httpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("-------------------->搜索请求失败");
				Toast.makeText(SearchActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				{
					System.out.println("-------------------->搜索请求成功得到的结果是" + response.result);
					String json = response.result;
					try {
						// The body must be a top-level JSON array; each object becomes one
						// ProductBean through getProductBeanFromJsonObject.
						JSONArray jsonArray = new JSONArray(json);
						productSearch.clear();
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObject = jsonArray.getJSONObject(i);
							productSearch.add(ProductBean.getProductBeanFromJsonObject(jsonObject));

						}

						// The new adapter is registered with this activity as its listener again,
						// so cart count callbacks keep updating the badge after a search.
						adapter = new MyAdapter(SearchActivity.this,productSearch);
						adapter.setOnWindowItemClickListener(SearchActivity.this);
						listView.setAdapter(adapter);

					} catch (JSONException e) {
						// On malformed JSON the toast is shown. productSearch may already be
						// partly refilled, but the list keeps its previous adapter.
						e.printStackTrace();
						Toast.makeText(SearchActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public void onWindowItemClick(int postion, int count) {
		// Only the count is used; the position is ignored.
		tvNumber.setText("" + count);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DBHelper dbHelper = DBHelper.getInstance(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Runs each time the activity resumes, so the badge shows cart changes made on other
		// screens such as CarActivity.
		cursor = db.query("t_cart", null, null, null, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		tvNumber.setText("" + count);
	}

}
