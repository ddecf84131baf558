/*
 * Puts remote images into image views. loadImage shows the default resource, then either a cached
 * drawable at once or the bitmap once AsyncImageLoader finishes. preloadImages fills the loader's
 * shared cache ahead of time and ignores the results.
 */
package com.dorrevik.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dorrevik.util.image.AsyncImageLoader;

import java.util.List;

// Shows remote images in views, through the AsyncImageLoader cache.
public class ImageUtil {

	public static void loadImage(Activity activity, final ImageView imageView, String url, int defaultRes, boolean cache) {
		// A defaultRes of 0 leaves the view's current image in place until the load ends.
		if (defaultRes != 0)
			imageView.setImageResource(defaultRes);
		Drawable cached = AsyncImageLoader.getCachedDrawable(url);
		if (cached != null) {
			imageView.setImageDrawable(cached);
			return;
		}
		new AsyncImageLoader(activity).load(url, cache, new AsyncImageLoader.Callback() {
			@Override
			public void onLoaded(Bitmap bmp) {
				// A failed load leaves the default image showing.
				if (bmp != null)
					imageView.setImageBitmap(bmp);
			}
		});
	}

	public static void preloadImages(Context ctx, List<String> urls) {
		AsyncImageLoader loader = new AsyncImageLoader(ctx);
		AsyncImageLoader.Callback none = new AsyncImageLoader.Callback() {
			@Override
			public void onLoaded(Bitmap bmp) {
			}
		};
		for (String url : urls)
			loader.load(url, true, none);
	}
}
