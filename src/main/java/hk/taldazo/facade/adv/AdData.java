/*
 * Holds one parsed advertisement response: a time string plus a list of ad detail records. The
 * shared BUILDER turns a JSON object into an AdData by reading the time field and then copying
 * each element of the ads array into a new AdDetailData, one key per setter. AdvColumnItems
 * collects column name strings for storing ads, including file-name columns that the JSON parse
 * never fills.
 */
package hk.taldazo.facade.adv;

import android.provider.BaseColumns;

import hk.taldazo.common.network.JSONResultBuilder;
import hk.taldazo.common.network.JSONResultVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdData  implements JSONResultVo {

	/**
	 * A single stateless instance, so it can be shared by all callers.
	 */
	public static final JSONResultBuilder BUILDER = new JSONResultBuilder() {
		@Override
		public JSONResultVo createJSONResult(JSONObject jsonObject) throws JSONException {
			AdData adData = new AdData();
			// getString, getInt and getJSONArray throw JSONException when a key is absent or
			// cannot be converted, so any missing field in any ad aborts the whole parse with no
			// partial result.
			String time = jsonObject.getString("time");
			adData.setTime(time);
			
			List<AdDetailData> ads = new ArrayList<AdDetailData>();
			JSONArray joArray= jsonObject.getJSONArray("ads");
	        for(int i=0;i<joArray.length();i++){ 
	        	AdDetailData adDetailData  = new AdDetailData();
	             // joArray.get returns Object; an element that is not a JSON object fails this
	             // cast with ClassCastException rather than JSONException.
	             JSONObject adJsonObj =(JSONObject)joArray.get(i);
	             adDetailData.setAdtxt(adJsonObj.getString("adtxt"));
	             adDetailData.setClickAction(adJsonObj.getInt("clickAction"));
	             adDetailData.setClickurl(adJsonObj.getString("clickurl"));
	             // The JSON key endDate feeds the endtime property.
	             adDetailData.setEndtime(adJsonObj.getString("endDate"));
	             adDetailData.setId(adJsonObj.getInt("id"));
	             adDetailData.setImage(adJsonObj.getString("image"));
	             adDetailData.setMyindex(adJsonObj.getInt("myindex"));
	             adDetailData.setRing(adJsonObj.getString("ring"));
	             adDetailData.setType(adJsonObj.getInt("type"));
	             adDetailData.setUpdatetime(adJsonObj.getString("updatetime"));
	             adDetailData.setVideo(adJsonObj.getString("video"));
	             adDetailData.setName(adJsonObj.getString("name"));
	             adDetailData.setDaySegments(adJsonObj.getString("daySegments"));
	             ads.add(adDetailData);
	        }
			// The list is built in array order, so position i matches element i of the ads array.
			adData.setAd(ads);
			return adData;
		}
	};
    /**
     * Inherits the _ID and _COUNT column names from BaseColumns alongside these.
     */
    public static final class AdvColumnItems implements BaseColumns{
    	public static final String ADVID = "advid";
		public static final String ADTXT = "adtxt";
		public static final String CLICKACTION = "clickAction";
		public static final String ENDTIME = "endtime";
		public static final String IMAGE = "image";
		public static final String MYINDEX = "myindex";
		public static final String RING = "ring";
		public static final String TYPE = "tyle";
		public static final String UPDATETIME = "updatetime";
		public static final String VIDEO = "video";
		public static final String CLICKURL = "clickurl";
		/**
		 * These three file-name columns match the file-name properties of AdDetailData that
		 * BUILDER leaves unset.
		 */
		public static final String IMAGEFILENAME="imagefilename";
		public static final String VIDEOFILENAME="videofilename";
		public static final String RINGFILENAME="ringfilename";
		public static final String NAME="name";
		public static final String DAYSEGMENTS="daySegments";
	}
    private String time;
    private List<AdDetailData> ads;
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * Returns the stored list itself, so changes made by the caller are visible through this
	 * object.
	 */
	public List<AdDetailData> getAd() {
		return ads;
	}
	public void setAd(List<AdDetailData> ad) {
		this.ads = ad;
	}
	@Override
	public String toString() {
		return "AdData [time=" + time + ", ads=" + ads + "]";
	}
   
    
}
