package com.valnomex.wl.view.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.valnomex.datainterface.sdcard.PackageConst;
import com.valnomex.datainterface.sdcard.PapHashData;
import com.valnomex.wl.global.Sizes;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;
import com.valnomex.wl.view.maglib.list.MagDvlView;

import java.io.File;

import unnamed.AccountItemClickListener;
import unnamed.RunnableDialogOkListener;

/**
 * One row of the account view; a click runs the command of its parentData.
 */
public class AccountItemView extends TextView {
	public AccountItemData parentData;

	public AccountItemView(Context ctx, AccountItemData data, String text) {
		super(ctx);
		parentData = data;
		setText(text);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * Sizes.get().getSizeMultiplier());
		setTextColor(Color.parseColor("#fafafa"));
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (30 * Sizes.get().getSizeMultiplier());
		setPadding(pad, pad, pad, pad);
		setOnClickListener(new AccountItemClickListener(this));
	}

	/**
	 * Asks on the current activity (the row lives in the application context); only the OK
	 * button runs the action.
	 */
	public void showConfirmAlert(String title, String message, String okText, Runnable onOk) {
		new AlertDialog.Builder(Ton.get().getCurrentActivity())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(okText, new RunnableDialogOkListener(this, onOk))
				.setNegativeButton(getResources().getString(R.string.settings_cancel), null)
				.show();
	}

	public Intent getEmailIntent() {
		return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getResources().getString(R.string.settings_support_email)));
	}

	/**
	 * Deletes every downloaded magazine (database row, files and update time) and the other
	 * stored data (text mode files, cached library and header). The login stays.
	 */
	public void deleteAllLocalData() {
		// Each magazine has its own folder (pages and text mode) named by its id; the stored
		// login and settings (pdhm) stay.
		File[] magDirs = new File(Environment.getExternalStorageDirectory() + PackageConst.FILES_DIR).listFiles();
		if (magDirs != null) {
			for (File f : magDirs) {
				if (!f.getName().equals("pdhm")) {
					MagDvlView.deleteMagFromDbAndHashMap(getContext(), f.getName());
				}
			}
		}
		PapHashData.deleteObject("cat_find_all");
		PapHashData.deleteObject("header_webview");
	}
}
