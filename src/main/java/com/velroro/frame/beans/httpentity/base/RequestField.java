/*
 * String constants used as parameter keys in requests, plus two enums that pair an operation with
 * the integer code sent for it. Most constants equal their own names, but a few do not. Callers
 * should therefore use the constant and not a hand-written literal, so the key sent matches what
 * the field name suggests.
 */
package com.velroro.frame.beans.httpentity.base;

@SuppressWarnings("unused")
public class RequestField {
	// 用户
	public static final String user_id = "user_id";
	public static final String telnumber = "telnumber";
	public static final String pay_id = "pay_id";
	// 服务
	public static final String servicetype = "servicetype";
	public static final String status = "status";
	public static final String text = "text";
	public static final String order_id = "order_id";
	public static final String poceedtime = "poceedtime";
	public static final String doctor = "doctor";
	public static final String symptom = "symptom";
	public static final String gender = "gender";
	public static final String age = "age";
	public static final String measuring_time = "measuring_time";
	public static final String hospital = "hospital";
	public static final String doctor_id = "doctor_id";
	public static final String report_id = "report_id";
	public static final String health_card = "health_card";
	public static final String birthday = "birthday";
	public static final String height = "height";
	public static final String weight = "weight";
	public static final String key = "key";
	public static final String provid = "provid";
	public static final String cityid = "cityid";
	public static final String consult_id = "consult_id";
	public static final String info = "info";
	public static final String images = "images";
	public static final String del_images = "del_images";
	public static final String pulse = "pulse";
	public static final String aplicationtime = "aplicationtime";
	public static final String oxygen = "oxygen";
	public static final String dbp = "dbp";
	public static final String sbp = "sbp";
	public static final String breathe = "breathe";
	public static final String question = "question";
	public static final String date_id = "date_id";
	public static final String temperature = "temperature";
	public static final String recordid = "recordid";
	public static final String optype = "optype";
	public static final String createtime = "createtime";
	public static final String sugar = "sugar";
	public static final String article_id = "article_id";
	public static final String section_id = "section_id";
	public static final String comment_id = "comment_id";
	public static final String name = "name";

	/**
	 * Both "commentid" and "comment_id" exist as separate keys. Use whichever one the target
	 * request expects; they are not interchangeable.
	 */
	public static final String id = "id";
	public static final String category_id = "category_id";
	public static final String age_unit = "age_unit";
	public static final String commentid = "commentid";
	public static final String cyclical = "cyclical";
	public static final String channel_id = "channel_id";
	public static final String answer_content = "answer_content";
	public static final String front_show = "front_show";
	/**
	 * The constant is named like_clicked but its value is just "like".
	 */
	public static final String like_clicked = "like";
	public static final String date = "date";
	public static final String order_by = "order_by";
	public static final String createtime_start = "createtime_start";
	public static final String createtime_end ="createtime_end";
	public static final String paytime_start = "paytime_start";
	public static final String paytime_end = "paytime_end";
	public static final String page_size = "page_size";
	public static final String page_no = "page_no";
	public static final String order = "order";
	public static final String smalliconurl = "smalliconurl";
	/**
	 * The constant is named movement_id but it sends "activity_id".
	 */
	public static final String movement_id = "activity_id";
	public static final String operation = "operation";
	public static final String user_name = "user_name";
	public static final String user_phone = "user_phone";
	public static final String msgts = "msgts";
	public static final String on_top = "on_top";
	public static final String top_show = "top_show";

	/**
	 * GetMore sends 0 and Refresh sends 1 through getCode. The codes are stored explicitly and do
	 * not come from ordinal(), so reordering the constants does not change what is sent.
	 */
	public static enum OpType {
		GetMore(0), Refresh(1);

		/**
		 * Set once in the constructor and never changed afterwards.
		 */
		private int code;

		OpType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	/**
	 * Complete is 1 and Close is 2. Unlike OpType, no constant here maps to 0.
	 */
	public static enum OrderOperation {
		Complete(1), Close(2);

		private int code;

		OrderOperation(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
}
