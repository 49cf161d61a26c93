/*
 * Shows the payment-failed screen for an order and lets the user either open that order's details
 * or go back to the home screen. The order ID, doctor name and doctor title come in through the
 * three public extra keys. They are passed on unchanged to the detail screen. Both buttons start
 * the next screen and then finish this one, so Back does not return here.
 */
package com.evrovio.android.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velroro.frame.base.BaseActivity;
import com.evrovio.android.R;
import com.evrovio.android.ui.MainActivity;
import com.evrovio.android.ui.common.view.TopView;

/**
 * 支付失败
 */
public class OrderPayFailedActivity extends BaseActivity {  
    public static final String INTENT_KEY_ORDERID = "INTENT_KEY_ORDERID";
    public static final String INTENT_KEY_DOCTOR_NAME = "INTENT_KEY_DOCTOR_NAME";
    public static final String INTENT_KEY_DOCTOR_TITLE = "INTENT_KEY_DOCTOR_TITLE";

    private TopView mTopView;
    private long mOrderID;
    private String mDoctorName;
    private String mDoctorTitle;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before the base setup runs. A missing order ID becomes 0, and a
        // missing name or title becomes null.
        mDoctorName = getIntent().getStringExtra(INTENT_KEY_DOCTOR_NAME);
        mDoctorTitle = getIntent().getStringExtra(INTENT_KEY_DOCTOR_TITLE);
        mOrderID = getIntent().getLongExtra(INTENT_KEY_ORDERID, 0);
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_payfailed);

        mTopView = new TopView(this, getString(R.string.order_payfailed_title));
        ((LinearLayout) findViewById(R.id.layout_top)).addView(mTopView);

        findViewById(R.id.tv_todetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderPayFailedActivity.this, OrderDetailActivity.class);
                // The detail screen expects its own key names, so the same values are re-keyed
                // here rather than reusing this class's constants.
                intent.putExtra("INTENT_KEY_CONSULTION_ID", mOrderID);
                intent.putExtra("INTENT_KEY_DOC_NAME", mDoctorName);
                intent.putExtra("INTENT_KEY_DOC_TITLE", mDoctorTitle);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.tv_backhome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OrderPayFailedActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
