/*
 * Shows the logged-in user's referrer relationship and invite rewards, and lets the user set a
 * referrer, view invited friends, share an invite, or open the invite and ranking web pages.
 * onCreate loads the logged-in user and fills the screen from cached preferences. Each onResume
 * starts GetReferrerInfoTask, which on a background thread saves award amounts to preferences and
 * updates the user's referee, the invited list and the total award. It then posts SUCCESS_PROMPT
 * to mHandler so setReferrerInfo repaints on the UI thread. GetShareContentTask fetches share text
 * and caches it in preferences for later invite taps.
 */
package hk.taldazo.oem.more;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.common.util.Base64;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.facade.ActivityPageBase;
import hk.taldazo.facade.bo.ReferrerInfo;
import hk.taldazo.facade.bo.ShareText;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.contact.CloudContactManager;
import hk.taldazo.facade.data.UserDataManager;
import hk.taldazo.facade.network.MoreConnector;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.config.AndroidConfiguration;
import hk.taldazo.oem.ui.DynamicWebAppActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 1、显示与设置推荐人信息/推荐关系
 */
public class ContactInviteActivity extends ActivityPageBase implements View.OnClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = "ContactInviteActivity";
    //
    // UI Declaration
    // ===============
    private View topLayout;
    private ImageButton btn_back;
    private TextView tv_title;

    /**
     * Only the set and show referrer rows are toggled, by setReferrerInfo, so just one of them is
     * visible at a time; every row here is a tap target routed through onClick.
     */
    private RelativeLayout rl_set_referrer, rl_show_referrer, rl_show_recommend, rl_invite, rl_show_ranking_list;
    private TextView tv_referrer, tv_referrer_detail, tv_rule, tv_content, tv_copy_link;
    private EditText et_shark_link;
    /**
     * Replaced only by a successful referrer fetch that returns a non-empty list, so an empty
     * result keeps the previous list; null until the first such fetch.
     */
    private List<String> recommendList;////////已推荐的好友的列表
    private String referrerAward;
    private String recommendAward;
    private SharedPreferences mPref;
    /**
     * Total reward from the last successful referrer fetch, 0 until one arrives; shown in
     * tv_content and passed to RecommendListActivity.
     */
    private int totalAward = 0;
    /**
     * Recomputed from recommendList in setReferrerInfo and left at 0 while the list is null, in
     * which case the invited-friends row shows a prompt instead of opening the list.
     */
    private int recommandNumber = 0;
    private Configuration configuration;
    private User mLoginUser;

    /**
     * Message codes for mHandler; GetReferrerInfoTask sends the literals 3 and 4, which equal
     * SUCCESS_PROMPT and FAIL_PROMPT.
     */
    private static final int SHARE_SUCCESS = 1;
    private static final int SHARE_FAIL = 2;
    private static final int SUCCESS_PROMPT = 3;
    private static final int FAIL_PROMPT = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        configuration = new AndroidConfiguration(this);
        // May be null when nobody is logged in; initUI, onResume and the invite tap each check for
        // that before using it.
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        initUI();
    }

    private void initUI() {
        topLayout = findViewById(R.id.top_layout);
        btn_back = (ImageButton) topLayout.findViewById(R.id.btn_back);
        tv_title = (TextView) topLayout.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.invite_friend_2));
        btn_back.setOnClickListener(this);
        rl_set_referrer = (RelativeLayout) findViewById(R.id.rl_set_referrer);
        rl_set_referrer.setOnClickListener(this);
        rl_show_referrer = (RelativeLayout) findViewById(R.id.rl_show_referrer);
        rl_show_referrer.setOnClickListener(this);
        rl_show_recommend = (RelativeLayout) findViewById(R.id.rl_show_recommend);
        rl_show_recommend.setOnClickListener(this);
        rl_invite = (RelativeLayout) findViewById(R.id.rl_invite);
        rl_invite.setOnClickListener(this);
        rl_show_ranking_list = (RelativeLayout) findViewById(R.id.rl_show_ranking_list);
        rl_show_ranking_list.setOnClickListener(this);
        tv_referrer = (TextView) findViewById(R.id.tv_referrer);
        tv_referrer_detail = (TextView) findViewById(R.id.tv_referrer_detail);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_copy_link = (TextView) findViewById(R.id.tv_copy_link);
        tv_copy_link.setOnClickListener(this);
        et_shark_link = (EditText) findViewById(R.id.et_shark_link);
        // The link field starts with a fixed URL from resources; tapping it opens its current text
        // in DynamicWebAppActivity, and the copy button copies that same text.
        et_shark_link.setText(getString(R.string.share_url_without_param));
        et_shark_link.setOnClickListener(this);
        // Paints from cached preferences first; onResume then refreshes from the server.
        if (mLoginUser != null)
            setReferrerInfo();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning from SetupFriendActivity refetches the referrer and
        // repaints once the result arrives.
        if (mLoginUser != null)
            new GetReferrerInfoTask(mLoginUser.getUserNumber()).execute();
        super.onResume();
    }

    /**
     * Called from initUI and from mHandler after a successful fetch, so always on the UI thread. A
     * non-null referee shows the referrer row with the contact name if one is found, else the bare
     * number, plus award texts from preferences; otherwise the set-referrer row is shown.
     */
    private void setReferrerInfo() {
        String referrerNumber = mLoginUser.getReferee();
        if (referrerNumber != null) {
            rl_show_referrer.setVisibility(View.VISIBLE);
            rl_set_referrer.setVisibility(View.GONE);
            String referrerName = CloudContactManager.findUserNameByPhoneNumber(this, referrerNumber);
            // GetReferrerInfoTask stores the award values as strings, so until a fetch succeeds
            // the literal defaults given here are used.
            String referrerAward = mPref.getString(getString(R.string.pref_referrer_award), "300");
            String recommendAward = mPref.getString(getString(R.string.pref_recommend_award), "200");
            if (TextUtils.isEmpty(referrerName)) {
                tv_referrer.setText(referrerNumber);
                tv_referrer_detail.setText(
                        getString(R.string.set_referrer_detail, referrerAward, referrerNumber, recommendAward));
            } else {
                // When a contact name is found it is shown with the number in parentheses, and the
                // detail text names the contact instead of the number.
                tv_referrer.setText(referrerName + "(" + referrerNumber + ")");
                tv_referrer_detail.setText(
                        getString(R.string.set_referrer_detail, referrerAward, referrerName, recommendAward));
            }
        } else {
            rl_show_referrer.setVisibility(View.GONE);
            rl_set_referrer.setVisibility(View.VISIBLE);
            referrerAward = mPref.getString("pref_referrer_award", "200");
            recommendAward = mPref.getString("pref_recommend_award", "300");
        }
        // When the list is null the count keeps its previous value, which stays 0 if no list has
        // ever been fetched.
        if (recommendList != null)
            recommandNumber = recommendList.size();
        tv_content.setText(getString(R.string.recommand_content, recommandNumber, totalAward));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:// 返回
                finish();
                break;
            case R.id.rl_set_referrer:// 设置推荐人
                Intent intent_set = new Intent(this, SetupFriendActivity.class);
                startActivity(intent_set);
                break;
            case R.id.rl_show_referrer:// 显示推荐人
                break;
            case R.id.rl_show_recommend:// 显示已推荐的好友列表
                if (recommendList != null && recommandNumber > 0) {
                    Intent intent_recommend_list = new Intent(this, RecommendListActivity.class);
                    intent_recommend_list.putStringArrayListExtra("recommendList", (ArrayList<String>) recommendList);
                    intent_recommend_list.putExtra("totalAward", totalAward);
                    startActivity(intent_recommend_list);
                } else {
                    Toast.makeText(this, getString(R.string.set_serferrer_prompt), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rl_invite:// 好友推荐
                if (mLoginUser == null)
                    break;
                // The fetch runs in the background while sharing proceeds at once, so this tap
                // shares the text cached by an earlier fetch, or the default built from the
                // encoded user number if none has been saved yet.
                new GetShareContentTask(this, "invite", mLoginUser.getUserNumber()).execute();
                SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(this);
                String defautShareContent = getString(R.string.taldazo_share,
                        Base64.encodeToString(mLoginUser.getUserNumber().getBytes(), 0));
                String shareContent = mPref.getString(getString(R.string.pref_invite_share_content), defautShareContent);
                ContextUtils.shareTextContentBySystem(this, getTitle().toString(), shareContent);
                break;
            case R.id.tv_copy_link:// 复制链接
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies whatever the link field currently holds, including any edits the user
                // made.
                cmb.setText(et_shark_link.getText().toString());
                Toast.makeText(ContactInviteActivity.this, getString(R.string.copy_successful), Toast.LENGTH_SHORT)
                        .show();
                break;
            case R.id.et_shark_link:// 打开邀请链接
                Intent intent_bid = new Intent(this, DynamicWebAppActivity.class);
                intent_bid.putExtra("title", getString(R.string.invite_friend_2));
                intent_bid.putExtra("url", et_shark_link.getText().toString());
                startActivity(intent_bid);
                break;
            case R.id.rl_show_ranking_list:
                Intent intent_ranking_list = new Intent(this, DynamicWebAppActivity.class);
                intent_ranking_list.putExtra("title", getString(R.string.recommend_ranking_list));
                intent_ranking_list.putExtra("url", getString(R.string.ranking_list_url));
                startActivity(intent_ranking_list);
                break;
            default:
                break;
        }
    }

    /**
     * 获取分享内容的任务
     *
     */
    public class GetShareContentTask extends AsyncTask<Void, Void, String> {
        private final Context mContext;
        private String type;
        private String userNumber;

        public GetShareContentTask(Context context, String type, String userNumber) {
            mContext = context;
            this.type = type;
            this.userNumber = userNumber;
        }

        /**
         * Any exception, or a null ShareText, yields null. On a success result the text is stored
         * under the preference key for its type, conference or invite; other types are not stored.
         * The text is still returned when the result is not success.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
                ResponseResult reponseResult = MoreConnector.getShareText(ContactInviteActivity.this, type, userNumber);
                ShareText shareText = (ShareText) reponseResult.getResultData();
                if (shareText != null) {
                    String result = shareText.getResult();
                    String shareText1 = shareText.getShareText();
                    if ("success".equals(result)) {
                    	SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
                        SharedPreferences.Editor editor = mPref.edit();
                        if ("conference".equals(type)) {
                            editor.putString(mContext.getString(R.string.pref_groupcall_share_content), shareText1);
                        } else if ("invite".equals(type)) {
                            editor.putString(mContext.getString(R.string.pref_invite_share_content), shareText1);
                        }
                        // commit writes synchronously, and here it runs on the background thread.
                        editor.commit();
                    }
                    return shareText1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Fetches referrer data for the given user number on a background thread and writes the
     * results into the activity's fields and preferences. It then signals mHandler instead of
     * touching any views itself.
     */
    private class GetReferrerInfoTask extends AsyncTask<Void, Void, Void> {
        private String userNumber;

        public GetReferrerInfoTask(String userNumber) {
            this.userNumber = userNumber;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ResponseResult reponseResult = MoreConnector.getReferrer(ContactInviteActivity.this, userNumber);
                ReferrerInfo referrerInfo = (ReferrerInfo) reponseResult.getResultData();
                if (referrerInfo != null) {
                    String result = referrerInfo.getResult();
                    if ("success".equals(result)) {
                        SharedPreferences.Editor editor = mPref.edit();
                        // Award numbers are turned into strings by concatenation, matching the
                        // getString reads in setReferrerInfo.
                        editor.putString(getString(R.string.pref_referrer_award), referrerInfo.getSetRefereeAward() + "");
                        editor.putString(getString(R.string.pref_recommend_award), referrerInfo.getInviteAward() + "");
                        editor.commit();
                        if (referrerInfo.getReferrerList() != null && referrerInfo.getReferrerList().size() != 0) {
                            // Only the first entry of the referrer list becomes the referee, and a
                            // number containing 00000 clears it instead; an empty or null list
                            // leaves the referee unchanged.
                            String referrerNumber = referrerInfo.getReferrerList().get(0);
                            if (!referrerNumber.contains("00000")) {
                                mLoginUser.setReferee(referrerNumber);
                            } else
                            	mLoginUser.setReferee(null);
                            // The updated user is saved on a separate thread, and since mLoginUser
                            // is already changed in memory, the repaint does not wait for the
                            // save.
                            new Thread(new Runnable(){
								@Override
								public void run() {
									UserDataManager.addUser(ContactInviteActivity.this, mLoginUser, false);
								}
                            }).start();
                        }
                        if (referrerInfo.getRecommendList() != null && referrerInfo.getRecommendList().size() != 0) {
                            recommendList = referrerInfo.getRecommendList();
                        }
                        // Always overwritten on success, unlike recommendList, which keeps its old
                        // value when the new list is empty.
                        totalAward = referrerInfo.getTotalAward();
                        Message msg = Message.obtain();
                        // 3 is SUCCESS_PROMPT, so mHandler repaints through setReferrerInfo on the
                        // UI thread.
                        msg.what = 3;
                        mHandler.sendMessage(msg);
                    } else if ("failed".equals(result)) {
                        Message msg = Message.obtain();
                        msg.what = 4;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    // A null result or any exception sends FAIL_PROMPT (4); a result other than
                    // success or failed sends no message at all.
                    mHandler.sendEmptyMessage(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(4);
            }
            return null;
        }
    }

    /**
     * Built in a field initializer without a Looper, so it binds to the thread constructing the
     * activity, the UI thread, letting background tasks hand updates to the views. SHARE_SUCCESS
     * and SHARE_FAIL show toasts, SUCCESS_PROMPT repaints, and FAIL_PROMPT leaves the screen as it
     * was.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (SHARE_SUCCESS == msg.what)
                Toast.makeText(ContactInviteActivity.this, R.string.weibo_share_success, Toast.LENGTH_LONG).show();
            else if (SHARE_FAIL == msg.what)
                Toast.makeText(ContactInviteActivity.this, R.string.try_next_time, Toast.LENGTH_SHORT).show();
            else if (SUCCESS_PROMPT == msg.what) {
                setReferrerInfo();
            } else if (FAIL_PROMPT == msg.what) {
            }
            super.handleMessage(msg);
        }
    };
}
