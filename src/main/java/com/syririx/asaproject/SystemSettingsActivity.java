/*
 * Settings screen offering back, update check, cache clearing, an about page and quit, plus a
 * popup menu leading to the user center, favorites or this screen again. initView injects the
 * annotated views with ViewUtils, wires them all to onClick and shows the current external cache
 * size. Clearing the cache is confirmed in a dialog and then re-reads the size so the label stays
 * current. Quit clears the "login" flag before calling MyApplication's exit.
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.syririx.asaproject.customview.PopupmenuBar;
import com.syririx.asaproject.domain.SharepreferenceUtil;
import com.syririx.asaproject.helper.DataCleanManager;
import com.syririx.asaproject.utils.MyApplication;
import com.syririx.asaproject.utils.UpdateManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SystemSettingsActivity extends Activity implements View.OnClickListener{
	/**
	 * Each annotated view is null until ViewUtils.inject runs in initView.
	 */
	@ViewInject(R.id.textView_back)
	private TextView textView_back;
	@ViewInject(R.id.textView_update)
	private TextView textView_update;
	@ViewInject(R.id.textView_deleteCache)
	private TextView textView_deleteCache;
	//关于我们
	@ViewInject(R.id.TextView05)
	private TextView tv_aboutUs;
	@ViewInject(R.id.textView_quit)
	private TextView textView_quit;
	@ViewInject(R.id.imageView_back_moreSettings)
	private ImageView imageView_back_moreSettings;
	@ViewInject(R.id.textView_cech)
	private TextView textView_cech;
	
	/**
	 * Built in onCreate after initView; shown from both clickButton and the textView_fuGai click.
	 */
	private PopupmenuBar popupmenuBar;
	@ViewInject(R.id.textView_fuGai)
	private TextView textView_fuGai;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_system_settings);
		MyApplication.getInstance().addActivity(this);
		// initView must run after setContentView so injection can find the views, and before the
		// popup so the click wiring is already in place.
		initView();
		initPopupmenuBar();
	}
	/**
	 * 实例化popupmenubar
	 */
	private void initPopupmenuBar() {
		// Uses the popupwindow_menu layout with title_list as the list, a white color and
		// wrap-content size.
		popupmenuBar = new PopupmenuBar(this,R.layout.popupwindow_menu,R.id.title_list,
				Color.WHITE,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		popupmenuBar.addAction(new PopupmenuBar.ActionItem(this, "个人中心", R.drawable.mm_title_btn_compose_normal));
		popupmenuBar.addAction(new PopupmenuBar.ActionItem(this, "我的收藏", R.drawable.mm_title_btn_keyboard_normal));
		popupmenuBar.addAction(new PopupmenuBar.ActionItem(this, "系统设置", R.drawable.mm_title_btn_receiver_normal));
		
		popupmenuBar.setOnMenuItemClickedListener(new PopupmenuBar.OnMenuItemClickedListener() {
			// Re-read on each click of position 0, so it reflects the current login state.
			boolean loginState;
			@Override
			public void onItemClicked(final PopupmenuBar.ActionItem item,int postion) {
				// Positions follow the addAction order: 0 opens the user center when logged in and
				// login otherwise, 1 opens favorites, and 2 starts another instance of this
				// settings screen.
				switch (postion) {
				case 0:
					loginState = SharepreferenceUtil.getBoolean(SystemSettingsActivity.this, "login");
					if(loginState){
						Intent intent = new Intent(SystemSettingsActivity.this,UserCenterActivity.class);
						startActivity(intent);
					} else {
						//跳转到登录界面
						Intent intent = new Intent(SystemSettingsActivity.this,LoginActivity.class);
						startActivity(intent);
					}
					break;
				case 1:
					Intent intent = new Intent(SystemSettingsActivity.this,CollectActivity.class);
					startActivity(intent);
					break;
				case 2:
					Intent intent1 = new Intent();
					intent1.setClass(SystemSettingsActivity.this, SystemSettingsActivity.class);
					startActivity(intent1);
					break;
				default:
					break;
				}
			}
		});
	}
	
	public void clickButton(View v) {
		popupmenuBar.show(v);
	}
	/**
	 * 初始化组建并且设置其点击事件。
	 */
	private void initView() {
		// Must follow setContentView, as the annotated ids are looked up in the current layout.
		ViewUtils.inject(this);
		
		imageView_back_moreSettings.setOnClickListener(this);
		textView_quit.setOnClickListener(this);
		tv_aboutUs.setOnClickListener(this);
		textView_deleteCache.setOnClickListener(this);
		textView_back.setOnClickListener(this);
		textView_fuGai.setOnClickListener(this);
		textView_update.setOnClickListener(this);
		try {
			// Any exception is only printed, and the label then keeps its layout text.
			textView_cech.setText(DataCleanManager.getCacheSize(this.getExternalCacheDir()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_fuGai:
			popupmenuBar.show(v);
			break;
		case R.id.textView_back:
			finish();
			break;
		case R.id.textView_update://检查更新
			UpdateManager mUpdateManager = new UpdateManager(this);
			mUpdateManager.showNoticeDialog();
			break;
		case R.id.textView_deleteCache://清除缓存
			new AlertDialog.Builder(this).setTitle("清除缓存").setMessage("确定要清除所有缓存吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					// Cleans the external cache path and then reads the size again so the label
					// shows the result of the clean.
					DataCleanManager.cleanApplicationData(SystemSettingsActivity.this, SystemSettingsActivity.this.getExternalCacheDir().getAbsolutePath());
					try {
						textView_cech.setText(DataCleanManager.getCacheSize(SystemSettingsActivity.this.getExternalCacheDir()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				}
			}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			break;
		case R.id.TextView05://关于我们
			startActivity(new Intent(this,AboutUsActivity.class));
			break;
		case R.id.textView_quit://退出应用程序
			new AlertDialog.Builder(this).setTitle("退出应用程序").setMessage("确定要退出应用吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The login flag is cleared before exit so the popup's user-center entry sends
					// the user to login afterwards.
					SharepreferenceUtil.setBoolean(SystemSettingsActivity.this, "login", false);
					MyApplication.getInstance().exit();
				}
			}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			break;
		default:
			break;
		}
	}
}
