/*
 * Stand-in for the Alipay payment screen (a billing service that is not rebuilt here): shows the
 * order id and the amount it is handed; paying always answers unpaid.
 */
package com.alipay.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.syririx.asaproject.R;

public class PayDemoActivity extends Activity {

    public static final String UNPAID = "支付未完成";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_main);
        ((TextView) findViewById(R.id.product_subject)).setText(getIntent().getStringExtra("orderID"));
        ((TextView) findViewById(R.id.product_price)).setText(getIntent().getStringExtra("totalMoney"));
        findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike Alipay's demo, which hands the order to PayTask to pay, a tap here only
                // shows UNPAID.
                Toast.makeText(PayDemoActivity.this, UNPAID, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
