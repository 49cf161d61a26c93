/*
 * Paged Consultion list contract: the view supplies refresh or load state, and setConsultions
 * pairs each delivered list with a Request; no-network, bottom-reached and stop signals complete
 * it.
 */
package com.velroro.frame.viewlistener.consultion;

import com.velroro.frame.Request;
import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Consultion;

import java.util.List;

public interface ConsultionListFragVListener extends IViewListener {
	public ListViewAction isRefreshOrLoad();
	public void setConsultions(Request request,List<Consultion> consultions);
	
	public void showNoneNetworkView();
	
	public void scrolledBottom();
	public void stopRefreshOrLoad();
}
