/*
 * Runs a three-reel slot machine screen whose reel faces are advertisement bitmaps and whose
 * points balance, bet choices and results come from a server. At creation it starts a fetch of the
 * subtitle, balance and bet list, and loads the reel images, polling through the handler until
 * they are ready. A start, from the button or a shake, takes the bet off the shown balance, spins
 * the wheels for a long time and sends the game request in the background. That task fills shared
 * string and flag fields and posts CHECK_NET, and the handler then stops the wheels one by one and
 * shows the result. Background tasks only write fields and post messages, and every view update
 * happens in the handler on the main thread.
 */
package hk.taldazo.oem.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.common.util.Base64;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.facade.ActivityPageBase;
import hk.taldazo.facade.bo.SlotMachine;
import hk.taldazo.facade.bo.SlotMachineBet;
import hk.taldazo.facade.bo.SlotMachineIntergration;
import hk.taldazo.facade.network.MoreConnector;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.adv.AdSlotMachineImageHelper;
import hk.taldazo.oem.adv.DownloadAdvDataTask;
import hk.taldazo.oem.config.AndroidConfiguration;
import hk.taldazo.oem.config.ConfigurationEx;
import hk.taldazo.oem.more.slotmatmachine.OnWheelChangedListener;
import hk.taldazo.oem.more.slotmatmachine.OnWheelScrollListener;
import hk.taldazo.oem.more.slotmatmachine.WheelView;
import hk.taldazo.oem.more.slotmatmachine.adapter.AbstractWheelAdapter;
import hk.taldazo.oem.ui.DynamicWebAppActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class SlotMachineActivity extends ActivityPageBase implements View.OnClickListener {

    private static final String TAG = "SlotMachineActivity";
    private ConfigurationEx configuration;
    private SharedPreferences mPref;

    private WheelView wheel1;
    private WheelView wheel2;
    private WheelView wheel3;

    private ImageView iv_start;
    private TextView tv_input;
    private TextView tv_balance;
    private TextView tv_acquire;
    private TextView tv_broadcast;

    private TextView tv_back;
    private ImageView iv_rule;
    private ImageView iv_sina;

    /**
     * Message codes for the handler's switch. Each posted code picks one case in handleMessage.
     */
    private final int SOUND = 1;
    private final int CHECK_NET = 2;
    private final int UPDATE_BET = 3;
    private final int UPDATE_SUBTITLE = 4;
    private final int WEIBO_SHARE_SUCCESS = 5;
    private final int WEIBO_SHARE_FAIL = 6;
    private final int UPDATE_BETDATA = 7;
    private final int UPDATE_BALANCE = 8;
    private final int LOAD_PIC = 9;
    private final int WHEEL_FLAG = 10;
    private final int GAME_FAILE = 11;

    /**
     * Bet choices copied from the server point list. It stays null until
     * GetSlotMachineDataAsynctask succeeds, and setBet shows it as the items of a choice dialog.
     */
    private String betItem[] = null;
    private AudioManager audioManager;
    private float volumeNum;
    private SoundPool pool;
    /**
     * SoundPool sound ids returned by load. They are passed to play, which returns a separate
     * stream id.
     */
    private int startId, stopId;

    /**
     * Result fields written by the background tasks and read later by the handler or the share
     * button on the main thread.
     */
    private String strWeibocontext;
    private String strSubtitle;
    private String strAwards;
    private String strRawardsname;
    private String strBalance;
    private String strFlag;
    private String strBigRewardText;
    private String strRewardpoint;

    /**
     * Zero-based item each wheel should stop on. They are set from the one-based server awards or
     * reset to 0, 1, 2 after a failed request.
     */
    private int index1, index2, index3;
    private SlotMachineAdapter slotMachineAdapter1;
    private SlotMachineAdapter slotMachineAdapter2;
    private SlotMachineAdapter slotMachineAdapter3;
    private String installPhone;
    private AdSlotMachineImageHelper helper;
    /**
     * Pixel size of one reel image, a third of the screen width less a fifth of that. On a 1080 px
     * screen this is 1080 / 3 = 360, then 360 - 72 = 288.
     */
    private int width;
    private int norewardid;
    private int bigrewardid;
    private int minirewardid;
    /**
     * Delays after CHECK_NET at which the first, second and third wheel are stopped.
     */
    private final int ROUND_ONE_TIME = 2000;
    private final int ROUND_TWO_TIME = 4000;
    private final int ROUND_THREE_TIME = 6000;
    /**
     * Server flag value that makes a big reward also open the reward dialog.
     */
    private String FLAG_SHOWDIALOG = "1";
    private String shareContent;
    /**
     * Passing this to setBetChange adds the bet back. Any other value subtracts it.
     */
    private String FLAG_BETCHANGE = "+";
    private ArrayList<Bitmap> adList = new ArrayList<Bitmap>();
    /**
     * Outcome flags set by StartGameAsynctask and cleared by the handler after the result is
     * shown.
     */
    private boolean isNetSuccess = false;
    private boolean isBigReward = false;
    private boolean isMiniReward = false;
    private boolean isNoReward = false;
    /**
     * True while no round is in progress. startGame clears it and UPDATE_BETDATA sets it again, so
     * a second start during a spin is ignored.
     */
    private boolean isClick = true;
    // 页面是否处于暂停状态
    private boolean isLockScreen = false;
    private int intInput;
    /**
     * Number of LOAD_PIC retries so far while waiting for the reel images.
     */
    private int load_times = 0;
    /**
     * Which wheel the next WHEEL_FLAG message stops. It cycles 1, 2, 3 and back to 1.
     */
    private int wheel_flag = 1;
    private ProgressDialog progressDialog = null;
    private ShakeListener mShakeListener = null;
    private int[] MusicId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_slotmachine);
        configuration = new AndroidConfiguration(this);
        mPref = PreferenceManager.getDefaultSharedPreferences(this);

        // The logged-in number is sent with both server requests and encoded into the default
        // share text. initConfig calls getBytes on it, so it must not be null here.
        installPhone = LoginUserManager.getLoginedUserNumber(configuration);

        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean("pref_slotmachine_already_in", true);
        editor.commit();

        // initConfig must run before loadDate, because loadDate passes the computed width to
        // getBitmapList. initView starts the first data fetch.
        initView();
        initConfig();
        loadDate();
    }

    // 抽取广告
    private void loadDate() {
        // Starts an ad download and then reads whatever images the helper already has. If none are
        // ready, a progress dialog is shown and the handler polls with LOAD_PIC after 5 seconds.
        new DownloadAdvDataTask(this, configuration, 2)
                .execute();
        helper = new AdSlotMachineImageHelper(getApplicationContext());
        adList = helper.getBitmapList(width);

        if (adList != null && adList.size() > 0 && helper.isLoadSuecss()) {
            initWheel();
        } else {
            showProgressDialog();
            handler.sendEmptyMessageDelayed(LOAD_PIC, 5000);
        }
    }

    // 初始化
    private void initWheel() {
        // Each wheel gets its own adapter, but all three read the same bitmap list. A wheel index
        // therefore refers to the same image on every reel.
        slotMachineAdapter1 = new SlotMachineAdapter(this, adList);
        slotMachineAdapter2 = new SlotMachineAdapter(this, adList);
        slotMachineAdapter3 = new SlotMachineAdapter(this, adList);

        initWheel(R.id.slot_1);
        initWheel(R.id.slot_2);
        initWheel(R.id.slot_3);
    }

    private void initConfig() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Integer division throughout. 720 px gives 240, then 240 - 48 = 192.
        width = wm.getDefaultDisplay().getWidth() / 3;
        width = width - (width / 5);
        // 控制摇一摇时声音
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        volumeNum = (float) audioManager.getStreamVolume(AudioManager.STREAM_RING);

        // Up to 5 streams at once on the music stream. Sounds are loaded asynchronously, so a play
        // issued before loading finishes may not sound.
        pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        startId = pool.load(this, R.raw.slotmachine_shake, 0);
        stopId = pool.load(this, R.raw.slotmachine_stop, 0);
        norewardid = pool.load(this, R.raw.noreward, 0);
        bigrewardid = pool.load(this, R.raw.bigreward, 0);
        minirewardid = pool.load(this, R.raw.minireward, 0);

        // Starts with every loaded sound id. Each play stores its stream id here, so setVolume can
        // update the playing streams together.
        MusicId = new int[5];
        MusicId[0] = startId;
        MusicId[1] = stopId;
        MusicId[2] = norewardid;
        MusicId[3] = bigrewardid;
        MusicId[4] = minirewardid;

        // Default share text: a string resource formatted with the Base64 form of the logged-in
        // number. StartGameAsynctask replaces it when the server returns share text.
        shareContent = getResources().getString(R.string.weibo_share_slot_1,
                Base64.encodeToString(installPhone.getBytes(), 0));
        // A shake goes through startGame, so it passes the same checks and the isClick guard as
        // the start button.
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            public void onShake() {
                startGame();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        // Drops pending LOAD_PIC, WHEEL_FLAG and other delayed messages, so they do not touch
        // views or the pool after destruction. The pool is released after that.
        handler.removeCallbacksAndMessages(null);
        pool.release();
    }

    // 初始化控件
    private void initView() {
        tv_input = (TextView) findViewById(R.id.tv_input);
        tv_input.setOnClickListener(this);
        tv_acquire = (TextView) findViewById(R.id.tv_acquire);
        tv_acquire.setOnClickListener(this);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_balance.setOnClickListener(this);
        tv_broadcast = (TextView) findViewById(R.id.tv_broadcast);

        iv_rule = (ImageView) findViewById(R.id.iv_rule);
        iv_rule.setOnClickListener(this);
        iv_start = (ImageView) findViewById(R.id.iv_start);
        iv_start.setOnClickListener(this);
        iv_sina = (ImageView) findViewById(R.id.iv_sina);
        iv_sina.setOnClickListener(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        new GetSlotMachineDataAsynctask().execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, but the key is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("back");
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            setVolume();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            setVolume();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void setVolume() {
        // The ring stream volume is divided by 7 to get the SoundPool gain. A volume of 5 gives
        // about 0.71. The same gain is applied to every stored stream id.
        volumeNum = getVolume() / 7f;
        for (int i = 0; i < MusicId.length; i++) {
            pool.setVolume(MusicId[i], volumeNum, volumeNum);
        }
    }

    /**
     * Reads the current ring stream volume. setVolume uses this level, not the music level, for
     * the gain.
     */
    private int getVolume() {
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        Log.i(TAG, "volume-->" + volume);
        return volume;
    }

    /**
     * Every wheel is cyclic and disabled, so the user cannot drag it, and it only moves through
     * scroll calls. The start items 0, 1 and 2 show three different images.
     */
    private void initWheel(int id) {
        if (id == R.id.slot_1) {
            wheel1 = getWheel(id);
            wheel1.setViewAdapter(slotMachineAdapter1);
            wheel1.setCurrentItem(0);
            wheel1.addChangingListener(changedListener);
            wheel1.addScrollingListener(scrolledListener);
            wheel1.setCyclic(true);
            wheel1.setEnabled(false);
        } else if (id == R.id.slot_2) {
            wheel2 = getWheel(id);
            wheel2.setViewAdapter(slotMachineAdapter2);
            wheel2.setCurrentItem(1);
            wheel2.addChangingListener(changedListener);
            wheel2.addScrollingListener(scrolledListener);
            wheel2.setCyclic(true);
            wheel2.setEnabled(false);
        } else if (id == R.id.slot_3) {
            wheel3 = getWheel(id);
            wheel3.setViewAdapter(slotMachineAdapter3);
            wheel3.setCurrentItem(2);
            wheel3.addChangingListener(changedListener);
            wheel3.addScrollingListener(scrolledListener);
            wheel3.setCyclic(true);
            wheel3.setEnabled(false);
        }
    }

    /**
     * Stores the target items and queues three WHEEL_FLAG messages at 2, 4 and 6 seconds. The
     * handler stops wheel 1, 2 and 3 in that order, one per message.
     */
    private void GameReceiveSuccess(int index1, int index2, int index3) {
        this.index1 = index1;
        this.index2 = index2;
        this.index3 = index3;

        handler.sendEmptyMessageDelayed(WHEEL_FLAG, ROUND_ONE_TIME);
        handler.sendEmptyMessageDelayed(WHEEL_FLAG, ROUND_TWO_TIME);
        handler.sendEmptyMessageDelayed(WHEEL_FLAG, ROUND_THREE_TIME);
    }

    /**
     * The OK button only dismisses. The share button shares the server's share text through the
     * system share sheet, and only when that text is non-empty.
     */
    private void ShowRewardDialog(String text) {
        AlertDialog dlg = new AlertDialog.Builder(this).setPositiveButton(
                getString(R.string.slotmachine_button_ok), null).setNegativeButton(
                getString(R.string.slotmachine_button_share),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(strWeibocontext)) {
                            shareContent = strWeibocontext;
                            ContextUtils.shareTextContentBySystem(SlotMachineActivity.this,
                                    SlotMachineActivity.this.getTitle().toString(), shareContent);
                        }
                    }
                }).create();

        dlg.setTitle(getString(R.string.slotmachine_tip));
        dlg.setMessage(text);
        dlg.show();
    }

    /**
     * On a failed request the wheels settle on items 0, 1 and 2 and the reward shown is 0. No
     * outcome flag is set, so no result sound plays.
     */
    private void GameReceiveFailed() {
        index1 = 0;
        index2 = 1;
        index3 = 2;
        strRewardpoint = "0";
        handler.sendEmptyMessageDelayed(WHEEL_FLAG, ROUND_ONE_TIME);
        handler.sendEmptyMessageDelayed(WHEEL_FLAG, ROUND_TWO_TIME);
        handler.sendEmptyMessageDelayed(WHEEL_FLAG, ROUND_THREE_TIME);
    }

    private WheelView getWheel(int id) {
        return (WheelView) findViewById(id);
    }

    /**
     * Reports whether the given wheel currently shows the given item.
     */
    @SuppressWarnings("unused")
    private boolean testWheelValue(int id, int value) {
        return getWheel(id).getCurrentItem() == value;
    }

    @SuppressWarnings("unused")
    private void mixWheel(int id) {
        WheelView wheel = getWheel(id);
        // Random distance from -350 to -301, because the int cast of random times 50 gives 0 to
        // 49.
        wheel.scroll((int) (Math.random() * 50) - 350, 2000);
    }

    private void showProgressDialog() {
        // The dialog is built once and reused until hideProgressDialog clears it. Cancelling it
        // closes the whole screen.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.load_data));
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
        // Anything thrown by show is printed and not passed on.
        try {
            progressDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so the next showProgressDialog builds a fresh dialog.
            progressDialog = null;
        }
    }

    /**
     * Created on the main thread, so its messages run there. This is where background results
     * become view changes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SOUND:
                // Stop click for each wheel. Its stream id is kept so setVolume can reach it.
                MusicId[1] = pool.play(stopId, 1, 1, 0, 0, 1);
                break;
            case CHECK_NET:
                // After a failure the bet taken in startGame is added back with "+" before the
                // error toast. The wheels are still stopped through GameReceiveFailed.
                if (isNetSuccess) {
                    GameReceiveSuccess(index1, index2, index3);
                } else {
                    GameReceiveFailed();
                    // 积分刷新
                    setBetChange(FLAG_BETCHANGE);
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.slotmachine_connect_error), Toast.LENGTH_LONG).show();
                }
                break;
            case UPDATE_BET:
                // The first server bet choice becomes the default bet.
                tv_input.setText(betItem[0]);
                break;
            case UPDATE_SUBTITLE:
                tv_broadcast.setText(strSubtitle);
                break;
            case WEIBO_SHARE_SUCCESS:
                Toast.makeText(
                        SlotMachineActivity.this,
                        SlotMachineActivity.this.getResources().getString(
                                R.string.weibo_share_success), Toast.LENGTH_LONG).show();
                break;
            case WEIBO_SHARE_FAIL:
                Toast.makeText(SlotMachineActivity.this,
                        SlotMachineActivity.this.getResources().getString(R.string.try_next_time),
                        Toast.LENGTH_SHORT).show();
                break;
            case UPDATE_BETDATA:
                // Big reward wins over mini, and mini over none. The dialog also needs strFlag to
                // equal "1", while the big-reward sound plays either way.
                if (isBigReward) {
                    if (FLAG_SHOWDIALOG.equals(strFlag)) {
                        ShowRewardDialog(strBigRewardText);
                    }
                    MusicId[3] = pool.play(bigrewardid, 1, 1, 0, 0, 1);
                } else if (isMiniReward) {
                    MusicId[4] = pool.play(minirewardid, 1, 1, 0, 0, 1);
                } else if (isNoReward) {
                    MusicId[2] = pool.play(norewardid, 1, 1, 0, 0, 1);
                }
                tv_acquire.setText(strRewardpoint);
                tv_balance.setText(strBalance);
                // All outcome flags are cleared and isClick is set, which lets the next round
                // start.
                isBigReward = false;
                isMiniReward = false;
                isNetSuccess = false;
                isNoReward = false;
                isClick = true;
                break;
            case UPDATE_BALANCE:
                tv_balance.setText(strBalance);
                break;
            case LOAD_PIC:
                // Retries every 4 seconds after the first 5-second wait. Every fifth try
                // (load_times 5, 10, 15, ...) starts a new download. At 100000 tries it gives up
                // and closes the screen.
                load_times++;
                adList = helper.getBitmapList(width);
                if (adList != null && adList.size() > 0 && helper.isLoadSuecss()) {
                    hideProgressDialog();
                    // Wheels are only built once images exist, so they stay null until this point
                    // or the first check in loadDate.
                    initWheel();
                } else {
                    if (load_times < 100000) {
                        if (load_times % 5 == 0) {
                            new DownloadAdvDataTask(SlotMachineActivity.this, configuration,
                                    2).execute();
                        }
                        handler.sendEmptyMessageDelayed(LOAD_PIC, 4000);
                    } else {
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.load_data_failed), Toast.LENGTH_LONG).show();
                        finish();
                        load_times = 0;
                    }
                }
                break;
            case WHEEL_FLAG:
                // Each message stops the next wheel and snaps it to its target item, then posts a
                // stop sound.
                if (wheel_flag == 1) {
                    wheel1.stopScrolling();
                    wheel1.setCurrentItem(index1);
                    wheel_flag = 2;
                    handler.sendEmptyMessage(SOUND);
                } else if (wheel_flag == 2) {
                    wheel2.stopScrolling();
                    wheel2.setCurrentItem(index2);
                    wheel_flag = 3;
                    handler.sendEmptyMessage(SOUND);
                } else if (wheel_flag == 3) {
                    wheel3.stopScrolling();
                    wheel3.setCurrentItem(index3);
                    wheel_flag = 1;
                    handler.sendEmptyMessage(SOUND);
                    // The result is shown 500 ms after the third stop, which is 6.5 seconds after
                    // CHECK_NET.
                    handler.sendEmptyMessageDelayed(UPDATE_BETDATA, 500);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Wheel adapter with one item per bitmap in the shared list. A wheel index from the server
     * must be below the list size, or bitMapList.get throws.
     */
    private class SlotMachineAdapter extends AbstractWheelAdapter {
        final int IMAGE_WIDTH = 80; // image width
        final int IMAGE_HEIGHT = 80; // image height
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        private Context context;
        private List<SoftReference<Bitmap>> images;
        private ArrayList<Bitmap> bitMapList;
        private int[] items;

        public SlotMachineAdapter(Context context, ArrayList<Bitmap> bitMapList) {
            this.context = context;
            this.bitMapList = bitMapList;
        }

        /**
         * Decodes a drawable resource, scales it to a width-by-width square and recycles the
         * unscaled bitmap.
         */
        private Bitmap loadImage(int id) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, width, true);
            bitmap.recycle();
            return scaled;
        }

        @Override
        public int getItemsCount() {
            return bitMapList.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            ImageView img;
            // A recycled view from the wheel is reused. Only its bitmap and settings are replaced.
            if (convertView != null) {
                img = (ImageView) convertView;
            } else {
                img = new ImageView(context);
            }
            img.setLayoutParams(params);
            img.setImageBitmap(bitMapList.get(index));
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.setBackgroundColor(Color.WHITE);
            return img;

        }
    }

    /**
     * Fetches the subtitle, balance and bet list off the main thread and posts one handler message
     * for each. If the request fails, nothing is posted and the fields keep their earlier values.
     */
    private class GetSlotMachineDataAsynctask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            ResponseResult responseResult = MoreConnector.requestSoltManchineData(
                    SlotMachineActivity.this, installPhone);
            if (responseResult != null && responseResult.isSuccess()) {
                SlotMachineIntergration intergration = (SlotMachineIntergration) responseResult
                        .getResultData();
                Log.i(TAG, intergration.toString());
                strSubtitle = intergration.getSubtitle().getText();
                handler.sendEmptyMessage(UPDATE_SUBTITLE);
                strBalance = intergration.getBalance().getBalance();
                handler.sendEmptyMessage(UPDATE_BALANCE);
                SlotMachineBet slotMachineBet = intergration.getSlotMachineBet();
                // Copies the server point list into betItem in the same order.
                betItem = new String[slotMachineBet.getPointlist().size()];
                for (int i = 0; i < slotMachineBet.getPointlist().size(); i++) {
                    betItem[i] = slotMachineBet.getPointlist().get(i);
                }
                handler.sendEmptyMessage(UPDATE_BET);
            }
            return null;
        }
    }

    /**
     * Sends the bet captured in startGame. CHECK_NET is posted whether or not the request
     * succeeded, so the wheels are stopped in both cases.
     */
    private class StartGameAsynctack extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            ResponseResult responseResult = MoreConnector.requestSoltManchine(
                    SlotMachineActivity.this, installPhone, String.valueOf(intInput));
            if (responseResult != null && responseResult.isSuccess()) {
                SlotMachine slotMachine = (SlotMachine) responseResult.getResultData();
                if (slotMachine != null) {
                    Log.i(TAG, slotMachine.toString());
                    strRewardpoint = slotMachine.getRewardpoint();
                    strBalance = slotMachine.getBalance();
                    strAwards = slotMachine.getAwards();
                    strFlag = slotMachine.getFlag();
                    strBigRewardText = responseResult.getText();
                    strRawardsname = slotMachine.getAwardsname();
                    strWeibocontext = slotMachine.getWeibocontext();
                    if (!TextUtils.isEmpty(strWeibocontext)) {
                        shareContent = strWeibocontext;
                    }
                    // Awards arrive as three comma-separated one-based items. "3,1,5" gives the
                    // zero-based targets 2, 0 and 4.
                    String[] arrAwards = strAwards.split(",");
                    index1 = Integer.parseInt(arrAwards[0]) - 1;
                    index2 = Integer.parseInt(arrAwards[1]) - 1;
                    index3 = Integer.parseInt(arrAwards[2]) - 1;

                    // The award name is a number. 1 to 4 is a big reward, 0 is no reward and above
                    // 4 is a mini reward. A negative value sets no outcome flag.
                    int rewardFlag = Integer.parseInt(strRawardsname);
                    if (rewardFlag == 1 || rewardFlag == 2 || rewardFlag == 3 || rewardFlag == 4) {
                        isBigReward = true;
                    } else if (rewardFlag == 0) {
                        isNoReward = true;
                    } else if (rewardFlag > 4) {
                        isMiniReward = true;
                    }
                    isNetSuccess = true;
                }
            }
            handler.sendEmptyMessage(CHECK_NET);
            return null;
        }
    }

    /**
     * Only starts the spin animation. Its background step does nothing, and onPreExecute runs on
     * the main thread where the wheels can be touched.
     */
    private class GameStartAsynctask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Each wheel scrolls by a random distance from -350 to -251 over 50000 ms. That is far
            // longer than a round, so the wheels keep spinning until the WHEEL_FLAG messages stop
            // them. The wheels are views, so they are started here on the UI thread.
            wheel1.scroll((int) (Math.random() * 100) - 350, 50000);
            wheel2.scroll((int) (Math.random() * 100) - 350, 50000);
            wheel3.scroll((int) (Math.random() * 100) - 350, 50000);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the bet field opens the bet choices, the start image starts a
        // round, the share image shares shareContent, and the rule image opens the rules page.
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_input) {
            setBet(betItem);
        } else if (id == R.id.iv_start) {
            startGame();
        } else if (id == R.id.iv_sina) {
            ContextUtils.shareTextContentBySystem(SlotMachineActivity.this,
                    SlotMachineActivity.this.getTitle().toString(), shareContent);
        } else if (id == R.id.iv_rule) {
            // The rules page is a web activity that reads its address and title from the "url" and
            // "title" extras.
            Intent intent = new Intent(this, DynamicWebAppActivity.class);
            intent.putExtra("url", getResources().getString(R.string.slot_machine_game_rule_url));
            intent.putExtra("title", getResources().getString(R.string.slot_machine_game_rule));
            startActivity(intent);
        }
    }

    private void startGame() {
        // Needs the status checks, a non-empty image list, and no round already running.
        if (checkStartGameStatus() && adList != null && adList.size() > 0 && isClick) {
            isClick = false;
            // The bet is captured here, on the main thread, so that the game request sends it and
            // the refund after a failed request adds back the same amount that was taken off.
            intInput = Integer.parseInt(tv_input.getText().toString());
            // 改变积分
            setBetChange("-");
            // 改变中奖积分
            tv_acquire.setText("0");
            // Start sound. Its stream id is stored so the setVolume call just after it adjusts
            // this sound too.
            MusicId[0] = pool.play(startId, 1, 1, 0, 0, 1);
            // 控制摇一摇时声音
            setVolume();

            // The wheels start spinning before the request goes out, so the spin covers the
            // network wait.
            new GameStartAsynctask().execute();
            new StartGameAsynctack().execute();
        }
    }

    // 改变积分
    private void setBetChange(String strFlag) {
        // Works from the balance text on screen. For a balance of 100 and a bet of 10, "-" gives
        // 90 and a later "+" restores 100. The new value reaches the view through UPDATE_BALANCE.
        int floatBalance = Integer.parseInt(tv_balance.getText().toString());
        int result;
        if (FLAG_BETCHANGE.equals(strFlag)) {
            result = floatBalance + intInput;
        } else {
            result = floatBalance - intInput;
        }
        strBalance = String.valueOf(result);
        handler.sendEmptyMessage(UPDATE_BALANCE);
    }

    // 页面元素许可检查
    private boolean checkStartGameStatus() {
        // Checks run in order and the first one that fails shows its toast and returns false. An
        // empty balance or bet also starts a new data fetch. The last check needs the screen not
        // to be paused and the images to be loaded, and it fails without a toast.
        boolean buttonStatusFlag = false;
        if (!ContextUtils.getNetWorkSate(this)) {
            Toast.makeText(getApplicationContext(), getString(R.string.slotmachine_connect_error),
                    Toast.LENGTH_LONG).show();
        } else if ("".equals(tv_balance.getText().toString())) {
            new GetSlotMachineDataAsynctask().execute();
            Toast.makeText(getApplicationContext(), getString(R.string.slotmachine_connect_error),
                    Toast.LENGTH_LONG).show();
        } else if ("".equals(tv_input.getText().toString())) {
            new GetSlotMachineDataAsynctask().execute();
            Toast.makeText(getApplicationContext(), getString(R.string.slotmachine_connect_error),
                    Toast.LENGTH_LONG).show();
        } else if (Integer.parseInt(tv_input.getText().toString()) > Integer.parseInt(tv_balance
                .getText().toString())) {
            Toast.makeText(getApplicationContext(), getString(R.string.slotmachine_lowbalance),
                    Toast.LENGTH_LONG).show();
        } else if ("0".equals(tv_input.getText().toString())) {
            Toast.makeText(getApplicationContext(), getString(R.string.slotmachine_nullinput),
                    Toast.LENGTH_LONG).show();
        } else if ((!isLockScreen) && helper.isLoadSuecss()) {
            buttonStatusFlag = true;
        }
        return buttonStatusFlag;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        // While paused, startGame refuses to start, which stops shakes from starting rounds in the
        // background.
        isLockScreen = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isLockScreen = false;
        super.onResume();
    }

    /**
     * Shows the bet choices as a list. Picking one puts its text in the bet field, and the neutral
     * button just closes the dialog.
     */
    private void setBet(String[] items) {
        new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        tv_input.setText(betItem[which]);
                    }

                })
                .setNeutralButton(getString(R.string.bet_cancle), null)
                .setTitle(getString(R.string.bet_tip)).show();
    }

    /**
     * Registered on all three wheels by initWheel. Sets wheelScrolled when any wheel starts
     * scrolling.
     */
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled = true;
        }

        public void onScrollingFinished(WheelView wheel) {
        }
    };

    private boolean wheelScrolled = false;

    private OnWheelChangedListener changedListener = new OnWheelChangedListener() {

        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled) {
            }
        }
    };
}
