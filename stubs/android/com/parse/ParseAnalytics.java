/*
 * Stand-in for Parse's analytics (an outside service not rebuilt here): app opens are not sent.
 */
package com.parse;

import android.content.Intent;

public class ParseAnalytics {

	public static void trackAppOpenedInBackground(Intent intent) {
	}
}
