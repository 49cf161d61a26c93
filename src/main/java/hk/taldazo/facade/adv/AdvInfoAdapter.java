/*
 * Describes the advertisement table to DataAdapter: the path "advinfo" that AdvDownloadManager
 * appends to its authority, the table name TB_ADV_DOWNLOAD, and a projection map naming each
 * column.
 */
package hk.taldazo.facade.adv;

import hk.taldazo.common.data.DataAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdvInfoAdapter extends DataAdapter
{
	public static final String PATH="advinfo";
	static final int ADVINFOS = 1;
	static final int ADVINFO_ID = 2;
	
	/**
	 * Built once when the class loads and returned by each call to getColumItemProjectionMap.
	 */
	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();
	
    /**
     * Each column maps to itself; the entries are "_id" plus the sixteen names in
     * AdvDownloadManager's PROJECTION.
     */
    static Map<String, String> createColumnItemsProjectionMap() 
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("_id", "_id");
        map.put("adtxt", "adtxt");
        map.put("advid", "advid");
        map.put("clickAction", "clickAction");
        map.put("clickurl", "clickurl");
        map.put("endtime", "endtime");
        map.put("image", "image");
        map.put("myindex", "myindex");
        map.put("ring", "ring");
        map.put("tyle", "tyle");
        map.put("updatetime", "updatetime");
        map.put("video", "video");
        map.put("imagefilename", "imagefilename");
        map.put("videofilename", "videofilename");
        map.put("ringfilename", "ringfilename");
        map.put("name", "name");
        map.put("daySegments", "daySegments");
        return map;
    }
    
    @Override
	public String getTableName() 
	{
		return "TB_ADV_DOWNLOAD";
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
