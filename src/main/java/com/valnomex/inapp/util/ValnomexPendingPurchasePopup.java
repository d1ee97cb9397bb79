/*
 * Shows a full-screen translucent dialog that fades in with a sync message, then passes itself to
 * a SyncPurchaseTask run through ObjectAsyncTask. The public fields carry the pending purchase's
 * signed data, signature, nonce and success runnable for that task to read. Back presses are
 * ignored, so the dialog stays until something else dismisses it.
 */
package com.valnomex.inapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnomex.wl.global.StAnim;
import com.valnomex.wl.global.async.ObjectAsyncTask;
import com.valnomex.wl.library.R;

import unnamed.SyncPurchaseTask;

public class ValnomexPendingPurchasePopup extends Dialog {
  public String signedData;
  public String signature;
  public long nonce;

  public Runnable todoOnSuccess;

  public ValnomexPendingPurchasePopup(Activity context, String signedData, String signature, long nonce, Runnable todoOnSuccess) {
    super(context, android.R.style.Theme_Translucent_NoTitleBar);

    this.signedData = signedData;
    this.signature = signature;
    this.nonce = nonce;
    this.todoOnSuccess = todoOnSuccess;

    initStartupViews();
    this.show();

    executeUnlock();
  }

  @Override
  public void onBackPressed() {

  }

  private void executeUnlock() {
    SyncPurchaseTask syncPurchaseTask = new SyncPurchaseTask(this);
    // The task is given the popup itself, and null is passed as the second runnable.
    new ObjectAsyncTask(syncPurchaseTask, null);
  }

  private void initStartupViews() {
    setContentView(R.layout.free_mag_dialog);
    TextView mTextView= (TextView)findViewById(R.id.wl_large_mag_textview);
    mTextView.setText("Synching purchase with Brightleaf...");

    RelativeLayout layout = (RelativeLayout)findViewById(R.id.wl_large_mag_popup);

    StAnim.fadeView(layout, 350, 0, 1, null);
  }
}
