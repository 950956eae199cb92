/*
 * Binds a list of ProductBean items to item_listview rows, showing image, name, description and
 * one of two price layouts, and lets each row toggle a favourite and add to the cart. The
 * constructor loads the product ids already stored in t_cart and t_collect. getView marks a row's
 * icons as set when its position was clicked earlier (positionList, positionCartList) or its
 * product id is in those loaded lists. Each icon's view tag holds a Boolean for its state, which
 * the click listeners read and flip. Favourite clicks write or delete t_collect rows; cart clicks
 * write a t_cart row, recount the table and pass the count to the registered
 * OnWindowItemClickListener.
 */
package com.syririx.asaproject.adpter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syririx.asaproject.R;
import com.syririx.asaproject.helper.DBHelper;
import com.syririx.asaproject.helper.DBManager;
import com.syririx.asaproject.javabean.ProductBean;
import com.lidroid.xutils.BitmapUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

//自定义数据适配器
public class MyAdapter extends BaseAdapter {
	// 获取listview上商品的数值的监听
	private OnWindowItemClickListener onWindowItemClickListener;

	/**
	 * Callback through which a cart click reports the clicked position and the number of rows now
	 * in t_cart.
	 */
	public interface OnWindowItemClickListener {
		public void onWindowItemClick(int position, int count);
	}

	private Context context;
	/**
	 * Used by the favourite click for t_collect writes; dbManager2 below serves the cart click for
	 * t_cart writes.
	 */
	private DBManager dbManager = DBManager.getInstance(context);
	private DBManager dbManager2 = DBManager.getInstance(context);
	/**
	 * The constructor replaces this list with the caller's own list object, so reloadListView
	 * clears and fills the caller's list directly.
	 */
	private List<ProductBean> list = new ArrayList<ProductBean>();

	/**
	 * Product ids read from t_cart and t_collect once, in the constructor. Clicks made later are
	 * tracked in positionList and positionCartList instead, so these lists never grow; removing a
	 * favourite takes its id out of idList_collect.
	 */
	private List<String> idList = new ArrayList<String>();
	private List<String> idList_collect = new ArrayList<String>();
	private LayoutInflater inflater = null;
	private BitmapUtils bitmapUtils = null;
	/**
	 * product_id and product_id_collect only hold the last id read by the constructor loops.
	 */
	private String product_id = null;
	private String product_id_collect = null;
	/**
	 * Refreshed from the row count of t_cart on each cart click, just before it is passed to the
	 * listener.
	 */
	private int count = 0;
	/**
	 * List positions stored as decimal strings, e.g. position 3 is stored as "3"; the marks are
	 * keyed by position, not by product id.
	 */
	private List<String> positionList = new ArrayList<String>();
	private List<String> positionCartList = new ArrayList<String>();

	/**
	 * Reassigned on every getView call; the click listeners get their icon from the onClick
	 * argument, not from this field.
	 */
	ViewHolder holder = null;

	// 构造方法
	// 需要传递数据进来

	public MyAdapter(Context context, List<ProductBean> list) {

		this.context = context;
		this.list = list;
		// 创建填充器
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		String discCachePath = context.getExternalCacheDir().getAbsolutePath();
		// 加载图片
		bitmapUtils = new BitmapUtils(context, discCachePath)
				.configMemoryCacheEnabled(true)// 内存缓存
				.configDefaultBitmapMaxSize(300, 300)// 最大尺寸
				.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888)// 图片格式
				.configDefaultLoadFailedImage(R.drawable.loading2)// 加载失败的图片
				.configThreadPoolSize(5)// 开启5个线程池下载
				.configDefaultImageLoadAnimation(
						AnimationUtils.loadAnimation(context, R.anim.alpha));// 加载图片的动画

		// 获取数据库中的商品id;
		DBHelper instance = DBHelper.getInstance(context);
		SQLiteDatabase db = instance.getReadableDatabase();
		// 查询表的全部内容，并遍历，获取每一个商品的id值，链表保存
		Cursor cursor2 = db.query("t_cart", null, null, null, null, null, null);
		// Every row's product_id column is appended, so duplicate rows give duplicate entries.
		while (cursor2.moveToNext()) {
			product_id = cursor2.getString(cursor2.getColumnIndex("product_id"));
			idList.add(product_id);
		}
		cursor2.close();

