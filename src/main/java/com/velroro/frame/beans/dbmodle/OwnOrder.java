/*
 * Holds one consultation order: its list fields, its detail fields, the status and visit-slot
 * codes, and any attached images. Status and time slot are stored as plain ints and turned into
 * the nested enums only when read, with unknown codes falling back to the first constant. Images
 * are kept as a single JSON array string, so writing a list of image strings and reading a list of
 * Images both go through that one field. Both enums read their display text from the application
 * context held by ApplicationCache when the enum is first used, so that context must be set by
 * then. The overrides at the end link the class to its table, key, column class and alternate
 * response names.
 */
package com.velroro.frame.beans.dbmodle;

import com.velroro.R;
import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.Images;
import com.velroro.frame.beans.dbmodle.columnItems.OrderColumns;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class OwnOrder extends BaseModle {
	// ============================状态字段============================
	private int Show_All;
	private int Show_Unpay;
	private int Show_Untreat;
	private int Show_Refunded;
    // ============================列表字段===========================
	/**
	 * 订单编号
	 */
	private long id;
	
	/**
	 * 医生Id
	 */
	private long doctor_id;
	
	/**
	 * 医生电话
	 */
	private String telnumber;
	
	/**
	 * 下单时间
	 */
	private long createtime;
	
	/**
	 * 出诊价格
	 */
	private double pay;
	
	/**
	 * 订单状态 1:待付款 2 ： 待治疗 3：已完成 4：已关闭 5：已退款
	 */
	private int status = 1;
	
	/**
	 * 病人名称
	 */
	private String patient;
	
	/**
	 * 咨询说明
	 */
	private String info;
	// ============================详情字段============================
	/**
	 * buyer_id
	 */
	private long buyer_id;
	
	/**
	 * 病人电话
	 */
	private String patient_tel;
	
	/**
	 * 医生姓名
	 */
	private String doctor_name;
	
	/**
	 * 医生职称
	 */
	private String title_name;
	
	/**
	 * 上下午
	 */
	private int timeid;
	
	/**
	 * 就诊时间
	 */
	private long date;
	
	/**
	 * 就诊时间ID
	 */
	private long date_id;
	
	/**
	 * 订单编号
	 */
	private String order_sn;
	
	/**
	 * 支付流水号
	 */
	private String pay_sn;
	
	/**
	 * 支付时间
	 */
	private long pay_time;
	
	/**
	 * 完成时间
	 */
	private long complete_time;
	
	/**
	 * 退款时间
	 */
	private long refund_time;
	/**
	 * Image
	 */
	private String images;
	
	public int getShow_All() {
		return Show_All;
	}

	public void setShow_All(int show_All) {
		Show_All = show_All;
	}

	public int getShow_Unpay() {
		return Show_Unpay;
	}

	public void setShow_Unpay(int show_Unpay) {
		Show_Unpay = show_Unpay;
	}

	public int getShow_Untreat() {
		return Show_Untreat;
	}

	public void setShow_Untreat(int show_Untreat) {
		Show_Untreat = show_Untreat;
	}

	public int getShow_Refunded() {
		return Show_Refunded;
	}

	public void setShow_Refunded(int show_Refunded) {
		Show_Refunded = show_Refunded;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(long doctor_id) {
		this.doctor_id = doctor_id;
	}

	public String getTelnumber() {
		return telnumber;
	}

	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public double getPay() {
		return pay;
	}

	public void setPay(double pay) {
		this.pay = pay;
	}
   
	/**
	 * 获取订单状态
	 * @return
	 */
	public Status getStatus() {
		Status status = Status.UnPay;
		switch (this.status) {
		case 1:
			status = Status.UnPay;
			break;

		case 2:
			status = Status.UnTreat;
			break;

		case 3:
			status = Status.Completed;
			break;
			
		case 4:
			status = Status.Cloesed;
			break;
			
		case 5:
			status = Status.Refunded;
			break;

		default:
			break;
		}
		return status;
	}

	/**
	 * Stores the enum's code, so setStatus(Status.Refunded) keeps 5 and getStatus then returns
	 * Refunded again.
	 */
	public void setStatus(Status status) {
		this.status = status.getCode();
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public long getBuyer_id() {
		return buyer_id;
	}

	public void setBuyer_id(long buyer_id) {
		this.buyer_id = buyer_id;
	}

	public String getPatient() {
		return patient;
	}

	public void setPatient(String patient) {
		this.patient = patient;
	}

	public String getPatient_tel() {
		return patient_tel;
	}

	public void setPatient_tel(String patient_tel) {
		this.patient_tel = patient_tel;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}

	public String getTitle_name() {
		return title_name;
	}

	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}

	/**
	 * Same scheme as getStatus: 1, 2 and 3 give Morning, Afternoon and Night, and any other code,
	 * including the unset 0, gives Morning.
	 */
	public Time getTimeid() {
		Time time = Time.Morning;
		switch (timeid) {
		case 1:
			time = Time.Morning;
			break;

		case 2:
			time = Time.Afternoon;
			break;

		case 3:
			time = Time.Night;
			break;

		default:
			break;
		}
		return time;
	}

	public void setTimeid(Time timeid) {
		this.timeid = timeid.getCode();
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getDate_id() {
		return date_id;
	}

	public void setDate_id(long date_id) {
		this.date_id = date_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getPay_sn() {
		return pay_sn;
	}

	public void setPay_sn(String pay_sn) {
		this.pay_sn = pay_sn;
	}

	public long getPay_time() {
		return pay_time;
	}

	public void setPay_time(long pay_time) {
		this.pay_time = pay_time;
	}

	public long getComplete_time() {
		return complete_time;
	}

	public void setComplete_time(long complete_time) {
		this.complete_time = complete_time;
	}

	public long getRefund_time() {
		return refund_time;
	}

	public void setRefund_time(long refund_time) {
		this.refund_time = refund_time;
	}

	/**
	 * Parses the stored JSON string into a fresh list on every call. If no images were set, the
	 * list is empty.
	 */
	public ArrayList<Images> getImages() {
		ArrayList<Images> images = new ArrayList<Images>();
		try {
			if (this.images != null) {
				JSONArray jsons = new JSONArray(this.images);
				// Each element is read as a string and filled into a new Images. An element that
				// fails to parse is skipped silently, so a three-element array with one bad entry
				// gives two images.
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
			}
		} catch (JSONException e) {
			// A stored string that is not a JSON array lands here, and the method returns an empty
			// list instead of failing.
			e.printStackTrace();
		}
		return images;
	}

	/**
	 * Wraps each string as new Images(image, 0L), turns it into a JSON object and replaces the
	 * whole stored field. A null list throws NullPointerException in the loop.
	 */
	public void setImages(ArrayList<String> images) {
		JSONArray localJSONArray = new JSONArray();
		for (String image : images) {
			try {
				localJSONArray.put(JSONUtil.toJsonObject(new Images(image, 0L)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.images = localJSONArray.toString();
	}

	/**
	 * Stores the raw code without checking it. An out-of-range value is kept as is and only read
	 * back as UnPay by getStatus.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String getTableName() {
		return OwnOrder.class.getSimpleName();
	}

	@Override
	public String[] getTablePrimaryKey() {
		return new String[]{"id"};
	}

	@Override
	public Class<?> getCurrentClass() {
		return OwnOrder.class;
	}

	@Override
	public Class<?> getDBColumn() {
		return OrderColumns.class;
	}

	/**
	 * Prints status and timeid as their raw int codes and images as the stored JSON text.
	 */
	@Override
	public String toString() {
		return "Order [telnumber=" + telnumber + ", id=" + id
				+ ", createtime=" + createtime + ", doctor_id=" + doctor_id
				+ ", doctor_name=" + doctor_name + ", title_name=" + title_name
				+ ", timeid=" + timeid + ", date=" + date + ", pay=" + pay
				+ ", status=" + status + ", patient=" + patient + ", info="
				+ info + ", buyer_id=" + buyer_id + ", patient_tel="
				+ patient_tel + ", date_id=" + date_id + ", order_sn="
				+ order_sn + ", pay_sn=" + pay_sn + ", pay_time=" + pay_time
				+ ", complete_time=" + complete_time + ", refund_time="
				+ refund_time + ", images=" + images + "]";
	}

	/**
	 * Pairs "phone" with patient_tel here, while Doctor pairs the same name with its own
	 * telnumber. It also pairs "create_time" with createtime and "order_id" with id.
	 */
	@Override
	public HashMap<String, String> specialResponseFiled() {
		HashMap<String,String> filed = new HashMap<String,String>();
		filed.put("phone", "patient_tel");
		filed.put("create_time", "createtime");
		filed.put("order_id", "id");
		return filed;
	}

	/**
	 * 订单状态 1:待支付 2 ： 待治疗 3：已完成 4：已关闭 5：已退款
	 * 
	 */

	public enum Status {
		UnPay(1, ApplicationCache.getInstance().getContext()
				.getString(R.string.ownorder_unpay_free)), UnTreat(2,
				ApplicationCache.getInstance().getContext()
						.getString(R.string.ownorder_untreat)), Completed(3,
				ApplicationCache.getInstance().getContext()
						.getString(R.string.ownorder_completed)), Cloesed(4,
				ApplicationCache.getInstance().getContext()
						.getString(R.string.ownorder_closed)), Refunded(5,
				ApplicationCache.getInstance().getContext()
						.getString(R.string.ownorder_refunded));
		private int code;
		private String show;

		private Status(int code, String show) {
			this.code = code;
			this.show = show;
		}

		public int getCode() {
			return code;
		}

		public String getShow() {
			return show;
		}
	}

	/**
	 * 就诊时间
	 * 
	 */

	public enum Time {
		Morning(1, ApplicationCache.getInstance().getContext()
				.getString(R.string.ownorder_morning)), Afternoon(2,
				ApplicationCache.getInstance().getContext()
						.getString(R.string.ownorder_afternoon)), Night(3,
				ApplicationCache.getInstance().getContext()
						.getString(R.string.ownorder_night));
		private int code;
		private String show;

		private Time(int code, String show) {
			this.code = code;
			this.show = show;
		}

		public int getCode() {
			return code;
		}

		public String getShow() {
			return show;
		}
	}
}
