/*
 * Shows a login screen that posts the typed mobile number and password, and on a reply carrying a
 * token stores token, uid and cid in shared preferences. It then sends a second request for the
 * customer record named by cid and inserts that record into the t_userinfo table. onCreate injects
 * the views and wires the click, touch and focus listeners, then builds the popup menu, and
 * onClick dispatches each tap by view id. One HttpUtils instance carries both requests. After
 * sign-in the screen sets the "login" flag, opens CarActivity or MainActivity depending on the
 * FromCart extra and finishes without waiting for the customer request.
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syririx.asaproject.customview.PopupmenuBar;
import com.syririx.asaproject.domain.SharepreferenceUtil;
import com.syririx.asaproject.domain.ToastUtil;
import com.syririx.asaproject.helper.DBHelper;
import com.syririx.asaproject.utils.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 登陆界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * These fields are filled by ViewUtils.inject in initView and stay null until then, so no
     * listener can be attached before that call.
     */
    @ViewInject(R.id.tv_back_login)
    private TextView tv_back_login; //返回按钮
    @ViewInject(R.id.textView_register)
    private TextView textView_register; //注册
    @ViewInject(R.id.editText_username)
    private EditText editText_username;//用户名
    @ViewInject(R.id.editText_password)
    private EditText editText_password; //密码
    @ViewInject(R.id.button_login)
    private Button button_login;    //登陆
    @ViewInject(R.id.textView_forgetPassword)
    private TextView textView_forgetPassword;   //重置密码
    @ViewInject(R.id.imageView_menu_login)
    private ImageView imageView_menu_login;//菜单按钮
    @ViewInject(R.id.relative_login)
    private RelativeLayout relative_login;  //总布局
    /**
     * Created once in initView and reused for both the sign-in POST and the customer GET that
     * follows it.
     */
    private HttpUtils utils;
    /**
     * Held in a field rather than a local so the asynchronous onSuccess callback can still save it
     * as "mobile" after onClick has returned; a second tap overwrites it.
     */
    private String username;    //用户名
    private String userpassword;    //用户密码
    /**
     * Sent unchanged as the "device" body parameter of every sign-in request.
     */
    private String device = "ANDROID";
    private PopupmenuBar popupmenuBar;
    /**
     * Taken from the launching intent's "FromCart" extra; only the exact value "fromCart" sends
     * the user on to CarActivity, while null or any other value leads to MainActivity.
     */
    private String FromCart;   //购物车传过来的数据
    private String accountStr,freezemoneyStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Must come after requestWindowFeature, because Android rejects window feature requests
        // once content has been set.
        setContentView(R.layout.activity_login);

        MyApplication.getInstance().addActivity(this);

        // Runs before initPopupmenuBar; the menu is needed only when imageView_menu_login is
        // tapped, which cannot happen before onCreate returns.
        initView();
        //点击menu菜单的弹出框
        initPopupmenuBar();
    }

    private void initPopupmenuBar() {
        // The switch in onItemClicked treats positions 0, 1 and 2 as the three entries in the
        // order they are added here, so reordering the addAction calls must be mirrored in that
        // switch.
        popupmenuBar = new PopupmenuBar(LoginActivity.this, R.layout.popupwindow_menu,R.id.title_list,
                                        Color.WHITE,LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
        //添加选项卡
        popupmenuBar.addAction(new PopupmenuBar.ActionItem(this, "个人中心", R.drawable.mm_title_btn_compose_normal));
        popupmenuBar.addAction(new PopupmenuBar.ActionItem(this, "我的收藏", R.drawable.mm_title_btn_keyboard_normal));
        popupmenuBar.addAction(new PopupmenuBar.ActionItem(this, "系统设置", R.drawable.mm_title_btn_receiver_normal));
        //设置监听事件
        popupmenuBar.setOnMenuItemClickedListener(new PopupmenuBar.OnMenuItemClickedListener() {
            @Override
            public void onItemClicked(PopupmenuBar.ActionItem item, int position) {
                switch (position) {
                    case 0:
                        //个人中心
                        boolean login =SharepreferenceUtil.getBoolean(LoginActivity.this,"login");
                        if (login){
                            Toast.makeText(LoginActivity.this,"不能重复登录",Toast.LENGTH_SHORT).show();
                        }else {
                            // Opens a fresh LoginActivity on top of this one; the current instance
                            // stays in the back stack underneath.
                            Intent myselfIntent =new Intent(LoginActivity.this,LoginActivity.class);
                            startActivity(myselfIntent);
                        }
                        break;
                    case 1:
                        //我的收藏
                        Intent collectIntent =new Intent(LoginActivity.this,CollectActivity.class);
                        startActivity(collectIntent);
                        break;
                    case 2:
                        //系统设置
                        Intent systemIntent =new Intent();
                        systemIntent.setClass(LoginActivity.this, SystemSettingsActivity.class);
                        startActivity(systemIntent);
                        break;

                    // Any position beyond the three added entries is ignored.
                    default:
                        break;
                }
            }
        });
    }

    private void initView() {
        // Must run first: until it fills the @ViewInject fields, every setOnClickListener call
        // below would throw a NullPointerException.
        ViewUtils.inject(this);
        tv_back_login.setOnClickListener(this);
        textView_register.setOnClickListener(this);
        button_login.setOnClickListener(this);
        textView_forgetPassword.setOnClickListener(this);
        imageView_menu_login.setOnClickListener(this);
        // May be null when the screen is opened without the extra, which the null check before the
        // final navigation allows for.
        FromCart =getIntent().getStringExtra("FromCart");
        utils = new HttpUtils(1000);

        // 点击总布局的时候，隐藏软键盘。
        relative_login.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Making the root layout focusable and giving it focus takes focus away from
                // whichever EditText held it, which fires that field's focus listener and puts its
                // hint back before the keyboard is hidden.
                relative_login.setFocusable(true);  //设置为可聚集
                relative_login.setFocusableInTouchMode(true);
                relative_login.requestFocus();  //需要使之聚集
                hintKbTwo();
                // Returning false leaves the touch unconsumed, so normal touch handling still runs
                // for the layout.
                return false;
            }
        });

        //获得焦点时隐藏提示文字，失去焦点时恢复
        editText_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is swapped through the view's tag: on gaining focus the current hint is
                // saved as the tag and cleared, and on losing focus it is copied back. Loss must
                // therefore follow a gain, since getTag() is null before that and toString() would
                // throw.
                EditText editText = (EditText) v;
                if (!hasFocus) {
                    editText.setHint(editText.getTag().toString());
                } else {
                    String hint = editText.getHint().toString();
                    editText.setTag(hint);
                    editText.setHint("");
                }
            }
        });

        // Same hint-swap logic as the username field; a change to one listener must be repeated in
        // the other.
        editText_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                if (!hasFocus) {
                    editText.setHint(editText.getTag().toString());
                } else {
                    String hint = editText.getHint().toString();
                    editText.setTag(hint);
                    editText.setHint("");
                }

            }
        });
    }

    //隐藏软键盘
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when no view has focus or the focused view has no window token yet.
        // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_forgetPassword:
                //重置密码
                Intent forgetIntent = new Intent();
                forgetIntent.setClass(LoginActivity.this, ResettingPwdActivity.class);
                startActivity(forgetIntent);
                break;
            case R.id.textView_register:
                //注册
                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.tv_back_login:
                //关闭当前Activity
                finish();
                break;
            case R.id.imageView_menu_login:
                //弹出menu菜单
                popupmenuBar.show(v);
                break;
            case R.id.button_login:
                //登陆，需要网络访问，并读取
                username = editText_username.getText().toString();
                userpassword = editText_password.getText().toString();
                // TextUtils.isEmpty treats null and "" as empty, so a field containing only spaces
                // still passes and is sent as typed.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userpassword)) {
                    RequestParams params = new RequestParams();
                    // Body parameters make this a form-encoded POST carrying mobile, password and
                    // device.
                    params.addBodyParameter("mobile", username);
                    params.addBodyParameter("password", userpassword);
                    params.addBodyParameter("device", device);
                    utils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/v1/sign", params,   //用户登录
                            new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException e, String s) {
                                    Toast.makeText(LoginActivity.this,"网络请求失败",Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    String result = responseInfo.result; //登录成功后获取的数据
                                    // Success is decided by the substring "token" appearing
                                    // anywhere in the body, not by the HTTP status; every other
                                    // body falls through to the wrong-credentials toast.
                                    if (result.contains("token")) {
                                        //登录请求成功
                                        try {
                                            JSONObject dataJson = new JSONObject(result);
                                            String token = dataJson.getString("token");
                                            System.out.println("登录请求成功获取的token。。。。。。。。");
                                            // token, uid and cid are all read before anything is
                                            // saved, so if one is missing getString or getInt
                                            // throws, the catch below runs and no preference is
                                            // written. A uid of 7 is stored as the string "7".
                                            int uid = dataJson.getInt("uid");
                                            int cid = dataJson.getInt("cid");
                                            //保存用户登录信息到本地，以便全局使用
                                            SharepreferenceUtil.setString(LoginActivity.this, "mobile", username);   //用户名（电话号码）
                                            SharepreferenceUtil.setString(LoginActivity.this, "token", token); //token
                                            SharepreferenceUtil.setString(LoginActivity.this, "uid", "" + uid);//uid
                                            SharepreferenceUtil.setString(LoginActivity.this, "cid", "" + cid);     //cid
                                            System.out.println("cid=-----------------uid---------"+cid+"    "+uid);
                                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                            //根据cid请求客户信息
                                            if (utils == null) {
                                                utils = new HttpUtils(1000);
                                                utils.configCurrentHttpCacheExpiry(1000);
                                            }
                                            // A new params object is used here; its token header
                                            // is read back from the preference written a few lines
                                            // above.
                                            RequestParams params = new RequestParams();
                                            //设置token
                                            params.addHeader("token", SharepreferenceUtil.getString(LoginActivity.this, "token"));
                                            //发送用户信息请求
                                            utils.send(HttpRequest.HttpMethod.GET, "https://api.shop.example/v1/user/customer/"+SharepreferenceUtil.getString(LoginActivity.this, "cid"),
                                                    params, new RequestCallBack<String>() {
                                                        @Override
                                                        public void onFailure(HttpException e, String s) {


                                                                System.out.println("请求用户信息失败了-----------------");

                                                        }

                                                        @Override
                                                        public void onSuccess(ResponseInfo<String> responseInfo) {

                                                                System.out.println("请求用户信息成功了-----------------"+responseInfo.result);
                                                            String json =responseInfo.result;   //得到json的数据
                                                            // 解析json数据获取客户信息
                                                            try {
                                                                JSONObject jsonObject =new JSONObject(json);
                                                                // get(...).toString() keeps the text form of
                                                                // whatever JSON type account has, so a number 12.5
                                                                // becomes "12.5".
                                                                String account =jsonObject.get("account").toString();    //账户余额
                                                                 String freezemoney =jsonObject.getString("freezemoney");    //冻结资金额
                                                                 String areapathid =jsonObject.getString("areapathid");      //获取地区ID
                                                                System.out.println("areapathid-------->"+areapathid);
                                                                 String address =jsonObject.getString("address");           //获取地址
                                                                 String businesstype_code =jsonObject.getString("businesstype_code");        //所属类型
                                                                 String tel =jsonObject.getString("tel");                   //获取电话号码
                                                                 // This id is only printed; the row's id column is
                                                                 // filled from the cid preference instead.
                                                                 String id =jsonObject.getString("id");                     //客户编号
                                                                String name =jsonObject.getString("name");                 //客户姓名
                                                                String receiver_user =jsonObject.getString("receiver_user");   //收货人
                                                                System.out.println("请求到客户的信息为： "+id+"  "+name+" "+receiver_user+" "+" "+account+"  "
                                                                +freezemoney+" "+areapathid+" "+address+" "+businesstype_code+" "+tel);

                                                                //调用数据库，存储客户信息
                                                                SQLiteDatabase  db = DBHelper.getInstance(LoginActivity.this).getWritableDatabase();
                                                                ContentValues values = new ContentValues();
                                                                //添加数据
                                                                values.put("account", account);
                                                                values.put("freezemoney", freezemoney);
                                                                values.put("areapathid", areapathid);
                                                                values.put("address", address);
                                                                values.put("businesstype_code", businesstype_code);
                                                                values.put("tel", tel);
                                                                values.put("id", SharepreferenceUtil.getString(LoginActivity.this, "cid"));
                                                                values.put("name", name);
                                                                values.put("receiver_user", receiver_user);
                                                                System.out.println("请求到客户的信息为： "+id+"  "+name+" "+receiver_user+" "+" "+freezemoneyStr+"  "
                                                                        +accountStr+" "+areapathid+" "+address+" "+businesstype_code+" "+tel);
                                                                // SQLiteDatabase.insert returns -1 instead of
                                                                // throwing when the row cannot be added; the return
                                                                // value is discarded here.
                                                                db.insert("t_userinfo", null, values);

                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    });

                                            // Reached right after the customer request is sent, so
                                            // navigation never waits for that reply; its callback
                                            // may run after this activity has finished.
                                            if (FromCart!=null &&FromCart.equals("fromCart")){
                                                Intent intent = new Intent(LoginActivity.this, CarActivity.class);
                                                startActivity(intent);
                                                // Both branches set the login flag that the menu's
                                                // first entry checks to refuse a repeat login.
                                                SharepreferenceUtil.setBoolean(LoginActivity.this,"login",true);
                                            }else {
                                                //跳转到主页面
                                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                                startActivity(intent);
                                                //记录已登录状态
                                                SharepreferenceUtil.setBoolean(LoginActivity.this,"login",true);
                                            }
                                            // Removes the login screen from the back stack, so
                                            // pressing Back on the next screen does not return
                                            // here.
                                            finish();

                                        } catch (JSONException e) {
                                            // A sign-in reply that contains "token" but cannot be
                                            // parsed is only printed; no toast appears and the
                                            // screen stays open.
                                            e.printStackTrace();
                                        }

                                    } else {
                                        // Any reply body without the substring "token" is reported
                                        // as a wrong username or password.
                                        Toast.makeText(LoginActivity.this, "用户名和密码不正确", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                } else {
                    // Shown when either field is empty; no request is sent.
                    ToastUtil.showShortToast(this, "请输入用户名或密码");
                }

                break;
        }
    }
}
