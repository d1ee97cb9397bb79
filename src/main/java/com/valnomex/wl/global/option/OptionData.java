package com.valnomex.wl.global.option;

/** One option of OptionDialog: the button title and what runs after the dialog closed. */
public class OptionData {
	private final String title;
	private final Runnable actionRun;

	public OptionData(String title, Runnable actionRun) {
		this.title = title;
		this.actionRun = actionRun;
	}

	public String getTitle() {
		return title;
	}

	public Runnable getActionRun() {
		return actionRun;
	}
}
