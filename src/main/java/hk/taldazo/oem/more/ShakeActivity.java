/*
 * Runs a daily sign-in screen where shaking the phone or tapping either half-panel plays a sound,
 * splits the two panels apart, vibrates, and one second later sends the sign-in request and shows
 * its result. The activity creates its views first, then loads sounds, preferences, ad data and
 * location. Sign-in runs on a background task whose returned text is pushed back to the UI thread.
 * onDestroy removes any pending delayed step and frees the sound pool and media player.
 */
package hk.taldazo.oem.more;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.common.util.Base64;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.facade.ActivityPageBase;
import hk.taldazo.facade.adv.AdDetailData;
import hk.taldazo.facade.bo.ShakeSign;
import hk.taldazo.facade.network.MoreConnector;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.adv.AdMediaHelper;
import hk.taldazo.oem.adv.DownloadAdvDataTask;
import hk.taldazo.oem.adv.UploadUtil;
import hk.taldazo.oem.config.AndroidConfiguration;
import hk.taldazo.oem.config.ConfigurationEx;
import hk.taldazo.oem.service.SigninReceiver;
import hk.taldazo.oem.util.LocationUtil;

public class ShakeActivity extends ActivityPageBase implements View.OnClickListener {

	private static final String TAG = "ShakeActivity";
	private static final int WEIBO_SHARE_SUCCESS = 1;
	private static final int WEIBO_SHARE_FAIL = 2;
	private ShakeListener mShakeListener = null;
	private Vibrator mVibrator;
	/**
	 * Holds the shake and finish sounds; it is released in onDestroy and must not be used after
	 * that.
	 */
	private SoundPool pool;//声音池   

	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	private RelativeLayout mTitle;
	private RelativeLayout rl_shake;
	private LinearLayout rl;
	/**
	 * Only true from this initializer and never set back to true, so the sign-in sequence runs at
	 * most once per activity instance.
	 */
	private boolean isShake = true;
	private Button mDrawerBtn;
	private int musicId;
	private int music_finish_id;
	private SharedPreferences mPref;
	private int signSuccessNumber = 1;
	private int signAlreadyNumber = 1;
	private boolean isShowUserInfoWritePrompt = true;
	private String installPhone; //用户登录号码
	private RelativeLayout rl_prompt;
	private View topLayout;
	private ImageButton btn_back;
	private TextView tv_title;
	private ImageView iv_dismiss;
	private ImageView iv_up;
	private ImageView iv_down;
	private ImageView iv_weibo_share;
	private String shareContent;
	/**
	 * Slots 0 and 1 start as SoundPool sound IDs and are overwritten with the stream IDs returned
	 * by play(); slots 2 to 4 stay 0.
	 */
	private int[] MusicId = null;
	private TextView tv_message;
	private String mesText;
	private LocationUtil locationUtil;
	private double[] currentLacation;
	private AdMediaHelper helper;
	private ImageView iv_ad;
	private AdDetailData currentAdInfo = null;
	private ConfigurationEx configuration;
	private UploadUtil uploadUtil;
	private MediaPlayer mMediaPlayer = null;
	private ScrollView scroll_view;
	/*---------audio manager------------------*/
	private AudioManager audioManager;  
	/**
	 * Starts as the raw ring volume and is replaced by a 0 to 1 scale in setVolume.
	 */
	private float volumeNum;
	/**
	 * Created on the main thread, so the delayed sign-in step runs there and may touch views.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);

		// Writing this flag with commit() saves it before the rest of setup runs.
		configuration = new AndroidConfiguration(this);
		uploadUtil = new UploadUtil(this);
		//读取配置
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mPref.edit();
		editor.putBoolean("pref_shake_page_already_in", true);
		editor.commit();

		signSuccessNumber = mPref.getInt("pref_sign_success_number",
				1);
		signAlreadyNumber = mPref.getInt("pref_sign_already_number",
				1);

		// Views must be bound before initDate, which sets rl_prompt visibility and attaches the ad
		// image to iv_ad.
		initView();

		initDate();

		// The prompt is shown unless the user has dismissed it before; iv_dismiss stores false for
		// this key.
		new GetRedirectUrlTask(this).execute();
	}


	private void initDate() { 
		audioManager=(AudioManager)this.getSystemService(Context.AUDIO_SERVICE);  	
		/*---------声音播放器-----*/
		volumeNum = audioManager.getStreamVolume( AudioManager.STREAM_RING ); 
		pool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);  	
		musicId = pool.load(getApplicationContext(), R.raw.shake, 0);
		music_finish_id = pool.load(getApplicationContext(), R.raw.shake_finish, 0);

		MusicId = new int[5];
		MusicId[0] = musicId;
		MusicId[1] = music_finish_id;
		// 如果是第一次进入摇一摇，显示用户信息编写提示窗
		isShowUserInfoWritePrompt = mPref.getBoolean("pref_show_userinfo_write_prompt", true);
		if(isShowUserInfoWritePrompt){
			rl_prompt.setVisibility(View.VISIBLE);
		}else {
			rl_prompt.setVisibility(View.GONE);
		}

		//获取用户登录账号
		installPhone = LoginUserManager.getLoginedUserNumber(configuration);

		new DownloadAdvDataTask(ShakeActivity.this, configuration, 3).execute();


		// This share text is replaced a few lines below by the "already signed in" string, and
		// later by the server's text if one is returned.
		shareContent = getString(R.string.taldazo_share,
				Base64.encodeToString(installPhone.getBytes(), 0));

		// 获取广告图片
		helper = new AdMediaHelper(this, configuration, 3);
		currentAdInfo = helper.attach(iv_ad);


		//定位
		locationUtil = new LocationUtil(this);
		// Read once here and sent with the sign-in request.
		currentLacation = locationUtil.getCurrentLacation();

		//若已经签到
		shareContent = getResources().getString(
				R.string.weibo_share_signin_already);
		//若未获取到
		mesText = getResources().getString(R.string.signin_failed_info);


	}
	private void setVolume(){
		// Maps the ring volume onto SoundPool's 0 to 1 range by dividing by 7, e.g. ring volume 7
		// gives 1.0 and 3 gives about 0.43; it is applied to every slot of MusicId.
		volumeNum = getVolume()/7f;
		for (int i = 0; i < MusicId.length; i++) {
			pool.setVolume(MusicId[i], volumeNum, volumeNum);
		}
	}

	private int getVolume(){

		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		//获取系统服务
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		Log.i(TAG, "volume-->"+volume);
		return volume;
	}

	/**
	 * Looks up the views, wires click handlers and registers the shake callback that rescales the
	 * volume and then calls sign().
	 */
	private void initView() {
		tv_message = (TextView) findViewById(R.id.tv_message);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		mVibrator = (Vibrator) getApplication()
				.getSystemService(Context.VIBRATOR_SERVICE);
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		rl_shake = (RelativeLayout)findViewById(R.id.rl_shake);
		rl = (LinearLayout)findViewById(R.id.rl);
		scroll_view = (ScrollView)findViewById(R.id.scroll_view);
		topLayout = findViewById(R.id.top_layout); 
		btn_back = (ImageButton)topLayout.findViewById(R.id.btn_back);
		tv_title = (TextView)topLayout.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.signineveryday));  
		btn_back.setOnClickListener(this);
		iv_down = (ImageView)findViewById(R.id.iv_down);
		iv_down.setOnClickListener(this);
		iv_up = (ImageView)findViewById(R.id.iv_up);
		iv_up.setOnClickListener(this);
		rl_prompt = (RelativeLayout)findViewById(R.id.rl_prompt);
		iv_dismiss = (ImageView)findViewById(R.id.iv_dismiss);
		iv_dismiss.setOnClickListener(this);
		iv_weibo_share = (ImageView)findViewById(R.id.iv_weibo_share);
		iv_weibo_share.setOnClickListener(this);
		mShakeListener = new ShakeListener(ShakeActivity.this);
		mShakeListener
		.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				//还原声音
				setVolume();
				sign();
			}
		});


	}

	/**
	 * 签到
	 */
	private void sign() {
		// Clearing the flag first means repeated shakes, or taps during the animation, do not
		// start a second sequence.
		if(isShake) {
			isShake = false;
			MusicId[0] = pool.play(musicId, 1, 1, 0, 0, 1);
			startAnim();
			// Shake detection pauses during the animation and resumes inside the delayed step.
			mShakeListener.stop();
			startVibrato();
			// The 1000 ms delay matches startAnim, whose two 500 ms halves end as this runs, so
			// the result panel appears after the panels close again.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					rl_prompt.setVisibility(View.GONE);
					pool.stop(MusicId[0]);
					//进行摇一摇签到
					new ShakeSignAsynctack().execute();

					rl_shake.setVisibility(View.GONE);
					rl.setVisibility(View.VISIBLE);
					scroll_view.setVisibility(View.VISIBLE);
					isShake = false;
					mVibrator.cancel();
					mShakeListener.start();

					//签到完成音乐
					if (currentAdInfo != null) {
						//如果在设置中已经定义了音频文件，则播放设置中的音频文件，否则播放内置的音频文件
						if (!TextUtils.isEmpty(currentAdInfo.getRingFileName())) {
							playAudioFile(currentAdInfo.getRingFileName());
						} else {
							MusicId[1] = pool.play(music_finish_id, 1, 1, 0, 0, 1);
						}
						//统计广告点击率
						if(iv_ad.getDrawable() != null){
							uploadUtil.updateNum(String.valueOf(currentAdInfo.getId()), 2);
						}

					}else{
						MusicId[1] = pool.play(music_finish_id, 1, 1, 0, 0, 1);
					}

				}
			}, 1000);

		} 
	}

	/**
	 * Each panel moves half its own height away from the centre over 500 ms, then a second
	 * translation starting at 500 ms moves it back half a height; in an AnimationSet the two
	 * compose, so both panels end where they began.
	 */
	public void startAnim() {// 定义摇一摇动画动画

		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(500);

		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(500);
		mytranslateanimup1.setStartOffset(500);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);// true表示使用的同一个interpolator
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(500);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(500);
		mytranslateanimdn1.setStartOffset(500);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
	}

	public void startVibrato() { // 定义震动
		// Pattern values alternate off and on in milliseconds: wait 500, vibrate 200, wait 500,
		// vibrate 200.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个{}里面是节奏数组，
		// 第二个参数是重复起始下标，-1为不重复
	}	


	public void shake_activity_back(View v) {
		finish();
	}

	public void linshi(View v) {
		startAnim();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		// Removing the pending runnable keeps the delayed sign-in step from using the pool after
		// it is released below.
		mHandler.removeCallbacksAndMessages(null);
		pool.release();

		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Returns 0 for null or unparsable input, e.g. "12" gives 12 and "abc" gives 0.
	 */
	public static int convertToInteger(String value) {
		if (value != null) {
			try {
				return Integer.parseInt(value);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys rescale the pool volume; every key is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			setVolume();
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			setVolume();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Tapping either panel does what a shake does, and also schedules the sign-in reminders.
		if (id == R.id.iv_up || id == R.id.iv_down) {
			//设置签到提醒
			setSigninRemind();
			setVolume();
			sign();
		} else if (id == R.id.iv_dismiss) {
			//更新配置，没有第一次
			SharedPreferences.Editor editor = mPref.edit();
			// Stored as false, so initDate hides the prompt on later visits.
			editor.putBoolean("pref_show_userinfo_write_prompt", false);  //把相应的配置正名的键的值改为false
			editor.commit();
			rl_prompt.setVisibility(View.GONE);
		} else if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.iv_weibo_share) {
			//将当前连续签到次数进行分享
			ContextUtils.shareTextContentBySystem(this, getTitle().toString(),
					shareContent);
		}
	}

	//设置签到提醒
	private void setSigninRemind() {
		// Schedules four broadcasts to SigninReceiver under request codes 0 to 3, so each is a
		// separate PendingIntent; setting an alarm with an equal PendingIntent replaces the
		// earlier one.
		Intent intent = new Intent(this, SigninReceiver.class);
		//PendingIntent：控制其他组件(Activity,BroadcastReceiver,Service)来执行一个提前预定好的Intent 
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		//取消一个预约
		am.cancel(pendingIntent);
		// 3 * 24 * 60 * 60 * 1000 is 259,200,000 ms, three days from now; the next two alarms are
		// six and nine days out.
		am.set(AlarmManager.RTC, System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000, pendingIntent);
		am.set(AlarmManager.RTC, System.currentTimeMillis() + 3 * 2 * 24 * 60 * 60 * 1000, PendingIntent.getBroadcast(getApplicationContext(), 1, intent, PendingIntent.FLAG_IMMUTABLE));
		am.set(AlarmManager.RTC, System.currentTimeMillis() + 3 * 3 * 24 * 60 * 60 * 1000, PendingIntent.getBroadcast(getApplicationContext(), 2, intent, PendingIntent.FLAG_IMMUTABLE));
		// The long literal 3L keeps this in long arithmetic: 2,700 days is about 233,280,000,000
		// ms, which is far past the int range.
		am.set(AlarmManager.RTC, System.currentTimeMillis() + 3L * 900 * 24 * 60 * 60 * 1000, PendingIntent.getBroadcast(getApplicationContext(), 3, intent, PendingIntent.FLAG_IMMUTABLE));
	}

	/**
	 * 摇一摇签到任务
	 */
	private class ShakeSignAsynctack extends AsyncTask<Void, String, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// adid stays null when no ad was attached, and the request is sent without one.
			String adid = null;
			if(currentAdInfo != null){
				adid = String.valueOf(currentAdInfo.getId());
			}
			ResponseResult responseResult = MoreConnector.signShake(ShakeActivity.this, installPhone, adid, currentLacation);
			// A response counts only if it has non-empty text; a null response or empty text falls
			// back to the failure string.
			if(responseResult != null && !TextUtils.isEmpty(responseResult.getText())){
				mesText = responseResult.getText();
				ShakeSign shakeSign = (ShakeSign)responseResult.getResultData();
				if (shakeSign!=null && !TextUtils.isEmpty(shakeSign.getWeibo_text())) {
					// The share text is only replaced when the server returns a non-empty one.
					shareContent = shakeSign.getWeibo_text();
				}
			}else{
				//若未获取到
				mesText = getResources().getString(R.string.signin_failed_info);
			}

			// The message field is set on the worker thread, but the view is only updated through
			// publishProgress, which runs onProgressUpdate on the UI thread.
			publishProgress(mesText);
			return null;
		}


		@Override
		protected void onProgressUpdate(String... values) {
			tv_message.setText(values[0]);
		}

	}

	/**
	 * @param fileName, local file name
	 */
	private void playAudioFile(String fileName) {
		try {
			Uri uri = Uri.parse("file://" + fileName);
			if (mMediaPlayer != null) {
				// Stops a player from an earlier call that is still playing before a new one is
				// created.
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
			}
			//create mediaplayer.
			mMediaPlayer = MediaPlayer.create(this, uri);
			if (mMediaPlayer != null) {
				mMediaPlayer.start();
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
		}

	}

}
