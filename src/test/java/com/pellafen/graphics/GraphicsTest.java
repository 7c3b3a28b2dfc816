/*
 * Robolectric tests of the graphics classes. They cover adding and looking up a stage's children,
 * the display rects that a scaled draw gives them, and MovieClip play, pause, stop, loop and
 * completion stepped on the main looper. They also cover digit and text sprite bitmaps, and
 * BitmapLoader reading the card assets and releasing them. Bitmaps come from the filled helper so
 * that pixels and identities can be checked.
 */
package com.pellafen.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;

import com.pellafen.gamestage._card;
import com.pellafen.lucky.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {

	/**
	 * Makes an ARGB_8888 bitmap of the given size filled with one colour, so a drawn pixel shows
	 * which source it came from.
	 */
	static Bitmap filled(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void stageChildrenAndDraw() throws Exception {
		// The app context is put in Main's static field before the stage is built from it.
		Main.ApplicationContext = RuntimeEnvironment.getApplication();
		_card stage = new _card(Main.ApplicationContext);
		// cardbg, four cards, four masks
		assertEquals(9, stage.getNumChildren());
		Image named = new Image(filled(10, 10, Color.RED));
		named.setSourceRect(new Rect(0, 0, 9, 9));
		named.setXY(5, 5);
		// Inserting with a name at index 1 makes the child reachable both by that name and by
		// position, and an unknown name gives null.
		stage.addChildAt(named, "marker", 1);
		assertSame(named, stage.getChildAt("marker"));
		assertSame(named, stage.getChildAt(1));
		assertNull(stage.getChildAt("none"));

		// Draws at offset 0,0 with scale 2 on both axes.
		stage.draw(new Canvas(filled(2000, 1700, Color.BLACK)), 0, 0, 2f, 2f);
		// Display rects are inclusive: right = left + bitmap width × scale − 1. Here that is 10 +
		// 10 × 2 − 1 = 29, taken from the 10-pixel bitmap rather than the 9-pixel source rect.
		assertEquals(new Rect(10, 10, 29, 29), named.getDisplayRect());
		// The 983 × 800 background gives 983 × 2 − 1 = 1965 and 800 × 2 − 1 = 1599.
		assertEquals(new Rect(0, 0, 1965, 1599), stage.getChildAt(0).getDisplayRect());
		// second card at 493,30, 469x360
		assertEquals(new Rect(986, 60, 1923, 779), stage.getChildAt(3).getDisplayRect());
		// masks are hidden and not drawn
		assertNull(stage.getChildAt(9).getDisplayRect());
		// a later sprite-sheet frame keeps the size drawn for the first frame
		named.setSourceRect(new Rect(1, 1, 9, 9));
		Canvas canvas = new Canvas(filled(2000, 1700, Color.BLACK));
		stage.draw(canvas, 0, 0, 2f, 2f);
		// The shadow canvas records each bitmap draw as text, so the destination size and the
		// source rect used can be matched.
		assertTrue(shadowOf(canvas).getDescription().contains("at (10,10) with height=19 and width=19 taken from Rect(1, 1 - 9, 9)"));
	}

	@Test
	public void movieClipPlaysPausesStopsAndCompletes() {
		// Three 4×4 frames with red 0, 1 and 2, so each frame is a distinct bitmap that assertSame
		// can tell apart.
		ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
		for (int i = 0; i < 3; i++)
			frames.add(filled(4, 4, Color.rgb(i, 0, 0)));
		// At 10 frames a second, each step(1) is one 100 ms frame.
		MovieClip clip = new MovieClip(frames, 10);
		final int[] completed = { 0 };
		clip.setOnMovieClipCompleteListener(new OnMovieClipCompleteListener() {
			@Override
			public void OnComplete(MovieClip mv) {
				completed[0]++;
			}
		});
		clip.play();
		step(2);
		assertSame(frames.get(1), clip.getBitmap());
		clip.pause();
		step(3);
		// Paused, three more steps leave the second frame in place.
		assertSame(frames.get(1), clip.getBitmap());
		clip.stop();
		// Stop rewinds at once to the first frame.
		assertSame(frames.get(0), clip.getBitmap());

		clip.setLoop(true);
		clip.play();
		step(4);
		// Looping over three frames, four steps wrap back to the first frame, and no completion
		// fires.
		assertSame(frames.get(0), clip.getBitmap());
		assertEquals(0, completed[0]);
		clip.stop();
		step(1);

		clip.setLoop(false);
		clip.play();
		step(3);
		// Without looping, three steps play the clip through and fire exactly one completion.
		assertEquals(1, completed[0]);
		step(3);
		// Further steps after completion leave the last frame showing.
		assertSame(frames.get(2), clip.getBitmap());
		// rewound: the next play starts again at the first frame
		clip.play();
		step(1);
		assertSame(frames.get(0), clip.getBitmap());
		// pause and play again before the pending step: still one frame a step
		clip.pause();
		clip.play();
		step(1);
		assertSame(frames.get(1), clip.getBitmap());
	}

	/** Runs n frame steps of a 10 fps clip on the main looper. */
	static void step(int n) {
		// Advances the main looper's clock by 100 ms per frame step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100L * n));
	}

	@Test
	public void numAndTextSprites() {
		ArrayList<Bitmap> digits = new ArrayList<Bitmap>();
		for (int d = 0; d < 10; d++)
			digits.add(filled(20, 30, Color.rgb(10 * (d + 1), 0, 0)));
		// Five digit slots, each 20 wide plus a gap of 2, so the bitmap is 5 × 20 + 5 × 2 = 110
		// wide.
		NumSprite num = new NumSprite(digits, 5, 2, false, false);
		// 1234567 has seven digits, so only 34567 fits. Digit d has red 10 × (d + 1), so slot i
		// shows digit 3 + i.
		num.setvalue(1234567);
		Bitmap drawn = num.getBitmap();
		assertEquals(5 * 20 + 5 * 2, drawn.getWidth());
		assertEquals(30, drawn.getHeight());
		// the last five digits, one slot of width+gap each
		for (int i = 0; i < 5; i++)
			assertEquals(10 * (3 + i + 1), Color.red(drawn.getPixel(i * 22 + 10, 15)));
		num.setvalue(42);
		drawn = num.getBitmap();
		// 42 fills only the last two slots (red 50 for 4 and 30 for 2), and the slot before them
		// stays transparent.
		assertEquals(0, Color.alpha(drawn.getPixel(2 * 22 + 10, 15)));
		assertEquals(50, Color.red(drawn.getPixel(3 * 22 + 10, 15)));
		assertEquals(30, Color.red(drawn.getPixel(4 * 22 + 10, 15)));

		TxtSprite text = new TxtSprite(200, 30, 0, false);
		text.settext("Hi");
		assertEquals("Hi", text.gettext());
		assertEquals(200, text.getBitmap().getWidth());
		// A 30 height argument gives a 50 pixel high bitmap, while the width stays 200.
		assertEquals(50, text.getBitmap().getHeight());
	}

	@Test
	public void bitmapLoaderReadsCardXml() {
		BitmapLoader loader = new BitmapLoader(RuntimeEnvironment.getApplication());
		// Reads the "card" asset set described by card.xml.
		loader.loadAssets("card", "card.xml");
		Bitmap back = loader.getAssets("back");
		assertEquals(469, back.getWidth());
		assertEquals(360, back.getHeight());
		assertEquals(983, loader.getAssets("cardbg").getWidth());
		assertNull(loader.getAssets("back2"));
		assertNull(loader.getRect("back"));
		// Each name in the file holds either a bitmap or a rect: "back" has only a bitmap and
		// "back2" only a rect.
		assertEquals(new Rect(493, 30, 961, 389), loader.getRect("back2"));
		int mask = loader.getAssets("cardmask").getPixel(100, 100);
		// The mask pixel is partly transparent and dark.
		assertTrue(Color.alpha(mask) > 0 && Color.alpha(mask) < 255 && Color.red(mask) < 64);
		loader.dispose();
		// Dispose recycles the loaded bitmaps and empties both lookups.
		assertTrue(back.isRecycled());
		assertNull(loader.getAssets("back"));
		assertNull(loader.getRect("back2"));
	}
}
