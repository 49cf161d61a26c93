/*
 * Holds the configuration entry behind one more-tab item and leaves click handling to each
 * subclass.
 */
package hk.taldazo.facade.tab.more;

import android.view.View;

import hk.taldazo.facade.config.FrameworkConfig.MoreItem;

public abstract class MoreItemBase {

	private final MoreItem moreItem;
	
	public MoreItemBase(MoreItem moreItem) {
		this.moreItem = moreItem;
	}

	public MoreItem getMoreItemConfig() {
		return moreItem;
	}
	
	/**
	 * Called with the view that was clicked; each subclass decides what the click does.
	 */
	public abstract void onClickView(View view);
	
}
