/*
 * Screen that shows a support hotline and places a callback to it. userPhone first holds the
 * number text from the layout. GetSquareAppTask then asks the server for hotlines for the
 * logged-in number and, if any come back, puts the first one in both the TextView and userPhone.
 * Tapping the button hands userPhone to CallEventManage.
 */
package hk.taldazo.oem.more;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.facade.ActivityPageBase;
import hk.taldazo.facade.bo.HotLine;
import hk.taldazo.facade.call.CallEventManage;
import hk.taldazo.facade.config.FrameworkConfig;
import hk.taldazo.facade.network.MoreConnector;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.config.AndroidConfiguration;
import hk.taldazo.oem.config.ConfigurationEx;

import java.util.List;
import java.util.Map;

public class HotLineActivity extends ActivityPageBase implements View.OnClickListener {

	private ConfigurationEx configuration;
	private TextView tv_title;
	private View topLayout;
	private ImageButton btn_back;
	private TextView hotline_num_tv;
	private Button hotline_bt;
	private String userPhone;
	private FrameworkConfig mFrameworkConfig;
	private String installPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotline);
		configuration = new AndroidConfiguration(this);
		mFrameworkConfig = FrameworkConfig.getConfig(this);

		InitView();
	}

	private void InitView() {
		hotline_bt=(Button) findViewById(R.id.hotline_bt);
		hotline_bt.setOnClickListener(this);
		
		topLayout = findViewById(R.id.top_layout);
		btn_back = (ImageButton) topLayout.findViewById(R.id.btn_back);
		tv_title = (TextView) topLayout.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.hotlin));
		btn_back.setOnClickListener(this);
		hotline_num_tv = (TextView) findViewById(R.id.hotline_num_tv);
		// Until the task finishes, the button dials whatever number the layout shows.
		userPhone = hotline_num_tv.getText().toString();
		installPhone = LoginUserManager.getLoginedUserNumber(configuration);
		// The task is started after installPhone is read, because doInBackground sends that
		// number.
		new GetSquareAppTask().execute();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hotline_bt:
			// An empty number starts no call.
			if (!TextUtils.isEmpty(userPhone)) {
				startCallback();
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * 点击号码打CallBack
	 */
	private void startCallback() {
		CallEventManage callEventManage = new CallEventManage(this);
		callEventManage.startCallBack(null, userPhone);

	}
	
	/**
	 * Despite its name, this task fetches hotlines, not apps.
	 */
	private class GetSquareAppTask extends AsyncTask<Void, Void, List<HotLine>> {

		@Override
		protected List<HotLine> doInBackground(Void... params) {
			
			try {
					ResponseResult reponseResult = MoreConnector.getHotline(HotLineActivity.this,installPhone);
					// The result data is treated as a map with a "result" status and a "hotlines"
					// list. Any exception, including a null response or a cast failure, is printed
					// and gives null.
					Map<String, Object> resultMap = (Map<String, Object>) reponseResult.getResultData();

					if (resultMap != null) {
						String result = (String) resultMap.get("result");
						if ("success".equals(result)) {
							List<HotLine> appInfoList = (List<HotLine>) resultMap.get("hotlines");
							Log.i("xxxxxxxx", "sddasadsd");
							Log.i("appInfoList", appInfoList.toString());
							return appInfoList;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			 return null;
		}
		
		
		@Override
		protected void onPostExecute(List<HotLine> appInfoList) {
			// Only the first hotline is used. An empty or null list keeps the number from the
			// layout.
			if(appInfoList != null && appInfoList.size() > 0) {
				hotline_num_tv.setText(appInfoList.get(0).getHotline());
				userPhone = appInfoList.get(0).getHotline();
			}
			
		}

	}
}
