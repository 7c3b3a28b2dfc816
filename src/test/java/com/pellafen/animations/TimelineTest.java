/*
 * Robolectric tests of the Timeline, which runs tweens on its own timer. The first two tests start
 * it for real and sleep, reading listener logs afterwards. They check the start delay, a single
 * completion, removal part way through, and tweens added while ticks run. The third test sets each
 * motion tween's clock with setCurrentMilliseconds and calls animate directly, so no timer is
 * involved. The listen helper links the tweens to the logs.
 */
package com.pellafen.animations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.pellafen.graphics.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

	/**
	 * Logs "update" and "complete" into events and keeps the wall-clock time of the first update
	 * in firstUpdate[0]. The one-element array serves as a mutable holder that the anonymous
	 * listeners can write, and -1 means no update yet.
	 */
	static Tween listen(Tween tween, List<String> events, long[] firstUpdate) {
		tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
			@Override
			public void OnUpdate(Tween sender, long current) {
				// Only the first update sets the time, so later updates cannot move it forward.
				if (firstUpdate[0] < 0)
					firstUpdate[0] = System.currentTimeMillis();
				events.add("update");
			}
		});
		tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
			@Override
			public void OnComplete(Tween sender) {
				events.add("complete");
			}
		});
		return tween;
	}

	@Test
	public void delayThenUpdatesThenOneCompletionAndRemoval() throws Exception {
		Timeline timeline = new Timeline();
		AtomicInteger ticks = new AtomicInteger();
		timeline.setOnTimelineAfterAnimatingListener(new OnTimelineAfterAnimating() {
			@Override
			public void OnAfterAnimating() {
				ticks.incrementAndGet();
			}
		});
		// The lists are synchronized because the listeners write from the timeline's thread while
		// the test thread reads them.
		List<String> played = Collections.synchronizedList(new ArrayList<String>());
		List<String> removed = Collections.synchronizedList(new ArrayList<String>());
		long[] firstUpdate = { -1 };
		long start = System.currentTimeMillis();
		// The test expects this tween's first update no sooner than 150 ms after start and its
		// completion within the run.
		Tween tween = listen(new TweenAlpha(150, 100), played, firstUpdate);
		// This tween is removed at about 100 ms, before its 300 ms end, so it is expected to log
		// updates but never a completion.
		Tween dropped = listen(new TweenScale(0, 300), removed, new long[] { -1 });
		Image moved = new Image(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		timeline.AddTween(tween);
		timeline.AddTween(dropped);
		// With 100 ms to reach (110, 60), this move has long ended by the roughly 500 ms at which
		// the timeline is stopped.
		timeline.AddTween(listen(new TweenMotionMove(0, 100, moved, 110, 60), new ArrayList<String>(), new long[] { -1 }));
		timeline.Start();
		Thread.sleep(100);
		timeline.RemoveTween(dropped);
		Thread.sleep(400);
		timeline.Stop();

		assertTrue(firstUpdate[0] - start >= 150);
		assertTrue(played.size() >= 2);
		assertEquals("update", played.get(0));
		assertEquals("complete", played.get(played.size() - 1));
		assertEquals(1, Collections.frequency(played, "complete"));
		assertTrue(!removed.isEmpty() && !removed.contains("complete"));
		// The after-animating listener counts ticks, and more than 10 are expected over about half
		// a second of running.
		assertTrue(ticks.get() > 10);
		// a move played by the timeline ends at its destination
		assertEquals(110, moved.getX());
		assertEquals(60, moved.getY());
	}

	@Test
	public void tweensAddedWhileTicksRunAllComplete() throws Exception {
		Timeline timeline = new Timeline();
		timeline.setOnTimelineAfterAnimatingListener(new OnTimelineAfterAnimating() {
			@Override
			public void OnAfterAnimating() {
			}
		});
		List<String> events = Collections.synchronizedList(new ArrayList<String>());
		timeline.Start();
		int added = 0;
		// Adds tweens as fast as possible for 300 ms, capped at 200000, so AddTween races the
		// running ticks; added counts them.
		for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end && added < 200000; added++)
			timeline.AddTween(listen(new TweenAlpha(0, 1), events, new long[] { -1 }));
		// each tween gives one update and one completion
		for (int i = 0; i < 100 && events.size() < 2 * added; i++)
			Thread.sleep(50);
		// The wait above allows at most 100 × 50 ms = 5 s for all events to arrive.
		timeline.Stop();
		// An exact count shows that no tween added mid-tick was lost or run twice.
		assertEquals(2 * added, events.size());
	}

	@Test
	public void motionTweens() {
		Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);

		Image moved = new Image(bitmap);
		moved.setXY(10, 10);
		TweenMotionMove move = new TweenMotionMove(0, 500, moved, 110, 60);
		// Halfway through 500 ms the move is linear: x goes 10 + (110 − 10) × 0.5 = 60 and y goes
		// 10 + (60 − 10) × 0.5 = 35.
		move.setCurrentMilliseconds(250);
		move.animate();
		assertEquals(60, moved.getX());
		assertEquals(35, moved.getY());
		move.setCurrentMilliseconds(500);
		move.animate();
		assertEquals(110, moved.getX());
		assertEquals(60, moved.getY());

		Image masked = new Image(bitmap);
		masked.setSourceRect(new Rect(0, 0, 100, 50));
		// Halfway through, the "top" move shifts the source rect down by 100 while keeping its 50
		// height, giving (0, 100, 100, 150).
		TweenMotionMaskMove top = new TweenMotionMaskMove("top", 0, 1000, masked, 200, 50);
		top.setCurrentMilliseconds(500);
		top.animate();
		assertEquals(new Rect(0, 100, 100, 150), masked.getSourceRect());
		// The source rect is reset so the "left" move starts from the origin again.
		masked.setSourceRect(new Rect(0, 0, 100, 50));
		TweenMotionMaskMove left = new TweenMotionMaskMove("left", 0, 1000, masked, 300, 100);
		left.setCurrentMilliseconds(1000);
		left.animate();
		// At its full 1000 ms the "left" move shifts the rect right by 300, keeping its 100 width:
		// (300, 0, 400, 50).
		assertEquals(new Rect(300, 0, 400, 50), masked.getSourceRect());

		// the card flip: scale X goes to its target and the card stays centred on its place
		Image card = new Image(bitmap);
		// The flip ends at scale X 0.5 with target place (100, 20).
		TweenMotionMoveAndRotation flip = new TweenMotionMoveAndRotation(0, 350, card, 0.5f, 1f, 100, 20);
		flip.setCurrentMilliseconds(350);
		flip.animate();
		assertEquals(0.5f, card.getScaleX(), 0f);
		// For the scaled 100-wide bitmap to stay centred on 150, x must be about 250: 250 × 0.5 +
		// 100 × 0.5 / 2 = 150, within 0.5.
		assertEquals(100 + 50, card.getX() * card.getScaleX() + 100 * card.getScaleX() / 2, 0.5f);
		assertEquals(20, card.getY());
	}
}
