// Stand-in for the SDK's repackaged image view library (outside code, not available): a plain ImageView.
package com.dorrevik.android.volley.toolbox;

import android.content.Context;
import android.widget.ImageView;

public class NetworkImageView extends ImageView {

	public NetworkImageView(Context ctx) {
		super(ctx);
	}
}
