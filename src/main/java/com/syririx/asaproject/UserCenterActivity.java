/*
 * Shows the signed-in user's company name, balance and frozen balance, read from the local
 * t_userinfo table, and routes to profile editing, address management and a three-item popup menu.
 * onCreate builds the views and the menu once, while onResume re-reads the table each time the
 * screen comes back to the front, so changes made in other screens show up on return. The quit
 * button asks for confirmation, then opens MainActivity, deletes the user row whose id matches the
 * "cid" preference and sets the "login" preference to false. clickButton depends on popupmenuBar,
 * which initPopupmenuBar creates during onCreate.
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.syririx.asaproject.customview.PopupmenuBar;
import com.syririx.asaproject.domain.SharepreferenceUtil;
import com.syririx.asaproject.helper.DBHelper;
import com.syririx.asaproject.utils.MyApplication;

/**
 * 用户中心页面
 */
public class UserCenterActivity extends Activity {
    /**
     * Created in initPopupmenuBar during onCreate; clickButton calls show on it, so it is null
     * until onCreate has run.
     */
    private PopupmenuBar popupmenuBar;
    private TextView textView_back_user;
    private Button button_quit;
    private TextView textView_updateUserMes;
    private TextView textView_updateAdd;
    private TextView textView_moneyRemain;
    private TextView textView_dongjiemoney;
    private TextView textView_comperny;
    /**
     * These three are filled in onResume from the t_userinfo table; name also decides whether a
     * user row was found at all.
     */
    private String account = null;             //帐号余额，钱数
    private String freezemoney = null;         //冻结余额
    private String name = null;                //公司名字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content has been added.
        setContentView(R.layout.activity_user_center);
        MyApplication.getInstance().addActivity(UserCenterActivity.this);
        initView();
        initPopupmenuBar();
    }


    /**
     * 弹出单击阴影菜单
     */
    private void initPopupmenuBar() {
        // The switch in the listener below treats positions 0, 1 and 2 as these three actions in
        // the order they are added, so adding or reordering actions must be matched there.
        popupmenuBar = new PopupmenuBar(this, R.layout.popupwindow_menu, R.id.title_list,
                Color.WHITE, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Action item, 前面为文字显示,后面为图标
        popupmenuBar.addAction(new PopupmenuBar.ActionItem(UserCenterActivity.this, "个人中心", R.drawable.mm_title_btn_compose_normal));
        popupmenuBar.addAction(new PopupmenuBar.ActionItem(UserCenterActivity.this, "我的收藏", R.drawable.mm_title_btn_keyboard_normal));
        popupmenuBar.addAction(new PopupmenuBar.ActionItem(UserCenterActivity.this, "系统设置", R.drawable.mm_title_btn_receiver_normal));

        // 设置回调点击事件
        popupmenuBar.setOnMenuItemClickedListener(new PopupmenuBar.OnMenuItemClickedListener() {

            @Override
            public void onItemClicked(PopupmenuBar.ActionItem item, int postion) {
                switch (postion) {
                    case 0:
                        // Position 0 starts another UserCenterActivity on top of this one, with no
                        // login check.
                        Intent intent = new Intent(UserCenterActivity.this, UserCenterActivity.class);
                        UserCenterActivity.this.startActivity(intent);

                        break;
                    case 1:
                        Intent intent2 = new Intent(UserCenterActivity.this, CollectActivity.class);
                        UserCenterActivity.this.startActivity(intent2);

                        break;
                    case 2:
                        Intent intent3 = new Intent();
                        intent3.setClass(UserCenterActivity.this, SystemSettingsActivity.class);
                        UserCenterActivity.this.startActivity(intent3);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Anchors the popup at the view that was tapped.
     */
    public void clickButton(View v) {
        // 弹出阴影菜单
        popupmenuBar.show(v);
    }


    private void initView() {
        textView_back_user = (TextView) findViewById(R.id.textView_back_user);
        textView_updateUserMes = (TextView) findViewById(R.id.textView_updateUserMes);
        textView_updateAdd = (TextView) findViewById(R.id.textView_updateAdd);
        textView_moneyRemain = (TextView) findViewById(R.id.textView_moneyRemain);
        textView_dongjiemoney = (TextView) findViewById(R.id.textView_dongjiemoney);
        textView_comperny= (TextView) findViewById(R.id.textView_comperny);

        button_quit = (Button) findViewById(R.id.button_quit);

        textView_back_user.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Closes this screen and returns to whatever opened it.
                finish();

            }
        });



        textView_updateUserMes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // No result is expected back; onResume re-reads t_userinfo when this screen
                // returns, which refreshes the displayed values.
                Intent intent = new Intent(UserCenterActivity.this, ModificationUserInfoActivity.class);
                UserCenterActivity.this.startActivity(intent);


            }
        });
        button_quit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Nothing changes unless the positive button is pressed; the negative button
                    // only dismisses the dialog.
                    new AlertDialog.Builder(UserCenterActivity.this).setTitle("退出应用程序").setMessage("确定要退出应用吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // MainActivity is started first and this activity is not
                                    // finished here, so it stays on the back stack.
                                    startActivity(new Intent(UserCenterActivity.this, MainActivity.class));
                                    //在数据库里删除对应的信息
                                    DBHelper dbHelper=DBHelper.getInstance(UserCenterActivity.this);
                                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                                    // Removes only the row whose id equals the stored "cid"; if no
                                    // row matches, nothing is deleted but the login flag below is
                                    // still cleared.
                                    db.delete("t_userinfo","id=?",new String[]{SharepreferenceUtil.getString(UserCenterActivity.this,"cid")});

                                    // 表示用户退出了，login=false
                                    SharepreferenceUtil.setBoolean(UserCenterActivity.this, "login", false);

                                }
                            }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            });



        textView_updateAdd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(UserCenterActivity.this, AdressCountActivity.class);
                // Marks the request with "which" set to "userCenter" so AdressCountActivity
                // receives the caller name along with the launch.
                intent.putExtra("which","userCenter");
                UserCenterActivity.this.startActivity(intent);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first display, so values edited
        // elsewhere appear without restarting the screen.
        DBHelper dbHelper=DBHelper.getInstance(UserCenterActivity.this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sqlAreapathId="select * from t_userinfo";
        Cursor cursor = db.rawQuery(sqlAreapathId, null);
        // Reset before each read so a user row deleted since the last visit cannot leave an old
        // name on screen; account and freezemoney are not reset, but they are only shown when name
        // is non-empty.
        name = null;
        // Every row is read and each one overwrites the fields, so with several rows the last one
        // wins; with no rows name stays null.
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("name"));
            account = cursor.getString(cursor.getColumnIndex("account"));
            freezemoney = cursor.getString(cursor.getColumnIndex("freezemoney"));
        }
        cursor.close();
        // A null or empty name shows a blank company and "0.00" for both balances, for example
        // right after the quit dialog has deleted the user row.
        if (name != null && name.length() != 0) {
            textView_comperny.setText(name);
            textView_moneyRemain.setText(account);
            textView_dongjiemoney.setText(freezemoney);
        } else {
            textView_comperny.setText("");
            textView_moneyRemain.setText("0.00");
            textView_dongjiemoney.setText("0.00");
        }
    }

}
