/*
 * Stand-in for MoPub's error codes (an outside ad service, not rebuilt). The interstitial
 * stand-in never fails, so no code is ever handed out.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL
}
