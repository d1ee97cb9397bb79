package com.valnomex.wl.view.account;

import com.valnomex.wl.view.maglib.MagLibMainView;

/**
 * Data of one account row: its command index (see AccountItemClickListener) and the two views a
 * command reloads.
 */
public class AccountItemData {
	private final int cmdIndex;
	private final AccountMainView parentAccView;
	private final MagLibMainView parentMagLibMainView;

	public AccountItemData(int cmdIndex, AccountMainView parentAccView, MagLibMainView parentMagLibMainView) {
		this.cmdIndex = cmdIndex;
		this.parentAccView = parentAccView;
		this.parentMagLibMainView = parentMagLibMainView;
	}

	public int getCmdIndex() {
		return cmdIndex;
	}

	public AccountMainView getParentAccView() {
		return parentAccView;
	}

	public MagLibMainView getParentMabLibMainView() {
		return parentMagLibMainView;
	}
}
