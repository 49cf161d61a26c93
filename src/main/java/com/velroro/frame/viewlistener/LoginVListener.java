/*
 * Login screen contract: getters supply the typed phone, getInputPsd value and code, while
 * callbacks fill in a code, report a sent code and pick the next screen.
 */
package com.velroro.frame.viewlistener;

import com.velroro.frame.base.IViewListener;

public interface LoginVListener extends IViewListener{
	public enum IntentTo{
		Home,
		Original
	}
	
	public void setInputCode(String code);
	
	public String getInputTel();
	public String getInputPsd();
	public String getCode();
	
	public void sendCodeSucceed();
	
	public void intentTo(IntentTo to);
}
