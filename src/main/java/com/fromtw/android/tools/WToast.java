package com.fromtw.android.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast under the name the library's callers use; makeText and LENGTH_SHORT are Toast's own.
 */
public class WToast extends Toast {
	public WToast(Context context) {
		super(context);
	}
}
