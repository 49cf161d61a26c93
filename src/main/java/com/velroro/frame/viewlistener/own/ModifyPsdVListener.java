/*
 * Contract supplying current, new and confirming values through getCurrentPsd, getNewPsd and
 * getEnsurePsd, with one result flag.
 */
package com.velroro.frame.viewlistener.own;

import com.velroro.frame.base.IViewListener;

public interface ModifyPsdVListener extends IViewListener{
	public String getCurrentPsd();
	public String getNewPsd();
	public String getEnsurePsd();
	
	public void modifyResult(boolean succeed);
}
