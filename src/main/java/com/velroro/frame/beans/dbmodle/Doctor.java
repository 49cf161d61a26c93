/*
 * Describes one doctor as shown in doctor lists and detail screens, and maps it to local storage
 * and to server responses. Plain getters and setters hold the profile, the counters and the
 * consult flags. The overrides at the end give the shared base model its table name, its key, the
 * class that lists its columns, and a map of alternate response names. No method reads or changes
 * another field as a side effect, so the fields can be set in any order.
 */
package com.velroro.frame.beans.dbmodle;

import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.dbmodle.columnItems.DoctorColumns;

import java.io.Serializable;
import java.util.HashMap;

public class Doctor extends BaseModle implements Serializable{

	/**
	 * Fixed at 1, so serialized doctors stay compatible only while this class's fields keep their
	 * current shape.
	 */
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private String telnumber;
	private String hospital;
	private String section;
	private String icon;
	private String good_at;
	private String pro_title;
	private int consult_count;
	private int like_count;
	/**
	 * Kept apart from like_count; the code never derives one from the other, so a caller that
	 * changes one must update the other itself.
	 */
	private int like_clicked;
	/**
	 * Defaults to false, so a doctor built without setting this flag reads as not open for
	 * consultation.
	 */
	private boolean is_consult = false;
	/**
	 * Defaults to false like is_consult, so phone consultation is off until a setter or loaded
	 * data turns it on.
	 */
	private boolean is_call = false;
	private boolean on_top;
	/**
	 * Stored as a float, so a fee such as 0.1 is held as the nearest float value and not as an
	 * exact decimal.
	 */
	private float charge;
	private String service_info;
	private String context;
	public int getLike_clicked() {
		return like_clicked;
	}
	public void setLike_clicked(int like_clicked) {
		this.like_clicked = like_clicked;
	}
	public String getService_info() {
		return service_info;
	}
	public void setService_info(String service_info) {
		this.service_info = service_info;
	}
	/**
	 * 医生id
	 * @return
	 */
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * 医生姓名
	 * @return
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 医生电话
	 * @return
	 */
	public String getTelnumber() {
		return telnumber;
	}
	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}
	/**
	 * 医院
	 * @return
	 */
	public String getHospital() {
		return hospital;
	}
	public void setHospital(String hospital) {
		this.hospital = hospital;
	}
	/**
	 * 科室
	 * @return
	 */
	public String getSection() {
		return section;
	}
	public void setSection(String section) {
		this.section = section;
	}
	/**
	 * 头像
	 * @return
	 */
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	/**
	 * 擅长
	 * @return
	 */
	public String getGood_at() {
		return good_at;
	}
	public void setGood_at(String good_at) {
		this.good_at = good_at;
	}
	/**
	 * 职称
	 * @return
	 */
	public String getPro_title() {
		return pro_title;
	}
	public void setPro_title(String pro_title) {
		this.pro_title = pro_title;
	}
	/**
	 * 咨询次数
	 * @return
	 */
	public int getConsult_count() {
		return consult_count;
	}
	public void setConsult_count(int consult_count) {
		this.consult_count = consult_count;
	}
	/**
	 * 点赞数
	 * @return
	 */
	public int getLike_count() {
		return like_count;
	}
	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}
	/**
	 * 是否可以咨询
	 * @return
	 */
	public boolean getIs_consult() {
		return is_consult;
	}
	public void setIs_consult(boolean is_consult) {
		this.is_consult = is_consult;
	}
	/**
	 * 是否可以电话咨询
	 * @return
	 */
	public boolean getIs_call() {
		return is_call;
	}
	public void setIs_call(boolean is_call) {
		this.is_call = is_call;
	}
	/**
	 * 是否置顶
	 * @return
	 */
	public boolean getOn_top() {
		return on_top;
	}
	public void setOn_top(boolean on_top) {
		this.on_top = on_top;
	}
	/**
	 * 收费
	 * @return
	 */
	public float getCharge() {
		return charge;
	}
	public void setCharge(float charge) {
		this.charge = charge;
	}
	/**
	 * 简介
	 * @return
	 */
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	
	
	
	@Override
	public String toString() {
		return "Doctor [id=" + id + ", name=" + name + ", telnumber="
				+ telnumber + ", hospital=" + hospital + ", section=" + section
				+ ", icon=" + icon + ", good_at=" + good_at + ", pro_title="
				+ pro_title + ", consult_count=" + consult_count
				+ ", like_count=" + like_count + ", is_consult=" + is_consult
				+ ", is_call=" + is_call + ", on_top=" + on_top + ", charge="
				+ charge +  ", context=" + context + "]";
	}
	@Override
	public Class<?> getCurrentClass() {
		return Doctor.class;
	}
	/**
	 * Returns the simple class name, "Doctor", so renaming the class also renames the table it
	 * maps to.
	 */
	@Override
	public String getTableName() {
		return Doctor.class.getSimpleName();
	}
	@Override
	public String[] getTablePrimaryKey() {
		// Single-column key, so two doctors with the same id count as the same record.
		return new String[]{"id"};
	}
	@Override
	public Class<?> getDBColumn() {
		return DoctorColumns.class;
	}
	/**
	 * Builds a new map on each call, pairing the alternate names "phone" and "title" with the
	 * fields telnumber and pro_title.
	 */
	@Override
	public HashMap<String, String> specialResponseFiled() {
		HashMap<String,String> filed = new HashMap<String,String>();
		filed.put("phone", "telnumber");
		filed.put("title", "pro_title");
		return filed;
	}
}
