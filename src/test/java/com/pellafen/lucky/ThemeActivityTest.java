/*
 * Drives ThemeActivity under Robolectric after InitActivity has run. It checks that the three
 * image views hold drawables of the expected sizes, that tapping the front image offers a list
 * where each choice ends in the same toast, and that the back key starts MainActivity.
 */
package com.pellafen.lucky;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

	@Test
	public void showsStoredImagesAndOffersChoice() {
		Robolectric.buildActivity(InitActivity.class).setup();
		ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
		// Rows pair with views by index: back and front expect 469 by 360, and the background
		// expects 983 by 800.
		int[][] sizes = { { 469, 360 }, { 469, 360 }, { 983, 800 } };
		int[] views = { R.id.imageView_back, R.id.imageView_front, R.id.imageView_bg };
		for (int i = 0; i < views.length; i++) {
			Drawable d = ((ImageView) activity.findViewById(views[i])).getDrawable();
			assertArrayEquals(sizes[i], new int[] { d.getIntrinsicWidth(), d.getIntrinsicHeight() });
		}

		int[] choices = { R.string.T_img_1, R.string.T_img_2 };
		// Each pass reopens the dialog, so the toast count grows by one per choice: 1 after the
		// first pass, 2 after the second.
		for (int which = 0; which < choices.length; which++) {
			activity.findViewById(R.id.imageView_front).performClick();
			AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(RuntimeEnvironment.getApplication().getString(choices[which]),
					choice.getListView().getAdapter().getItem(which));
			shadowOf(choice).clickOnItem(which);
			// Runs the work queued on the main looper, so the toast from the click exists before
			// it is counted.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(which + 1, ShadowToast.shownToastCount());
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.M_get_pro), ShadowToast.getTextOfLatestToast());
		}

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
