/*
 * Order detail contract: the view supplies an order ID, receives an OwnOrder, and gets a payment
 * flag.
 */
package com.velroro.frame.viewlistener.order;

import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.OwnOrder;

public interface OrderDetailVListener extends IViewListener{
	public long getOrderID();

	public void setOrder(OwnOrder order);
	
	public void payResult(boolean succeed);
}
