package com.example.bean;

/**
 * The WeChat Pay parameters of pay!getsign, filled by Gson; packagevalue is set from the key "package".
 */
public class WeiXinResponse {
	String partnerid;
	String prepayid;
	String noncestr;
	String timestamp;
	String packagevalue;
	String sign;
	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackagevalue() {
		return packagevalue;
	}

	public void setPackagevalue(String packagevalue) {
		this.packagevalue = packagevalue;
	}

	public String getSign() {
		return sign;
	}
}
