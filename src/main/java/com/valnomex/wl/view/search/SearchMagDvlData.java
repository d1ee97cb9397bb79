package com.valnomex.wl.view.search;

/**
 * One search hit: a magazine with the page the keyword was found on and an HTML summary.
 */
public class SearchMagDvlData {
	private String magId, page, title, summary, productService, thumbService, androidProductId;
	private boolean ownsMagazine, xformCapable;

	public void setData(String magId, String page, String title, String summary, boolean ownsMagazine,
			boolean xformCapable, String productService, String thumbService, String androidProductId) {
		this.magId = magId;
		this.page = page;
		this.title = title;
		this.summary = summary;
		this.ownsMagazine = ownsMagazine;
		this.xformCapable = xformCapable;
		this.productService = productService;
		this.thumbService = thumbService;
		this.androidProductId = androidProductId;
	}

	public String getMagId() {
		return magId;
	}

	public String getPage() {
		return page;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public boolean isOwnsMagazine() {
		return ownsMagazine;
	}

	public boolean isXformCapable() {
		return xformCapable;
	}

	public String getProductService() {
		return productService;
	}

	/** The cover thumbnail: the thumb service followed by the magazine id. */
	public String getThumbService() {
		return thumbService + magId;
	}

	public String getAndroidProductId() {
		return androidProductId;
	}
}
