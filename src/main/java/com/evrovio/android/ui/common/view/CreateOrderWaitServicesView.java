/*
 * Shows the waiting-for-service state after an order is made, with two buttons that start other
 * screens from the given activity. The detail button opens OrderDetailActivity with the order id
 * as a long extra plus the doctor's name and title. The home button starts MainActivity.
 */
package com.evrovio.android.ui.common.view;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.velroro.frame.base.BaseActivity;
import com.evrovio.android.R;
import com.evrovio.android.ui.MainActivity;
import com.evrovio.android.ui.order.OrderDetailActivity;

/** 确认预约页面 等待服务的layout */
public class CreateOrderWaitServicesView extends LinearLayout {

	private BaseActivity mActivity;
	private long mOrderID;//咨询ID
	private String mDocName;
	private String mDocTitle;
	
	public CreateOrderWaitServicesView(BaseActivity activity,long OrderID,String DocName,String DocTitle ) {
		super(activity);
		mActivity = activity;
		mOrderID = OrderID;
		mDocName = DocName;
		mDocTitle = DocTitle;
		initView();
	}

	private void initView(){
		View.inflate(getContext(), R.layout.view_createorder_waitservices, this);
		findViewById(R.id.tv_todetail).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// These values are captured at construction, so every tap sends the same id, name
				// and title.
				Intent intent = new Intent(mActivity,OrderDetailActivity.class);
				intent.putExtra("INTENT_KEY_CONSULTION_ID", mOrderID);
				intent.putExtra("INTENT_KEY_DOC_NAME", mDocName);
				intent.putExtra("INTENT_KEY_DOC_TITLE", mDocTitle);
				mActivity.startActivity(intent);
			}
		});
		findViewById(R.id.tv_backhome).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity,MainActivity.class));
			}
		});
	}
	
}
