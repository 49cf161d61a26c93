/*
 * Binds the advertisement info table to the DataAdapter base by supplying its table name
 * TB_ADINFO, the path advinfos and a column projection map.
 */
package hk.taldazo.facade.adv;

import hk.taldazo.common.data.DataAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdInfoDataAdapter extends DataAdapter {

	public static final String PATH = "advinfos";
	
	/**
	 * Two distinct integer codes, kept package-visible.
	 */
	static final int ADINFOS = 1;
	
	static final int ADINFO_ID = 2;
	
	/**
	 * Built once when the class loads and shared by all instances.
	 */
	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();

    /**
     * Maps each column name to itself, so only these twelve names are listed and none is renamed.
     */
    static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("ADID", "ADID");
		map.put("ADNAME", "ADNAME");
		map.put("ADTYPE", "ADTYPE");
		map.put("ADURL", "ADURL");
		map.put("AUDIOURL", "AUDIOURL");
		map.put("IMAGEURL", "IMAGEURL");
		map.put("ADTEXT", "ADTEXT");
		map.put("AUDIOFILENAME", "AUDIOFILENAME");
		map.put("IMAGEFILENAME", "IMAGEFILENAME");
		map.put("LASTUPDATETIME", "LASTUPDATETIME");
		map.put("TIME_STAMP", "TIME_STAMP");
		return map;
	}

	@Override
	public String getTableName() {
		return "TB_ADINFO";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sColumnItemsProjectionMap;
	}

	@Override
	public String getPath() {
		return PATH;
	}

}
