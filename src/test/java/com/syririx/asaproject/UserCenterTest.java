/*
 * Tests the user center, the user-details editor and the first page, using a customer created
 * through signedIn and stored in t_userinfo. The user center reads that row, and quitting clears
 * it along with the login flag. The editor shows the stored area and address, takes edits through
 * dialogs and the area pickers, and writes them locally only after the shop server accepts them.
 * The first page routes its user icon by the login flag.
 */
package com.syririx.asaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.syririx.asaproject.domain.SharepreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The user center, the user's own details and the first page. */
public class UserCenterTest extends ShopTestBase {

    @Test
    public void userCenterShowsTheCustomerOpensItsScreensAndQuits() throws Exception {
        String mobile = signedIn();
        ActivityController<UserCenterActivity> controller = Robolectric.buildActivity(UserCenterActivity.class).setup();
        UserCenterActivity center = controller.get();
        // The company label is 客户 followed by the last four of the mobile's eleven digits, so
        // 13900123457 gives 客户3457; both balances start at 0.00 for a new customer.
        assertEquals("客户" + mobile.substring(7), label(center, R.id.textView_comperny));
        assertEquals("0.00", label(center, R.id.textView_moneyRemain));
        assertEquals("0.00", label(center, R.id.textView_dongjiemoney));

        click(center.findViewById(R.id.textView_updateUserMes));
        assertEquals(ModificationUserInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The address entry opens the address list marked as coming from the user center.
        click(center.findViewById(R.id.textView_updateAdd));
        assertEquals("userCenter", nextStarted().getStringExtra("which"));

        click(center.findViewById(R.id.button_quit));
        // Cancelling the quit question leaves the screen and the stored user in place.
        click(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(center.isFinishing()); // cancel only closes the question
        click(center.findViewById(R.id.button_quit));
        assertEquals(1, rows("select * from t_userinfo")); // asked only
        // Confirming deletes the user row, clears the login flag and opens the home screen.
        confirmDialog();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, rows("select * from t_userinfo"));
        assertFalse(SharepreferenceUtil.getBoolean(center, "login"));
        controller.pause().resume(); // back to it: the customer is gone from the screen too
        assertEquals("", label(center, R.id.textView_comperny));
    }

    /** A signed-in customer whose stored area is 朝阳区 (110105) in Beijing; the mobile. */
    private static String customerInChaoyang() throws Exception {
        String mobile = signedIn();
        fillAreas();
        ContentValues stored = new ContentValues();
        stored.put("areapathid", "110105");
        stored.put("address", "建国路1号");
        // A null where clause updates every t_userinfo row; after signedIn there is exactly one.
        db().update("t_userinfo", stored, null, null);
        return mobile;
    }

    @Test
    public void userInfoEditsAreaAddressAndPhoneAndSavesThemOnTheServer() throws Exception {
        String mobile = customerInChaoyang();
        ContentValues located = new ContentValues();
        // A t_fistpage row holding only a district name is the other table that the save later
        // updates.
        located.put("distrct_name", "朝阳区");
        db().insert("t_fistpage", null, located);

        ActivityController<ModificationUserInfoActivity> controller =
                Robolectric.buildActivity(ModificationUserInfoActivity.class).setup();
        ModificationUserInfoActivity info = controller.get();
        // The area label joins the province, city and district names for the stored id 110105.
        assertEquals("北京市北京市朝阳区", label(info, R.id.tv_choseCity));
        assertEquals("建国路1号", label(info, R.id.tv_Adress));
        assertEquals(mobile, label(info, R.id.tv_Tel));

        click(info.findViewById(R.id.tv_Adress));
        // Text typed into the address dialog is applied when the dialog is confirmed.
        type(dialog(), R.id.editText_address_recerv, "天河路2号");
        confirmDialog();
        click(info.findViewById(R.id.tv_choseCity));
        // Picks the third province, the first city and the second district, which the test expects
        // to be 广东省广州市天河区.
        Intent picked = pickArea(nextStarted(), 2, 0, 1);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, launchMode(ModificationUserInfoActivity.class));
        // The editor is single-task, so the picked area comes back through onNewIntent on the same
        // screen; pause and resume wrap the delivery as a real return would.
        controller.pause().newIntent(picked).resume();
        assertEquals("广东省广州市天河区", label(info, R.id.tv_choseCity));
        assertEquals("天河路2号", label(info, R.id.tv_Adress)); // what was typed stays
        assertEquals("110105", text("select areapathid from t_userinfo")); // not saved before the server has it

        click(info.findViewById(R.id.tv_Tel));
        // A three-digit phone is rejected with a toast, so the save that follows reports
        // incomplete details.
        type(dialog(), R.id.editText_tel, "123");
        confirmDialog();
        assertEquals("请填写正确的联系电话", latestToast());
        click(info.findViewById(R.id.button1));
        assertEquals("请填写完整信息", latestToast());

        click(info.findViewById(R.id.tv_Tel));
        type(dialog(), R.id.editText_tel, "13912345678");
        confirmDialog();
        // With HTTPS failing, the save reports failure. The same save then succeeds: it writes
        // area id 440106, the address and the phone to t_userinfo and the province and district
        // names to t_fistpage, then closes the editor.
        without("https", () -> {
            click(info.findViewById(R.id.button1));
            awaitToast("修改失败");
        });
        click(info.findViewById(R.id.button1));
        awaitToast("修改成功");
        assertEquals("440106", text("select areapathid from t_userinfo"));
        assertEquals("天河路2号", text("select address from t_userinfo"));
        assertEquals("13912345678", text("select tel from t_userinfo"));
        assertEquals("广东省", text("select province_name from t_fistpage"));
        assertEquals("天河区", text("select distrct_name from t_fistpage"));
        assertTrue(info.isFinishing());
    }

