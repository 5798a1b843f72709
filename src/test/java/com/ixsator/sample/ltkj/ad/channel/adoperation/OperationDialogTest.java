/*
 * Drives AdOperationManager against the backend server. After launch it waits for the operation
 * answer to be parsed, then checks that showAdDialog skips the first two calls and opens
 * HtmlAdOperationActivity on the third. Clicking OK opens the ad's link, and the test waits for
 * the click report. It then rewrites the cached answer in SharedPreferences, sealed with
 * DesCipherUtil, and runs init again. This shows that a cached answer is used without a new config
 * request and that "show":"false" skips every call. It also shows that an installed game's ad is
 * passed over, while one without a url opens the Play Store.
 */
package com.ixsator.sample.ltkj.ad.channel.adoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.lt.lili.android.SdkTestRun;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OperationDialogTest {

	private static void waitParsed(String text) throws Exception {
		// Waits until a line logged under the AdSdk tag contains the given text.
		SdkTestRun.idleUntil("operation answer " + text,
				() -> ShadowLog.getLogsForTag("AdSdk").stream().anyMatch(l -> l.msg.contains(text)));
		// the answer is logged before it is parsed: wait for init's thread to end
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Nested and anonymous classes of AdOperationManager have names starting with its own,
			// which picks out init's thread so it can be joined.
			if (t.getClass().getName().startsWith(AdOperationManager.class.getName())) {
				t.join();
			}
		}
	}

	/** Builds the dialog from the started intent, clicks its OK button and returns what that opened. */
	private static Intent clickOk(Intent dialogIntent) {
		assertEquals(HtmlAdOperationActivity.class.getName(), dialogIntent.getComponent().getClassName());
		Activity dialog = Robolectric.buildActivity(HtmlAdOperationActivity.class, dialogIntent).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// The dialog's view tree has a fixed shape: the root's second child holds the button row
		// as its fourth child, and the OK view is the first child of that row's second child.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(3);
		((ViewGroup) buttons.getChildAt(1)).getChildAt(0).performClick();
		assertTrue(dialog.isFinishing());
		Intent opened = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		return opened;
	}

	@Test
	public void serverAdOpensDialogFromThirdCallAndCachedAnswersRule() throws Exception {
		Activity activity = SdkTestRun.launch();
		waitParsed("com.example.operationgame");
		AtomicInteger skipped = new AtomicInteger();
		AdOperationManager manager = AdOperationManager.getInstance();
		manager.showAdDialog(activity, skipped::incrementAndGet);
		manager.showAdDialog(activity, skipped::incrementAndGet);
		// The first two calls only run the skip callback and start no activity.
		assertEquals(2, skipped.get());
		assertNull(shadowOf(activity).getNextStartedActivity());
		manager.showAdDialog(activity, skipped::incrementAndGet);
		// The third call does not skip; it starts the dialog instead.
		assertEquals(2, skipped.get());
		Intent opened = clickOk(shadowOf(activity).getNextStartedActivity());
		assertEquals("http://www.example.com/operationgame", opened.getDataString());
		// The click report names the ad's package, with view=0 and ok=1.
		SdkTestRun.idleUntil("click report", () -> BackendServer.start().operationReports.stream()
				.anyMatch(r -> r.contains("package=com.example.operationgame") && r.contains("view=0&ok=1")));

		// The day's answer is cached; a cached "show":"false" answer makes the next init skip every call.
		SharedPreferences prefs = activity.getSharedPreferences("operation_time_data_file", 0);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The answer is stored alongside today's date in yyyy-MM-dd form.
		assertEquals(today, prefs.getString("operation_time_key", ""));
		assertTrue(DesCipherUtil.decrypt(prefs.getString("operation_data_key", "")).contains("operationgame"));
		prefs.edit().putString("operation_data_key", DesCipherUtil.encrypt("{\"show\":\"false\"}")).commit();
		// Comparing config request counts before and after init shows the cached answer is used
		// without asking the server.
		int configRequests = count("/operation/config");
		manager.init(activity);
		waitParsed("{\"show\":\"false\"}");
		manager.showAdDialog(activity, skipped::incrementAndGet);
		assertEquals(3, skipped.get());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(configRequests, count("/operation/config"));

		// An installed game's ad is passed over; an ad without url opens the Play Store.
		String ad = "{'icon':'','title':'t','content':'c','packageName':'%s','url':'%s','params':'%s'}";
		// Single quotes are turned into double quotes after formatting. The first ad names this
		// app's own package, which is installed.
		String answer = ("{'show':'true','interval':0,'ads':[" + String.format(ad, activity.getPackageName(), "u", "")
				+ "," + String.format(ad, "com.example.market", "", "ref=op") + "]}").replace('\'', '"');
		prefs.edit().putString("operation_data_key", DesCipherUtil.encrypt(answer)).commit();
		manager.init(activity);
		waitParsed("com.example.market");
		manager.showAdDialog(activity, skipped::incrementAndGet);
		// Right after this init the dialog opens at once, showing the second ad.
		opened = clickOk(shadowOf(activity).getNextStartedActivity());
		// An ad with an empty url opens its details page in the Play Store app, with its params
		// appended after the package id.
		assertEquals("market://details?id=com.example.market&ref=op", opened.getDataString());
		assertEquals("com.android.vending", opened.getPackage());
	}

	/**
	 * Counts how many requests to exactly this path the backend has seen.
	 */
	private static int count(String path) {
		return (int) BackendServer.start().requests.stream().filter(path::equals).count();
	}
}
