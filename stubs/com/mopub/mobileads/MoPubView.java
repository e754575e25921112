/*
 * Stand-in for the MoPub banner view (an outside ad service, not rebuilt). It takes the unit id
 * and "loads" by showing nothing but its own background, which the layout sets as a placeholder.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class MoPubView extends View {

	private static final String TAG = "MoPubView";
	private String adUnitId;

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd() {
		Log.i(TAG, "Banner stand-in loaded for " + adUnitId);
	}

	public void destroy() {
		Log.i(TAG, "Banner stand-in destroyed");
	}
}
