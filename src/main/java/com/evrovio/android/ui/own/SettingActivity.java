/*
 * Settings screen with two actions: opening the password change screen and logging out. Logout
 * fires a framework request, and the screen closes with RESULT_OK only when logoutResult reports
 * success.
 */
package com.evrovio.android.ui.own;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.viewlistener.own.SettingVListener;
import com.evrovio.android.R;
import com.evrovio.android.ui.common.view.TopView;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, SettingVListener {
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The layout includes a dialer_page view that this screen always hides.
        findViewById(R.id.dialer_page).setVisibility(View.GONE);

        TopView topView = new TopView(this, getString(R.string.setting_title));
        ((LinearLayout) findViewById(R.id.layout_top)).addView(topView);

        findViewById(R.id.layout_modifypsd).setOnClickListener(this);
        findViewById(R.id.layout_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_modifypsd) {
            Intent intent = new Intent(this, ModifyPsdActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.layout_logout) {
            // Logging out itself is handled by the request; this class reacts only in
            // logoutResult.
            requestEvent(Request.Setting_logout);
        }
    }

    @Override
    public void logoutResult(boolean result) {
        if (result) {
            // Lets the calling screen learn that the user logged out.
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

}
