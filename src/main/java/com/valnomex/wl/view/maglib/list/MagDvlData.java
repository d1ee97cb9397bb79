package com.valnomex.wl.view.maglib.list;

import org.json.JSONObject;

/**
 * One magazine of the library, from a magazine object of category/findAll. An android product id
 * of "0" means free.
 */
public class MagDvlData {
	private final String magId, title, androidProductId, productId, priceInfo, thumbService, imageService;
	private final boolean ownsMag, xformCapable;

	public MagDvlData(JSONObject mag) {
		magId = mag.optString("id");
		title = mag.optString("title");
		ownsMag = mag.optBoolean("owns_magazine", false);
		xformCapable = mag.optBoolean("xform", false);
		androidProductId = mag.optString("android_product_id");
		productId = mag.optString("product_id");
		priceInfo = mag.optString("price_info");
		thumbService = mag.optString("thumb");
		imageService = mag.optString("image");
	}

	public String getMagId() {
		return magId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isOwnsMag() {
		return ownsMag;
	}

	public boolean isXformCapable() {
		return xformCapable;
	}

	public String getAndroidProductId() {
		return androidProductId;
	}

	/** The valnomex product id, for the purchase. */
	public String getProductId() {
		return productId;
	}

	public String getPriceInfo() {
		return priceInfo;
	}

	public String getThumbService() {
		return thumbService;
	}

	public String getImageService() {
		return imageService;
	}
}
