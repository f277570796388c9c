package me.alrino.smarteach.pt;

import android.app.Activity;
import android.view.View;

import com.evrobex.util;

/**
 * The in-app purchase that removes the ads, through the billing service (com.evrobex.util).
 */
public class iabGoogle {

	static final String ITEM_REMOVE_ADS = "remove_ads";

	final Activity activity;

	public iabGoogle(Activity activity) {
		this.activity = activity;
	}

	/** Disables the ads when the item is owned already. */
	public void onCreate() {
		// This class only ever sets the flag to true, never back to false.
		if (util.isOwned(activity, ITEM_REMOVE_ADS)) {
			Choice.isAdsDisabled = true;
		}
	}

	/** Buys the item; once it is paid the ads and the no-ads button go. */
	public void purchaseRemoveAds() {
		if (util.purchase(activity, ITEM_REMOVE_ADS)) {
			Choice.isAdsDisabled = true;
			// The button is looked up in the activity passed in, so that screen must contain
			// Button_noads.
			activity.findViewById(R.id.Button_noads).setVisibility(View.GONE);
		}
	}
}
