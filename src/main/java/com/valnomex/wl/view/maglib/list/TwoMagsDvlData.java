package com.valnomex.wl.view.maglib.list;

/** Up to two magazines for one TwoMagsDvlView row; the second may be null. */
public class TwoMagsDvlData {
	private MagDvlData dataOne, dataTwo;

	public void setDataOne(MagDvlData dataOne) {
		this.dataOne = dataOne;
	}

	public void setDataTwo(MagDvlData dataTwo) {
		this.dataTwo = dataTwo;
	}

	public MagDvlData getDataOne() {
		return dataOne;
	}

	public MagDvlData getDataTwo() {
		return dataTwo;
	}
}
