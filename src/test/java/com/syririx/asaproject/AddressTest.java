/*
 * Robolectric tests for the address list (AdressCountActivity, whose "which" extra names the
 * calling screen), the new-address form and the edit form. Each test signs in and loads the area
 * table. Contacts are created on the server through SubmitBookActivityTest.contact. The tests
 * check the list rows, the local t_address copy, the intents started and the toasts. The new and
 * edit forms are built through an ActivityController, so that the picked area can be delivered
 * back as a new intent, the way a singleTask screen receives it.
 */
package com.syririx.asaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syririx.asaproject.customview.SliderView;
import com.syririx.asaproject.javabean.Receiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The address list, a new address and the edit of one. */
public class AddressTest extends ShopTestBase {

    /**
     * Waits until both the adapter count and the laid-out child count match, so later getChildAt
     * calls find real rows.
     */
    private static ListView openList(String which, int expected) throws Exception {
        AdressCountActivity list = start(AdressCountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdressCountActivity.class).putExtra("which", which));
        ListView rows = (ListView) list.findViewById(R.id.lv_ModifyAdress);
        waitFor(() -> rows.getCount() == expected && rows.getChildCount() == expected);
        return rows;
    }

    @Test
    public void listCachesTheContactsOpensThemAndSlidesOneOutToDeleteIt() throws Exception {
        signedIn();
        fillAreas();
        SubmitBookActivityTest.contact("张三", "110105");
        SubmitBookActivityTest.contact("李四", "440106");
        SubmitBookActivityTest.contact("王五", "");
        // A lambda cannot assign a local variable, so the list comes out of the without block
        // through a one-slot array.
        ListView[] opened = new ListView[1];
        without("http", () -> opened[0] = openList("userCenter", 3)); // the token goes over HTTPS only
        ListView rows = opened[0];
        // The row text is the person's name, two spaces, then the phone number.
        assertEquals("张三  13800000000", ((TextView) rows.getChildAt(0).findViewById(R.id.textView_address)).getText().toString());
        assertEquals(3, rows("select * from t_address"));
        // The stored area name is resolved from the contact's area id through the area table:
        // 440106 gives 天河区.
        assertEquals("天河区", text("select area from t_address where personName = ?", "李四"));
        // A contact saved with an empty area id is cached with a null area rather than an empty
        // one.
        assertEquals(null, text("select area from t_address where personName = ?", "王五"));

        // Clicking a row opens the edit screen with the whole Receiver as a serializable extra and
        // its area id under "areapathid".
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent edit = nextStarted();
        assertEquals(ModifyAddressActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("张三", ((Receiver) edit.getSerializableExtra("receiver")).getPersonName());
        assertEquals("110105", edit.getStringExtra("areapathid"));
        // The add button is not inside the list, so it is found from the root view of the list's
        // parent.
        click(((View) rows.getParent()).getRootView().findViewById(R.id.button_address));
        assertEquals(InsertAddressActivity.class.getName(), nextStarted().getComponent().getClassName());

        SliderView row = (SliderView) rows.getChildAt(1);
        // Touches the vertical middle of the second row, so that every event of the swipe hits
        // that row.
        float y = row.getTop() + row.getHeight() / 2f;
        // A 240-pixel drag to the left, from x 300 to x 60, sent through the ListView as a real
        // finger would be.
        touch(rows, MotionEvent.ACTION_DOWN, 300, y);
        touch(rows, MotionEvent.ACTION_MOVE, 250, y);
        touch(rows, MotionEvent.ACTION_MOVE, 60, y);
        touch(rows, MotionEvent.ACTION_UP, 60, y);
        View holder = row.findViewById(R.id.holder);
        assertTrue(holder.getWidth() > 0);
        // A scrollX equal to the holder's width means the row has slid fully open, showing the
        // delete holder.
        assertEquals(holder.getWidth(), row.getScrollX()); // the delete holder is shown
        click(holder);
        // Deleting removes the row from the list and from t_address. The other two contacts stay.
        waitFor(() -> rows.getCount() == 2);
        assertEquals(0, rows("select * from t_address where personName = ?", "李四"));
        assertEquals(2, rows("select * from t_address"));

        // two deletes asked for before either answer: each removes its own row
        rows.getChildAt(0).findViewById(R.id.holder).performClick();
        rows.getChildAt(1).findViewById(R.id.holder).performClick();
        // Both pending deletes finish and leave no rows, so the second click did not remove the
        // first row again.
        waitFor(() -> rows.getCount() == 0);
        assertEquals(0, rows("select * from t_address"));
    }

    @Test
    public void aFailedListSaysSo() throws Exception {
        signedIn();
        // With the list request failing, the screen shows the network toast instead of an empty
        // list with no message.
        without("https", () -> {
            start(AdressCountActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AdressCountActivity.class).putExtra("which", "userCenter"));
            awaitToast("网络请求失败");
        });
    }

    @Test
    public void newAddressChecksEachFieldAndSavesTheContact() throws Exception {
        signedIn();
        fillAreas();
        // The controller is kept so that controller.newIntent can later hand the picked area to
        // this same instance.
        ActivityController<InsertAddressActivity> controller = Robolectric.buildActivity(InsertAddressActivity.class).setup();
        InsertAddressActivity insert = controller.get();
        // Submitting with nothing filled in is refused at once, before any request.
        click(insert.findViewById(R.id.button_submitModify));
        assertEquals("请填写完整信息", latestToast());

        click(insert.findViewById(R.id.TextView_receiverPerson));
        // Each field is typed into its own dialog and takes effect only when the dialog is
        // confirmed.
        type(dialog(), R.id.editText1, "李四");
        confirmDialog();
        // The dialog lists the sexes. Item 1 is what later reads 女 on the form.
        click(insert.findViewById(R.id.TextView_sex));
        ((AlertDialog) dialog()).getListView().performItemClick(null, 1, 1);
        confirmDialog();
        click(insert.findViewById(R.id.TextView_tel));
        // "123" is not a valid mobile number, so the phone dialog refuses it with the toast
        // checked below.
        type(dialog(), R.id.editText_tel, "123");
        confirmDialog();
        assertEquals("收货人电话填写不正确", latestToast());
        click(insert.findViewById(R.id.TextView_tel));
        type(dialog(), R.id.editText_tel, "13700001111");
        confirmDialog();
        click(insert.findViewById(R.id.textView_age));
        // "200" is refused as an age, while "35" is accepted a few lines on.
        type(dialog(), R.id.editText_age, "200");
        confirmDialog();
        assertEquals("年龄格式填写不正确", latestToast());
        click(insert.findViewById(R.id.textView_age));
        type(dialog(), R.id.editText_age, "35");
        confirmDialog();
        click(insert.findViewById(R.id.textView_position));
        type(dialog(), R.id.editText_position, "厨师");
        confirmDialog();
        click(insert.findViewById(R.id.TextView_detailAddress));
        // Confirming the address dialog without typing anything is refused at once.
        confirmDialog();
        assertEquals("地址不能为空", latestToast());
        click(insert.findViewById(R.id.TextView_detailAddress));
        type(dialog(), R.id.editText_address_recerv, "中山大道3号");
        confirmDialog();
        click(insert.findViewById(R.id.TextView_other));
        type(dialog(), R.id.editText_detail, "下午送");
        confirmDialog();
        click(insert.findViewById(R.id.button_submitModify));
        assertEquals("请填写完整信息", latestToast()); // the area is still missing

        click(insert.findViewById(R.id.TextView_address));
        Intent toProvince = nextStarted();
        assertEquals("toInsertAddress", toProvince.getStringExtra("flag"));
        // Province 2, city 0, district 1 from the area table, which is 广东省, 广州市, 天河区, with
        // district id 440106.
        Intent picked = pickArea(toProvince, 2, 0, 1);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, launchMode(InsertAddressActivity.class));
        // Delivers the picked area the way a singleTask screen receives it, as a new intent to
        // this instance and not a fresh one.
        controller.newIntent(picked);
        assertEquals("广东省广州市天河区", label(insert, R.id.TextView_address));
        // The sex chosen earlier survives the new intent, so the form keeps its state.
        assertEquals("女", label(insert, R.id.TextView_sex));

        // A failed save keeps the screen open. The same button then succeeds once https is back.
        without("https", () -> {
            click(insert.findViewById(R.id.button_submitModify));
            awaitToast("保存失败");
        });
        without("http", () -> { // the contact and the token go over HTTPS only
            click(insert.findViewById(R.id.button_submitModify));
            awaitToast("保存成功");
        });
        assertTrue(insert.isFinishing());
        // The local copy stores the picked district id, 440106, as areaID.
        assertEquals("440106", text("select areaID from t_address where personName = ?", "李四"));
        ListView rows = openList("submitBook", 1); // the server has it
        assertEquals("中山大道3号", ((TextView) rows.getChildAt(0).findViewById(R.id.textView_personaddress)).getText().toString());
    }

    @Test
    public void editAddressShowsTheReceiverAndSavesTheChanges() throws Exception {
        signedIn();
        fillAreas();
        SubmitBookActivityTest.contact("张三", "110105");
        ListView rows = openList("userCenter", 1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Started from the intent the row click produced, so the form is filled from the passed
        // Receiver.
        ActivityController<ModifyAddressActivity> controller =
                Robolectric.buildActivity(ModifyAddressActivity.class, nextStarted()).setup();
        ModifyAddressActivity modify = controller.get();
        assertEquals("张三", label(modify, R.id.editText_receiverPerson));
        assertEquals("男", label(modify, R.id.editText_sex));
        // The stored area id 110105 is shown as the full province, city and district path.
        assertEquals("北京市北京市朝阳区", label(modify, R.id.editText_choseArea));

        click(modify.findViewById(R.id.editText_receiverPerson));
        type(dialog(), R.id.editText_user, "张三丰");
        confirmDialog();
        click(modify.findViewById(R.id.editText_choseArea));
        Intent toProvince = nextStarted();
        assertEquals("toModifyAddress", toProvince.getStringExtra("flag"));
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, launchMode(ModifyAddressActivity.class));
        // The same pick as in the new-address test, 广东省广州市天河区, delivered as a new intent.
        controller.newIntent(pickArea(toProvince, 2, 0, 1));
        assertEquals("广东省广州市天河区", label(modify, R.id.editText_choseArea));

        // A failed update keeps the form open. The next click, with nothing blocked, succeeds.
        without("https", () -> {
            click(modify.findViewById(R.id.button_submitModify));
            awaitToast("修改失败");
        });
        click(modify.findViewById(R.id.button_submitModify));
        awaitToast("修改成功");
        assertTrue(modify.isFinishing());
        // The local copy is updated with the new name and the new area id.
        assertEquals("张三丰", text("select personName from t_address"));
        assertEquals("440106", text("select areaID from t_address"));
        Thread.sleep(1100); // past the list's one-second cache
        // Idling the main looper runs any posted work before the list is opened again.
        shadowOf(Looper.getMainLooper()).idle();
        ListView again = openList("userCenter", 1);
        // The reopened list shows the changed name, so it came from a fresh request and not from
        // the cached one.
        assertEquals("张三丰  13800000000", ((TextView) again.getChildAt(0).findViewById(R.id.textView_address)).getText().toString());
    }
}
