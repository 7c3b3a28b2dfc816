package com.pellafen.lucky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final int[] BUTTONS = { R.id.btn_inx_setting, R.id.btn_inx_lottery, R.id.btn_inx_theme };
	static final Class<?>[] SCREENS = { SettingActivity.class, CardActivity.class, ThemeActivity.class };

	@Before
	public void setUp() {
		Main.ApplicationContext = RuntimeEnvironment.getApplication();
	}

	static void storeLoginHoursAgo(int hours) {
		UserData.setLoginDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() - hours * 3600_000L)));
	}

	/** Clicks a menu button on a new menu and returns the screen it opens. */
	static Intent click(int button) {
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
	public void oldLoginShowsAnAdWhoseCloseOpensTheScreen() {
		int[] kept = Main.ads_rund;
		try {
			// interstitial
			Main.ads_rund = new int[] { 0 };
			storeLoginHoursAgo(7);
			String stored = UserData.getLoginDate();
			assertEquals(CardActivity.class.getName(), click(R.id.btn_inx_lottery).getComponent().getClassName());
			assertEquals(stored, UserData.getLoginDate());
			// rewarded video: its close also stores the login time
			Main.ads_rund = new int[] { 1 };
			Intent next = click(R.id.btn_inx_theme);
			assertEquals(ThemeActivity.class.getName(), next.getComponent().getClassName());
			assertNotEquals(stored, UserData.getLoginDate());
			assertEquals(Main.LoginDate, UserData.getLoginDate());
			assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
		} finally {
			Main.ads_rund = kept;
		}
	}

	@Test
	public void otherEditionButtonAndBack() {
		Intent next = click(R.id.btn_inx_down);
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertTrue(next.getDataString().startsWith("market://details?id=com.pellafen.lucky_pro&date="));

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exit),
				shadowOf(dialog).getMessage().toString());
	}
}
