/*
 * Runs a shake-to-sign screen: a shake reported by ShakeListener, or a tap on either half image,
 * plays a sound, splits the two half panels apart, vibrates, and one second later sends a
 * charity-shake request with the logged-in number, the current ad id and the location. The text
 * returned by the server is shown in tv_message, and any share text it returns replaces
 * shareContent for the share button. An ad image and its optional ring file come from
 * AdMediaHelper, and a successful round with a loaded ad image is counted through UploadUtil.
 * onCreate must run initView before initDate, because initDate uses the prompt and ad views.
 */
package hk.taldazo.oem.more;

import android.app.Activity;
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
import hk.taldazo.oem.ui.DynamicWebAppActivity;
import hk.taldazo.oem.util.LocationUtil;

/**
 * 摇一摇，做慈善
 */
public class CharityShakeActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ShakeActivity";
	private ConfigurationEx configuration;
	private ShakeListener mShakeListener = null;
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	private LinearLayout rl;
	private Button mDrawerBtn;
	/**
	 * Gate for sign(): it is cleared as soon as a round starts, so further shakes or taps during
	 * the one-second delay do not start another round.
	 */
	private boolean isShake = true;
	private TextView tv_title;
	private ImageButton btn_back;
	private SoundPool pool;//音乐池
	private int musicId;//铃声id
	private RelativeLayout rl_shake;
	private ScrollView scroll_view;
	private ImageView iv_up;
	private ImageView iv_down;
	/**
	 * Loaded from preferences with a default of 1 in onCreate; nothing else in this class reads
	 * them.
	 */
	private int signSuccessNumber = 1;
	private int signAlreadyNumber = 1;
	private RelativeLayout rl_prompt;
	private ImageView iv_dismiss;
	private boolean isShowUserInfoWritePrompt = true;
	private int music_finish_id;
	private AudioManager audioManager;
	private float volumeNum;
	private UploadUtil uploadUtil;
	private int[] MusicId = null;
	private static final int WEIBO_SHARE_SUCCESS = 1;
	private static final int WEIBO_SHARE_FAIL = 2;
	private TextView tv_message;
	private double[] currentLacation ;
	private LocationUtil locationUtil;
	private ImageView iv_ad;
	private View topLayout;
	private AdDetailData currentAdInfo = null;/**当前广告数据*/
	private SharedPreferences mPref;
	private AdMediaHelper  helper;
	private ImageView iv_weibo_share;
	private Vibrator mVibrator;
	private ImageView iv_charity_records ;
	private String installPhone ;
	private String shareContent ;
	private String mesText ;
	/**
	 * Created on the UI thread, so the delayed runnable in sign() runs there and may touch views.
	 */
	private Handler mHandler = new Handler();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charityshake);
		configuration = new AndroidConfiguration(this);
		uploadUtil = new UploadUtil(this);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mPref.edit();
		// Marks in the default preferences that this screen has been opened at least once.
		editor.putBoolean("pref_shake_page_already_in", true);
		editor.commit();
		signSuccessNumber = mPref.getInt("pref_sign_success_number", 1);
		signAlreadyNumber = mPref.getInt("pref_sign_already_number", 1);
		// initView must come first: initDate reads rl_prompt and iv_ad, which would still be null
		// otherwise.
		initView();
		initDate();
	}

	private void initDate() {
		//取得AudioManager
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		volumeNum= audioManager.getStreamVolume(AudioManager.STREAM_RING);
		// 创建一个声音池对象，第一个参数指定最多能播放几个声音；第二个参数是音频流类型；最后一个参数指声音品质
		pool = new SoundPool(5,AudioManager.STREAM_SYSTEM, 5);
		musicId = pool.load(getApplicationContext(), R.raw.shake, 0);
		music_finish_id = pool.load(getApplicationContext(), R.raw.shake_finish, 0);//摇一摇结束之后的响声
		// Slots 0 and 1 start with the loaded sound ids and then hold the playing stream ids;
		// slots 2 to 4 stay 0.
		MusicId = new int[5];
		MusicId[0] = musicId;
		MusicId[1]= music_finish_id;
		
		isShowUserInfoWritePrompt = mPref.getBoolean("pref_show_userinfo_write_prompt", true);
		if (isShowUserInfoWritePrompt == true) {//如果开启状态，默认是开着，则显示提示用户去完善资料的提示
			rl_prompt.setVisibility(View.VISIBLE);
		} else {
			rl_prompt.setVisibility(View.GONE);
		}
		// The logged-in number feeds the share text, the server request and the records URL.
		installPhone = LoginUserManager.getLoginedUserNumber(configuration);
		DownloadAdvDataTask downloadAdTask = new DownloadAdvDataTask(this, configuration, 6);
		downloadAdTask.execute();
		// The number is Base64-encoded with flag 0 and inserted into the charity_share string; the
		// server's share text may replace it later.
		shareContent = getString(R.string.charity_share,Base64.encodeToString(installPhone.getBytes(), 0));
		helper = new AdMediaHelper(this, configuration, 6);
		// attach returns the ad data shown in iv_ad, or null, and sign() then falls back to the
		// built-in finish sound.
		currentAdInfo = helper.attach(iv_ad);
		locationUtil = new LocationUtil(this);
		currentLacation = locationUtil.getCurrentLacation(); //获取经纬度
		mesText = getResources().getString(R.string.signin_failed_info);
	}

	/**
	 *  每次摇一摇时调用一次此方法，保证所有铃声是同一大小
	 */
	private void setVolume() {
		// Scales the ring-stream level by 7 into a SoundPool gain, e.g. level 7 gives 1.0 and
		// level 3 gives about 0.43, applied to every MusicId slot including the empty ones.
		volumeNum = getVolume()/7.0f;//表示一个音量范围在0-1之间
		for(int i=0;i<MusicId.length;i++){
			pool.setVolume(MusicId[i], volumeNum, volumeNum);
		}
	}
	
	/** 
	 * 获取手机当前的音量
	 * @return 当前音量
	 */
	private int getVolume(){
		// 取得AudioManager
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);//获取当前音量
		Log.i(TAG, "volume-->"+volume);
		return volume;
	}

	private void initView() {
		//		签名成功或者失败的时提示信息
		tv_message = (TextView) findViewById(R.id.tv_message);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		rl_shake = (RelativeLayout)findViewById(R.id.rl_shake);
		rl = (LinearLayout)findViewById(R.id.rl);
		scroll_view = (ScrollView)findViewById(R.id.scroll_view);
		topLayout = findViewById(R.id.top_layout);
		btn_back = (ImageButton) topLayout.findViewById(R.id.btn_back);
		tv_title = (TextView) topLayout.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.charity_shake));
		iv_down = (ImageView) findViewById(R.id.iv_down);
		iv_down.setOnClickListener(this);
		iv_up = (ImageView) findViewById(R.id.iv_up);
		iv_up.setOnClickListener(this);
		rl_prompt = (RelativeLayout) findViewById(R.id.rl_prompt);
		iv_dismiss = (ImageView) findViewById(R.id.iv_dismiss);
		iv_dismiss.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		iv_weibo_share =  (ImageView) findViewById(R.id.iv_weibo_share);
		iv_weibo_share.setOnClickListener(this);
		iv_charity_records =  (ImageView) findViewById(R.id.iv_charity_records);
		iv_charity_records.setOnClickListener(this);
		// The listener's callback goes through the same sign() path as a tap on the images, but
		// without scheduling reminders.
		mShakeListener = new ShakeListener(CharityShakeActivity.this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener()
		{
			@Override
			public void onShake()
			{
				setVolume();
				sign();
			}
		});
	}

	/**
	 * Runs one round: a shake sound, a 1000 ms animation and vibration, then after a 1000 ms delay
	 * the result view, the network request and a finish sound.
	 */
	private void sign() {
		if (isShake == true) {
			isShake = false;
			// Keeps the returned stream id in slot 0 so the delayed step can stop this sound.
			MusicId[0] = pool.play(musicId, 1.0f, 1.0f, 0, 0, 1.0f);
			startAnim();
			// Shakes are ignored while the animation plays and are listened for again once the
			// delayed step runs.
			mShakeListener.stop();
			startVibrato();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					rl_prompt.setVisibility(View.GONE);
					pool.stop(MusicId[0]);
					new CharityShakeAsynctack().execute();
					rl_shake.setVisibility(View.GONE);
					rl.setVisibility(View.VISIBLE);
					scroll_view.setVisibility(View.VISIBLE);
					isShake = false;
					mVibrator.cancel();
					mShakeListener.start();
					if(currentAdInfo!=null){
						if(!TextUtils.isEmpty(currentAdInfo.getRingFileName())){//有广告铃声则播放该铃声，否则播放系统提供的铃声
							playAudioFile(currentAdInfo.getRingFileName()); 
						}else{
							// The finish sound is played from the SoundPool only when the ad has
							// no ring file of its own.
							MusicId[1] = pool.play(music_finish_id, 1.0f, 1.0f, 0, 0, 1.0f);
						}
						if(iv_ad.getDrawable() != null){//当图片加载失败时，不统计点击次数
							//						点摇一摇成功的时候，广告点击次数加1
							uploadUtil.updateNum(String.valueOf(currentAdInfo.getId()), 2);
						}
					}else {
						MusicId[1] = pool.play(music_finish_id, 1.0f, 1.0f, 0, 0, 1.0f);
					}
				}
			}, 1000);
		}
	}

	/**
	 * 开始摇一摇的摇动效果
	 */
	public void startAnim()
	{
		// The top panel moves up by half its own height over 500 ms and then back down over the
		// next 500 ms (start offset 500); the bottom panel does the mirror image, so the whole
		// split lasts as long as the delay in sign().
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
		AnimationSet animdn = new AnimationSet(true);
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
	/**
	 * 手机震动提示
	 */
	public void startVibrato(){
		// Pattern values are off/on times in ms: wait 500, buzz 200, wait 500, buzz 200; -1 plays
		// it once without repeating.
		mVibrator.vibrate(new long[]{500,200,500,200}, -1);
	}

	public void shake_activity_back(View v) {
		finish();
	}

	public void linshi(View v){
		startAnim();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mShakeListener != null) {
			mShakeListener.stop(); 
		}
		// Removes the pending sign() step, so it cannot run after the pool and player below are
		// released.
		mHandler.removeCallbacksAndMessages(null);
		//释放音乐池 
		pool.release();
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer=null;
		}
	}

	/**
	 * Returns the parsed int, or 0 for null or unparseable input, e.g. "12" gives 12 and "abc"
	 * gives 0 after printing the stack trace.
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
		// Back finishes the screen; volume keys re-apply the SoundPool gain; every key is still
		// passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){//此处判断按下的如果是音量键，则改变铃声的大小
			setVolume();
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			setVolume();//此处判断按下的如果是音量键，则改变铃声的大小
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_up:
		// A tap on either half schedules the sign-in reminders before running the same round as a
		// shake.
		case R.id.iv_down:
			setSigninRemind();
			setVolume();
			sign(); 
			break;
		case R.id.iv_dismiss:
			// Saves the dismissal, so initDate hides the prompt on later visits.
			SharedPreferences.Editor editor = mPref.edit();
			editor.putBoolean("pref_show_userinfo_write_prompt", false);
			editor.commit();
			rl_prompt.setVisibility(View.GONE);
			break;
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.iv_weibo_share:
			// shareContent is the Base64-based text from initDate unless a finished request has
			// replaced it with the server's text.
			ContextUtils.shareTextContentBySystem(this, getTitle().toString(), shareContent);
			break;
		case R.id.iv_charity_records: 
			Intent intent = new Intent(this,DynamicWebAppActivity.class);
			// The records page URL is built from the logged-in number and opened in
			// DynamicWebAppActivity.
			String url = getString(R.string.charity_records_url, installPhone);
			intent.putExtra("url", url);
			intent.putExtra("title", getString (R.string.charity_records));
			startActivity(intent);
			break;
		}
	}
	  /**
	   * Schedules four one-shot RTC broadcasts to SigninReceiver at 3, 6, 9 and 30 days. Request
	   * codes 0 to 3 keep them as separate PendingIntents, and setting an alarm again with the
	   * same PendingIntent replaces the earlier one, so each tap pushes all four reminders
	   * forward.
	   */
	  private void setSigninRemind() {
	        Intent intent = new Intent(this, SigninReceiver.class);
	        PendingIntent pendingIntent =PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
	        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE); 
	        am.cancel(pendingIntent);
	        //第一个参数是警报的类型，第二个参数是触发时间（毫秒），第三个参数是PendingIntent
	        am.set ( AlarmManager.RTC, System.currentTimeMillis() + (3 * 24 * 60 * 60 * 1000), pendingIntent); 
	        am.set ( AlarmManager.RTC, System.currentTimeMillis() + (6 * 24 * 60 * 60 * 1000), PendingIntent.getBroadcast(getApplicationContext(), 1, intent, PendingIntent.FLAG_IMMUTABLE)); 
	        am.set ( AlarmManager.RTC, System.currentTimeMillis() + (9 * 24 * 60 * 60 * 1000), PendingIntent.getBroadcast(getApplicationContext(), 2, intent, PendingIntent.FLAG_IMMUTABLE)); 
	        // The 30-day delay needs a long: 30 × 86,400,000 = 2,592,000,000 ms is above the int
	        // maximum, while 9 days (777,600,000 ms) still fits in an int.
	        am.set ( AlarmManager.RTC, System.currentTimeMillis() + (30L * 24 * 60 * 60 * 1000), PendingIntent.getBroadcast(getApplicationContext(), 3, intent, PendingIntent.FLAG_IMMUTABLE)); 
	  } 

	private MediaPlayer mMediaPlayer = null;

	//添加播放铃声事件
	private void playAudioFile(String fileName){

		try	{
			// fileName is treated as a local path and turned into a file URI.
			Uri u = Uri.parse("file://" + fileName);
			if (mMediaPlayer!=null && mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}

			// MediaPlayer.create returns null when the file cannot be opened, so start is only
			// called on a non-null player; any other error is caught and only printed.
			mMediaPlayer = MediaPlayer.create(this,u);
			if (mMediaPlayer!=null){
				mMediaPlayer.start();
			}

		}catch(Throwable tr){
			tr.printStackTrace();
		}
	}

	/**
	 * 摇一摇异步请求
	 *
	 */
	private class  CharityShakeAsynctack extends AsyncTask<Void, String, Void>{

		/**
		 * Runs off the UI thread; adid stays null when no ad was attached.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			String adid = null;
			if(currentAdInfo!=null){
				adid = String.valueOf(currentAdInfo.getId());
			}
			ResponseResult responseResult = MoreConnector.charityShake(CharityShakeActivity.this, installPhone, adid, currentLacation);
			if (responseResult!=null) {
				// Both mesText and shareContent are activity fields written here and read later on
				// the UI thread by the share button and the message view.
				mesText = responseResult.getText();
				ShakeSign shakeSign = (ShakeSign)  responseResult.getResultData();
				if (shakeSign!=null && !TextUtils.isEmpty(shakeSign.getWeibo_text())) {
					shareContent = shakeSign.getWeibo_text();
				}
			}else {
				// A null response shows the generic sign-in failure text instead.
				mesText = getResources().getString(R.string.signin_failed_info);
			}
			publishProgress(mesText);
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the UI thread with the single message passed to publishProgress.
			tv_message.setText(values[0]);
		}
		
	}
}
