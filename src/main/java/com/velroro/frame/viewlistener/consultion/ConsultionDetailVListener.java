/*
 * Detail contract: the view supplies a consultion ID and receives a Consultion to show.
 */
package com.velroro.frame.viewlistener.consultion;

import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Consultion;

public interface ConsultionDetailVListener extends IViewListener{
	public long getConsultionID();
	
	public void setConsultion(Consultion consultion);
}
