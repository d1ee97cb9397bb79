/*
 * Builds a vertical list of AccountItemView rows inside a ScrollView, with a one-pixel separator
 * after each row. Each row is tied through AccountItemData to its command index, this view and the
 * library view. reloadInstantList rebuilds all rows; the constructor runs it once, and a later
 * call picks up a changed login state.
 */
package com.valnomex.wl.view.account;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.valnomex.wl.global.stpo.StPo;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;
import com.valnomex.wl.view.maglib.MagLibMainView;

/**
 * The account view (view mode 1): one row per command of AccountItemClickListener, following
 * the login state.
 */
public class AccountMainView extends ScrollView {
	private final MagLibMainView magLibView;
	private final LinearLayout list;

	public AccountMainView(MagLibMainView magLibView, Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.magLibView = magLibView;
		list = new LinearLayout(ctx);
		list.setOrientation(LinearLayout.VERTICAL);
		addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		reloadInstantList(ctx);
	}

	public void reloadInstantList(Context ctx) {
		list.removeAllViews();
		// Only a user login counts; Guest and NotLoggedIn both get the login row and no
		// password-change row.
		boolean user = Ton.get().getLoggedInType() == StPo.LoggedInType.User;
		addRow(ctx, 0, R.string.account_clear_data);
		// Index 1 is both login and logout: the index stays fixed while the label follows the
		// state. Index 2 is left out for non-users, so indexes are not row positions.
		addRow(ctx, 1, user ? R.string.account_logout : R.string.account_login);
		if (user) {
			addRow(ctx, 2, R.string.account_change_pass);
		}
		addRow(ctx, 3, R.string.account_forgot_pass);
		addRow(ctx, 4, R.string.account_user_agreement);
		addRow(ctx, 5, R.string.account_support);
		addRow(ctx, 6, R.string.account_email);
	}

	private void addRow(Context ctx, int cmdIndex, int textRes) {
		AccountItemView row = new AccountItemView(ctx, new AccountItemData(cmdIndex, this, magLibView), ctx.getResources().getString(textRes));
		list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		View separator = new View(ctx);
		separator.setBackgroundColor(Color.argb(40, 255, 255, 255));
		list.addView(separator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}
}
