// Stand-in for the Play Store's purchase screen that the buy intent of BillingStandIn opens. It
// shows nothing: it ends at once, cancelled unless a test set the stand-in paid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BillingStandInActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		BillingStandIn billing = BillingStandIn.current();
		Intent result = billing == null ? null
				: billing.purchase(in.getStringExtra("packageName"), in.getStringExtra("sku"), in.getStringExtra("developerPayload"));
		if (result == null) {
			setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		} else {
			setResult(RESULT_OK, result);
		}
		finish();
	}
}
