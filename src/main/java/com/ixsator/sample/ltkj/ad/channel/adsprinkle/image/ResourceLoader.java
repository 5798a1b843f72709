/*
 * Reads images from the class loader's resources, so paths like those DrawableCache passes are
 * resolved against the packaged classpath rather than through AssetManager.
 */
package com.ixsator.sample.ltkj.ad.channel.adsprinkle.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class ResourceLoader {

	public static final Bitmap decodeBitmap(Context context, String path) {
		Bitmap bitmap = null;
		try {
			InputStream in = openResourceStream(context, path);
			// A missing resource gives a null stream, for which decodeStream returns null, so the
			// caller gets a null bitmap without an exception.
			bitmap = BitmapFactory.decodeStream(in);
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
	
	public static final InputStream openResourceStream(Context context, String path) {
		InputStream in = null;
		try {
			in = ResourceLoader.class.getClassLoader().getResourceAsStream(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}
}
