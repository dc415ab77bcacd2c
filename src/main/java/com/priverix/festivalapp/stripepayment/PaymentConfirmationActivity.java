package com.priverix.festivalapp.stripepayment;

import android.os.Bundle;
import android.widget.TextView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.activity.base.BaseActivity;

/**
 * Shows the text of the extra "body" after a purchase; the button closes it.
 */
public class PaymentConfirmationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_confirmation);
		((TextView) findViewById(R.id.body)).setText(getIntent().getStringExtra("body"));
		findViewById(R.id.close).setOnClickListener(v -> {
			setResult(RESULT_OK);
			finish();
		});
	}
}
