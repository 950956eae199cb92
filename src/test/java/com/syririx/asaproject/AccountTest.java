/*
 * Robolectric tests that drive the sign-in, registration, password-reset and agreement screens
 * through their views. They check the result in shared preferences, the t_userinfo table, the next
 * started activity and the toasts. Most tests first create an account with a direct post to the
 * registration endpoint, so only the screen under test runs through the UI. Toasts shown before
 * any request are read at once with latestToast. Toasts shown after a request are waited for with
 * awaitToast.
 */
package com.syririx.asaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.webkit.WebView;

import com.syririx.asaproject.domain.SharepreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login, register, password reset and the user agreement. */
public class AccountTest extends ShopTestBase {

    private static void fill(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Takes the intent from the caller so a test can add extras, such as the cart flag, before the
     * login button is pressed.
     */
    private static LoginActivity login(String mobile, String password, Intent intent) {
        LoginActivity login = start(LoginActivity.class, intent);
        fill(login, R.id.editText_username, mobile);
        fill(login, R.id.editText_password, password);
        click(login.findViewById(R.id.button_login));
        return login;
    }

    private static Intent loginIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
    }

    @Test
    public void signInStoresTheSessionAndTheCustomerThenOpensHome() throws Exception {
        String mobile = newMobile();
        post("http://app.shop.example/v1/reg", "mobile=" + mobile + "&password=secret&code=9999&device=ANDROID", null);
        LoginActivity login = login(mobile, "secret", loginIntent());
        // awaitStarted waits for the sign-in request to finish and for the next screen to be
        // started.
        Intent home = awaitStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(SharepreferenceUtil.getBoolean(login, "login"));
        assertEquals(mobile, pref("mobile"));
        assertTrue(!pref("token").isEmpty() && !pref("uid").isEmpty());
        // The customer row is written after the screen change, so the test polls for it. The row
        // id is the cid stored in preferences.
        waitFor(() -> rows("select * from t_userinfo where id = ?", pref("cid")) == 1);
        assertEquals(mobile, text("select tel from t_userinfo where id = ?", pref("cid")));
        // A successful sign-in both starts the next screen and finishes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInFromTheCartGoesBackToTheCart() throws Exception {
        String mobile = newMobile();
        post("http://app.shop.example/v1/reg", "mobile=" + mobile + "&password=secret&code=9999&device=ANDROID", null);
        // With the FromCart extra set to "fromCart", the successful sign-in opens CarActivity
        // instead of MainActivity.
        login(mobile, "secret", loginIntent().putExtra("FromCart", "fromCart"));
        assertEquals(CarActivity.class.getName(), awaitStarted().getComponent().getClassName());
        waitFor(() -> rows("select * from t_userinfo") == 1);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordToast() throws Exception {
        // Blank fields are refused before any request, which is why latestToast can read this
        // toast at once.
        login("", "", loginIntent());
        assertEquals("请输入用户名或密码", latestToast());
        String mobile = newMobile();
        post("http://app.shop.example/v1/reg", "mobile=" + mobile + "&password=secret&code=9999&device=ANDROID", null);
        login(mobile, "wrong", loginIntent());
        // The wrong password reaches the server, so its toast is awaited rather than read at once.
        awaitToast("用户名和密码不正确");
        // A refused sign-in leaves the token preference as an empty string.
        assertEquals("", pref("token"));
    }

    @Test
    public void failedRequestsSaySoInsteadOfBlamingThePassword() throws Exception {
        String mobile = newMobile();
        post("http://app.shop.example/v1/reg", "mobile=" + mobile + "&password=secret&code=9999&device=ANDROID", null);
        // Inside this block every request is expected to fail, and each screen must report a
        // network failure. The sign-in must not blame the password, the code request must not
        // claim a code was sent, and registration must not report a refusal.
        without("https", () -> {
            login(mobile, "secret", loginIntent());
            awaitToast("网络请求失败");
            assertEquals("", pref("token"));
            RegisterActivity register = start(RegisterActivity.class);
            fill(register, R.id.editText_username_register, newMobile());
            click(register.findViewById(R.id.textView_sendCode));
            awaitToast("网络请求失败");
            // Clears the toasts shown so far, so the wait below sees only what registration shows.
            ShadowToast.reset();
            fill(register, R.id.editText_yanZhengCode_register, "5678");
            fill(register, R.id.editText_password_register, "secret");
            ((CheckBox) register.findViewById(R.id.checkBox_register)).setChecked(true);
            click(register.findViewById(R.id.button_registerNow));
            awaitToast("网络请求失败");
        });
        without("http", () -> { // the sign-in goes over HTTPS only
            login(mobile, "secret", loginIntent());
            assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        });
    }

    @Test
    public void registerChecksPhoneAndAgreementThenSignsUpAndOpensHome() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        // A five-digit number fails the phone check before any request, so the toast below is read
        // at once.
        fill(register, R.id.editText_username_register, "12345");
        click(register.findViewById(R.id.textView_sendCode));
        assertEquals("请先输入正确手机号", latestToast());

        String mobile = newMobile();
        fill(register, R.id.editText_username_register, mobile);
        click(register.findViewById(R.id.textView_sendCode));
        // The sent-code toast appears only after the request returns, with the number appended to
        // the message.
        awaitToast("验证码已发送至" + mobile);

        fill(register, R.id.editText_password_register, "secret");
        // Submitting with the code field still empty gives the code message, not the agreement
        // message. The code is therefore checked before the checkbox.
        click(register.findViewById(R.id.button_registerNow));
        assertEquals("请输入正确验证码", latestToast()); // the code typed is the one sent
        fill(register, R.id.editText_yanZhengCode_register, "5678");
        click(register.findViewById(R.id.button_registerNow));
        // The code is now present but the agreement box is unticked, which is the next check in
        // order.
        assertEquals("请先选择是否同意用户协议", latestToast());

        ((CheckBox) register.findViewById(R.id.checkBox_register)).setChecked(true);
        without("http", () -> { // password and token go over HTTPS only
            click(register.findViewById(R.id.button_registerNow));
            assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
            waitFor(() -> rows("select * from t_userinfo") == 1);
        });
        // After a successful registration the user is already signed in: the login flag is true
        // and a token is stored, just as after a sign-in.
        assertTrue(SharepreferenceUtil.getBoolean(register, "login"));
        assertTrue(!pref("token").isEmpty());
        // the new customer is stored as a sign-in stores it, for the user center
        waitFor(() -> rows("select * from t_userinfo where tel = ? and id = ?", mobile, pref("cid")) == 1);

        // the same mobile again: the server refuses with its msg
        RegisterActivity again = start(RegisterActivity.class);
        fill(again, R.id.editText_username_register, mobile);
        fill(again, R.id.editText_password_register, "secret");
        fill(again, R.id.editText_yanZhengCode_register, "5678");
        ((CheckBox) again.findViewById(R.id.checkBox_register)).setChecked(true);
        click(again.findViewById(R.id.button_registerNow));
        // The server's refusal message is shown after the "注册失败：" prefix.
        awaitToast("注册失败：该手机号已注册");
    }

