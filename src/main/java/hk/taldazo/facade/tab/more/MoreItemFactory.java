/*
 * Maps a configured more-tab entry to its item class by matching the entry's name against four
 * fixed keys. Each item it builds gets the activity passed to the factory's constructor, along
 * with the configuration entry itself.
 */
package hk.taldazo.facade.tab.more;

import android.app.Activity;

import hk.taldazo.facade.config.FrameworkConfig.MoreItem;
import hk.taldazo.facade.tab.more.MoreItemImpl.BalanceMoreItem;
import hk.taldazo.facade.tab.more.MoreItemImpl.MoreMoreItem;
import hk.taldazo.facade.tab.more.MoreItemImpl.RechargeMoreItem;
import hk.taldazo.facade.tab.more.MoreItemImpl.SetupMoreItem;

public class MoreItemFactory implements IMoreItemFactory {

	/**
	 * These keys are compared case-sensitively with the entry name, so "Setup" would not match
	 * ITEM_SETUP.
	 */
	protected static final String ITEM_BALANCE = "querybalance";
	protected static final String ITEM_MORE = "more";
	protected static final String ITEM_SETUP = "setup";
	protected static final String ITEM_RECHARGE = "recharge";
	
	private final Activity mActivity;
	
	public MoreItemFactory(Activity activity) {
		mActivity = activity;
	}
	
	@Override
	public MoreItemBase createMoreItem(MoreItem moreItem) {
		if (ITEM_BALANCE.equals(moreItem.getName())) {
			return new BalanceMoreItem(mActivity, moreItem);
		}
		else if (ITEM_MORE.equals(moreItem.getName())) {
			return new MoreMoreItem(mActivity, moreItem);
		}
		else if (ITEM_SETUP.equals(moreItem.getName())) {
			return new SetupMoreItem(mActivity, moreItem);
		}
		else if (ITEM_RECHARGE.equals(moreItem.getName())) {
			return new RechargeMoreItem(mActivity, moreItem);
		}
		// Any name outside the four keys, including a null name, gives null, so callers must check
		// the result before using it.
		return null;
	}

}
