/*
 * Profile edit contract: the view supplies gender, birthday string and avatar file path, each with
 * its own success callback; gender reuses Consultion.Gender.
 */
package com.velroro.frame.viewlistener.own;

import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Consultion;

public interface OwnInfoVListener extends IViewListener {
	public Consultion.Gender getGender();
	public String getBirthday();
	public String getAvatarFilePath();
	
	public void sendGenderResult(boolean succeed);
	public void sendBirthdayResult(boolean succeed);
	public void sendAvatarResult(boolean succeed);
}
