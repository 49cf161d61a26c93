/*
 * Shows one order and lets the user pay, complete or close it. onCreate reads the order id and the
 * fallback doctor name and title from the launching intent, then requests OrderDetail_get.
 * setOrder fills the screen from the OwnOrder it receives and uses its status to pick which time
 * rows and action buttons show. onClick turns the action buttons into pay, complete or close
 * requests. onNewIntent handles a pay result sent back to this activity, then reloads the order.
 * mOrder, mTvTodo and mTvClose are only set in setOrder, so onClick and payResult rely on setOrder
 * having run first.
 */
package com.evrovio.android.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.beans.Images;
import com.velroro.frame.beans.dbmodle.OwnOrder;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.frame.viewlistener.order.OrderDetailVListener;
import com.velroro.utils.DateUtils;
import com.velroro.utils.ui.ToastUtil;
import com.velroro.utils.ui.view.GridView;
import com.evrovio.android.R;
import com.evrovio.android.adapter.PicAdapter;
import com.evrovio.android.ui.common.PhotoPreviewActivity;
import com.evrovio.android.ui.common.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity implements
		OrderDetailVListener ,PicAdapter.OnShowPhotoClickListener,View.OnClickListener{

	/**
	 * Key for the long order id that onCreate reads and getOrderID returns; it falls back to 0
	 * when the extra is missing.
	 */
	public static final String INTENT_KEY_ORDER_ID = "INTENT_KEY_CONSULTION_ID";
	public static final String INTENT_KEY_DOC_NAME = "INTENT_KEY_DOC_NAME";
	public static final String INTENT_KEY_DOC_TITLE = "INTENT_KEY_DOC_TITLE";
	/**
	 * Int extra handled in onNewIntent: -99, the default, means no pay result, zero or above means
	 * success, and any other negative value means failure.
	 */
	public static final String INTENT_KEY_PAY_REUSLT = "INTENT_KEY_PAY_REUSLT";

	private long mOrderID;
	private String mDocName;
	private String mDocTitle;

	private GridView mGvPic;
	private PicAdapter mPicAdapter;
	/**
	 * Image URLs of the current order, in display order; setOrder fills it and onShowPhotoClick
	 * builds the preview list and selected index from it.
	 */
	private List<String> mFilePaths = new ArrayList<String>();
	private OwnOrder mOrder;

	private TextView mTvTodo;
	private TextView mTvClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		mOrderID = getIntent().getLongExtra(INTENT_KEY_ORDER_ID, 0);
		mDocName = getIntent().getStringExtra(INTENT_KEY_DOC_NAME);
		mDocTitle = getIntent().getStringExtra(INTENT_KEY_DOC_TITLE);
		mPicAdapter = new PicAdapter(this, null, false);
		mPicAdapter.setShowPhotoClickListener(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_detail);
		TopView topView = new TopView(this,
				getString(R.string.orderdetail_title));
		((LinearLayout) findViewById(R.id.layout_top)).addView(topView);
		
		mGvPic = (GridView) findViewById(R.id.gv_pic);
		mGvPic.setAdapter(mPicAdapter);

		// setOrder makes layout_root visible once the order arrives.
		requestEvent(Request.OrderDetail_get);
	}

	@Override
	public void onShowPhotoClick(String filePath) {
		Bundle extras = new Bundle();
		Intent intent = new Intent(this, PhotoPreviewActivity.class);
		int size = mFilePaths.size();
		ArrayList<PhotoPreviewActivity.ImagePreviewInfo> imagePreviewInfos = new ArrayList<PhotoPreviewActivity.ImagePreviewInfo>();
		// Every URL goes into the preview, so the user can page through all of the order's images
		// and not just the one clicked.
		for (int i = 0; i < size; i++) {
			PhotoPreviewActivity.ImagePreviewInfo ipi = new PhotoPreviewActivity.ImagePreviewInfo();
			ipi.urlOrFilePath = mFilePaths.get(i);
			imagePreviewInfos.add(ipi);
		}
		extras.putParcelableArrayList("extra_photo_list",
				imagePreviewInfos);
		// indexOf returns the first match, so with duplicate URLs the first copy is selected, and
		// it gives -1 for a path that is not in the list.
		extras.putInt("extra_selected_index",
				mFilePaths.indexOf(filePath));
		intent.putExtras(extras);
		startActivity(intent);
	}

	@Override
	public void setOrder(OwnOrder order) {
		findViewById(R.id.layout_root).setVisibility(View.VISIBLE);
		mOrder = order;
		// picture
		ArrayList<Images> images = order.getImages();
		// Cleared before refilling, so a reload such as the one after onNewIntent does not append
		// the images a second time.
		mFilePaths.clear();
		for (Images image : images) {
			mFilePaths.add(image.getURL());
		}
		mPicAdapter.setPathList(mFilePaths);

		OwnOrder.Status status = order.getStatus();
		// The unpay text is used only for an unpaid order with a fee; an unpaid order with pay 0
		// shows the status's own label.
		if (status == OwnOrder.Status.UnPay && mOrder.getPay() > 0) {
			((TextView) findViewById(R.id.tv_status)).setText(getString(R.string.ownorder_unpay));
		} else {
			((TextView) findViewById(R.id.tv_status)).setText(status.getShow());
		}
		((TextView) findViewById(R.id.tv_sn)).setText(order.getOrder_sn());
		
		// A date of 0 or less leaves the time text as laid out; otherwise the first five
		// characters of the formatted date are dropped.
		if (order.getDate() > 0) {
			((TextView) findViewById(R.id.tv_time)).setText(getString(R.string.orderdetail_order_time_format, 
					DateUtils.LongToString(this, order.getDate()).substring(5), order.getTimeid().getShow()));
		}
		
		((TextView) findViewById(R.id.tv_doctor)).setText(getString(
				R.string.orderdetail_doctor_format, TextUtils.isEmpty(order
						.getDoctor_name()) ? mDocName : order.getDoctor_name(),
				TextUtils.isEmpty(order.getTitle_name()) ? mDocTitle : order
						.getTitle_name()));
		((TextView) findViewById(R.id.tv_charge)).setText(getString(
				R.string.orderdetail_charge_format, order.getPay()));
		((TextView) findViewById(R.id.tv_patient_name)).setText(order.getPatient());
		((TextView) findViewById(R.id.tv_patient_tel)).setText(order.getPatient_tel());
		((TextView) findViewById(R.id.tv_patient_describe)).setText(order.getInfo());
		
		// Orders with pay 0 or less keep the charge row hidden and the pay time title unchanged.
		if (mOrder.getPay() > 0) {
			((TextView) findViewById(R.id.tv_pay_time_title)).setText(getString(R.string.orderdetail_pay_time));
			findViewById(R.id.lay_charge).setVisibility(View.VISIBLE);
		}
		
		mTvTodo = (TextView) findViewById(R.id.tv_todo);
		mTvClose = (TextView) findViewById(R.id.tv_closeorder);

		if (status == OwnOrder.Status.UnPay) {
			if (mOrder.getPay() > 0) {
				mTvTodo.setText(getString(R.string.orderdetail_topay));
			}
			mTvTodo.setVisibility(View.VISIBLE); 
			mTvClose.setVisibility(View.VISIBLE); 
		} else if (status == OwnOrder.Status.UnTreat) {
			payResult(true);
		} else if (status == OwnOrder.Status.Refunded) {
			findViewById(R.id.lay_pay_time).setVisibility(View.VISIBLE);
			findViewById(R.id.lay_refuned_time).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_refuned_time)).setText(DateUtils.LongToString_HHmm(getApplicationContext(), order.getRefund_time()));
			((TextView) findViewById(R.id.tv_pay_time)).setText(DateUtils.LongToString_HHmm(getApplicationContext(), order.getPay_time()));
			mTvTodo.setVisibility(View.GONE); 
			mTvClose.setVisibility(View.GONE); 
		} else if (status == OwnOrder.Status.Cloesed) {
			findViewById(R.id.lay_close_time).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_close_time)).setText(DateUtils.LongToString_HHmm(getApplicationContext(), order.getComplete_time()));
			mTvTodo.setVisibility(View.GONE); 
			mTvClose.setVisibility(View.GONE); 
		} else if (status == OwnOrder.Status.Completed) {
			findViewById(R.id.lay_pay_time).setVisibility(View.VISIBLE);
			findViewById(R.id.lay_complete_time).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_pay_time)).setText(DateUtils.LongToString_HHmm(getApplicationContext(), order.getPay_time()));
			((TextView) findViewById(R.id.tv_complete_time)).setText(DateUtils.LongToString_HHmm(getApplicationContext(), order.getComplete_time()));
			mTvTodo.setVisibility(View.GONE); 
			mTvClose.setVisibility(View.GONE); 
		} else {
			mTvTodo.setVisibility(View.GONE); 
			mTvClose.setVisibility(View.GONE); 
		}
		
		// onClick reads mOrder's status again, so each button acts on the latest order that
		// setOrder stored.
		mTvTodo.setOnClickListener(this);
		mTvClose.setOnClickListener(this);
	}

	@Override
	public long getOrderID() {
		return mOrderID;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_todo) {
			if (mOrder.getStatus() == OwnOrder.Status.UnPay) {
				// Pay source 3 is stored in the shared cache before the pay request; OrderListFrag
				// stores 2 for the same request.
				ApplicationCache.getInstance().setPayFromType(3);
				requestEvent(Request.OrderDetail_topay);
			} else if (mOrder.getStatus() == OwnOrder.Status.UnTreat) {
				requestEvent(Request.OrderDetail_complete);
			}
		} else if (v.getId() == R.id.tv_closeorder) {
			requestEvent(Request.OrderDetail_close);
		}
	}
	
	@Override
	public void onBackPressed() {
		// OrderListFrag reloads its local list on any result for its detail request code.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// For example, 0 leads to payResult(true) and -1 to payResult(false); the order is
		// reloaded in both cases.
		int mPayErrorCode = intent.getIntExtra(INTENT_KEY_PAY_REUSLT, -99);
		if (mPayErrorCode != -99) {
			payResult(mPayErrorCode >= 0);
			requestEvent(Request.OrderDetail_get);
		}
	}

	/**
	 * Called by setOrder for UnTreat orders and by onNewIntent, and needs mOrder and mTvTodo from
	 * setOrder. On failure it only shows a toast and leaves the buttons unchanged.
	 */
	@Override
	public void payResult(boolean result) {
		if (!result) {
			ToastUtil.showShort(this, getString(R.string.tip_order_pay_failed));
		} else {
			findViewById(R.id.lay_pay_time).setVisibility(View.VISIBLE);
			// The pay time row is shown even when no pay time is set; its text is filled only for
			// a positive time.
			if (mOrder.getPay_time() > 0) {
				((TextView) findViewById(R.id.tv_pay_time)).setText(DateUtils.LongToString_HHmm(getApplicationContext(), mOrder.getPay_time()));
			}
			mTvTodo.setVisibility(View.VISIBLE); 
			mTvClose.setVisibility(View.GONE); 
			mTvTodo.setText(getString(R.string.orderdetail_complete_order));
			mTvTodo.setBackgroundColor(getResources().getColor(R.color.bottom_btn_color));
		}
	}
}
