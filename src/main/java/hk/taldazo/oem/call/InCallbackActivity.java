/*
 * A callback-call screen built on InCallbackActivityBase. The base class gets its configuration
 * from onCreateConfiguration and calls onInitContentView to set up the header. It then reports
 * call progress through updateCallStatus and HTTP replies through onHttpJsonResultResponsed. The
 * back button closes the screen only while no call is in progress.
 */
package hk.taldazo.oem.call;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.facade.call.InCallbackActivityBase;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.oem.R;
import hk.taldazo.oem.config.AndroidConfiguration;
import hk.taldazo.oem.config.ConfigurationEx;

public class InCallbackActivity extends InCallbackActivityBase implements View.OnClickListener {

    private ConfigurationEx configuration;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Configuration onCreateConfiguration() {
        // The instance is kept in a ConfigurationEx field so this class can use the extended
        // interface, while the base class receives it as a plain Configuration.
        configuration = new AndroidConfiguration(this);
        return configuration;
    }
    
    @Override
    protected void onInitContentView() {
    	View topLayout = findViewById(R.id.top_layout);
    	topLayout.findViewById(R.id.btn_back).setOnClickListener(this);
    	
    	TextView tv_tiltle = (TextView)topLayout.findViewById(R.id.tv_title);
    	tv_tiltle.setText(getResources().getString(R.string.callback));
    	tv_tiltle.setTextColor(getResources().getColor(R.color.callback_text));
    }

    @Override
    public void onClick(View v) {
    	int viewId = v.getId();
    	switch(viewId){
    	case R.id.btn_back:
    		// Back is ignored while the status is calling; any other status finishes the activity.
    		if(getCurrentStatus() != this.CALLSTATUS_CALLING){
    			finish();
    		}
    	}
    }

    @Override
    protected void updateCallStatus(int callStatus) {
        // Success maps to callbacksuccess and failure to callbackfailed; any other status,
        // including calling, shows callbacksumit.
        int text = callStatus == CALLSTATUS_SUCCESSED ? R.string.callbacksuccess
                : callStatus == CALLSTATUS_FAILED ? R.string.callbackfailed : R.string.callbacksumit;
        ((TextView) findViewById(R.id.status)).setText(text);
    }

    @Override
	public void onHttpJsonResultResponsed(ResponseResult result) {
        super.onHttpJsonResultResponsed(result);
        // The base handling always runs first; a null result is skipped, and a failed one also
        // shows its text as a toast.
        if(result != null && !result.isSuccess())
        {
        	ContextUtils.showToast(this,result.getText());
        }
	}
}
