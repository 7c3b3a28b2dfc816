/*
 * Robolectric tests of the main menu. The setting, lottery and theme buttons open their screens at
 * once when the stored login is recent. When the login is old, an interstitial or rewarded video
 * is shown first, and closing it opens the screen and stores a new login time. The rewarded-video
 * listener is reached by reflection to play a reward then a close. The other-edition button opens
 * a store link, and Back asks to exit.
 */
package com.pellafen.lucky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * BUTTONS[i] is expected to open SCREENS[i].
	 */
	static final int[] BUTTONS = { R.id.btn_inx_setting, R.id.btn_inx_lottery, R.id.btn_inx_theme };
	static final Class<?>[] SCREENS = { SettingActivity.class, CardActivity.class, ThemeActivity.class };

	@Before
	public void setUp() {
		Main.ApplicationContext = RuntimeEnvironment.getApplication();
	}

	/**
	 * Stores a login time the given number of hours before now, in the pattern the app reads back.
	 */
	static void storeLoginHoursAgo(int hours) {
		UserData.setLoginDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() - hours * 3600_000L)));
	}

	/** Clicks a menu button on a new menu and returns the screen it opens. */
	static Intent click(int button) {
		// A new menu for each click keeps one click's started screen apart from the next.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void recentLoginOpensScreensAtOnce() {
		for (int i = 0; i < BUTTONS.length; i++) {
			storeLoginHoursAgo(1);
			Intent next = click(BUTTONS[i]);
			assertEquals(SCREENS[i].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void oldLoginShowsAnAdWhoseCloseOpensTheScreen() throws Exception {
		// ads_rund is static and shared, so it is restored in the finally block for the tests that
		// follow.
		int[] kept = Main.ads_rund;
		try {
			// 0: interstitial, 1: rewarded video; each close stores the login time
			for (int ad = 0; ad < 2; ad++) {
				// A one-element choice forces the ad type: 0 for the interstitial and 1 for the
				// rewarded video.
				Main.ads_rund = new int[] { ad };
				// Seven hours back counts as an old login, so an ad comes before the screen.
				storeLoginHoursAgo(7);
				String stored = UserData.getLoginDate();
				// The interstitial goes with the lottery button and the video with the theme
				// button.
				Intent next = click(BUTTONS[ad + 1]);
				assertEquals(SCREENS[ad + 1].getName(), next.getComponent().getClassName());
				assertNotEquals(stored, UserData.getLoginDate());
				// The ad's close stores a new login date, and Main.LoginDate matches it.
				assertEquals(Main.LoginDate, UserData.getLoginDate());
			}
			assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
		} finally {
			Main.ads_rund = kept;
		}
		// a video watched to the end rewards, then closes: the screen opens once
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Index 2 picks the theme screen, the third of SCREENS.
		activity.at_inx = 2;
		// The listener registered on the shared Main.mRewardedVideoAd is read from
		// RewardedVideoAd's private "listener" field.
		Field listener = RewardedVideoAd.class.getDeclaredField("listener");
		listener.setAccessible(true);
		RewardedVideoAdListener video = (RewardedVideoAdListener) listener.get(Main.mRewardedVideoAd);
		video.onRewarded(null);
		video.onRewardedVideoAdClosed();
		assertEquals(ThemeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A reward followed by a close starts the screen only once.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void otherEditionButtonAndBack() {
		Intent next = click(R.id.btn_inx_down);
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		// The link names the pro package and carries a date parameter.
		assertTrue(next.getDataString().startsWith("market://details?id=com.pellafen.lucky_pro&date="));

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exit),
				shadowOf(dialog).getMessage().toString());
	}
}
