/*
 * Gates conference database-table registration on the conference flag that FrameworkConfig parses
 * from the app's XML configuration resource.
 */
package hk.taldazo.facade.conference;

import android.content.Context;

import hk.taldazo.common.data.IDatabaseCreator;
import hk.taldazo.facade.config.FrameworkConfig;

import java.util.List;

public class ConferenceAdapter {

	/**
	 * 电话会议开启时注册相关数据表（当前无需注册）
	 * @param appContext
	 * @param list
	 */
	public static void createConferenceDB(Context appContext,
			List<IDatabaseCreator> list) {
		if (isConferenceEnabled(appContext)) {
		}
	}		
	
	/**
	 * False unless the config XML has a conferencefeature tag whose enabled attribute is true.
	 */
	private static boolean isConferenceEnabled(Context appContext) {
		FrameworkConfig config = FrameworkConfig.getConfig(appContext);
		return config.isConferenceEnabled();
	}
	
}
