package com.velroro.frame.base;

/**
 * if implement this class, the object will invoke this methods
 * when the Activity or the Fragment be invoke onDestroy(), onPause(),or onResume()
 */
public interface IViewLifeAction {

	/**
	 * Hosts call these after their own super lifecycle method.
	 */
	void onDestroy();
	void onPause();
	void onResume();

}
