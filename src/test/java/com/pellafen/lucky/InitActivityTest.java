/*
 * Robolectric tests of the launch screen. A normal launch stores the three card images as base64
 * and a login time, then opens the main menu. With no network it shows a blocking error and opens
 * nothing. The version check is run against a local HTTP server serving a chosen version, and the
 * test reads what the task's success listener is given and the update dialog that InitActivity's
 * own listener shows.
 */
package com.pellafen.lucky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.pellafen.lucky.tools.CheckVersionAsyncTask;
import com.pellafen.lucky.tools.OnPostSuccessListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

	/** Idles the main looper until the activity starts another one, or gives up after 20 s. */
	static Intent waitForNextActivity(Activity activity) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			// The real sleep gives work on other threads time to finish, while idleFor separately
			// advances the looper's clock.
			Thread.sleep(100);
		}
		return null;
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void launchStoresCardImagesAndLoginTimeThenOpensMenu() throws Exception {
		InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();

		assertTrue(UserData.getCard_Back_Base64().length() > 0);
		assertTrue(UserData.getCard_Front_Base64().length() > 0);
		assertTrue(UserData.getCard_Bg_Base64().length() > 0);
		// The stored login date uses the pattern "yyyy-MM-dd HH:mm:ss" and is parsed back to
		// milliseconds.
		long stored = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(UserData.getLoginDate()).getTime();
		long hoursAgo = (System.currentTimeMillis() - stored) / (60 * 60 * 1000L);
		// The launch stores a time about five hours back. Integer division truncates, so for
		// example 5 h 30 min ago gives 19800000 / 3600000 = 5.
		assertEquals(5, hoursAgo);

		Intent next = waitForNextActivity(activity);
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void launchOfflineShowsNetworkErrorAndOpensNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes the device look offline to the activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.internet_ERROR), shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		// Three seconds of looper time pass without any activity being started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Runs the version check against a server on this machine answering the given version. */
	static String check(Activity activity, String served, String installed, boolean listen) throws Exception {
		// Port 0 makes the server pick a free port, and it is bound only to the loopback address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Serves a page with the version inside a softwareVersion fragment for the task to
			// read.
			byte[] page = ("<html>\n<div \"softwareVersion\": \"" + served + "\"></div>\n</html>").getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		List<String> got = new ArrayList<String>();
		try {
			CheckVersionAsyncTask task = new CheckVersionAsyncTask(activity, installed);
			if (listen) {
				task.setOnSuccess(new OnPostSuccessListener() {
					@Override
					public void OnSuccess(String data) {
						got.add(data);
					}
				});
			}
			// The path after the port is arbitrary because the context at "/" answers every
			// request.
			task.execute("http://127.0.0.1:" + server.getAddress().getPort() + "/store");
			// Waits for the background part of the task for up to 10 s.
			task.get(10, TimeUnit.SECONDS);
			// The listener's result comes through the main looper, so the looper is idled after
			// the background part ends.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// The server is stopped even if the task fails or times out.
			server.stop(0);
		}
		// Null when no listener was set or nothing was delivered.
		return got.isEmpty() ? null : got.get(0);
	}

	@Test
	public void versionCheckReportsSameOrOtherVersionAndAsksToUpdate() throws Exception {
		InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
		String installed = activity.getPackageManager().getPackageInfo("com.pellafen.lucky", 0).versionName;
		// A served version equal to the installed one reports "true", and another version reports
		// "false".
		assertEquals("true", check(activity, installed, installed, true));
		assertEquals("false", check(activity, "9.9", installed, true));

		// InitActivity's own listener, given "false", asks to update and cannot be cancelled
		activity = Robolectric.buildActivity(InitActivity.class).setup().get();
		// The new activity's own launch is first run through to opening the menu.
		assertNotNull(waitForNextActivity(activity));
		// No listener is set here, so the one InitActivity installed handles the "false" result.
		check(activity, "9.9", installed, false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.newver), shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
	}
}
