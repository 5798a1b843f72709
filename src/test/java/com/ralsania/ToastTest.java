/*
 * Calls Sdk4Html.toast after launch and expects Robolectric's latest toast text to be exactly the
 * string passed.
 */
package com.ralsania;

import static org.junit.Assert.assertEquals;

import com.lt.lili.android.SdkTestRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastTest {

	@Test
	public void toastShowsTheText() throws Exception {
		SdkTestRun.launch();
		Sdk4Html.toast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}
}