    @Test
    public void userInfoWithoutANewAreaKeepsTheStoredOne() throws Exception {
        customerInChaoyang();
        ModificationUserInfoActivity info = start(ModificationUserInfoActivity.class);
        ((TextView) info.findViewById(R.id.tv_Tel)).setText("13912345678");
        click(info.findViewById(R.id.button1));
        awaitToast("修改成功");
        assertEquals("110105", text("select areapathid from t_userinfo"));
        // A fresh editor shows the saved phone and the unchanged area.
        ModificationUserInfoActivity again = start(ModificationUserInfoActivity.class);
        assertEquals("北京市北京市朝阳区", label(again, R.id.tv_choseCity));
        assertEquals("13912345678", label(again, R.id.tv_Tel));
    }

    @Test
    public void userInfoForAnotherCustomerIsNotSaved() throws Exception {
        signedIn();
        // Replacing the stored cid makes the save name another customer, which the server refuses,
        // so the screen stays open.
        SharepreferenceUtil.setString(RuntimeEnvironment.getApplication(), "cid", "999999");
        ModificationUserInfoActivity info = start(ModificationUserInfoActivity.class);
        ((TextView) info.findViewById(R.id.tv_Adress)).setText("天河路2号");
        ((TextView) info.findViewById(R.id.tv_Tel)).setText("13912345678");
        click(info.findViewById(R.id.button1));
        awaitToast("修改失败");
        assertFalse(info.isFinishing());
    }

    @Test
    public void firstPageOpensTheProvincePickerAndTheUserCenterOrLogin() throws Exception {
        FistPageActivity first = start(FistPageActivity.class);
        // The city icon opens the province picker.
        click(first.findViewById(R.id.imageView_chooseCity));
        Intent province = nextStarted();
        assertEquals(ProvinceActivity.class.getName(), province.getComponent().getClassName());
        // Signed out, the user icon opens login and the first page stays open; signed in, it opens
        // the user center and finishes the first page.
        click(first.findViewById(R.id.imageView_usercenter));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(first.isFinishing());

        SharepreferenceUtil.setBoolean(first, "login", true);
        click(first.findViewById(R.id.imageView_usercenter));
        assertEquals(UserCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }
}
