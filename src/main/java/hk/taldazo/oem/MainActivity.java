/*
 * Main screen built on MainActivityBase. It registers itself with TaldaZoActivityManager, supplies
 * an AndroidConfiguration when the base asks for one, maps tab keys to this package's fragment tab
 * classes and picks the dial tab's background image.
 */
package hk.taldazo.oem;

import android.os.Bundle;
import android.widget.ImageView;

import hk.taldazo.facade.MainActivityBase;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.config.FrameworkConfig;
import hk.taldazo.facade.config.FrameworkConfig.WindowTabInfo;
import hk.taldazo.facade.module.TaldaZoActivityManager;
import hk.taldazo.oem.config.AndroidConfiguration;
import hk.taldazo.oem.config.ConfigurationEx;
import hk.taldazo.oem.tab.CallLogFragmentTab;
import hk.taldazo.oem.tab.ContactFragmentTab;
import hk.taldazo.oem.tab.MoreFragmentTab;
import hk.taldazo.oem.tab.TodaySurprisedFragmentTab;

/**
 * 主Activity，可重载修改
 */
public class MainActivity extends MainActivityBase {

	private static final int MESSAGE_TYPE_SYNC_CONTACT = 0;
	private ConfigurationEx configuration;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this instance with TaldaZoActivityManager as the main activity.
		TaldaZoActivityManager.setMainActivity(this);
	}
	
	@Override
	protected Configuration onCreateConfiguration() {
		// The same object is kept in the field and returned to the base class.
		configuration = new AndroidConfiguration(this);
		return configuration;
	}
	
	@Override
	protected Class<?> createTabClass(FrameworkConfig frameworkConfig, WindowTabInfo tabInfo) {
		// Keys are matched exactly, with equals called on the literal so a null key falls through;
		// "Contact" gives ContactFragmentTab, and any other key, such as "Dial", goes to the base
		// class.
		return "More".equals(tabInfo.getKey())?MoreFragmentTab.class:
			"CallLog".equals(tabInfo.getKey())?CallLogFragmentTab.class:
			"Contact".equals(tabInfo.getKey())?ContactFragmentTab.class:
			"TodaySurprised".equals(tabInfo.getKey())?TodaySurprisedFragmentTab.class:
			super.createTabClass(frameworkConfig, tabInfo);
	}
	
	@Override
	protected void onUpdateDialTabImageIcon(ImageView imageView, boolean isDialerTab, boolean isDialerUp) {
		// Three images: dialer tab raised, dialer tab lowered, and any tab that is not the dialer.
		if (isDialerTab) {
			if (isDialerUp) {
				imageView.setBackgroundResource(R.drawable.tab_dial_up);
			} else {
				imageView.setBackgroundResource(R.drawable.tab_dial_down);
			}
		} else {
			imageView.setBackgroundResource(R.drawable.tab_dial_n);
		}
	}
	
}
