/*
 * Stand-in for the ad service's banner view (com.google.ads.AdView): the ad service is not
 * rebuilt here. It is an empty strip that the layout can hold; it shows no ad and requests
 * nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	// Nothing is requested, so no ad ever arrives.
	public void loadAd(AdRequest request) {
	}

	// No ad is ever loaded.
	public boolean isReady() {
		return false;
	}

	public void destroy() {
		removeAllViews();
	}
}
