/*
 * Groups the four concrete more-tab item types that MoreItemFactory builds, one for each
 * recognised entry name. Each type stores the activity it was given and passes the configuration
 * entry to MoreItemBase.
 */
package hk.taldazo.facade.tab.more;

import android.app.Activity;
import android.view.View;

import hk.taldazo.facade.config.FrameworkConfig.MoreItem;

/**
 * Package-private, so only code in this package, such as MoreItemFactory, can refer to it by name.
 */
class MoreItemImpl {

	/**
	 * Built for the "querybalance" entry.
	 */
	public static class BalanceMoreItem extends MoreItemBase {
		
		private final Activity mActivity;
		
		public BalanceMoreItem(Activity activity, MoreItem moreItem) {
			super(moreItem);
			mActivity = activity;
		}

		@Override
		public void onClickView(View view) {
			
		}
		
	}
	
	/**
	 * Built for the "more" entry.
	 */
	public static class MoreMoreItem extends MoreItemBase {
		
		private final Activity mActivity;
		
		public MoreMoreItem(Activity activity, MoreItem moreItem) {
			super(moreItem);
			mActivity = activity;
		}

		@Override
		public void onClickView(View view) {
			
		}
		
	}
	
	/**
	 * Built for the "setup" entry.
	 */
	public static class SetupMoreItem extends MoreItemBase {
		
		private final Activity mActivity;
		
		public SetupMoreItem(Activity activity, MoreItem moreItem) {
			super(moreItem);
			mActivity = activity;
		}

		@Override
		public void onClickView(View view) {
			
		}
		
	}
	
	/**
	 * Built for the "recharge" entry.
	 */
	public static class RechargeMoreItem extends MoreItemBase {
		
		private final Activity mActivity;
		
		public RechargeMoreItem(Activity activity, MoreItem moreItem) {
			super(moreItem);
			mActivity = activity;
		}

		@Override
		public void onClickView(View view) {
			
		}
		
	}
}
