/*
 * Shows one event's web page in a WebView and drives a bottom button that reflects and changes the
 * user's sign-up state. onCreate takes the Movement from the launching Intent, loads its URL and
 * issues Request.Movement_detail. setMovement, applyResult and cancelApplyResult share mMovement
 * and mTvBottom: each one updates the local sign-up flag and count, reloads the page and relabels
 * the button. The button's click listener issues the opposite request, or opens the login screen
 * when no user is logged in.
 */
package com.evrovio.android.ui.article;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.beans.dbmodle.Movement;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.viewlistener.article.MovementDetailVListener;
import com.evrovio.android.R;
import com.evrovio.android.ui.LoginActivity;
import com.evrovio.android.ui.common.view.TopView;

@SuppressLint("SetJavaScriptEnabled")
public class MovementDetailActivity extends BaseActivity implements MovementDetailVListener {

    /**
     * Intent extra key under which callers pass a Serializable Movement.
     */
    public static final String INTENTKEY_MOVEMENT = "INTENTKEY_MOVEMENT";
    private WebView mWebView;
    private TextView mTvBottom;
    private Movement mMovement;
    private TopView mTopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so mMovement, and therefore getMovementID, is already set
        // while the base class runs.
        mMovement = (Movement) getIntent().getSerializableExtra(INTENTKEY_MOVEMENT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_movement_detail);
        mTvBottom = (TextView) findViewById(R.id.tv_bottom);
        mTopView = new TopView(this, getString(R.string.movementdetail_title));
        ((LinearLayout)findViewById(R.id.layout_top)).addView(mTopView);

        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing "getJoinList" opens the participant list inside the same
                // WebView, so the title changes and the sign-up button is hidden; onBackPressed
                // undoes both.
                if(url.indexOf("getJoinList")!=-1){
                    mTopView.setTitle(getString(R.string.movementdetail_joinlist_title));
                    mTvBottom.setVisibility(View.GONE);
                }
                // Returning the default result lets the WebView load the URL itself instead of
                // handing it to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        if (mMovement != null) {
            String url = mMovement.getUrl();
            if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            }
        }
        requestEvent(Request.Movement_detail);
    }

    @Override
    public void onBackPressed() {
        // Back first steps back through the WebView's history, restoring the detail title and
        // button, and only leaves the screen when there is no history left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            mTopView.setTitle(getString(R.string.movementdetail_title));
            mTvBottom.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setMovement(Movement movie) {
        this.mMovement = movie;
        mTvBottom.setVisibility(View.VISIBLE);
        // Checks run in a fixed order: already signed up, event ended, sign-up deadline passed,
        // quota full, otherwise open. For example, a movement with signuped 0, a future end time
        // and a past application time shows the "apply end" text.
        long currentTime = System.currentTimeMillis();
        if (mMovement.getSignuped() > 0) {
            // Reuses applyResult(true) to show the cancel button; as a side effect the local
            // signup count goes up by one, capped at number_limit.
            applyResult(true);
        } else if (mMovement.getEnd_time() <= currentTime) {
            mTvBottom.setText(getString(R.string.movementdetail_end));
        } else if (mMovement.getApplication_time() <= currentTime) {
            mTvBottom.setText(getString(R.string.movementdetail_apply_end));
        } else if (mMovement.getSignup_number() >= mMovement.getNumber_limit()) {
            mTvBottom.setText(getString(R.string.movementdetail_full_quota));
        } else {
            // Reuses cancelApplyResult(true) to show the enabled apply button; the local count
            // drops by one, floored at 0.
            cancelApplyResult(true);
        }
    }

    @Override
    public void applyResult(boolean success) {
        // A failed apply leaves the movement, the page and the button unchanged.
        if (success) {// success.
            mMovement.setSignuped(1);// change apply status of current movement to signed.
            int maxNumber = mMovement.getNumber_limit();
            int currentNumber = mMovement.getSignup_number() + 1;
            // Capped at the limit, so with number_limit 50 and signup_number 50 the count stays 50
            // instead of becoming 51.
            mMovement.setSignup_number(currentNumber > maxNumber ? maxNumber : currentNumber);
            mWebView.reload();
            mTvBottom.setEnabled(true);// set bottom button to be able to be click-able.
            mTvBottom.setText(getString(R.string.movementdetail_to_cancel_apply));

            mTvBottom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // A user id of 0 means nobody is logged in, so the user is sent to
                    // LoginActivity and no cancel request is made.
                    if (UserCache.getInstance().getCurrentUserID() == 0) {
                        intentToLogin();
                    } else {
                        requestEvent(Request.Movement_cancel_applay);
                    }
                }
            });
        }
    }

    private void intentToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @SuppressLint("NewApi")
    @Override
    public void cancelApplyResult(boolean success) {
        if (success) {
            mMovement.setSignuped(0);
            // Floored at 0, so a count of 0 stays 0 instead of going to -1.
            int currentNumber = mMovement.getSignup_number() - 1;
            mMovement.setSignup_number(currentNumber < 0 ? 0 : currentNumber);
            mWebView.reload();
            long currentTime = System.currentTimeMillis();

            // The button starts disabled with no listener and is only enabled again in the last
            // branch, so an ended, closed or full event leaves a plain, inert label.
            mTvBottom.setEnabled(false);
            mTvBottom.setOnClickListener(null);
            if (mMovement.getEnd_time() <= currentTime) {
                mTvBottom.setText(getString(R.string.movementdetail_end));
            } else if (mMovement.getApplication_time() <= currentTime) {
                mTvBottom.setText(getString(R.string.movementdetail_apply_end));
            } else if (mMovement.getSignup_number() >= mMovement.getNumber_limit()) {
                mTvBottom.setText(getString(R.string.movementdetail_full_quota));
            } else {
                mTvBottom.setEnabled(true);
                mTvBottom.setText(getString(R.string.movementdetail_to_apply));
                mTvBottom.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Same login check as the cancel button: user id 0 opens LoginActivity,
                        // otherwise Request.Movement_applay is issued.
                        if (UserCache.getInstance().getCurrentUserID() == 0) {
                            intentToLogin();
                        } else {
                            requestEvent(Request.Movement_applay);
                        }
                    }
                });
            }
        }
    }

    @Override
    public long getMovementID() {
        // Returns 0 when no Movement came with the Intent.
        return mMovement == null ? 0 : mMovement.getId();
    }

}
