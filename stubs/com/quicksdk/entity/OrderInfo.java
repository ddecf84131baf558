// Stand-in for the com.quicksdk host framework (outside code, not available): the order that the game asks to pay.
package com.quicksdk.entity;

public class OrderInfo {
	private String cpOrderID;
	private String goodsName;
	private int count;
	private double amount;
	private String goodsID;
	private String extrasParams;

	public String getCpOrderID() {
		return cpOrderID;
	}

	public void setCpOrderID(String v) {
		cpOrderID = v;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String v) {
		goodsName = v;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int v) {
		count = v;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double v) {
		amount = v;
	}

	public String getGoodsID() {
		return goodsID;
	}

	public void setGoodsID(String v) {
		goodsID = v;
	}

	public String getExtrasParams() {
		return extrasParams;
	}

	public void setExtrasParams(String v) {
		extrasParams = v;
	}
}
