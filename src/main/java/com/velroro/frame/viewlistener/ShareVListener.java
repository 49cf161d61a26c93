/*
 * Share contract: the view supplies content, URL, cover and title through getters, and each of
 * four share targets reports its outcome through a boolean callback.
 */
package com.velroro.frame.viewlistener;

import com.velroro.frame.base.IViewListener;

public interface ShareVListener extends IViewListener{
	public String getShareContent();
	public String getShareURL();
	public String getShareCover();
	public String getShareTitle();
	
	public void shareWechatFriend(boolean succeed);
	public void shareWechatCircle(boolean succeed);
	public void shareQQFriend(boolean succeed);
	public void shareQQCircle(boolean succeed);
}
