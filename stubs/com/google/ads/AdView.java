// Stand-in for the AdMob SDK (com.google.ads): only what the app calls, no ad service behind it.

package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * The banner: a plain empty View that takes the banner's place in its
 * container. No ad is fetched or shown.
 */
public class AdView extends View {
	/**
	 * Both adSize and adUnitId are ignored, so the view measures like any empty View. The SDK's
	 * AdView uses them to size and load the banner.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/** Does no network work. */
	public void loadAd(AdRequest request) {
	}
}
