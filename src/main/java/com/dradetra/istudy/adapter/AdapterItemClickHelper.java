/*
 * Callback contract for item clicks that report the view, its parent and a URL.
 */
package com.dradetra.istudy.adapter;

import android.view.View;

public interface AdapterItemClickHelper {
	public void onClick(View view, View parentView, String url);
}
