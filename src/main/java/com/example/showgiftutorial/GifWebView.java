package com.example.showgiftutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that shows the tutorial page over the home and cut-out screens.
 */
public class GifWebView extends WebView {

	/**
	 * This (Context, AttributeSet) form is the one layout inflation calls.
	 */
	public GifWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
