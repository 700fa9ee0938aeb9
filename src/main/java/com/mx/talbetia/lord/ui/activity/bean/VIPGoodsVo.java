package com.mx.talbetia.lord.ui.activity.bean;

/**
 * Read-only bean with no setters, filled by Gson from FENQIGLIST's goods.
 */
public class VIPGoodsVo {

	private String id;
	private String name;
	private String price;
	private String fenqi_price;
	private String picture;
	private String sales;
	
	public String getName() {
		return name;
	}
	public String getPrice() {
		return price;
	}
	public String getFenqi_price() {
		return fenqi_price;
	}
	public String getPicture() {
		return picture;
	}
}
