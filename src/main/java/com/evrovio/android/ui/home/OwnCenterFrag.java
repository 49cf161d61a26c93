/*
 * Shows the logged-in user's nickname and avatar from UserCache, or a not-logged-in label with the
 * default avatar, and sends taps on its rows to matching screens. Rows that need an account open
 * the login screen instead when no user is logged in. updateInfos redraws the header and runs when
 * the view is built, on every resume, and when the login, own-info or settings screen returns OK.
 * mCurrentSmalliconurl remembers the last avatar url drawn, so an unchanged avatar is not
 * reloaded.
 */
package com.evrovio.android.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseFragment;
import com.velroro.frame.beans.dbmodle.UserInfo;
import com.velroro.frame.cache.UserCache;
import com.velroro.utils.ImageLoaderUtils;
import com.evrovio.android.R;
import com.evrovio.android.ui.LoginActivity;
import com.evrovio.android.ui.consultion.OwnConsultionActivity;
import com.evrovio.android.ui.order.OwnOrderActivity;
import com.evrovio.android.ui.own.AboutUsActivity;
import com.evrovio.android.ui.own.FeedbackActivity;
import com.evrovio.android.ui.own.OwnInfoActivity;
import com.evrovio.android.ui.own.SettingActivity;

/**
 * 个人中心页
 *
 */
public class OwnCenterFrag extends BaseFragment implements View.OnClickListener {

    private TextView mTvName;
    private ImageView mIvAvatar;
    /**
     * Snapshot of the user taken by the last updateInfos; the info row tests this instead of
     * querying UserCache again.
     */
    private UserInfo mUserInfo;
    private String mCurrentSmalliconurl;
    
    /**
     * Request codes for screens whose OK result makes onActivityResult redraw the header.
     */
    public static final int REQUESTCODE_LOGIN = 2;
    public static final int REQUESTCODE_OWNINFO = 1;
    public static final int REQUESTCODE_LOGOUT = 3;
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_owncenter, null);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        view.findViewById(R.id.layout_info).setOnClickListener(this);
        view.findViewById(R.id.layout_myorder).setOnClickListener(this);
        view.findViewById(R.id.layout_myconsult).setOnClickListener(this);
        view.findViewById(R.id.layout_feedback).setOnClickListener(this);
        view.findViewById(R.id.layout_aboutus).setOnClickListener(this);
        view.findViewById(R.id.layout_contactservice).setOnClickListener(this);
        view.findViewById(R.id.layout_setting).setOnClickListener(this);
        // Reset because the inflated ImageView is new. Without the reset, a re-created view would
        // still hold the old url, match it, and skip loading the avatar.
        mCurrentSmalliconurl = "";
        updateInfos();
        return view;
    }

    @Override
    public void onResume() {
        updateInfos();
        super.onResume();
    }

    private void updateInfos() {
        UserInfo userInfo = UserCache.getInstance().getLoginedUser();
        String login_smalliconurl = "";
        // A missing url falls back to the initial value, so login_smalliconurl is never null and
        // the equals call below can run.
        if (userInfo != null && userInfo.getSmalliconurl() != null) {
            login_smalliconurl = userInfo.getSmalliconurl();
        }
        if (userInfo != null) {
            mTvName.setText(userInfo.getNickname());
            // reload the avatar only when its url changed
            if (!login_smalliconurl.equals(mCurrentSmalliconurl)) {
                ImageLoaderUtils.displaySmallImage(
                        getActivity(), mIvAvatar, login_smalliconurl, null, R.drawable.default_user_avatar, true);
            }
        } else {
            mTvName.setText(getString(R.string.owncenter_unlogin));
            mIvAvatar.setImageResource(R.drawable.default_user_avatar);
        }
        // Stored in both branches. After the user is gone it returns to the reset value, so the
        // next logged-in user's avatar is loaded again.
        mCurrentSmalliconurl = login_smalliconurl;
        mUserInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        // The info row checks the cached mUserInfo, while the other gated rows ask UserCache for
        // the current user ID, where 0 means nobody is logged in.
        if (v.getId() == R.id.layout_info) {
            if (mUserInfo == null) {
                intentToLogin();
            } else {
                Intent intent = new Intent(getActivity(), OwnInfoActivity.class);
                startActivityForResult(intent, REQUESTCODE_OWNINFO);
            }
        } else if (v.getId() == R.id.layout_myorder) {
            if (UserCache.getInstance().getCurrentUserID() == 0) {
                intentToLogin();
            } else {
                Intent intent = new Intent(getActivity(), OwnOrderActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.layout_myconsult) {
            if (UserCache.getInstance().getCurrentUserID() == 0) {
                intentToLogin();
            } else {
                Intent intent = new Intent(getActivity(), OwnConsultionActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.layout_feedback) {
            if (UserCache.getInstance().getCurrentUserID() == 0) {
                intentToLogin();
            } else {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.layout_aboutus) {
            // About-us and contact-service need no login; contact service issues a request event
            // instead of starting a screen.
            Intent intent = new Intent(getActivity(), AboutUsActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.layout_contactservice) {
            requestEvent(Request.OwnCenter_contactService);
        } else if (v.getId() == R.id.layout_setting) {
            if (UserCache.getInstance().getCurrentUserID() == 0) {
                intentToLogin();
            } else {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                // Started for a result under the logout code, so an OK return redraws the header
                // from UserCache.
                startActivityForResult(intent, REQUESTCODE_LOGOUT);
            }
        }
    }

    private void intentToLogin(){
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Started for a result, so a successful login redraws the header at once.
        startActivityForResult(intent, REQUESTCODE_LOGIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any of the three codes with RESULT_OK triggers the same redraw; other results rely on
        // the redraw in onResume.
        if ((requestCode == REQUESTCODE_LOGIN 
                || requestCode == REQUESTCODE_OWNINFO
                || requestCode == REQUESTCODE_LOGOUT)
                && resultCode == Activity.RESULT_OK) {
            updateInfos();
        }
    }
}
