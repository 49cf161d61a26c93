/*
 * Shows the doctor's name and a pay button for an order, and raises the host's CreateOrder_pay
 * event when that button is tapped. Each constructor sets one host, an activity or a fragment. The
 * doctor is read only once, inside initView, so a later change to it is not shown.
 */
package com.evrovio.android.ui.common.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.base.BaseFragment;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.cache.ApplicationCache;
import com.evrovio.android.R;

/** 确认预约页面pay部分的layout */
public class CreateOrderPayView extends LinearLayout {

	private Context mContext;
	private BaseFragment mFragment;
	private BaseActivity mFragmentActivity;
	private Doctor mDoctor;
	
	public CreateOrderPayView(BaseActivity baseFragmentActivity,Doctor doctor) {
		super(baseFragmentActivity);
		mFragmentActivity = baseFragmentActivity;
		mContext = baseFragmentActivity;
		mDoctor = doctor;
		initView();
	}

	public CreateOrderPayView(BaseFragment baseFragment,Doctor doctor) {
		super(baseFragment.getActivity());
		mContext = baseFragment.getActivity();
		mFragment = baseFragment;
		mDoctor = doctor;
		initView();
	}

	private void initView(){
		View.inflate(getContext(), R.layout.view_createorder_pay, this);
		((TextView) findViewById(R.id.tv_name)).setText(mContext.getString(R.string.createschedule_pay_docname, mDoctor.getName()));
		float charge = mDoctor.getCharge();//咨询费
		TextView tvPay = (TextView) findViewById(R.id.tv_pay);
		// A charge of 0 or less leaves tv_charge and the button text as the layout defines them. A
		// charge of 50.0, for example, shows the fee line and the immediate-pay label.
		if(charge>0){
			TextView tvCharge = (TextView) findViewById(R.id.tv_charge);
			tvCharge.setVisibility(View.VISIBLE);
			tvCharge.setText(mContext.getString(R.string.createschedule_pay_charge, charge));
			tvPay.setText(mContext.getString(R.string.createschedule_immediately_pay));
		}
		tvPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pay source type 1 is stored in the shared cache before the event is raised. The
				// activity host is checked first, but each constructor sets only one host.
				ApplicationCache.getInstance().setPayFromType(1);
				if(mFragmentActivity!=null){
					mFragmentActivity.requestEvent(Request.CreateOrder_pay);
				}else if(mFragment!=null){
					mFragment.requestEvent(Request.CreateOrder_pay);
				}
			}
		});
		
	}
	
}
