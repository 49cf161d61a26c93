/*
 * Shows and edits the logged-in user's avatar, nickname, gender and birthday. Values are loaded
 * from UserCache into string fields and drawn into four rows, with a hint shown for any empty
 * value. Each row opens its own editor: a picker screen for the avatar, ModifyNicknameActivity for
 * the nickname, and wheel dialogs for gender and birthday. An edit stores the new value in a
 * field, fires a framework request that reads it back through the getters, and redraws the row
 * only when the matching send*Result callback reports success.
 */
package com.evrovio.android.ui.own;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.beans.dbmodle.Consultion;
import com.velroro.frame.beans.dbmodle.UserInfo;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.viewlistener.own.OwnInfoVListener;
import com.velroro.utils.DateUtils;
import com.velroro.utils.ImageLoaderUtils;
import com.velroro.utils.ui.DialogUtil;
import com.evrovio.android.R;
import com.evrovio.android.ui.common.SelectPicActivity;
import com.evrovio.android.ui.common.view.TopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 个人信息
 * 
 */
public class OwnInfoActivity extends BaseActivity implements View.OnClickListener, OwnInfoVListener {
    /**
     * Request codes used to tell the avatar and nickname results apart in onActivityResult.
     */
    public static final int REQUESTCODE_NICKNAME = 0x01;
    public static final int REQUESTCODE_SELECT_PIC = 0x02;

    private UserInfo mUserInfo;
    /**
     * These hold display strings and start empty, so with no logged-in user every row shows the
     * hint.
     */
    private String mIconURL = "";
    private String mNickName = "";
    private String mGender = "";
    private String mBirthday = "";

    private ImageView mIvAvatar;
    private TextView mTvNickname;
    private TextView mTvGender;
    private TextView mTvBirthday;



    /**
     * Drives the birthday wheel. It starts at the current time until a saved birthday is parsed
     * into it.
     */
    private Calendar mSelectedCalendar = Calendar.getInstance();

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mUserInfo = UserCache.getInstance().getLoginedUser();
        if (mUserInfo != null) {
            mIconURL = mUserInfo.getSmalliconurl();
            mNickName = mUserInfo.getNickname();
            // Any gender other than MALE, including null, is shown as female.
            mGender = mUserInfo.getGender() == Consultion.Gender.MALE ? getString(R.string.gender_male) : getString(R.string.gender_female);
            mBirthday = mUserInfo.getBirthday();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owninfo);

        TopView topView = new TopView(this, getString(R.string.owninfo_title));
        ((LinearLayout) findViewById(R.id.layout_top)).addView(topView);

        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        ImageLoaderUtils.displaySmallImage(this, mIvAvatar, mIconURL, null, R.drawable.default_user_avatar, true);
        mTvNickname = (TextView) findViewById(R.id.tv_nickname);
        mTvNickname.setText(TextUtils.isEmpty(mNickName) ? getString(R.string.owninfo_hint) : mNickName);
        mTvGender = (TextView) findViewById(R.id.tv_gender);
        mTvGender.setText(TextUtils.isEmpty(mGender) ? getString(R.string.owninfo_hint) : mGender);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mTvBirthday.setText(TextUtils.isEmpty(mBirthday) ? getString(R.string.owninfo_hint) : mBirthday);

        findViewById(R.id.layout_avatar).setOnClickListener(this);
        findViewById(R.id.layout_nickname).setOnClickListener(this);
        findViewById(R.id.layout_gender).setOnClickListener(this);
        findViewById(R.id.layout_birthday).setOnClickListener(this);

