/*
 * Paged Doctor list contract: the view supplies refresh or load state and receives doctors, plus
 * no-network, bottom-reached and stop signals.
 */
package com.velroro.frame.viewlistener.schedule;

import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Doctor;

import java.util.List;

public interface ScheduleDocVListener extends IViewListener{
	public void setDocs(List<Doctor> docs);
	
	public ListViewAction isRefreshOrLoad();
	public void showNoneNetworkView();
	
	public void scrolledBottom();
	public void stopRefreshOrLoad();
}
