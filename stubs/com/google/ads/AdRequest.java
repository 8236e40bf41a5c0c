// Stand-in for the AdMob SDK (com.google.ads): only what the app calls, no ad service behind it.

package com.google.ads;

/**
 * An ad request; it carries nothing.
 */
public class AdRequest {
}
