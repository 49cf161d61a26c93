/*
 * Screen that lists games for the logged-in user. onCreate builds a fixed header row that leads to
 * SlotMachineActivity, and onResume starts GetSquareAppTask once a user number exists, the network
 * is up and the last fetch stamp has expired. The task loads the list off the UI thread. Its
 * onPostExecute drops disabled entries, sorts the rest newest first with Sort, regroups them with
 * GetSorte and gives the result to a HomeGameAdapter. The bucket lists and homeGames1 are fields
 * that every GetSorte call clears and reuses.
 */
package hk.taldazo.oem.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.facade.ActivityPageBase;
import hk.taldazo.facade.bo.SquareAppInfo;
import hk.taldazo.facade.network.MoreConnector;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.adapter.HomeGameAdapter;
import hk.taldazo.oem.config.AndroidConfiguration;
import hk.taldazo.oem.config.ConfigurationEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class GameActivity extends ActivityPageBase implements View.OnClickListener{
	private static final String TAG="GameActivity";
	private ConfigurationEx 	configuration;
	private ImageButton 		btn_back;
	private TextView 			tv_title;
	private View 				topLayout;
	private ListView game_list;
	private SharedPreferences 	mPref;
	private HomeGameAdapter homeGameAdapter;
	private String installPhone;
	private List<SquareAppInfo> homeGames = new ArrayList<SquareAppInfo>();
	private List<SquareAppInfo> homeGames1 = new ArrayList<SquareAppInfo>();
	private TextView content_tv,name_tx;
	private Button down_bt;
	private ImageView pic_path_iv;
	private int[] picpath=new int[]{};
	private String[] name=new String[]{"欲仙","刀塔传奇","实况俱乐部","德州扑克","牛牛随身赛"};
	private String[] introduce=new String[]{"我欲成仙，快乐齐天","重现刀塔经典","我的足球俱乐部我做主","最好玩的德州扑克10万人在线","牛牛随身赛"};
	private int[] show=new int[]{0,0,1,1,0};
	/**
	 * Time the last fetch was started. It stays null until the first fetch, so the first resume
	 * with a user number and a network connection always loads the list.
	 */
	private final AtomicReference<Date> lastBannerUpdateTime = new AtomicReference<Date>();
	
	private List<SquareAppInfo> homeGameshot =new ArrayList<SquareAppInfo>();
	private List<SquareAppInfo> homeGamesnow =new ArrayList<SquareAppInfo>();
	private List<SquareAppInfo> homeGamesother =new ArrayList<SquareAppInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		configuration = new AndroidConfiguration(this);
		
		Initview();

		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		installPhone = LoginUserManager.getLoginedUserNumber(configuration);	
		if(!TextUtils.isEmpty(installPhone)) {
			Date date = lastBannerUpdateTime.get();
			if(ContextUtils.getNetWorkSate(this)) {
				// The stamp is set before the task starts, so resuming again while a request is
				// running starts no second one. A fetch that returns nothing also waits for the
				// next expiry.
				if (date == null || DateTimeUtils.checkExpire(date, 60)) {
					lastBannerUpdateTime.set(new Date());
					new GetSquareAppTask().execute();
				}
			}
		}
	};
	
	/**
	 * Splits the input into three buckets while keeping input order inside each: entries with
	 * getIsNewTTL above 0, entries with getIsHot equal to 1, and the rest. It then joins them as
	 * hot, then new, then the rest. Example: A (TTL 2), B (hot 1), C (neither) gives [B, A, C].
	 */
	private List<SquareAppInfo> GetSorte(List<SquareAppInfo> sotr_sq){
		//有时间的最新的，没时间的推荐的，hot显示新游戏
		homeGameshot.clear();
		homeGamesnow.clear();
		homeGamesother.clear();
		homeGames1.clear();
		for(int i=0;i<sotr_sq.size();i++){
			int n=sotr_sq.get(i).getIsNewTTL();
			if(n>0){	//最新版
				homeGameshot.add(sotr_sq.get(i));
			}else{
				int m=sotr_sq.get(i).getIsHot();//新游戏
				if(m==1){
					homeGamesnow.add(sotr_sq.get(i));
				}else{
					// 普通
					homeGamesother.add(sotr_sq.get(i));
				}
			}
		}
		if(homeGamesnow!=null){
			homeGames1.addAll(homeGamesnow);
		}
		if(homeGameshot!=null){
			homeGames1.addAll(homeGameshot);
		}
		if(homeGamesother!=null){
			homeGames1.addAll(homeGamesother);
		}
		// The caller receives the homeGames1 field itself, not a copy, so the adapter shares a
		// list that the next GetSorte call clears.
		return homeGames1;
	}
	
	//排序
	private static List<SquareAppInfo> Sort(List<SquareAppInfo> homeGames2){
		// Sorts the given list in place by parsed update_time, newest first, because the arguments
		// are compared as date2 against date.
		Collections.sort(homeGames2, new Comparator<SquareAppInfo>() {
			public int compare(SquareAppInfo lhs, SquareAppInfo rhs) {
				Date date = DateTimeUtils.parseDateString(lhs.getUpdate_time());
				Date date2 = DateTimeUtils.parseDateString(rhs.getUpdate_time());
				return date2.compareTo(date);
			}
		});
		return homeGames2;
	}
	
	
	public void Initview(){
		
		game_list=(ListView) findViewById(R.id.game_list);
		
		//top 控件
		topLayout = findViewById(R.id.top_layout);
		btn_back = (ImageButton) topLayout.findViewById(R.id.btn_back);
		tv_title = (TextView) topLayout.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.game));
		btn_back.setOnClickListener(this);
		
		// The header is inflated with no parent and added as a ListView header. Its texts and
		// image are fixed resources, not server data.
		View v = LayoutInflater.from(this).inflate(R.layout.game_item, null);
		content_tv=(TextView) v.findViewById(R.id.content_tv);		//内容
		name_tx=(TextView) v.findViewById(R.id.name_tx);			//名字
		name_tx.setText(getString(R.string.slotmachine_wrap));
		content_tv.setText(getString(R.string.slotmachine_earn));
		down_bt=(Button) v.findViewById(R.id.down_bt);
		pic_path_iv=(ImageView) v.findViewById(R.id.pic_path_iv);
		pic_path_iv.setBackgroundResource(R.drawable.slotmc);
		down_bt.setOnClickListener(this);
	
		// The header is added here in onCreate, before onPostExecute calls setAdapter, so it is
		// already in place when the adapter is attached.
		game_list.addHeaderView(v);
		
	
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.down_bt:
			// The slot machine screen opens only when ContextUtils reports a network connection.
			// Otherwise a reminder toast is shown.
			if (ContextUtils.getNetWorkSate(this)) {
				Intent intent = new Intent(GameActivity.this, SlotMachineActivity.class);
				startActivity(intent);
			} else {
				// The duration 1 equals Toast.LENGTH_LONG.
				Toast.makeText(GameActivity.this,
						getString(R.string.nonetwordremindtext), 1).show();
			}
			break;
		}
	}
	
	private class GetSquareAppTask extends AsyncTask<Void, Void, List<SquareAppInfo>> {
		@Override
		protected List<SquareAppInfo> doInBackground(Void... params) {
			List<SquareAppInfo> appInfoList = null;
			// Asks for the "game" category for the current user number. A null or unsuccessful
			// response leaves the list null, and onPostExecute ignores it.
			ResponseResult reponseResult = MoreConnector.getSquareAppList(GameActivity.this,installPhone,"game");
			if (reponseResult != null && reponseResult.isSuccess()) {
				appInfoList = (List<SquareAppInfo>)reponseResult.getResultData();
			}
			return appInfoList;
		}
		@Override
		protected void onPostExecute(List<SquareAppInfo> appInfoList) {
			if(appInfoList != null && appInfoList.size() > 0) {
				homeGames = appInfoList;
				Log.i(TAG , homeGames.toString());
				//去掉不显示的游戏
				int i = 0;
				// The index moves forward only when nothing was removed, so disabled entries next
				// to each other are all dropped. Example: [off, off, on] has index 0 removed
				// twice, then stops at 1.
				while(i < homeGames.size()) {
					if(!homeGames.get(i).isEnable()) {
						homeGames.remove(i);
					}else {
						i++;
					}
				}
				
				// Sort runs first so each GetSorte bucket keeps newest-first order.
				homeGameAdapter = new HomeGameAdapter(GameActivity.this, GetSorte(Sort(homeGames)));
				game_list.setAdapter(homeGameAdapter);
			}				
		}
	}
	
	
}
