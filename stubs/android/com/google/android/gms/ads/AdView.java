/*
 * Stand-in for Google Mobile Ads' banner view (ad services are not rebuilt here): an empty view
 * that layouts can hold; no ad is ever loaded into it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * Empty here, while the real AdView pauses its ad processing.
	 */
	public void pause() {
	}

	public void resume() {
	}
}
