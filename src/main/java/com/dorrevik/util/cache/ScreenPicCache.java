package com.dorrevik.util.cache;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** The load screen's picture, kept on disk for the next launch under a name made from its url. */
public class ScreenPicCache {
	/**
	 * Static but set by the constructor. Until one instance is built, loadDrawable returns null.
	 */
	private static File folder;

	public ScreenPicCache(Context ctx) {
		folder = new File(ctx.getCacheDir(), "screen_pic");
		folder.mkdirs();
	}

	private static File fileFor(String url) {
		// The name is the url's hashCode in hex, e.g. 255 gives "ff". Urls with equal hashes share
		// one file.
		return new File(folder, Integer.toHexString(url.hashCode()));
	}

	/** The cached picture for url, or null (null url too). */
	public static Drawable loadDrawable(String url) {
		if (url == null || folder == null || !fileFor(url).exists()) {
			return null;
		}
		// Null when the file cannot be decoded as a picture.
		return Drawable.createFromPath(fileFor(url).getPath());
	}

	/** Reads the picture at url into the cache; call it off the main thread. */
	public static void save(String url) {
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(fileFor(url))) {
			byte[] buf = new byte[8192];
			// Ends at end of stream (-1). read never returns 0 here because buf is not empty.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			Log.e("dorrevik", "screen pic " + url, e);
		}
	}
}
