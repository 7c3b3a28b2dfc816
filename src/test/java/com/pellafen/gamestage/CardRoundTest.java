package com.pellafen.gamestage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pellafen.lucky.CardActivity;
import com.pellafen.lucky.Main;
import com.pellafen.lucky.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CardRoundTest {

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/** Stops the shared timeline, so no turn left from this test reaches the next one's stage. */
	@After
	public void tearDown() {
		Main.TimelineStop();
	}

	/** Starts CardActivity and runs its Start runnable and showUI, as the app does. */
	static _card startStage() {
		Robolectric.buildActivity(CardActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shadowOf(Looper.getMainLooper()).idle();
		return (_card) Main.CurrentStage;
	}

	/** Draws the stage once, as the surface does on a device, so cards get display rects. */
	static void drawStage(_card stage) {
		Bitmap screen = Bitmap.createBitmap(Main.screenWidth, Main.screenHeight, Bitmap.Config.ARGB_8888);
		stage.draw(new Canvas(screen), Main.StartX, Main.StartY, Main.ScaleX, Main.ScaleY);
	}

	static void touch(_card stage, int card) {
		Rect r = stage.card[card].getDisplayRect();
		stage.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
	}

	/** Lets the timeline's timer thread and the main looper run until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(condition.getAsBoolean());
	}

	static void writeAwards(String json) throws Exception {
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("awards.txt", 0)) {
			out.write(json.getBytes("UTF-8"));
		}
	}

	static JSONArray readAwards() throws Exception {
		byte[] data = java.nio.file.Files.readAllBytes(
				RuntimeEnvironment.getApplication().getFileStreamPath("awards.txt").toPath());
		return new JSONArray(new String(data, "UTF-8"));
	}

	static String item(int inx, int cut, int getCut, int chance) {
		return "{\"INX\":\"" + inx + "\",\"NAM\":\"P" + inx + "\",\"CUT\":\"" + cut + "\",\"GET_CUT\":\""
				+ getCut + "\",\"CHANCE\":\"" + chance + "\",\"IMG\":\"\"}";
	}

	static View row(int position) {
		return Main.mListView.getAdapter().getView(position + 1, null, Main.mListView);
	}

	@Test
	public void wholeRound() throws Exception {
		_card stage = startStage();
		// the six defaults are written and listed: No., name, times won
		assertEquals(6, readAwards().length());
		assertEquals(7, Main.mListView.getAdapter().getCount());
		View first = row(0);
		assertEquals("1", ((TextView) first.findViewById(R.id.txt_inx)).getText().toString());
		assertEquals("1", ((TextView) first.findViewById(R.id.txt_nam)).getText().toString());
		assertEquals("0", ((TextView) first.findViewById(R.id.txt_cut)).getText().toString());

		drawStage(stage);
		Bitmap back = stage.card[2].getBitmap();
		touch(stage, 2);
		final int won = stage.rs_data_all[2];
		assertTrue(won >= 1 && won <= 6);
		// the picked card turns to the drawn item's face and the win is written
		waitFor(() -> readAwardsQuietly() == 1);
		assertSame(stage.rs_bit[2], stage.card[2].getBitmap());
		assertEquals(1, readAwards().getJSONObject(won - 1).getInt("GET_CUT"));
		View winRow = row(won - 1);
		assertEquals(Color.RED, ((ColorDrawable) winRow.getBackground()).getColor());
		assertEquals("1", ((TextView) winRow.findViewById(R.id.txt_cut)).getText().toString());

		// a second later the other three turn face up under their masks
		waitFor(() -> stage.cardmask[0].getVisible() && stage.cardmask[1].getVisible() && stage.cardmask[3].getVisible());
		assertFalse(stage.cardmask[2].getVisible());
		for (int i = 0; i < 4; i++)
			assertSame(stage.rs_bit[i], stage.card[i].getBitmap());

		// Next counts down from 5, then turns red and takes a click
		String next = RuntimeEnvironment.getApplication().getString(R.string.S_btn_next);
		waitFor(() -> Main.mText.getText().toString().equals(next + "(5)"));
		Main.mButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(stage.rs_bit[0], stage.card[0].getBitmap());
		waitFor(() -> Main.mText.getText().toString().equals(next));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.RED, Main.mButton.getCardBackgroundColor().getDefaultColor());
		Main.mButton.performClick();
		waitFor(() -> !stage.ActionStart);
		for (int i = 0; i < 4; i++) {
			assertSame(back, stage.card[i].getBitmap());
			assertFalse(stage.cardmask[i].getVisible());
		}

		// a new touch is accepted
		touch(stage, 0);
		assertTrue(stage.ActionStart);
		assertTrue(stage.rs_data_all[0] != -1);
	}

	@Test
	public void countdownWaitsForDecoysStillTurning() throws Exception {
		_card stage = startStage();
		// cards 0 and 2 are in the last step of their turn: at their home x, not yet full width
		stage.card[0].setScaleX(0.997f);
		stage.card[2].setScaleX(0.997f);
		stage.rs_bit[1] = stage.card[1].getBitmap();
		stage.open_card_ev2(1);
		waitFor(() -> stage.cardmask[1].getVisible());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.S_btn_next), Main.mText.getText().toString());
	}

	@Test
	public void drawRules() throws Exception {
		// 1: no chance but stock, 2: chance but no stock, 3: the only winnable item
		writeAwards("[" + item(1, 1, 0, 0) + "," + item(2, 1, 1, 5) + "," + item(3, 2, 0, 1) + "]");
		_card stage = startStage();
		drawStage(stage);
		touch(stage, 1);
		assertEquals(3, stage.rs_data_all[1]);
		// decoys: the other stocked item once, then the winner again as too few are left
		int[] decoys = { stage.rs_data_all[0], stage.rs_data_all[2], stage.rs_data_all[3] };
		Arrays.sort(decoys);
		assertEquals("[1, 3, 3]", Arrays.toString(decoys));
	}

	@Test
	public void noStockShowsEndDialogAndTurnsNoCard() throws Exception {
		writeAwards("[" + item(1, 1, 1, 1) + "," + item(2, 3, 0, 0) + "]");
		_card stage = startStage();
		drawStage(stage);
		Bitmap back = stage.card[0].getBitmap();
		touch(stage, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.S_end),
				shadowOf(dialog).getMessage().toString());
		Thread.sleep(800);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(back, stage.card[0].getBitmap());
		assertEquals(1f, stage.card[0].getScaleX(), 0f);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(stage.ActionStart);
	}

	@Test
	public void unreadableAwardsShowsReadError() throws Exception {
		writeAwards("{\"INX\":\"1\"}");
		startStage();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.S_msg_file_read_error),
				shadowOf(dialog).getMessage().toString());
	}

	static int readAwardsQuietly() {
		try {
			int total = 0;
			JSONArray a = readAwards();
			for (int i = 0; i < a.length(); i++)
				total += a.getJSONObject(i).getInt("GET_CUT");
			return total;
		} catch (Exception e) {
			return -1;
		}
	}
}
