/*
 * Shows a parking offer taken from the launching intent. It fills two labels with a description
 * and a promo code, and copies the code to the system clipboard as soon as the screen is created.
 * When the button is tapped, it opens the intent's URL in an external viewer.
 */
package com.priverix.festivalapp.booking.serviceproviders.parking;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.activity.base.BaseActivity;
import com.priverix.festivalapp.util.MyContextWrapper;

public class QParkActivity extends BaseActivity {

	/**
	 * These are the intent extra keys; the launcher must put its values under these names, because
	 * onCreate reads them back by the same keys.
	 */
	public static final String TEXT = "Text";
	public static final String PROMO_CODE = "PromoCode";
	public static final String URL = "URL";
	public static final String EVENT = "CurrentEvent";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qpark);

		Intent intent = getIntent();
		String url = intent.getStringExtra(URL);
		String text = intent.getStringExtra(TEXT);
		String promoCode = intent.getStringExtra(PROMO_CODE);

		((TextView) findViewById(R.id.action_info_label)).setText(text);
		((TextView) findViewById(R.id.code_label)).setText(promoCode);

		MyContextWrapper.getActivity();
		// The code is copied without any user action, so it is ready to paste on the page the
		// button opens; PROMO_CODE also serves as the clip's label.
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText(PROMO_CODE, promoCode);
		clipboard.setPrimaryClip(clip);

		findViewById(R.id.qpark_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v != null) {
					Intent actIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(actIntent);
				}
			}
		});
	}

}
