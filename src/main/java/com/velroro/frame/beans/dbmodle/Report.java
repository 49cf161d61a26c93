/*
 * Holds one health measurement record: the vital-sign readings, the symptom text, and any images
 * stored as a JSON array string. Images can be written from a list of strings or as raw JSON, and
 * read back either parsed into Images or as the raw string. Raw JSON is passed through unchecked,
 * while the parsed getter skips any entries it cannot read. The overrides tie the record to its
 * table, its id key, its column class and its alternate response names.
 */
package com.velroro.frame.beans.dbmodle;

import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.Images;
import com.velroro.frame.beans.dbmodle.columnItems.ReportColumns;
import com.velroro.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Report extends BaseModle {
	/**
	 * 报告id
	 */
	private long id;

	/**
	 * 用户Id
	 */
	private long user_id;

	/**
	 * 测量时间
	 */
	private long measuring_time;

	/**
	 * 体重
	 */
	private double weight;

	/**
	 * 血压：收缩压
	 */
	private double sbp;

	/**
	 * 血压：舒张压
	 */
	private double dbp;

	/**
	 * 脉搏
	 */
	private double pulse;

	/**
	 * 呼吸
	 */
	private double breathe;

	/**
	 * 血糖
	 */
	private double blood_sugar;

	/**
	 * 血氧
	 */
	private double blood_oxygen;

	/**
	 * 体温
	 */
	private double temperature;

	/**
	 * 症状
	 */
	private String symptom;

	/**
	 * 记录时间
	 */
	private long createtime = -1;
	/**
	 * 图片
	 */
	private String images;
	
	
	
	public long getId() {
		return id;
	}



	public void setId(long id) {
		this.id = id;
	}



	public long getUser_id() {
		return user_id;
	}



	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}



	public long getMeasuring_time() {
		return measuring_time;
	}



	public void setMeasuring_time(long measuring_time) {
		this.measuring_time = measuring_time;
	}



	public double getWeight() {
		return weight;
	}



	public void setWeight(double weight) {
		this.weight = weight;
	}



	public double getSbp() {
		return sbp;
	}



	public void setSbp(double sbp) {
		this.sbp = sbp;
	}



	public double getDbp() {
		return dbp;
	}



	public void setDbp(double dbp) {
		this.dbp = dbp;
	}



	public double getPulse() {
		return pulse;
	}



	public void setPulse(double pulse) {
		this.pulse = pulse;
	}



	public double getBreathe() {
		return breathe;
	}



	public void setBreathe(double breathe) {
		this.breathe = breathe;
	}



	public double getBlood_sugar() {
		return blood_sugar;
	}



	public void setBlood_sugar(double blood_sugar) {
		this.blood_sugar = blood_sugar;
	}



	public double getBlood_oxygen() {
		return blood_oxygen;
	}



	public void setBlood_oxygen(double blood_oxygen) {
		this.blood_oxygen = blood_oxygen;
	}



	public double getTemperature() {
		return temperature;
	}



	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}



	public String getSymptom() {
		return symptom;
	}



	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}



	public long getCreatetime() {
		return createtime;
	}



	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}



	/**
	 * Parses the stored JSON on every call and always returns a new list. A null or malformed
	 * string gives an empty list, and a single bad element is skipped without any message.
	 */
	public ArrayList<Images> getImages() {
		ArrayList<Images> images = new ArrayList<Images>();
		if (this.images != null) {
			try {
				JSONArray jsons = new JSONArray(this.images);
				if (jsons != null) {
					for (int i = 0; i < jsons.length(); i++) {
						String jsonString = jsons.getString(i);
						try {
							Images image = new Images();
							JSONUtil.parseString(image, jsonString);
							images.add(image);
						} catch (Exception e) {
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return images;
	}
	
	/**
	 * Returns the stored JSON text unparsed, so it can be passed to setImages(String) to copy
	 * images between reports without converting them.
	 */
	public String getImagesJson(){
		return images;
	}



	/**
	 * Unlike the OwnOrder version, an element that fails to convert here is dropped without
	 * printing anything. A null list throws NullPointerException.
	 */
	public void setImages(ArrayList<String> images) {
		JSONArray localJSONArray = new JSONArray();
		for (String image : images) {
			try {
				localJSONArray.put(JSONUtil.toJsonObject(new Images(image, 0L)));
			} catch (JSONException e) {
			}
		}
		this.images = localJSONArray.toString();
	}



	/**
	 * Stores the text without checking it. Because of this overload, a call setImages(null) with
	 * no cast is ambiguous and does not compile.
	 */
	public void setImages(String imagesJson) {
		this.images = imagesJson;
	}



	@Override
	public String toString() {
		return "Report [id=" + id + ", user_id=" + user_id + ", measuring_time="
				+ measuring_time + ", weight=" + weight + ", sbp=" + sbp
				+ ", dbp=" + dbp + ", pulse=" + pulse + ", breathe=" + breathe
				+ ", blood_sugar=" + blood_sugar + ", blood_oxygen="
				+ blood_oxygen + ", temperature=" + temperature + ", symptom="
				+ symptom + ", createtime=" + createtime + ", images=" + images
				+ "]";
	}



	@Override
	public String getTableName() {
		return Report.class.getSimpleName();
	}



	@Override
	public String[] getTablePrimaryKey() {
		return new String[]{"id"};
	}



	@Override
	public Class<?> getCurrentClass() {
		return Report.class;
	}



	@Override
	public Class<?> getDBColumn() {
		return ReportColumns.class;
	}



	/**
	 * Pairs "report_id", "sugar", "oxygen" and "create_time" with the fields id, blood_sugar,
	 * blood_oxygen and createtime. A new map is built on each call.
	 */
	@Override
	public HashMap<String, String> specialResponseFiled() {
		HashMap<String,String> specials = new HashMap<String,String>();
		specials.put("report_id", "id");
		specials.put("sugar", "blood_sugar");
		specials.put("oxygen", "blood_oxygen");
		specials.put("create_time", "createtime");
		return specials;
	}
}
