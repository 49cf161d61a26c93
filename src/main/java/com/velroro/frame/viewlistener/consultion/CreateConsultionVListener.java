/*
 * Contract for creating a consultion: the view supplies gender, age, file paths, description and
 * the getProvName and getCityName values, receives a City list, and gets a Consultion back through
 * submitResult.
 */
package com.velroro.frame.viewlistener.consultion;

import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.City;
import com.velroro.frame.beans.dbmodle.Consultion;

import java.util.List;

public interface CreateConsultionVListener extends IViewListener{
	public Consultion.Gender getGender();
	public int getAge();
	public List<String> getFilePaths();
	public String getDescribe();
	
	public void submitResult(Consultion consultion);
	
	public void setCitys(List<City> citys);
	public String getProvName();
	public String getCityName();
}
