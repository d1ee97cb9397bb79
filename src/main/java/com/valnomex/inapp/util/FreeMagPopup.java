package com.valnomex.inapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RelativeLayout;

import com.valnomex.datainterface.api.ApiHlp;
import com.valnomex.wl.global.StAnim;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;

/**
 * Full-screen popup that unlocks a free product with one API call made from the constructor.
 */
public class FreeMagPopup extends Dialog {
  private String productId;
  private Runnable todoOnSuccess;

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
    // 100 is the API's success code
    if(ApiHlp.callApi("purchase/", "addFreeProduct", Ton.get().getTokenUid(), "id", productId).getCode() == 100) {
      if(todoOnSuccess != null) {
        todoOnSuccess.run();
      }
    } else {
      Ton.get().displayFailedInternetAlert();
    }
    // Dismissed on both outcomes, after any success action.
    FreeMagPopup.this.dismiss();
  }

  private void initStartupViews() {
    setContentView(R.layout.free_mag_dialog);
    RelativeLayout layout = (RelativeLayout)findViewById(R.id.wl_large_mag_popup);

    StAnim.fadeView(layout, 350, 0, 1, null);
  }
}
