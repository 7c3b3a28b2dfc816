package com.pellafen.lucky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

	/** Idles the main looper until the activity starts another one, or gives up after 20 s. */
	static Intent waitForNextActivity(android.app.Activity activity) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void launchStoresCardImagesAndLoginTimeThenOpensMenu() throws Exception {
		InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();

		assertTrue(UserData.getCard_Back_Base64().length() > 0);
		assertTrue(UserData.getCard_Front_Base64().length() > 0);
		assertTrue(UserData.getCard_Bg_Base64().length() > 0);
		long stored = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(UserData.getLoginDate()).getTime();
		long hoursAgo = (System.currentTimeMillis() - stored) / (60 * 60 * 1000L);
		assertEquals(5, hoursAgo);

		Intent next = waitForNextActivity(activity);
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
