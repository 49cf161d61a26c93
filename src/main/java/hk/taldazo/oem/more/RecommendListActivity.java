/*
 * Shows the list of people the user has recommended, passed in through the starting Intent, plus a
 * summary line with their count and the total award. Both values are read once in onCreate, and
 * the back button in the shared top bar just closes the screen.
 */
package hk.taldazo.oem.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import hk.taldazo.common.log.Log;
import hk.taldazo.oem.R;
import hk.taldazo.oem.adapter.RecommendListAdapter;

import java.util.ArrayList;

public class RecommendListActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "RecommendListActivity";
	private View topLayout;
	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_content;
	private RecommendListAdapter listAdapter;
	private ListView lv_recommend;
	private ArrayList<String> recommendList;
	private int recommandNumber = 0;
	private int totalAward;
	/**
	 * Created while the activity is constructed on the main thread, so it posts to the main
	 * looper; it is handed to the list adapter.
	 */
	private final Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommand_list_layout);
		
		topLayout = findViewById(R.id.top_layout);
		btn_back = (ImageButton) topLayout.findViewById(R.id.btn_back);
		tv_title = (TextView) topLayout.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.my_recommand));
		btn_back.setOnClickListener(this);
		
		tv_content = (TextView) findViewById(R.id.tv_content);
		lv_recommend = (ListView) findViewById(R.id.lv_recommend);
		Intent intent = getIntent();
		recommendList = intent.getStringArrayListExtra("recommendList");
		// A null or empty list leaves the ListView without an adapter and recommandNumber at 0,
		// but the summary below is still set. Example: three entries give recommandNumber 3.
		if(recommendList != null && recommendList.size() > 0){
			recommandNumber = recommendList.size();
			Log.i(TAG, "" + recommandNumber);
			
			listAdapter = new RecommendListAdapter(this,recommendList,mHandler);
			// Removes the ListView's divider lines between rows.
			lv_recommend.setDivider(null);
			lv_recommend.setAdapter(listAdapter);
		}
		// Defaults to 0 when the caller sent no award; the summary format takes the count first,
		// then the award.
		totalAward = intent.getIntExtra("totalAward", 0);
		tv_content.setText(this.getString(R.string.recommand_content, recommandNumber,totalAward));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		}
	}

}
