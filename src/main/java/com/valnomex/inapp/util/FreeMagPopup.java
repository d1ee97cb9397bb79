package com.valnomex.inapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RelativeLayout;

import com.valnomex.datainterface.api.ApiHlp;
import com.valnomex.wl.global.StAnim;
import com.valnomex.wl.global.async.SimpleAsyncTask;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;

/**
 * Full-screen popup that unlocks a free product with one API call started from the constructor.
 */
public class FreeMagPopup extends Dialog {
  private String productId;
  private Runnable todoOnSuccess;
  private boolean unlocked;

  public FreeMagPopup(Activity context, String productId, Runnable todoOnSuccess) {
    super(context, android.R.style.Theme_Translucent_NoTitleBar);

    this.productId = productId;
    this.todoOnSuccess = todoOnSuccess;

    initStartupViews();
    this.show();

    executeUnlock();
  }

  /**
   * Back is suppressed so the popup stays up until the unlock finishes.
   */
  @Override
  public void onBackPressed() {

  }

  private void executeUnlock() {
    // The call runs in the background while the popup shows; its outcome is handled on the UI thread.
    new SimpleAsyncTask(new Runnable() {
      @Override
      public void run() {
        // 100 is the API's success code
        unlocked = ApiHlp.callApi("purchase/", "addFreeProduct", Ton.get().getTokenUid(), "id", productId).getCode() == 100;
      }
    }, new Runnable() {
      @Override
      public void run() {
        if(unlocked) {
          if(todoOnSuccess != null) {
            todoOnSuccess.run();
          }
        } else {
          Ton.get().displayFailedInternetAlert();
        }
        // Dismissed on both outcomes, after any success action.
        FreeMagPopup.this.dismiss();
      }
    });
  }

  private void initStartupViews() {
    setContentView(R.layout.free_mag_dialog);
    RelativeLayout layout = (RelativeLayout)findViewById(R.id.wl_large_mag_popup);

    StAnim.fadeView(layout, 350, 0, 1, null);
  }
}
