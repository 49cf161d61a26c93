/*
 * Declares the contract for turning one configured more-tab entry into a clickable item object.
 */
package hk.taldazo.facade.tab.more;

import hk.taldazo.facade.config.FrameworkConfig.MoreItem;

public interface IMoreItemFactory {
	
	MoreItemBase createMoreItem(MoreItem moreItem);
}
