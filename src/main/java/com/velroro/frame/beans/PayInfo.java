package com.velroro.frame.beans;

import java.util.HashMap;

/**
 * WeChat payment order returned by the server for one booking order. Not stored locally: the
 * table hooks all return null.
 */
public class PayInfo extends BaseModle {

	/**
	 * Payment channel; the code is the request's pay_id.
	 */
	public enum PayType {
		WeChat(0);

		private int code;

		private PayType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	@Override
	public HashMap<String, String> specialResponseFiled() {
		HashMap<String, String> result = new HashMap<String, String>();
		// "package" is a Java keyword, so the field has another name.
		result.put("package", "packageValue");
		return result;
	}

	private String appid;
	private String partnerid;
	private String prepayid;
	private String packageValue;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getAppId() {
		return appid;
	}

	public String getMerchantNo() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageVaule() {
		return packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

	@Override
	public String toString() {
		return "PayInfo [appid=" + appid + ", partnerid=" + partnerid + ", prepayid=" + prepayid + ", packageValue="
				+ packageValue + ", noncestr=" + noncestr + ", timestamp=" + timestamp + ", sign=" + sign + "]";
	}

	@Override
	public String getTableName() {
		return null;
	}

	@Override
	public String[] getTablePrimaryKey() {
		return null;
	}

	@Override
	public Class<?> getCurrentClass() {
		return null;
	}

	@Override
	public Class<?> getDBColumn() {
		return null;
	}
}
