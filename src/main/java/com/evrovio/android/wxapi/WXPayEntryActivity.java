package com.evrovio.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velroro.frame.cache.ApplicationCache;
import com.evrovio.android.R;
import com.evrovio.android.ui.order.CreateOrderActivity;
import com.evrovio.android.ui.order.OrderDetailActivity;
import com.evrovio.android.ui.order.OwnOrderActivity;

/**
 * WeChat pay result entry: WeChat opens it with the outcome of a pay request. The result code goes
 * to the screen that asked for the payment (ApplicationCache.getPayFromType(): 1 booking, 2 my
 * orders, 3 order detail) as INTENT_KEY_PAY_REUSLT, which that screen takes in onNewIntent.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI mApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		mApi = WXAPIFactory.createWXAPI(this, getString(R.id.wechat_appid));
		if (!mApi.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		mApi.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		Class<?> payFrom = null;
		switch (ApplicationCache.getInstance().getPayFromType()) {
		case 1:
			payFrom = CreateOrderActivity.class;
			break;
		case 2:
			payFrom = OwnOrderActivity.class;
			break;
		case 3:
			payFrom = OrderDetailActivity.class;
			break;
		default:
			break;
		}
		// This screen closes first, so the asking screen is on top again and, being singleTop,
		// takes the result in onNewIntent.
		finish();
		if (payFrom != null) {
			Intent intent = new Intent(this, payFrom);
			intent.putExtra(CreateOrderActivity.INTENT_KEY_PAY_REUSLT, resp.errCode);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}
}
