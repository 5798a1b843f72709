/*
 * Shows one promotional icon as an ImageView overlay on the host Activity. show asks IconManager
 * to load icons. When its handler receives message 1, it prepares downloads and places the first
 * icon whose image file already exists in the myImage folder of external storage. Tapping the icon
 * opens its URL, and both the display and the tap are reported through IconApi with the two flag
 * arguments swapped.
 */
package com.promo.icon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.download.IconManager;
import com.app.model.IconInfo;
import com.app.stats.IconApi;

import java.io.File;

/**
 * 图标广告
 */
public class IconAd {
	/**
	 * The single icon view on screen, or null. showIcon replaces it and hide clears it.
	 */
	private static ImageView iconView = null;

	public static void show(final Context context, final int x, final int y, final int width, final int height,
			final boolean fitIfNeeded) {
		// Bound to the main looper, so showIcon touches views on the UI thread whichever thread
		// sends the message.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Any other message code is ignored and no icon is shown.
				if (msg.what == 1) {
					IconManager.getInstance().prepareDownloads();
					showIcon(context, x, y, width, height, fitIfNeeded);
				}
			}
		};
		IconManager.getInstance().loadIcons(context, handler);
	}

	/**
	 * 显示第一个图片已下载的图标
	 */
	private static void showIcon(final Context context, int x, int y, int width, int height, boolean fitIfNeeded) {
		String iconDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myImage";
		for (final IconInfo icon : IconManager.getInstance().getIcons()) {
			File file = new File(iconDir, icon.getFileName());
			if (!file.exists()) {
				continue;
			}
			// Reached only once an image file is found, so an earlier icon stays up when no file
			// exists yet.
			hide();
			if (fitIfNeeded) {
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				// Clamps the icon inside the screen. With a screen width of 1080, icon width 200
				// and x 1000, x becomes 880; a negative x becomes 0, as does x for an icon wider
				// than the screen.
				x = Math.max(0, Math.min(x, dm.widthPixels - width));
				y = Math.max(0, Math.min(y, dm.heightPixels - height));
			}
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.leftMargin = x;
			params.topMargin = y;
			iconView = new ImageView(context);
			iconView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
			iconView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(icon.getUrl())));
					IconApi.reportIconStat("0", "1", icon.getPackageName());
				}
			});
			((Activity) context).addContentView(iconView, params);
			// Reported once the view is added. The return that follows means at most one icon is
			// shown per call.
			IconApi.reportIconStat("1", "0", icon.getPackageName());
			return;
		}
	}

	public static void hide() {
		if (iconView != null && iconView.getParent() != null) {
			((ViewGroup) iconView.getParent()).removeView(iconView);
		}
		iconView = null;
	}
}
