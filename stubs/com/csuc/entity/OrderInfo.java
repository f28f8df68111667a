/*
 * Stand-in for the channel SDK's order.
 */
package com.csuc.entity;

public class OrderInfo {
	public String cpOrderID, goodsName, goodsID, extrasParams;
	public int count;
	public double amount;

	public void setCpOrderID(String v) { cpOrderID = v; }
	public String getCpOrderID() { return cpOrderID; }
	public void setGoodsName(String v) { goodsName = v; }
	public void setCount(int v) { count = v; }
	public void setAmount(double v) { amount = v; }
	public void setGoodsID(String v) { goodsID = v; }
	public void setExtrasParams(String v) { extrasParams = v; }
}
