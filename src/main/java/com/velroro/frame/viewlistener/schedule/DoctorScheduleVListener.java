/*
 * Extends the doctor contract with a scheduling setter taking a day ID, an int time and a list of
 * Time-keyed maps.
 */
package com.velroro.frame.viewlistener.schedule;

import com.velroro.frame.beans.dbmodle.Scheduling;

import java.util.List;
import java.util.Map;

public interface DoctorScheduleVListener extends DoctorIntroBaseVListener{
	public void setScheduling(
			long dayID,
			int time,
			List<Map<Scheduling.Time, Scheduling>> scheduling);
}
