/*
 * Shows the about screen: a title bar, a tip line whose whole text is a tappable link to the user
 * agreement, and the app version. Tapping the link opens WebViewActivity with the agreement title
 * and the URL held in ApplicationCache.
 */
package com.evrovio.android.ui.own;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.utils.ContextUtils;
import com.evrovio.android.R;
import com.evrovio.android.ui.WebViewActivity;
import com.evrovio.android.ui.common.view.TopView;

/**
 * 关于我们
 * 
 */
public class AboutUsActivity extends BaseActivity {
    protected TopView mTopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        mTopView = new TopView(this, getString(R.string.aboutus_title));
        ((LinearLayout) findViewById(R.id.layout_top)).addView(mTopView);

        //用户协议
        SpannableString spanStr = new SpannableString(getString(R.string.tip_agreement));
        // The span covers the whole tip string, from 0 to its length, so any tap on the text opens
        // the agreement.
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Recolours the link and removes the default underline, so it does not look like a
                // standard hyperlink.
                ds.setColor(getResources().getColor(R.color.text_color_rose));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(AboutUsActivity.this, WebViewActivity.class);
                intent.putExtra("KEY_TITLE", getString(R.string.agreement_title));
                // The URL is read when the link is tapped, not when the screen is built.
                intent.putExtra("KEY_URL", ApplicationCache.getInstance().getAgreementURL());
                startActivity(intent);
            }
        }, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvTip = (TextView) findViewById(R.id.tv_tip);
        tvTip.setText(spanStr);
        // Without a movement method the TextView does not pass taps to the ClickableSpan, and the
        // link would do nothing.
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
        
        ((TextView) findViewById(R.id.tv_version)).setText("v" + ContextUtils.getVersionName(this));
    }

}
