/*
 * Describes an upload table to DataAdapter: the path "advuploadinfo", the table TB_ADV_UPLOAD and
 * a projection map over its six columns.
 */
package hk.taldazo.facade.adv;

import hk.taldazo.common.data.DataAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdvInfoUploadAdapter extends DataAdapter
{
	public static final String PATH="advuploadinfo";
	static final int ADVUPLOADINFOS = 1;
	static final int ADVUPLOADINFO_ID = 2;
	
	/**
	 * Built once at class load and shared by every instance.
	 */
	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();
	
    /**
     * Each key maps to itself, covering "_id" and the five columns adid, clicknum, shownum, status
     * and time.
     */
    static Map<String, String> createColumnItemsProjectionMap() 
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("_id", "_id");
        map.put("adid", "adid");
        map.put("clicknum", "clicknum");
        map.put("shownum", "shownum");
        map.put("status", "status");
        map.put("time", "time");
        return map;
    }
    
    @Override
	public String getTableName() 
	{
		return "TB_ADV_UPLOAD";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sColumnItemsProjectionMap;
	}
	
	@Override
	public String getPath() 
	{
		return PATH;
	}
}
