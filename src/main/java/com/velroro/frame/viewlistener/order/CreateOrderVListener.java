/*
 * Order creation contract: the view supplies name, phone, file paths, description, date ID and
 * Doctor, receives an OwnOrder from submitResult, and gets a payment success flag.
 */
package com.velroro.frame.viewlistener.order;

import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.beans.dbmodle.OwnOrder;

import java.util.List;

public interface CreateOrderVListener extends IViewListener{
	public String getName();
	public String getTel();
	public List<String> getFilePaths();
	public String getDescribe();
	public long getDateID();
	public Doctor getDoctor();
	
	public void submitResult(OwnOrder order);

	public void payResult(boolean succeed);
}
