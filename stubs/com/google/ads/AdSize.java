// Stand-in for the AdMob SDK (com.google.ads): only what the app calls, no ad service behind it.

package com.google.ads;

/**
 * Banner sizes: only the size the app asks for.
 */
public class AdSize {
	/**
	 * An empty marker here; the SDK's smart banner fits the screen width.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