		// 收藏链表
		// 获取数据库中的商品id;
		// 查询表的全部内容，并遍历，获取每一个商品的id值，链表保存
		Cursor cursor3 = db.query("t_collect", null, null, null, null, null,
				null);
		while (cursor3.moveToNext()) {
			product_id_collect = cursor3.getString(cursor3
					.getColumnIndex("product_id"));
			idList_collect.add(product_id_collect);
		}
		cursor3.close();
	}

	// 获取数据集合(list)的长度。
	@Override
	public int getCount() {
		return list.size();
	}

	// 获取条目的数据,返回的是数据；
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	// 获取当前位置对象的id;
	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so it changes when items are cleared or inserted
		// before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Child views are looked up only for a newly inflated row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview, null);
			holder = new ViewHolder();

			holder.textView_titile = (TextView) convertView
					.findViewById(R.id.textView_titile);
			holder.textView_detialMore = (TextView) convertView
					.findViewById(R.id.textView_detialMore);
			holder.textView_yuanFixed = (TextView) convertView
					.findViewById(R.id.textView_yuanFixed);
			holder.imageView_collect = (ImageView) convertView
					.findViewById(R.id.imageView_collect);
			holder.imageView_item_detail = (ImageView) convertView
					.findViewById(R.id.imageView_item_detail);
			holder.imageView_shopCar = (ImageView) convertView
					.findViewById(R.id.imageView_shopCar);
			holder.textView_price = (TextView) convertView
					.findViewById(R.id.textView_price);
			holder.textView_praise = (TextView) convertView
					.findViewById(R.id.textView_praise);
			holder.textView_yuanPrice = (TextView) convertView
					.findViewById(R.id.textView_yuanPrice);
			holder.textView_yuanJianFixed = (TextView) convertView
					.findViewById(R.id.textView_yuanJianFixed);
			holder.textView_priceFixed = (TextView) convertView
					.findViewById(R.id.textView_priceFixed);

			holder.textView_yuanJiaFixed = (TextView) convertView
					.findViewById(R.id.textView_yuanJiaFixed);
			holder.textView_noLine = (TextView) convertView
					.findViewById(R.id.textView_noLine);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 收藏按钮 点击按钮切换收藏
		// 设置默认
		holder.imageView_collect.setImageResource(R.drawable.iconcollect);
		// Reset to the unselected image and a false tag first, because a recycled row still shows
		// the previous item's state; the loops below only ever switch it on.
		holder.imageView_collect.setTag(false);

		if (!positionList.isEmpty()) {
			for (int i = 0; i < positionList.size(); i++) {
				// Compared as strings: position 3 matches the entry "3".
				if (positionList.get(i).equals(position + "")) {
					holder.imageView_collect
							.setImageResource(R.drawable.collected);
					holder.imageView_collect.setTag(true);
				}
			}
		}

		// 若果再次回来，将已经收藏的置为收藏状态
		if (!idList_collect.isEmpty()) {
			// No break: a product id listed twice just sets the same state twice.
			for (int j = 0; j < idList_collect.size(); j++) {
				if (list.get(position).getProduct_id()
						.equals(idList_collect.get(j))) {
					holder.imageView_collect
							.setImageResource(R.drawable.collected);
					holder.imageView_collect.setTag(true);

				}
			}
		}

		// 设置默认
		holder.imageView_shopCar.setImageResource(R.drawable.iconcarno);
		holder.imageView_shopCar.setTag(false);

		// 若果本次点击过加入购物车，就将对应的图标置为已加入状态
		if (!positionCartList.isEmpty()) {
			for (int i = 0; i < positionCartList.size(); i++) {
				if (positionCartList.get(i).equals(position + "")) {
					holder.imageView_shopCar
							.setImageResource(R.drawable.iconcarhas);
					holder.imageView_shopCar.setTag(true);

				}
			}
		}

		// 若果再次回来，将已经加入购物车的置为加入购物车,有数据才会查询到数据
		if (!idList.isEmpty()) {
			// Cart ids come only from the constructor, and the cart click has no branch that
			// switches the icon back off.
			for (int j = 0; j < idList.size(); j++) {
				if (list.get(position).getProduct_id().equals(idList.get(j))) {
					holder.imageView_shopCar
							.setImageResource(R.drawable.iconcarhas);
					holder.imageView_shopCar.setTag(true);

				}
			}
		}

		// Prices are compared as strings: "12.5" and "12.5" take this single-price branch, while
		// "12.5" and "12.50" count as different and show both prices.
		if (list.get(position).getAprice().equals(list.get(position).getOldprice())) {
			
			bitmapUtils.display(holder.imageView_item_detail,
			list.get(position).getMainimg());
			holder.textView_titile.setText(list.get(position).getName());
	
			holder.textView_detialMore.setText(list.get(position).getLongname());
	
			
			// Current-price views are hidden, so the original-price views restyled below show the
			// unit price instead.
			holder.textView_priceFixed.setVisibility(View.GONE);
			holder.textView_price.setVisibility(View.GONE);
			holder.textView_yuanFixed.setVisibility(View.GONE);
			holder.textView_noLine.setVisibility(View.GONE);
	
			
			holder.textView_yuanJiaFixed.setText("单价：");
			holder.textView_yuanJiaFixed.setTextSize(13);
	
			holder.textView_yuanJiaFixed.setTextColor(context.getResources()
					.getColor(R.color.danjia));
			// 字符串从后面拼接
			holder.textView_yuanJianFixed.setText("元/"
					+ list.get(position).getUnit_name());
			holder.textView_yuanJianFixed.setTextSize(13);
			holder.textView_yuanJianFixed.setTextColor(context.getResources()
					.getColor(R.color.danjia));
			holder.textView_yuanPrice.setText(list.get(position).getAprice());
			holder.textView_yuanPrice.setTextSize(13);
			
			holder.textView_yuanPrice.setTextColor(context.getResources().getColor(R.color.danjia));
			
			
		}
		else{
			// A recycled row may come from the equal-price branch: restore this layout's views
			holder.textView_priceFixed.setVisibility(View.VISIBLE);
			holder.textView_price.setVisibility(View.VISIBLE);
			holder.textView_yuanFixed.setVisibility(View.VISIBLE);
			holder.textView_noLine.setVisibility(View.VISIBLE);
			holder.textView_yuanJiaFixed.setText("原价：");
			// Size 14 and gray are restored on the three views that the equal-price branch
			// restyles.
			for (TextView label : new TextView[] { holder.textView_yuanJiaFixed,
					holder.textView_yuanJianFixed, holder.textView_yuanPrice }) {
				label.setTextSize(14);
				label.setTextColor(context.getResources().getColor(R.color.gray));
			}
			bitmapUtils.display(holder.imageView_item_detail,
					list.get(position).getMainimg());
			holder.textView_titile.setText(list.get(position).getName());
	
			holder.textView_detialMore.setText(list.get(position).getLongname());
			holder.textView_yuanFixed.setText("元/"
					+ list.get(position).getUnit_name());
	
			holder.textView_yuanJianFixed.setText("元/"
					+ list.get(position).getUnit_name());
	
			// aprice must parse as a float; with the "0.00" pattern "9.5" is shown as "9.50" and
			// "9.999" as "10.00".
			Float apriceF = Float.parseFloat(list.get(position).getAprice());
	
			DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足
																	// 2位，会以 0
																	// 补足.
	
			String apriceStr = decimalFormat.format(apriceF); // format
																// 返回的是字符串
																// 保留两位小数
			holder.textView_price.setText(apriceStr);
	
			// oldprice is parsed and formatted the same way into the original-price view.
			Float oldpriceF = Float.parseFloat(list.get(position).getOldprice());
			DecimalFormat df = new DecimalFormat("0.00");
	
			String oldApriceStr = df.format(oldpriceF);
			holder.textView_yuanPrice.setText(oldApriceStr);
		}

		// 在这里给收藏的imageView添加点击监听事件
		holder.imageView_collect.setOnClickListener(new View.OnClickListener() {

			// 对点击的商品的收藏和取消收藏进行操作,同时获取对应的商品信息和id

			@Override
			public void onClick(View view) {

				// The tag is the Boolean set in getView or by the previous click on this icon.
				boolean isSelected = (boolean) view.getTag();
				boolean toggleState;
				ImageView imageOrCollect = (ImageView) view;
				if (!isSelected) {
					toggleState = true;
					// Adding the position lets getView redraw this row as a favourite after
					// recycling; the item's fields then go to dbManager.replace for t_collect.
					positionList.add(position + "");
					imageOrCollect.setImageResource(R.drawable.collected);
					ContentValues values = new ContentValues();
					values.put("id", list.get(position).getId());
					values.put("name", list.get(position).getName());
					values.put("longName", list.get(position).getLongname());
					values.put("aprice", list.get(position).getAprice());
					values.put("pno", list.get(position).getPno());
					values.put("mainImg", list.get(position).getMainimg());
					values.put("product_id", list.get(position).getProduct_id());
					values.put("oldprice", list.get(position).getOldprice());
					values.put("unit_name", list.get(position).getUnit_name());

					dbManager.replace(context, "t_collect", null, values);
					
					Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
				} else{
					toggleState = false;
					// Both sources of the favourite mark are cleared, each losing only its first
					// matching entry; the database row is then deleted by the item's id column,
					// not product_id.
					positionList.remove(position + "");
					idList_collect.remove(list.get(position).getProduct_id());
					imageOrCollect.setImageResource(R.drawable.iconcollect);
					// 将该商品从数据库中删除
					DBHelper instance = DBHelper.getInstance(context);
					SQLiteDatabase db = instance.getWritableDatabase();
					db.delete("t_collect", "id =?",
							new String[] { list.get(position).getId() });
					Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT).show();
				}
				
				// Saving the new state makes the next click take the opposite branch.
				view.setTag(toggleState);
			}
		});
		
		
		// 在这里给购物车的imageView添加点击监听事件
		holder.imageView_shopCar
				.setOnClickListener(new View.OnClickListener() {

					// 将点击的商品加入购物车,同时获取对应的商品信息和id

					@Override
					public void onClick(View v) {
						// Only a false tag adds to the cart; clicking an already added row just
						// writes true back.
						boolean isAddCart = (boolean) v.getTag();
						ImageView imageOrCart = (ImageView)v ;

						if (!isAddCart) {

							isAddCart = true;
							positionCartList.add(position + "");
							imageOrCart.setImageResource(R.drawable.iconcarhas);

							ContentValues values = new ContentValues();
							values.put("id", list.get(position).getId());
							values.put("name", list.get(position).getName());
							values.put("longName", list.get(position)
									.getLongname());
							values.put("aprice", list.get(position).getAprice());
							values.put("pno", list.get(position).getPno());
							values.put("mainImg", list.get(position)
									.getMainimg());
							values.put("product_id", list.get(position)
									.getProduct_id());
							values.put("oldprice", list.get(position)
									.getOldprice());
							// A new cart row starts with quantity 1 and a subtotal equal to the
							// unit price.
							values.put("product_count", 1);// 将数量字段先添加1；
							values.put("xiaoji", list.get(position).getAprice());// 小计先取单价
							values.put("unit_name", list.get(position)
									.getUnit_name());

							dbManager2.replace(context, "t_cart", null, values);
							
							// 加入购物车之后菜单上的数量应该是不同的商品的数量count
							DBHelper instance = DBHelper
									.getInstance(context);
							SQLiteDatabase db = instance
									.getReadableDatabase();
							// 查询购物车表的全部内容，获取商品的条数
							Cursor cursor = db.query("t_cart", null, null,
									null, null, null, null);
							// count is the number of rows in t_cart after the write, not a sum of
							// product_count; it is passed to the listener, which must already be
							// set.
							cursor.moveToFirst();
							count = cursor.getCount();
							cursor.close();
							
						    // 将购物车中的商品数量传递出去
						    onWindowItemClickListener.onWindowItemClick(position, count);
						   
							Toast.makeText(context,
									"加入购物车成功", Toast.LENGTH_SHORT).show();

						}
						v.setTag(isAddCart);	
					}
				});

		// 返回子view对象
		return convertView;
	}

	// 刷新listview控件
	public void reloadListView(Collection<? extends ProductBean> list, boolean isClear) {

		// isClear true replaces all items and false appends them; positionList and
		// positionCartList are not reset here.
		if (isClear) {
			this.list.clear();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Must be called before any cart click, because the cart listener calls this listener without
	 * a null check.
	 */
	public void setOnWindowItemClickListener(OnWindowItemClickListener onWindowItemClickListener){
		this.onWindowItemClickListener = onWindowItemClickListener;
	}
	
	
	/**
	 * Holds child views found once per inflated row; getView looks up only some of these fields.
	 */
	class ViewHolder {
		// TextView表头标题
		TextView textView_titile;

		// TextView商品描述
		TextView textView_detialMore;

		// 商品现价数字
		TextView textView_price;

		// 商品原价数字
		TextView textView_yuanPrice;

		// 商品原价字
		TextView textView_yuanFixed;

		// 人气字体
		TextView textView_praise;

		// ImageView商品主图标
		ImageView imageView_item_detail;

		// 左上角的小logo标签
		ImageView imageView_littileLogo;

		// 右上角收藏的标签
		ImageView imageView_collected;

		// 加入收藏的Button
		ImageView imageView_collect;

		// ImageView添加到 购物车
		ImageView imageView_shopCar;

		// 元/kg 字体
		TextView textView_yuanJianFixed;

		TextView textView_priceFixed;
		
		//单价字样
     TextView textView_yuanJiaFixed;
		
		TextView textView_noLine;
	}
}
