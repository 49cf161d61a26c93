/*
 * The screen is its own FeedbackVListener: getFeedbackContent supplies the text, and sendResult
 * receives the outcome of the Request.Feedback_send event that the done button raises.
 */
package com.evrovio.android.ui.own;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.viewlistener.own.FeedbackVListener;
import com.evrovio.android.R;
import com.evrovio.android.ui.common.view.TopView;

/**
 * 意见反馈: the text is sent from the title bar's done button and the screen closes once it is
 * received.
 */
public class FeedbackActivity extends BaseActivity implements FeedbackVListener {

    private EditText mEtFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        TopView topView = new TopView(this, getString(R.string.feedback_title));
        topView.setDoneBtnVisible(View.VISIBLE);
        topView.setDoneBtnText(getString(R.string.send));
        topView.setDoneBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestEvent(Request.Feedback_send);
            }
        });
        ((LinearLayout) findViewById(R.id.layout_top)).addView(topView);
        mEtFeedback = (EditText) findViewById(R.id.et_feedback);
    }

    @Override
    public String getFeedbackContent() {
        // Trimmed, so text made only of spaces and line breaks comes back empty, and "  hi " comes
        // back as "hi".
        return mEtFeedback.getText().toString().trim();
    }

    @Override
    public void sendResult(boolean succeed) {
        // On failure the screen stays open with the text still in place, so it can be sent again.
        if (succeed) {
            finish();
        }
    }
}
