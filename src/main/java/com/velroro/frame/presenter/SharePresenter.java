/*
 * Shares the view's title, summary, link and cover to WeChat chat or moments, or to QQ friends or
 * Qzone. requestEvent maps each Request key to a share routine, and all of them read their content
 * from the view listener when they run. The QQ paths build a Bundle and report errors through the
 * shared IUiListener. The WeChat path first loads the cover bitmap and only sends once the image
 * is ready.
 */
package com.velroro.frame.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.frame.viewlistener.ShareVListener;
import com.velroro.utils.ContextUtils;
import com.velroro.utils.ImageLoaderUtils;
import com.velroro.utils.ui.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class SharePresenter extends BasePresenter<ShareVListener>{

	/**
	 * This listener is shared by both QQ share calls. Only errors give feedback: the log prefers
	 * errorDetail over errorMessage, and the toast shows errorMessage or falls back to "分享失败".
	 */
	private final IUiListener listener = new IUiListener() {
		@Override
		public void onError(UiError e) {
			if(!TextUtils.isEmpty(e.errorDetail))
				Log.e("SharePresenter", e.errorDetail);
			else if(!TextUtils.isEmpty(e.errorMessage))
				Log.e("SharePresenter", e.errorMessage);
			if(!TextUtils.isEmpty(e.errorMessage))
				ToastUtil.showShort(mActivity, e.errorMessage);
			else
				ToastUtil.showShort(mActivity, "分享失败");
		}

		@Override
		public void onComplete(Object arg0) {

		}

		@Override
		public void onCancel() {

		}
	};

	@Override
	public void requestEvent(Request key) {
		if (key == Request.Share_wechatFriend){
			// Flag 0 selects the WeChat chat session; any other value, here 1, selects moments.
			wechatShare(0);
		}else if (key == Request.Share_wechatCircle){
			wechatShare(1);
		}else if (key == Request.Share_qqFriend){
			qqFriendShare();
		}else if (key == Request.Share_qqCircle){
			qqCircleShare();
		}
	}

	private void qqCircleShare() {
		Bundle params = new Bundle();
		// Qzone takes the image as a list under "imageUrl", while the friend share passes a single
		// string and also adds appName.
		params.putInt("req_type", 1);
		params.putString("title", mVListener.getShareTitle());
		params.putString("summary", mVListener.getShareContent());
		params.putString("targetUrl", mVListener.getShareURL());
		String shareCover = mVListener.getShareCover();
		ArrayList<String> coversList = new ArrayList<String>();
		coversList.add(shareCover);
		params.putStringArrayList("imageUrl",coversList);

		final Tencent qqTencent = Tencent.createInstance(mActivity.getString(R.id.qq_appid), ApplicationCache.getInstance().getContext());
		// isSupportSSOLogin serves as the installed-client check; without a usable client a tip
		// toast replaces the share.
		if (!qqTencent.isSupportSSOLogin(mActivity)){
			ToastUtil.showShort(mActivity,mActivity.getString(R.string.tip_no_qq));
		}else {
			qqTencent.shareToQzone(mActivity, params, listener);
		}
	}

	private void qqFriendShare() {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", mVListener.getShareTitle());
		params.putString("summary", mVListener.getShareContent());
		params.putString("targetUrl", mVListener.getShareURL());
		params.putString("imageUrl", mVListener.getShareCover());
		params.putString("appName", ContextUtils.getApplicationName(mActivity));
		Tencent qqTencent = Tencent.createInstance(mActivity.getString(R.id.qq_appid), ApplicationCache.getInstance().getContext());
		if (!qqTencent.isSupportSSOLogin(mActivity)){
			ToastUtil.showShort(mActivity,mActivity.getString(R.string.tip_no_qq));
		}else {
			qqTencent.shareToQQ(mActivity, params , listener);
		}
	}

	private void wechatShare(final int flag) {
		// The cover is loaded into a throwaway ImageView just to get the bitmap. The message is
		// only sent from onLoadingComplete, so if loading fails or is cancelled nothing is shared
		// and no message is shown.
		ImageLoaderUtils.displayImage(mActivity,new ImageView(mActivity), mVListener.getShareCover(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				WXWebpageObject webpageObject = new WXWebpageObject();//分享网页
				webpageObject.webpageUrl = mVListener.getShareURL();
				WXMediaMessage msg = new WXMediaMessage(webpageObject);
				msg.title = mVListener.getShareTitle();
				msg.description = mVListener.getShareContent();
				msg.setThumbImage(loadedImage);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current millis serve as the transaction id that tags this request.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
				IWXAPI api = WXAPIFactory.createWXAPI(ApplicationCache.getInstance().getContext(), mActivity.getString(R.id.wechat_appid));
				// The request is sent only when WeChat is installed and its API is supported;
				// otherwise a tip is toasted.
				if (api.isWXAppInstalled() && api.isWXAppSupportAPI()){
					api.sendReq(req);
				}else {
					ToastUtil.showShort(mActivity,mActivity.getString(R.string.tip_no_wechat));
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		},0,true);
	}


}
