/*
 * Paged OwnOrder list contract: the view supplies refresh or load state and the paid or clicked
 * order, and receives orders paired with a Request, payment outcomes and status signals.
 */
package com.velroro.frame.viewlistener.order;

import com.velroro.frame.Request;
import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.OwnOrder;

import java.util.List;

public interface OrderListFragVListener extends IViewListener{
	public ListViewAction isRefreshOrLoad();
	public OwnOrder getPaySucceedOrder();
	public OwnOrder getClickOrder();
	
	public void setOrders(Request request,List<OwnOrder> orders);
	public void payResult(boolean succeed);
	/**
	 * Reports the outcome of an action on the order with the given ID.
	 */
	public void todoResult(long orderID,boolean succeed);

	public void getPayInfoFailed();
	public void showNoneNetworkView();
	
	public void scrolledBottom();
	public void stopRefreshOrLoad();
}
