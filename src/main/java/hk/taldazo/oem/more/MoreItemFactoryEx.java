/*
 * Maps configured "more" menu entries to concrete item objects by name. createMoreItem compares
 * the entry's name against a fixed set of keys and builds the matching class from MoreItemImpl,
 * giving the activity, and for the free and balance items the configuration, to the constructor.
 * Names it does not know are passed on to the base factory.
 */
package hk.taldazo.oem.more;

import android.app.Activity;

import hk.taldazo.facade.config.FrameworkConfig;
import hk.taldazo.facade.tab.more.MoreItemBase;
import hk.taldazo.facade.tab.more.MoreItemFactory;
import hk.taldazo.oem.config.ConfigurationEx;

public class MoreItemFactoryEx extends MoreItemFactory {
	protected static final String ITEM_MONEY = "money";
	protected static final String ITEM_MORE = "more";
	protected static final String ITEM_FREE = "free";
	protected static final String ITEM_CHAIRT = "chairt";
	protected static final String ITEM_GAME = "game" ;
	
	protected static final String ITEM_BALANCE = "querybalance";
	protected static final String ITEM_SETUP = "setup";
	
	protected static final String ITEM_RECHARGE="recharge";
	
	/**
	 * Kept separately from the super call so that each created item receives the same activity for
	 * starting screens and dialogs.
	 */
	private final Activity mActivity ;
	private final ConfigurationEx configuration ;
	
	public MoreItemFactoryEx(Activity activity, ConfigurationEx configuration) {
		super(activity);
		mActivity = activity ;
		this.configuration = configuration ;
	}

	@Override
	public MoreItemBase createMoreItem(FrameworkConfig.MoreItem moreItem) {
		// Checks names in order and returns the first match; calling equals on the constant means
		// a null name matches nothing and reaches super.createMoreItem.
		return
				ITEM_MONEY.equals(moreItem.getName())?
					new MoreItemImpl.MoneyMoreItem(mActivity, moreItem):
				ITEM_MORE.equals(moreItem.getName())?
					new MoreItemImpl.MoreMoreItem(mActivity, moreItem):
				ITEM_FREE.equals(moreItem.getName())?
					new MoreItemImpl.FreeMoreItem(mActivity, configuration, moreItem):
				ITEM_CHAIRT.equals(moreItem.getName()) ?
					new MoreItemImpl.ChairtMoreItem(mActivity, moreItem):
				ITEM_GAME.equals(moreItem.getName()) ?
					new MoreItemImpl.GameMoreItem(mActivity, moreItem):
			    ITEM_BALANCE.equals(moreItem.getName()) ?
			    		new MoreItemImpl.BalanceMoreItem(mActivity, configuration, moreItem):
			    ITEM_SETUP.equals(moreItem.getName()) ?
			    			new MoreItemImpl.SetupMoreItem(mActivity, moreItem):
	    	    ITEM_RECHARGE.equals(moreItem.getName()) ?
		    			    new MoreItemImpl.RechargeMoreItem(mActivity, moreItem):
					super.createMoreItem(moreItem);
	}
}
