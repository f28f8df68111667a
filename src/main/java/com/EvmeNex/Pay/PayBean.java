package com.EvmeNex.Pay;

// One pay point: its id, its name and its price in fen
public class PayBean {
	private final String payID;
	private final String payName;
	private final String payPrice;

	public PayBean(String payID, String payName, String payPrice) {
		this.payID = payID;
		this.payName = payName;
		this.payPrice = payPrice;
	}

	public String getPayID() {
		return payID;
	}

	public String getPayName() {
		return payName;
	}

	public String getPayPrice() {
		return payPrice;
	}
}
