// Stand-in for the Google Mobile Ads SDK's banner view, which no registry here serves.
// It holds the banner's place in a layout and serves no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This is a plain View, whereas the SDK's AdView is a ViewGroup.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes the request and loads nothing: no ad service is reached. */
	public void loadAd(AdRequest adRequest) {
	}
}
