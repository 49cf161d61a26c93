/*
 * Column names for order rows, which tie a buyer to a doctor and record the patient, status, order
 * and payment numbers and the times of each step; the four SHOW_ constants at the end hold names
 * rather than columns.
 */
package com.velroro.frame.beans.dbmodle.columnItems;

import android.provider.BaseColumns;

public class OrderColumns implements BaseColumns {
	public static final String ID = "id";
	public static final String CREATETIME = "createtime";//下单时间
	public static final String COMPLETE_TIME = "complete_time"; //付款成功时间
	public static final String PAY_TIME = "pay_time"; //付款成功时间
	public static final String REFUND_TIME = "refund_time"; //退款成功时间
	public static final String DOCTOR_NAME = "doctor_name";	//服务标题
	public static final String DOCTOR_ID = "doctor_id";
	public static final String BUYER_ID = "buyer_id";//购买者id
	public static final String PATIENT = "patient";//就诊人
	public static final String PATIENT_TEL = "patient_tel";//就诊人电话
	public static final String TELNUMBER = "telnumber";//购买者电话
	public static final String STATUS = "status";//交易状态
	public static final String ORDER_SN = "order_sn"; //订单编号
	public static final String PAY_SN = "pay_sn";	//交易编号
	public static final String PAY = "pay"; //在线付款
	public static final String INFO = "info";
	public static final String IMAGES = "images";
	public static final String DATE_ID = "date_id";
	/**
	 * timeid and date have the same values as the matching SchedulingColumns constants, so both
	 * classes name these columns alike.
	 */
	public static final String TIMEID = "timeid";
	public static final String DATE = "date";//上门服务日程 date:yyyy年MM月dd日
	public static final String TITLE_NAME = "title_name"; //"title_name": "主任医师"	技术职称
	
	/**
	 * Each SHOW_ value equals its own constant name and is upper case, unlike the column names
	 * above.
	 */
	public static final String SHOW_ALL="SHOW_ALL";		//全部订单
	public static final String SHOW_UNPAY="SHOW_UNPAY";	//未付款订单
	public static final String SHOW_UNTREAT="SHOW_UNTREAT";	//未就诊订单
	public static final String SHOW_REFUNDED="SHOW_REFUNDED";	//已退款订单

}
