/*
 * Covers the order screen end to end. A signed-in customer with one stored contact and two cart
 * rows picks a delivery address and sees freight added. The order is then placed, first with HTTPS
 * blocked and then with HTTP blocked, before the payment screen opens. Data flows from the shop
 * server into the address list, back into the open order screen through onNewIntent, and out to
 * the payment screen as intent extras.
 */
package com.syririx.asaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ListView;

import com.alipay.sdk.pay.PayDemoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SubmitBookActivityTest extends ShopTestBase {

    /** A delivery contact of the signed-in customer, stored at the stand-in. */
    static void contact(String name, String areaId) throws Exception {
        // Reads the customer id and token that sign-in stored in preferences, so it must run after
        // signedIn.
        post("http://app.shop.example/v1/user/customercontact", "customer_id=" + pref("cid") + "&name=" + name
                + "&sex=M&age=30&position=经理&mobile=13800000000&address=建国路1号&remarks=&areapathid=" + areaId
                + "&device=ANDROID", pref("token"));
    }

    @Test
    public void pickedAddressBringsFreightAndTheOrderOpensThePaymentScreen() throws Exception {
        signedIn();
        contact("张三", "110105");
        cartRow("1001", "58.00", "1");
        cartRow("1002", "32.00", "1");
        ActivityController<SubmitBookActivity> controller = Robolectric.buildActivity(SubmitBookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubmitBookActivity.class).putExtra("totalMoney", "90.00")).setup();
        SubmitBookActivity order = controller.get();
        assertEquals(2, ((ListView) order.findViewById(R.id.lv_submit)).getCount());

        // Paying before an address is chosen only shows a toast.
        click(order.findViewById(R.id.textView_payment));
        assertEquals("请先选择收货地址", latestToast());

        click(order.findViewById(R.id.button_chooseadress));
        Intent addresses = nextStarted();
        assertEquals("submitBook", addresses.getStringExtra("which"));
        AdressCountActivity list = start(AdressCountActivity.class, addresses);
        ListView rows = (ListView) list.findViewById(R.id.lv_ModifyAdress);
        // The address list fills from the server, so the test waits for its single row.
        waitFor(() -> rows.getChildCount() == 1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent back = nextStarted();
        // the open order screen takes the pick in onNewIntent: it is single-task
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), SubmitBookActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Delivers the picked address to the existing order screen rather than to a new one.
        controller.newIntent(back);
        assertEquals("建国路1号", label(order, R.id.textView_detailAddress));
        // Freight comes from the server after the address is set, so the test waits for 6.00; the
        // total becomes 90.00 + 6.00 = 96.00.
        waitFor(() -> "6.00".equals(label(order, R.id.textView_yunFeiMoney)));
        assertEquals("96.00", label(order, R.id.textView_money));

        // With HTTPS requests failing, the order is not placed and a failure toast shows.
        without("https", () -> {
            click(order.findViewById(R.id.textView_payment));
            awaitToast("提交订单失败");
        });
        assertEquals(null, nextStarted()); // no payment for an order that was not placed
        Intent[] started = new Intent[1];
        without("http", () -> { // the order goes over HTTPS only
            click(order.findViewById(R.id.textView_payment));
            started[0] = awaitStarted();
        });
        Intent pay = started[0];
        assertEquals(PayDemoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("96.00", pay.getStringExtra("totalMoney")); // priced by the server from its products
        assertTrue(pay.getStringExtra("orderID").startsWith("SO"));

        // The payment screen shows the order id as its subject, and pressing pay shows the UNPAID
        // toast.
        PayDemoActivity payment = start(PayDemoActivity.class, pay);
        assertEquals(pay.getStringExtra("orderID"), label(payment, R.id.product_subject));
        click(payment.findViewById(R.id.pay));
        assertEquals(PayDemoActivity.UNPAID, latestToast());
    }
}
