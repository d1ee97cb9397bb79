package com.valnomex.wl.view.maglib.subscription;

/** A subscription offer: number of issues, Play price and product ids, the latest magazine id. */
public class PojoSubscription {
	private String latestMagazineId;
	private int amount;
	private float androidPrice;
	private String androidProductId;
	private String productId;

	public void setLatestMagazineId(String latestMagazineId) {
		this.latestMagazineId = latestMagazineId;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setAndroidPrice(float androidPrice) {
		this.androidPrice = androidPrice;
	}

	public void setAndroidProductId(String androidProductId) {
		this.androidProductId = androidProductId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
