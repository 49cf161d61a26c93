/*
 * Edits the user's nickname. A text watcher rejects any edit that would leave characters outside
 * the allowed set, and a clear icon appears only when the field has text. Submitting fires a
 * framework request that reads the text back through getNickname. On success the screen closes
 * with RESULT_OK so its caller can refresh the shown nickname.
 */
package com.evrovio.android.ui.own;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.viewlistener.own.ModifyNicknameVListener;
import com.evrovio.android.R;
import com.evrovio.android.ui.common.view.TopView;

/**
 * 修改昵称
 * 
 */
public class ModifyNicknameActivity extends BaseActivity implements View.OnClickListener, ModifyNicknameVListener {
    private EditText mEtNickname;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);

        TopView topView = new TopView(this, getString(R.string.owninfo_title));
        ((LinearLayout) findViewById(R.id.layout_top)).addView(topView);

        findViewById(R.id.btn_submit).setOnClickListener(this);

        final ImageView mIvDeleteTel = (ImageView) findViewById(R.id.iv_delete_tel);
        mIvDeleteTel.setOnClickListener(this);
        mEtNickname = (EditText) findViewById(R.id.et_nickname);

        mEtNickname.addTextChangedListener(new TextWatcher() {
            // Holds the field's text as it was just before the latest edit, so an invalid edit can
            // be undone.
            private String mOriginalNickName;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Called before every change, including the restoring setText below, so the
                // snapshot always matches the last accepted text.
                mOriginalNickName = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (!s.toString().matches("^[a-zA-Z0-9_\u4e00-\u9fa5-]+$")) {
                        mEtNickname.setText(mOriginalNickName);
                        // setText moves the cursor to the start, so it is put back at the end.
                        mEtNickname.setSelection(mEtNickname.getText().length());

                    }
                }

                // Runs after any restore, so the icon reflects the text that actually remains.
                if (!TextUtils.isEmpty(mEtNickname.getText().toString())) {
                    mIvDeleteTel.setVisibility(View.VISIBLE);
                } else {
                    mIvDeleteTel.setVisibility(View.GONE);
                }
            }
        });
        mEtNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The icon shows only while the field has focus and text; losing focus always
                // hides it.
                if (hasFocus && !TextUtils.isEmpty(mEtNickname.getText().toString())) {
                    mIvDeleteTel.setVisibility(View.VISIBLE);
                } else {
                    mIvDeleteTel.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            requestEvent(Request.ModifyNickname_submit);
        } else if (v.getId() == R.id.iv_delete_tel) {
            // Clearing fires the watcher, which then hides the clear icon.
            mEtNickname.setText("");
        }
    }

    @Override
    public String getNickname() {
        // Looks the field up by ID; it is the same view held in mEtNickname.
        return ((EditText) findViewById(R.id.et_nickname)).getText().toString();
    }

    @Override
    public void sendNicknameResult(boolean result) {
        if (result) {
            // OwnInfoActivity checks for RESULT_OK under REQUESTCODE_NICKNAME and reloads the
            // nickname from the cache.
            setResult(RESULT_OK);
            onBackPressed();
        }
    }
}
