/*
 * Doctor search contract adding paged Doctor results to SearchVListener, with no no-network signal
 * unlike ScheduleDocVListener.
 */
package com.velroro.frame.viewlistener.schedule;

import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.viewlistener.SearchVListener;

import java.util.List;

public interface SearchDocVListener extends SearchVListener{
	public void setDocs(List<Doctor> docs);
	
	public ListViewAction isRefreshOrLoad();
	
	public void scrolledBottom();
	public void stopRefreshOrLoad();
}
