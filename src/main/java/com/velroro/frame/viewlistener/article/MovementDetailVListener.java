/*
 * Movement detail contract: the view supplies an ID, receives a Movement, and gets success flags
 * for applying and cancelling.
 */
package com.velroro.frame.viewlistener.article;

import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Movement;

public interface MovementDetailVListener extends IViewListener{
	public long getMovementID();
	
	public void setMovement(Movement movement);
	
	public void applyResult(boolean succeed);
	public void cancelApplyResult(boolean succeed);
}
