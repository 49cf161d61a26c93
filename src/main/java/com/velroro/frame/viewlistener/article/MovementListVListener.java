/*
 * Contract whose view receives a MovementCategory list and declares no getters.
 */
package com.velroro.frame.viewlistener.article;

import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.MovementCategory;

import java.util.List;

public interface MovementListVListener extends IViewListener{	
	public void setCategorys(List<MovementCategory> categorys);
}
