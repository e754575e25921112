/*
 * Stand-in for MoPub's error codes (an outside ad service, not rebuilt). The interstitial
 * stand-in never fails, so it needs no code.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
