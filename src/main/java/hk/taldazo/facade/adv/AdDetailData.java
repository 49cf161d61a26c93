/*
 * Serializable value object for one advertisement entry. Most properties are set by AdData.BUILDER
 * from one element of the ads array; the image, video and ring file-name properties are not
 * touched by that parse and stay null until set separately. Int properties default to 0 and string
 * properties to null before any setter runs. toString lists every property for logging.
 */
package hk.taldazo.facade.adv;

import java.io.Serializable;

public class AdDetailData implements Serializable {

	/**
	 * Filled from the JSON id with getInt, so a non-numeric value fails the parse instead of
	 * reaching this field.
	 */
	private int id;
	/**
	 * Receives the JSON endDate value; kept as the raw string with no date parsing.
	 */
	private String endtime;
	private String updatetime;
	/**
	 * type, myindex and clickAction are raw ints from the JSON with no range check here.
	 */
	private int type;
	private int myindex;
	private String image;
	private String ring;
	private String video;
	private String adtxt;
	private int clickAction;
	/**
	 * Local file names for downloaded media, separate from the image, video and ring values that
	 * come from the JSON.
	 */
	private String imageFileName;
	private String videoFileName;
	private String ringFileName;
	private String name;
	/**
	 * Stored as the raw daySegments string; any structure inside it is not interpreted in this
	 * class.
	 */
	private String daySegments;
	public String getDaySegments() {
		return daySegments;
	}
	public void setDaySegments(String daySegments) {
		this.daySegments = daySegments;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Declared after several accessors but set by BUILDER from the clickurl key like the others.
	 */
	private String clickurl;
	public String getImageFileName() {
		return imageFileName;
	}
	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}
	public String getVideoFileName() {
		return videoFileName;
	}
	public void setVideoFileName(String videoFileName) {
		this.videoFileName = videoFileName;
	}
	public String getRingFileName() {
		return ringFileName;
	}
	public void setRingFileName(String ringFileName) {
		this.ringFileName = ringFileName;
	}
	public int getClickAction() {
		return clickAction;
	}
	public void setClickAction(int clickAction) {
		this.clickAction = clickAction;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getMyindex() {
		return myindex;
	}
	public void setMyindex(int myindex) {
		this.myindex = myindex;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getRing() {
		return ring;
	}
	public void setRing(String ring) {
		this.ring = ring;
	}
	public String getVideo() {
		return video;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	public String getAdtxt() {
		return adtxt;
	}
	public void setAdtxt(String adtxt) {
		this.adtxt = adtxt;
	}
	public String getClickurl() {
		return clickurl;
	}
	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}
	/**
	 * Includes the file-name properties, which print as null for an entry fresh from the JSON
	 * parse.
	 */
	@Override
	public String toString() {
		return "AdDetailData [id=" + id + ", endtime=" + endtime
				+ ", updatetime=" + updatetime + ", type=" + type
				+ ", myindex=" + myindex + ", image=" + image + ", ring="
				+ ring + ", video=" + video + ", adtxt=" + adtxt
				+ ", clickAction=" + clickAction + ", imageFileName="
				+ imageFileName + ", videoFileName=" + videoFileName
				+ ", ringFileName=" + ringFileName + ", name=" + name
				+ ", daySegments=" + daySegments + ", clickurl=" + clickurl
				+ "]";
	}
}
