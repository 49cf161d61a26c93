/*
 * A plain mutable bean for one stored ad: each field is set, and most are read, through its own
 * accessor, with no validation and no derived values.
 */
package hk.taldazo.facade.adv;

import java.util.Date;

/**
 * One row of TB_ADINFO (AdInfoDataManager). The id is the ad's ADID, not the row's _id.
 */
public class AdInfo {

	/**
	 * Keeps the ADID as an int, so the row's own autoincrement key is not carried in this object.
	 */
	private int id;
	private String type;
	private String text;
	private String name;
	private String linkUrl;
	/**
	 * Remote locations of the ad's audio and image, stored apart from the audioFileName and
	 * imageFileName fields below.
	 */
	private String audioDownloadUrl;
	private String imageDownloadUrl;
	private String audioFileName;
	private String imageFileName;
	/**
	 * Kept as the text it was stored as, unlike createTime, which is held as a Date.
	 */
	private String updateDate;
	private Date createTime;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public String getAudioDownloadUrl() {
		return audioDownloadUrl;
	}
	public void setAudioDownloadUrl(String audioDownloadUrl) {
		this.audioDownloadUrl = audioDownloadUrl;
	}
	public String getImageDownloadUrl() {
		return imageDownloadUrl;
	}
	public void setImageDownloadUrl(String imageDownloadUrl) {
		this.imageDownloadUrl = imageDownloadUrl;
	}
	/**
	 * The two file names and createTime have setters only; this class offers no getter for them.
	 */
	public void setAudioFileName(String audioFileName) {
		this.audioFileName = audioFileName;
	}
	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
