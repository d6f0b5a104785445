/*
 * Package-private subclass of the DJI UX live-video widget that adds only a context-only
 * constructor.
 */
package com.telrevo.powerline.utils;

import android.content.Context;

import dji.ux.widget.FPVWidget;

class FpvWidget extends FPVWidget {

	public FpvWidget(Context context) {
		super(context);
	}

}