    @Test
    public void protocolLinkOpensTheAgreementWhichLoadsAndCloses() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        click(register.findViewById(R.id.textView_protocol));
        // The protocol link only starts UserAgreementActivity. The test then starts that screen
        // itself from the captured intent.
        Intent agreement = nextStarted();
        assertEquals(UserAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        UserAgreementActivity page = start(UserAgreementActivity.class, agreement);
        // getLastLoadedUrl from the WebView shadow proves the page requested the agreement on
        // creation.
        assertEquals("https://m.shop.example/app/agreement",
                shadowOf((WebView) page.findViewById(R.id.webView_userAgreement)).getLastLoadedUrl());
        click(page.findViewById(R.id.imageView_back_agreement));
        assertTrue(page.isFinishing());
    }

    @Test
    public void resetPasswordLetsTheNewOneSignIn() throws Exception {
        String mobile = newMobile();
        // Registered with the password "old", which must stop working once the reset is done.
        post("http://app.shop.example/v1/reg", "mobile=" + mobile + "&password=old&code=9999&device=ANDROID", null);
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.textView_forgetPassword));
        ResettingPwdActivity reset = start(ResettingPwdActivity.class, nextStarted());
        fill(reset, R.id.editText_mobile, mobile);
        click(reset.findViewById(R.id.button_sendCode));
        awaitToast("验证码已发送至" + mobile);
        fill(reset, R.id.editText_settings_code, "1234");
        fill(reset, R.id.editText_pwd, "new");
        fill(reset, R.id.editText_ensurePwd, "other");
        click(reset.findViewById(R.id.button_resetting));
        // The two password fields are compared locally before any request, so this toast is read
        // at once.
        assertEquals("两次输入的密码不一致", latestToast());
        fill(reset, R.id.editText_ensurePwd, "new");
        click(reset.findViewById(R.id.button_resetting));
        awaitToast("密码已重置");
        // A successful reset both shows its toast and closes the reset screen.
        assertTrue(reset.isFinishing());

        // The old password is now rejected and the new one accepted, which shows the server really
        // changed it.
        login(mobile, "old", loginIntent());
        awaitToast("用户名和密码不正确");
        login(mobile, "new", loginIntent());
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        waitFor(() -> rows("select * from t_userinfo") == 1);
    }
}
