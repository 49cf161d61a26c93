/*
 * Nickname contract: the view supplies a nickname and gets a success flag.
 */
package com.velroro.frame.viewlistener.own;

import com.velroro.frame.base.IViewListener;

public interface ModifyNicknameVListener extends IViewListener{
	public String getNickname();
	
	public void sendNicknameResult(boolean succeed);
}
