package com.ixsator.sample.ltkj.ad.channel.adsprinkle.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.ViewGroup;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ixsator.sample.ltkj.ad.channel.adsprinkle.SprinkleChannel;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.image.ImageLoader;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.lt.lili.android.MainActivity;
import com.lt.lili.android.SdkTestRun;

@RunWith(RobolectricTestRunner.class)
public class SprinkleLoaderTest {

	private static final String IMG = "http://cdn.adsdk.example/img/sprinkle_banner";

	private static String banner(int n) {
		// Each banner points at sprinkle_banner<n>.png and at package com.example.b<n>.
		return "{\"img_url\":\"" + IMG + n + ".png\",\"pack_name\":\"com.example.b" + n + "\",\"type\":1}";
	}

	/** The stand-in backend's data with two sprinkle banners; a third banner and a full-screen ad lack their image. */
	private static void serveTwoBanners() throws Exception {
		Path from = Paths.get("stubs/data");
		Path data = Files.createTempDirectory("sprinkle").resolve("data");
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk yields a folder before its contents. Copying a folder creates it empty,
			// so the folder exists before its files are copied in.
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, data.resolve(from.relativize(p).toString()));
			}
		}
		// Only banners 1 and 2 get an image; banner 3 and the full-screen ad do not.
		Files.copy(data.resolve("img/sprinkle_banner1.png"), data.resolve("img/sprinkle_banner2.png"));
		Files.write(data.resolve("sprinkle.json"),
				("{\"status\":1,\"data\":{\"full_screen\":[" + banner(3) + "],\"banner_image\":[" + banner(1) + ","
						+ banner(2) + "," + banner(3) + "]}}").getBytes());
		System.setProperty("stub.data", data.toString());
	}

	@Test
	public void bannersOncePerDayThenOver() throws Exception {
		serveTwoBanners();
		MainActivity activity = SdkTestRun.launch();
		ImageLoader images = ImageLoader.getInstance(activity);
		// Waits until both images are in the image cache and the banner state is initialized.
		SdkTestRun.idleUntil("sprinkle banners cached", () -> images.isCached(IMG + "1.png") && images.isCached(IMG + "2.png")
				&& SprinkleChannel.getInstance().getState(AdType.Banner).initialized);
		AdManager loader = AdManager.getInstance();

		// banner 1 was shown earlier today: banner 2 comes first
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The flag key is "is_today_show_" followed by the date and the image file name.
		activity.getSharedPreferences("is_today_show_file", 0).edit()
				.putBoolean("is_today_show_" + today + "_sprinkle_banner1.png", true).commit();
		assertEquals(IMG + "2.png", loader.nextBannerAd(activity).getImgUrl());
		// all shown today: the flags are cleared and the list starts over
		assertEquals(IMG + "1.png", loader.nextBannerAd(activity).getImgUrl());
		// After starting over, only banner 1's flag is set again.
		assertTrue(loader.isShownToday("sprinkle_banner1.png"));
		assertFalse(loader.isShownToday("sprinkle_banner2.png"));
		// the banner of an installed app is left out
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.b2";
		shadowOf(activity.getPackageManager()).installPackage(installed);
		// With b2 installed, banner 1 is the only one left, so the flags reset and banner 1 comes
		// again.
		assertEquals(IMG + "1.png", loader.nextBannerAd(activity).getImgUrl());

		// a second banner in the same view, after another channel's banner took the layout, opens its own app
		shadowOf(activity.getPackageManager()).removePackage("com.example.b2");
		SprinkleChannel channel = SprinkleChannel.getInstance();
		channel.showBanner(5);
		channel.destroyBanner();
		channel.showBanner(5);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The banner layout is the last child of the content view.
		ViewGroup banners = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertEquals(1, banners.getChildCount());
		// Drains earlier started activities, so the next one comes from the click.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		banners.getChildAt(0).performClick();
		// The second banner opens b2's store page.
		assertEquals("market://details?id=com.example.b2", shadowOf(activity).getNextStartedActivity().getDataString());

		// only ads without their image left: no ad, and the lists are not retried for ever
		loader.checkAndShow(activity);
		for (String pkg : new String[] { "com.example.b1", "com.example.b2" }) {
			installed = new PackageInfo();
			installed.packageName = pkg;
			shadowOf(activity.getPackageManager()).installPackage(installed);
		}
		// With b1 and b2 installed, only banner 3, which has no image, is left.
		assertNull(loader.nextBannerAd(activity));
	}
}
