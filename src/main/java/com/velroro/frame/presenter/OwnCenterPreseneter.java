/*
 * Handles the personal-centre contact-service request. It shows a confirm dialog holding the
 * service phone number from ApplicationCache, and the confirm button starts a direct call to that
 * number.
 */
package com.velroro.frame.presenter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.frame.viewlistener.OwnCenterVListener;
import com.velroro.utils.ui.DialogUtil;

import java.util.LinkedHashMap;

public class OwnCenterPreseneter extends BasePresenter<OwnCenterVListener> {
    @Override
    public void requestEvent(Request key) {
        if (key == Request.OwnCenter_contactService){
            // The number is read once and captured in the click handler, so the call uses the
            // value shown in the dialog.
            final String serviceTel = ApplicationCache.getInstance().getServiceTel();
            //打开联系客服弹框
            DialogUtil dialog = new DialogUtil(mActivity,false);
            dialog.setEnsureString(mActivity.getString(R.string.btn_contactservice_call));
            // A LinkedHashMap keeps insertion order for the dialog lines. The single entry has a
            // null listener, so it is plain text, not a clickable row.
            LinkedHashMap<String,View.OnClickListener> contentMap = new LinkedHashMap<String, View.OnClickListener>();
            contentMap.put(mActivity.getString(R.string.tip_contactservice,serviceTel),null);
            dialog.showDialog(contentMap,new DialogUtil.OnDialogSureClickListener() {
                @Override
                public void onDialogSureBtnClick() {
                    //拨打电话
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +serviceTel));
                    mActivity.startActivity(intent);
                }
            });
        }
    }
}
