/*
 * Robolectric tests of Main's static helpers. They cover screen scaling from a 1333×800 design,
 * the isNumeric check, and that drawing text or an image onto a card face keeps the front's
 * 469×360 size.
 */
package com.pellafen.lucky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void initializeScalesFromTheDesignSize() {
		// Initialize reads the screen size from a started activity.
		Main.Initialize(Robolectric.buildActivity(ThemeActivity.class).setup().get());
		assertTrue(Main.screenWidth > 0 && Main.screenHeight > 0);
		assertEquals(Main.screenWidth / 1333f, Main.ScaleX, 0f);
		assertEquals(Main.screenHeight / 800f, Main.ScaleY, 0f);
		// StartX is half the width left over after the 1333 design width is scaled.
		assertEquals((Main.screenWidth - (int) (1333f * Main.ScaleX)) / 2, Main.StartX);
	}

	@Test
	public void isNumeric() {
		assertTrue(Main.isNumeric("012"));
		// Empty and blank strings, letters and a minus sign all fail, so only non-empty runs of
		// digits pass.
		assertFalse(Main.isNumeric(""));
		assertFalse(Main.isNumeric("  "));
		assertFalse(Main.isNumeric("1a"));
		assertFalse(Main.isNumeric("-1"));
	}

	@Test
	public void cardFacesKeepTheCardSize() {
		Bitmap front = Bitmap.createBitmap(469, 360, Bitmap.Config.ARGB_8888);
		// A name too long for the card still yields a face of the card's size.
		Bitmap face = Main.Bitmap_drawText_Card(front, "No.1", "A very long prize name that must shrink", 100);
		assertEquals(469, face.getWidth());
		assertEquals(360, face.getHeight());
		face = Main.Bitmap_drawText_Card_IMG(front, Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888), "No.2", "Gold", 100);
		assertEquals(469, face.getWidth());
		assertEquals(360, face.getHeight());
	}
}
