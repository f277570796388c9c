package me.alrino.smarteach.pt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

/**
 * Shown on leaving Learn in place of an interstitial that has not loaded; closing it closes Learn.
 * The caller sets the window features, so the layout is set in onCreate.
 */
public class ads_show extends Dialog {

	final Activity activity;

	public ads_show(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads_show);
		findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismissing before finishing keeps the dialog's window from outliving the
				// activity.
				dismiss();
				activity.finish();
			}
		});
	}
}
