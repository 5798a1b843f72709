/*
 * Shows the exit dialog with a message and checks that the latest AlertDialog carries that text.
 * It then presses the negative button and expects the dialog to be dismissed while the activity
 * keeps running.
 */
package com.ralsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lt.lili.android.MainActivity;
import com.lt.lili.android.SdkTestRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

	@Test
	public void exitDialogShowsTheMessageAndCancelKeepsTheGame() throws Exception {
		MainActivity activity = SdkTestRun.launch();
		Sdk4Html.showExitDialog(activity, "Quit?");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit?", shadowOf(dialog).getMessage().toString());
		// The negative button acts as cancel. After the looper runs, the dialog must have closed
		// and isFinishing must still be false.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
