/*
 * Serializable holder of six String fields about one installment order, read through getters; the
 * class declares no setters or constructors, so no code in it assigns the fields.
 */
package com.mx.talbetia.lord.ui.activity.bean;

import java.io.Serializable;

public class InstallmentPayVo implements Serializable {

	private String gname;
	private String nowqishu;
	
	public String getGname() {
		return gname;
	}
	public String getNowqishu() {
		return nowqishu;
	}
	

	private String eachmoney;
	private String oid;
	private String order_code;
	private String goods_img;
	
	public String getEachmoney() {
		return eachmoney;
	}
	public String getOid() {
		return oid;
	}
	public String getOrder_code() {
		return order_code;
	}
	public String getGoods_img() {
		return goods_img;
	}
}
