/*
 * Only stores a WebViewActivity and a Context given at construction.
 */
package com.dg11185.mypost.home;

import android.content.Context;

class WebViewHelper {

	final WebViewActivity activity;

	Context context;

	WebViewHelper(WebViewActivity a, Context c) {
		activity = a;

		context = c;
	}
}