        // Reloads the cached user and redraws all four rows.
        updateInfos();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_avatar) {
            Intent intent = new Intent(this, SelectPicActivity.class);
            intent.putExtra("INTENT_KEY_IS_AVATAR", true);
            startActivityForResult(intent, REQUESTCODE_SELECT_PIC);
        } else if (v.getId() == R.id.layout_nickname) {
            Intent intent = new Intent(this, ModifyNicknameActivity.class);
            startActivityForResult(intent, REQUESTCODE_NICKNAME);
        } else if (v.getId() == R.id.layout_gender) {
            final List<String> dateList = new ArrayList<>();
            dateList.add(getString(R.string.gender_male));
            dateList.add(getString(R.string.gender_female));
            // The wheel opens on 0 when the current label is the male string, and on 1 otherwise.
            DialogUtil.showWheelSingleDialog(this, mGender.equals(getString(R.string.gender_male)) ? 0 : 1, dateList,
                    new DialogUtil.WheelDialogPosListener() {
                        @Override
                        public void onSelectedPos(int... poses) {
                            // The label is not redrawn yet; sendGenderResult does that after the
                            // request succeeds.
                            mGender = dateList.get(poses[0]);
                            requestEvent(Request.OwnInfo_modifyGender);
                        }
                    });
        } else if (v.getId() == R.id.layout_birthday) {
            // Only a non-empty saved birthday resets the calendar; otherwise it keeps the last
            // value picked in this screen.
            if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getBirthday())) {
                long date = DateUtils.StringToLong_CN_yyyyMM(this, mUserInfo.getBirthday());
                mSelectedCalendar.setTimeInMillis(date);
            }

            // Calendar months count from 0, so they are shifted to 1 to 12 for the wheel; March is
            // stored as 2 and shown as 3.
            DialogUtil.showWheelDateDialog(this, mSelectedCalendar.get(Calendar.YEAR), mSelectedCalendar.get(Calendar.MONTH) + 1,
                    new DialogUtil.WheelDialogValueListener() {
                        @Override
                        public void onSelectedVaule(String... params) {
                            // params are the year and the 1-based month chosen on the wheel. For
                            // example, "1990" and "3" set the calendar to 1990, month 2.
                            mSelectedCalendar.set(Calendar.YEAR, Integer.valueOf(params[0]));
                            mSelectedCalendar.set(Calendar.MONTH, Integer.valueOf(params[1]) - 1);
                            // Fixing the day at 1 avoids rolling into the next month. For example,
                            // a 31st carried into a 30-day month would otherwise move it forward.
                            mSelectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
                            mBirthday = DateUtils.LongToString_CN_yyyyMM(OwnInfoActivity.this, mSelectedCalendar.getTimeInMillis());
                            requestEvent(Request.OwnInfo_modifyBirthday);
                        }
                    });
        }
    }


    private void updateInfos() {
        mUserInfo = UserCache.getInstance().getLoginedUser();
        if (mUserInfo != null) {
            mIconURL = mUserInfo.getSmalliconurl();
            mNickName = mUserInfo.getNickname();
            mGender = mUserInfo.getGender() == Consultion.Gender.MALE ? getString(R.string.gender_male) : getString(R.string.gender_female);
            mBirthday = mUserInfo.getBirthday();
        }

        ImageLoaderUtils.displaySmallImage(this, mIvAvatar, mIconURL, null, R.drawable.default_user_avatar, true);
        mTvNickname.setText(TextUtils.isEmpty(mNickName) ? getString(R.string.owninfo_hint) : mNickName);
        mTvGender.setText(TextUtils.isEmpty(mGender) ? getString(R.string.owninfo_hint) : mGender);
        mTvBirthday.setText(TextUtils.isEmpty(mBirthday) ? getString(R.string.owninfo_hint) : mBirthday);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUESTCODE_SELECT_PIC && resultCode == RESULT_OK) {
            // Only the first selected path is used; an empty list changes nothing.
            List<String> filePathList = intent.getStringArrayListExtra("FILE_PATHS");
            String filepPath = filePathList == null || filePathList.isEmpty() ? null : filePathList.get(0);
            if (!TextUtils.isEmpty(filepPath)) {
                // mIconURL briefly holds the local file path so getAvatarFilePath can return it.
                // sendAvatarResult replaces it with the cached URL after upload.
                mIconURL = filepPath;
                requestEvent(Request.OwnInfo_modifyAvatar);
            }
        } else if (requestCode == REQUESTCODE_NICKNAME && resultCode == RESULT_OK) {
            // The nickname screen saves nothing here; the new value is read from the cache it
            // updated.
            mUserInfo = UserCache.getInstance().getLoginedUser();
            if (mUserInfo != null) {
                mNickName = mUserInfo.getNickname();
                mTvNickname.setText(TextUtils.isEmpty(mNickName) ? getString(R.string.owninfo_hint) : mNickName);
            }
        }
    }

    @Override
    public Consultion.Gender getGender() {
        // Any string other than the male label maps to FEMALE, including the empty default.
        return mGender.equals(getString(R.string.gender_male)) ? Consultion.Gender.MALE : Consultion.Gender.FEMALE;
    }

    @Override
    public String getAvatarFilePath() {
        return mIconURL;
    }

    @Override
    public String getBirthday() {
        return mBirthday;
    }

    @Override
    public void sendGenderResult(boolean result) {
        if (result) {
            mTvGender.setText(TextUtils.isEmpty(mGender) ? getString(R.string.owninfo_hint) : mGender);
        }
    }

    @Override
    public void sendAvatarResult(boolean result) {
        if (result) {
            // The avatar URL is reloaded from the cache, not kept as the local path.
            mUserInfo = UserCache.getInstance().getLoginedUser();
            if (mUserInfo != null) {
                mIconURL = mUserInfo.getSmalliconurl();
                ImageLoaderUtils.displaySmallImage(this, mIvAvatar, mIconURL, null, R.drawable.default_user_avatar, true);
            }
        }

    }

    @Override
    public void sendBirthdayResult(boolean result) {
        if (result) {
            mTvBirthday.setText(TextUtils.isEmpty(mBirthday) ? getString(R.string.owninfo_hint) : mBirthday);
        }

    }

    @Override
    public void onBackPressed() {
        // Every exit returns RESULT_OK, whether or not anything was changed.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
