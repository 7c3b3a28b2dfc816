/*
 * Hosts the card game. onCreate keeps the screen on, fills Main's shared static fields with this
 * activity's context and layout views, and schedules Start to run 100 ms later on the main thread.
 * Start sets up sound from the saved preference, creates the _card stage, adds it full-size to the
 * root layout and starts Main's timeline. Home and Back both go through Main.exit.
 */
package com.pellafen.lucky;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pellafen.gamestage._card;

public class CardActivity extends Activity {

	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_card);
		Main.Initialize(this);

		Main.ApplicationContext = getApplicationContext();
		Main.CurrentActivity = this;
		Main.view = (RelativeLayout) findViewById(R.id.activity_card);
		Main.view_lottery = (FrameLayout) findViewById(R.id.MainView);

		handler = new Handler();
		handler.postDelayed(Start, 100);
	}

	Runnable Start = new Runnable() {
		public void run() {

			// Sound defaults to on if the preference has never been saved.
			Boolean PlaySound = PreferenceManager.getDefaultSharedPreferences(
					Main.ApplicationContext).getBoolean("PlaySound", true);
			Main.sound = new SoundPlayer();
			SoundPlayer.init(Main.ApplicationContext);
			SoundPlayer.setSoundSt(PlaySound);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			try {
				Main.CurrentStage = new _card(Main.ApplicationContext);
			} catch (Exception e) {

				e.printStackTrace();
			}
			Main.CurrentStage.setLayoutParams(params);

			Main.view.addView(Main.CurrentStage);
			Main.TimelineStart();
			// SDK_INT is assigned only after the timeline has started.
			Main.SDK_INT = Build.VERSION.SDK_INT;
		}
	};

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onStop() {
		super.onStop();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Home falls through to Back's handling, and both return true, so the default key handling
		// does not run.
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK: {
			Main.exit();
			return true;
		}}

		return super.onKeyDown(keyCode, event);
	}
}
