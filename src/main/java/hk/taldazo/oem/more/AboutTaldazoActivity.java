/*
 * An About screen that shows the app version, four underlined links and a disclaimer panel that
 * swaps places with the main panel. Selecting the disclaimer item hides aboutView and shows
 * disclaimerView. The header back button and the hardware back key both undo that swap before they
 * will finish the activity. A tapped link turns red, and onResume recolors the last tapped one
 * with solid_blue.
 */
package hk.taldazo.oem.more;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import hk.taldazo.facade.ActivityPageBase;
import hk.taldazo.oem.R;
import hk.taldazo.oem.ui.DynamicWebAppActivity;
import hk.taldazo.oem.view.SetupLinearLayout;

public class AboutTaldazoActivity extends ActivityPageBase implements View.OnClickListener{

    private TextView tv_version;
    private TextView tv_yh_website;
    private TextView tv_yh_website_bbs;
    private TextView tv_sina;
    private TextView tv_tencent;
    private TextView tv_test_version;
    /**
     * Last tapped TextView, kept so onResume can restore its color after the user returns from the
     * opened link.
     */
    private TextView tv;
    private ImageButton btn_back;
    private TextView tv_title;
    private View topLayout;
    private View aboutView;
    private View disclaimerView;
    
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // setViewBar registers listeners before aboutView and disclaimerView are looked up; this
        // works because those listeners read the views only on click, after onCreate has finished.
        setViewBar();
     	aboutView = findViewById(R.id.aboutview);
     	disclaimerView = findViewById(R.id.disclaimerview);
     	initView();
    }

    private void initView() {

        tv_yh_website = (TextView) findViewById(R.id.tv_yh_website);
        tv_yh_website_bbs = (TextView) findViewById(R.id.tv_yh_website_bbs);
        tv_sina = (TextView) findViewById(R.id.tv_sina);
        tv_tencent = (TextView) findViewById(R.id.tv_tencent);
        tv_yh_website.setOnClickListener(this);
        tv_yh_website_bbs.setOnClickListener(this);
        tv_sina.setOnClickListener(this);
        tv_tencent.setOnClickListener(this);
        
        // Paint.setFlags replaces every paint flag, so each link paint ends up with the underline
        // flag alone.
        tv_yh_website.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线  
        tv_yh_website_bbs.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线  
        tv_sina.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线  
        tv_tencent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线  
        
        tv_test_version = (TextView) findViewById(R.id.tv_test_version);
        // The test-version label is always hidden on this screen.
        tv_test_version.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // tv stays null until a link is tapped; after returning, its red color is replaced by the
        // solid_blue color state list.
        if (tv != null) {
            Resources resource = getBaseContext().getResources();
                ColorStateList csl = resource.getColorStateList(R.color.solid_blue);
                if (csl != null)
                    tv.setTextColor(csl);
        }
    }

    private void setViewBar() {
        tv_version = (TextView) findViewById(R.id.tv_version);
        PackageManager pm = this.getPackageManager();
        PackageInfo info;
        try {
            // Flags 0 request basic package info; if the package is not found, the version text
            // stays as the layout defined it.
            info = pm.getPackageInfo(this.getPackageName(), 0);
            String versionName = info.versionName;
            tv_version.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        topLayout = findViewById(R.id.top_layout);
    	btn_back = (ImageButton)topLayout.findViewById(R.id.btn_back);
    	tv_title = (TextView)topLayout.findViewById(R.id.tv_title);
    	tv_title.setText(getResources().getString(R.string.about));
    	// The back button uses linkmanOnClickListener rather than this activity, so it follows the
    	// panel-swap logic.
    	btn_back.setOnClickListener(linkmanOnClickListener);
    	SetupLinearLayout setupLinearLayout = (SetupLinearLayout)findViewById(R.id.setupitem_disclaimer);
    	setupLinearLayout.setOnSetupViewSelectedListener(setupViewSelectedListener);
    }
    private View.OnClickListener linkmanOnClickListener = new View.OnClickListener() {
    	
    	@Override
    	public void onClick(View v) {
    		int id = v.getId();
    		if(id == R.id.btn_back){
    			// isShown is true only when the view and all its ancestors are visible; in that
    			// case back returns to the about panel instead of finishing.
    			if(disclaimerView.isShown()) {
    				aboutView.setVisibility(View.VISIBLE);
    				disclaimerView.setVisibility(View.GONE);
    			} else {
    				finish();
    			}
    		}
    	}
    };
    private SetupLinearLayout.OnSetupViewSelectedEventListener setupViewSelectedListener = new SetupLinearLayout.OnSetupViewSelectedEventListener() {
		
		@Override
		public void onSetupViewSelected(View view) {
		}
		
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if(id == R.id.setupitem_disclaimer){
				aboutView.setVisibility(View.GONE);
				disclaimerView.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the header back button: the event is consumed while the disclaimer is showing,
		// and otherwise default handling applies.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(disclaimerView.isShown()) {
				aboutView.setVisibility(View.VISIBLE);
				disclaimerView.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Every tapped TextView turns red and is remembered in tv before any navigation.
		if(v instanceof TextView){
			tv = (TextView)v;
			tv.setTextColor(Color.RED);
		}
		// The website opens inside DynamicWebAppActivity. The other three links send ACTION_VIEW
		// with a URI from string resources, so the system chooses the app that handles it.
		if(viewId == R.id.tv_yh_website){
			Intent intent = new Intent(this, DynamicWebAppActivity.class);
            intent.putExtra("url", getString(R.string.yh_website));
            startActivity(intent);
        }else if(viewId == R.id.tv_yh_website_bbs){
        	Intent intent = new Intent();
        	intent.setAction("android.intent.action.VIEW");
        	Uri content_url = Uri.parse(getResources().getString(R.string.yh_website_bbs));
        	intent.setData(content_url);
        	startActivity(intent);
        }else if(viewId == R.id.tv_sina){
        	Intent intent = new Intent();
        	intent.setAction("android.intent.action.VIEW");
        	Uri content_url = Uri.parse(getResources().getString(R.string.yh_sina_weibo));
        	intent.setData(content_url);
        	startActivity(intent);
        }else if(viewId == R.id.tv_tencent){
        	Intent intent = new Intent();
        	intent.setAction("android.intent.action.VIEW");
        	Uri content_url = Uri.parse(getResources().getString(R.string.yh_tencent_weibo));
        	intent.setData(content_url);
        	startActivity(intent);
        }
		
	}
}
