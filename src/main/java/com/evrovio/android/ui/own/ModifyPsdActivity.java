/*
 * Changes the password. The submit button fires a framework request, which reads the current, new
 * and confirmation passwords through the three getters. The screen closes only when the request
 * reports success.
 */
package com.evrovio.android.ui.own;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.viewlistener.own.ModifyPsdVListener;
import com.evrovio.android.R;
import com.evrovio.android.ui.common.view.TopView;

/**
 * 修改密码
 * 
 */
public class ModifyPsdActivity extends BaseActivity implements View.OnClickListener, ModifyPsdVListener {
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_psd);

        TopView topView = new TopView(this, getString(R.string.modifypsd_title));
        ((LinearLayout) findViewById(R.id.layout_top)).addView(topView);

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // Any checks on the three fields happen in whatever handles this request, not here.
            requestEvent(Request.ModifyPsd_submit);
        }

    }

    @Override
    public String getCurrentPsd() {
        return ((EditText) findViewById(R.id.et_currentpsd)).getText().toString();
    }

    @Override
    public String getNewPsd() {
        return ((EditText) findViewById(R.id.et_newpsd)).getText().toString();
    }

    @Override
    public String getEnsurePsd() {
        return ((EditText) findViewById(R.id.et_ensurepsd)).getText().toString();
    }

    @Override
    public void modifyResult(boolean result) {
        // On failure the screen stays open with the entered text kept.
        if (result) {
            onBackPressed();
        }
    }
}
