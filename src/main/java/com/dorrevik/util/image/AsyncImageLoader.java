/*
 * Loads images off the main thread. Each load call starts its own thread, which reads and decodes
 * the url. When asked, it stores a drawable copy in a process-wide map keyed by url. It then posts
 * the bitmap to the callback on the main thread. getCachedDrawable reads that map, and nothing in
 * this class removes entries from it.
 */
package com.dorrevik.util.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Loads images off the main thread; keeps drawables of its own bitmap copies when asked.
public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";
	/**
	 * Shared by all instances, so a drawable cached through one loader is found by
	 * getCachedDrawable everywhere.
	 */
	private static final Map<String, Drawable> CACHE = new ConcurrentHashMap<String, Drawable>();
	private final Resources resources;

	public interface Callback {
		void onLoaded(Bitmap bmp);
	}

	public AsyncImageLoader(Context ctx) {
		this.resources = ctx.getResources();
	}

	public static Drawable getCachedDrawable(String url) {
		return url == null ? null : CACHE.get(url);
	}

	public void load(final String url, final boolean cache, final Callback cb) {
		// Built on the main looper so the callback runs on the main thread, whichever thread
		// called load.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = read(url);
				if (bmp != null && cache) {
					// The caller may recycle bmp: the cache keeps its own copy.
					Bitmap.Config config = bmp.getConfig() != null ? bmp.getConfig() : Bitmap.Config.ARGB_8888;
					CACHE.put(url, new BitmapDrawable(resources, bmp.copy(config, false)));
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						// The callback also runs, with null, when the read or decode failed.
						cb.onLoaded(bmp);
					}
				});
			}
		}, TAG).start();
	}

	private static Bitmap read(String url) {
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Log.w(TAG, "load failed: " + url, e);
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception ignored) {
			}
		}
	}
}
