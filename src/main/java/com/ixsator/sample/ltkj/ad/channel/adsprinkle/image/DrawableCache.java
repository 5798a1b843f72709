/*
 * Turns classpath image paths into density-adjusted drawables. Decoded bitmaps sit in a
 * process-wide map of weak references keyed by path, so a bitmap still held elsewhere is reused
 * rather than decoded again. Both getters share the same step: look up the bitmap, or decode it
 * through ResourceLoader, then wrap it. The scaled getter first copies the bitmap through a scale
 * matrix. The single instance keeps the Context passed on its first creation.
 */
package com.ixsator.sample.ltkj.ad.channel.adsprinkle.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DrawableCache {
	private static DrawableCache instance = null;
	private Context context = null;
	/**
	 * Values are weak, so an entry can point at a bitmap that has since been collected; each
	 * lookup checks get() and decodes again in that case.
	 */
	private final HashMap<String, WeakReference<Bitmap>> bitmapRefs = new HashMap<String, WeakReference<Bitmap>>();
	private final HashMap<String, WeakReference<Drawable>> drawableRefs = new HashMap<String, WeakReference<Drawable>>();

	private DrawableCache(Context context) {
		this.context = context;
	}

	public static DrawableCache getInstance(Context context) {
		if (instance == null) {
			instance = new DrawableCache(context);
		}
		return instance;
	}

	public Drawable getDrawable(String path) {
		WeakReference<Bitmap> bitmapRef = null;

		if (bitmapRefs.get(path) != null
				&& bitmapRefs.get(path).get() != null) {
			bitmapRef = bitmapRefs.get(path);
		} else {
			Bitmap drawableBitmap = ResourceLoader.decodeBitmap(
					context, path);
			bitmapRef = new WeakReference<Bitmap>(drawableBitmap);
			bitmapRefs.put(path, bitmapRef);
		}

		Bitmap bitmap = bitmapRef.get();
		// Null when decoding failed, for example when the path is not on the classpath; callers
		// then receive null instead of a drawable.
		if (bitmap == null){
			return null;
		}
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		bitmapDrawable.setTargetDensity(getTargetDensity(context));
		return bitmapDrawable;
	}

	public Drawable getScaledDrawable(String path, float scale) {
		WeakReference<Bitmap> sourceBitmapRef = null;

		if (bitmapRefs.get(path) != null
				&& bitmapRefs.get(path).get() != null) {
			sourceBitmapRef = bitmapRefs.get(path);		
		} else {
			Bitmap drawableBitmap = ResourceLoader.decodeBitmap(
					context, path);
			sourceBitmapRef = new WeakReference<Bitmap>(drawableBitmap);
			bitmapRefs.put(path, sourceBitmapRef);
		}

		Bitmap bitmap = sourceBitmapRef.get();
		if (bitmap == null)
			return null;
		Matrix matrix = new Matrix();
		// Example: a 40x40 source with scale 2.0 yields an 80x80 copy, while the cached source
		// bitmap stays at its original size.
		matrix.postScale(scale, scale);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		bitmapDrawable.setTargetDensity(getTargetDensity(context));
		return bitmapDrawable;
	}

	private static int getTargetDensity(Context context) {
		int targetDensity = getDensityDpi(context);
		// On medium-density screens the target is switched to low density; all other densities
		// pass through unchanged.
		switch (targetDensity) {
		case DisplayMetrics.DENSITY_MEDIUM:
			targetDensity = DisplayMetrics.DENSITY_LOW;
			break;
		}
		return targetDensity;
	}

	private static int getDensityDpi(Context context) {
		return context.getApplicationContext().getResources()
				.getDisplayMetrics().densityDpi;
	}
}
