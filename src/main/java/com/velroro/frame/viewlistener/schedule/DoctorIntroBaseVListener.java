/*
 * Base doctor contract: the view supplies a doctor ID, receives a Doctor, a laud flag paired with
 * its Request, and a default-view signal.
 */
package com.velroro.frame.viewlistener.schedule;

import com.velroro.frame.Request;
import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Doctor;

public interface DoctorIntroBaseVListener extends IViewListener {
	public void setDoc(Doctor doc);
	public long getDocID();

	public void hasLauded(Request request, boolean lauded);

	public void showDefaultView();
}
