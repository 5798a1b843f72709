/*
 * Drives the icon ad end to end through Sdk4Html. showIcon attaches an ImageView to the activity's
 * content view, and the test checks the icon's margins and size and its 32x32 bitmap. It then
 * checks the view and tap stats the backend records, the VIEW intent a click starts, and that
 * hiddenIcon detaches the icon. Last, it asks for a spot off screen and expects the icon pulled
 * back inside the display. Every wait goes through SdkTestRun.idleUntil, because the icon and the
 * stats arrive from background work.
 */
package com.promo.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lt.lili.android.SdkTestRun;
import com.ralsania.Sdk4Html;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class IconAdTest {

	/**
	 * Each poll scans every child of the content view and keeps the last ImageView it finds, so
	 * the icon is returned only once the SDK has attached it. The AtomicReference lets the lambda
	 * pass it out. The two 96s are the width and height that assertPlaced expects back.
	 */
	private static ImageView showIcon(Activity activity, int x, int y) throws Exception {
		ViewGroup content = activity.findViewById(android.R.id.content);
		AtomicReference<ImageView> icon = new AtomicReference<>();
		Sdk4Html.showIcon(activity, x, y, 96, 96, true);
		SdkTestRun.idleUntil("icon on screen", () -> {
			for (int i = 0; i < content.getChildCount(); i++) {
				if (content.getChildAt(i) instanceof ImageView) {
					icon.set((ImageView) content.getChildAt(i));
				}
			}
			return icon.get() != null;
		});
		return icon.get();
	}

	private static void assertPlaced(ImageView icon, int x, int y) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) icon.getLayoutParams();
		// Comparing one string lets a failure show all four values at once, for example 10,20
		// 96x96 for the first icon.
		assertEquals(x + "," + y + " 96x96",
				lp.leftMargin + "," + lp.topMargin + " " + lp.width + "x" + lp.height);
	}

	@Test
	public void serverIconShowsReportsOpensAndHides() throws Exception {
		Activity activity = SdkTestRun.launch();
		// The returned server's iconStats list is where the view and tap waits below look for the
		// reported stats.
		BackendServer server = BackendServer.start();
		ImageView icon = showIcon(activity, 10, 20);
		assertPlaced(icon, 10, 20);
		Bitmap image = ((BitmapDrawable) icon.getDrawable()).getBitmap();
		assertEquals("downloaded icon1.jpg is 32x32", "32x32", image.getWidth() + "x" + image.getHeight());
		// The view report carries view 1 and ok 0; the tap report below flips these to view 0 and
		// ok 1 for the same package.
		Map<String, String> viewed = Map.of("view", "1", "ok", "0", "packageName", "com.example.icongame");
		SdkTestRun.idleUntil("view stat", () -> server.iconStats.contains(viewed));

		icon.performClick();
		// Robolectric records the started intent instead of launching anything, so the tap's
		// ACTION_VIEW to the game's web page can be read back here.
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.example.com/icongame", open.getDataString());
		Map<String, String> tapped = Map.of("view", "0", "ok", "1", "packageName", "com.example.icongame");
		SdkTestRun.idleUntil("tap stat", () -> server.iconStats.contains(tapped));

		Sdk4Html.hiddenIcon();
		// After hiddenIcon the view must have been removed from its parent.
		assertNull(icon.getParent());

		// fitIfNeeded keeps an icon asked for off screen inside it
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		// Asked for w+50, h+50, the 96x96 icon is expected at w-96, h-96, with its right and
		// bottom edges on the display's edges; on a display 480 wide, the left margin would be
		// 384.
		assertPlaced(showIcon(activity, w + 50, h + 50), w - 96, h - 96);
	}
}
