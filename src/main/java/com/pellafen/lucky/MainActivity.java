/*
 * Shows the home screen and can put an ad in front of three of its buttons, shown when no date is
 * stored or the stored date is six or more hours away from now. A press records the target in
 * at_inx, opens a progress dialog and compares the current time with the stored date. If an ad is
 * due, waitadb polls until the randomly chosen interstitial or rewarded video is loaded and shows
 * it, and the ad listeners then store the date and open the target. Otherwise the dialog closes
 * and the target opens at once. The ads live in static fields of Main, created and first loaded in
 * onCreate.
 */
package com.pellafen.lucky;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.pellafen.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity {

	ImageButton btn_inx_lottery;
	ImageButton btn_inx_setting;
	ImageButton btn_inx_theme;
	/**
	 * Number of waitadb runs so far; on the run that brings it to 60 polling stops and it is reset
	 * to zero.
	 */
	int waitadbcount = 0;
	/**
	 * Created by show_load_view and dismissed by dis_load_view; both run on hl_timeout, so a
	 * creation posted earlier runs before a dismissal posted later.
	 */
	private AlertDialog LoadDialog = null;
	Handler hl_timeout = new Handler();
	/**
	 * Ad kind drawn for the current press: 0 waits for the interstitial, 1 for the rewarded video,
	 * and any other value keeps polling until the 60-run limit.
	 */
	int mads_rund = 0;
	/**
	 * Destination of the current press, read by the ad listeners: 1 opens CardActivity, 2
	 * ThemeActivity, anything else SettingActivity.
	 */
	int at_inx = 0;
	boolean ismsck = false;
	/**
	 * Polls once a second for the chosen ad; when it is loaded the dialog is dismissed and the ad
	 * shown, otherwise the runnable reposts itself until the 60th run.
	 */
	Runnable waitadb = new Runnable() {
		@Override
		public void run() {
			try {
				waitadbcount++;
				if(mads_rund==0 && Main.mInterstitialAd.isLoaded()) {
					hl_timeout.postDelayed(dis_load_view, 0);
					Main.mInterstitialAd.show();
				} else if(mads_rund==1 && Main.mRewardedVideoAd.isLoaded()) {
					hl_timeout.postDelayed(dis_load_view, 0);
					Main.mRewardedVideoAd.show();
				} else if(waitadbcount<60) {
					hl_timeout.postDelayed(waitadb, 1000);
				} else {
					waitadbcount=0;
					hl_timeout.postDelayed(dis_load_view, 0);
					// On the 60th run the interstitial is used whatever mads_rund is; if it is not
					// loaded either, an error string is shown and no screen is opened.
					if(Main.mInterstitialAd.isLoaded()) {
						Main.mInterstitialAd.show();
					} else Main.error(R.string.internet_ERROR);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The dialog is non-cancellable, so the back key does not close it while the ad is awaited.
	 */
	private Runnable show_load_view = new Runnable() {
		public void run() {
			LoadDialog = UIUtils.getProgressDialog(Main.CurrentActivity);
			LoadDialog.setCancelable(false);
		}
	};

	/**
	 * Every caller posts this after show_load_view on the same handler, so LoadDialog has been
	 * created by the time it runs.
	 */
	private Runnable dis_load_view = new Runnable() {
		public void run() {
			LoadDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// Set before Main.Initialize and before any listener, since show_load_view and the
		// download button use Main.CurrentActivity.
		Main.ApplicationContext = this.getApplicationContext();
		Main.CurrentActivity = this;
		Main.Initialize(this);

		Main.view = (RelativeLayout) findViewById(R.id.activity_main);

		btn_inx_setting = (ImageButton) findViewById(R.id.btn_inx_setting);

		// Main.isTW swaps in alternative drawables for each button.
		if(Main.isTW)
			btn_inx_setting.setImageResource(R.drawable.btn_inx_setting_style);

		// Settings button; the lottery and theme handlers below repeat the same steps with a
		// different at_inx and target.
		btn_inx_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ismsck = false;
				at_inx= 0;
				hl_timeout.postDelayed(show_load_view, 0);
				boolean isshow_adb = false;
				// With Main.isDebug set, isshow_adb stays false and the target opens without an
				// ad.
				if (!Main.isDebug) {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat sTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String time = sTime.format(new Date());
					// Main.LoginDate holds the current time; only the ad listeners write it to
					// UserData, which starts a new six-hour window.
					Main.LoginDate=time;
					// An empty stored date means no ad has completed yet, so one is shown.
					if (!UserData.getLoginDate().equals("")) {
						try {
							Date d1 = df.parse(Main.LoginDate);
							Date d2 = df.parse(UserData.getLoginDate());
							// Whole hours, truncated: 5 h 59 min gives 5 and no ad, 6 h 0 min
							// gives 6 and an ad; a stored date in the future gives a negative
							// value and also shows one.
							long hours = (d1.getTime() - d2.getTime()) / (1000 * 60 * 60);
							if (hours >= 6 || hours < 0) {
								isshow_adb = true;
							} else
								isshow_adb = false;
						} catch (Exception e) {
							// If either date fails to parse, isshow_adb stays false and the target
							// opens without an ad.
							e.getStackTrace();
						}
					} else {
						isshow_adb = true;
					}
				}
				if(isshow_adb) {
					// Picks an entry of Main.ads_rund at random: an int from 0 to 99999 modulo the
					// array length, e.g. 73452 % 2 = 0 picks the first of two.
					mads_rund=Main.ads_rund[((int)(Math.random() * 100000)) % Main.ads_rund.length];
					hl_timeout.postDelayed(waitadb, 0);
				} else {
					// No ad is due: close the dialog, open the target and finish this screen.
					hl_timeout.postDelayed(dis_load_view, 0);
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,SettingActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
			}
		});

		btn_inx_lottery = (ImageButton) findViewById(R.id.btn_inx_lottery);

		if(Main.isTW)
			btn_inx_lottery.setImageResource(R.drawable.btn_inx_lottery_style);

		btn_inx_lottery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ismsck = true;
				at_inx= 1;
				hl_timeout.postDelayed(show_load_view, 0);
				boolean isshow_adb = false;
				if (!Main.isDebug) {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat sTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String time = sTime.format(new Date());
					Main.LoginDate=time;
					if (!UserData.getLoginDate().equals("")) {
						try {
							Date d1 = df.parse(Main.LoginDate);
							Date d2 = df.parse(UserData.getLoginDate());
							long hours = (d1.getTime() - d2.getTime()) / (1000 * 60 * 60);
							if (hours >= 6 || hours < 0) {
								isshow_adb = true;
							} else
								isshow_adb = false;
						} catch (Exception e) {
							e.getStackTrace();
						}
					} else {
						isshow_adb = true;
					}
				}
				if(isshow_adb) {
					mads_rund=Main.ads_rund[((int)(Math.random() * 100000)) % Main.ads_rund.length];
					hl_timeout.postDelayed(waitadb, 0);
				} else {
					hl_timeout.postDelayed(dis_load_view, 0);
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,CardActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.popup_show,R.anim.popup_hide);
				}
			}
		});

		btn_inx_theme = (ImageButton) findViewById(R.id.btn_inx_theme);

		if(Main.isTW)
			btn_inx_theme.setImageResource(R.drawable.btn_inx_theme_style);

		btn_inx_theme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				at_inx= 2;
				ismsck = false;
				hl_timeout.postDelayed(show_load_view, 0);
				boolean isshow_adb = false;
				if (!Main.isDebug) {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat sTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String time = sTime.format(new Date());
					Main.LoginDate=time;
					if (!UserData.getLoginDate().equals("")) {
						try {
							Date d1 = df.parse(Main.LoginDate);
							Date d2 = df.parse(UserData.getLoginDate());
							long hours = (d1.getTime() - d2.getTime()) / (1000 * 60 * 60);
							if (hours >= 6 || hours < 0) {
								isshow_adb = true;
							} else
								isshow_adb = false;
						} catch (Exception e) {
							e.getStackTrace();
						}
					} else {
						isshow_adb = true;
					}
				}
				if(isshow_adb) {
					mads_rund=Main.ads_rund[((int)(Math.random() * 100000)) % Main.ads_rund.length];
					hl_timeout.postDelayed(waitadb, 0);
				} else {
					hl_timeout.postDelayed(dis_load_view, 0);
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,ThemeActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
			}
		});

		ImageButton btn_inx_down = (ImageButton) findViewById(R.id.btn_inx_down);

		if(Main.isTW)
			btn_inx_down.setImageResource(R.drawable.btn_inx_down_style);

		btn_inx_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the store listing of the package in sParam, adding the current time as
				// yyyyMMddHHmmss in a date parameter.
				String sParam = "com.pellafen.lucky_pro";
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				java.sql.Date curDate = new java.sql.Date(System.currentTimeMillis());
				String date = formatter.format(curDate);
				Intent ie;
				try {
					ie = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + sParam + "&date=" + date));
					Main.CurrentActivity.startActivity(ie);
					Main.CurrentActivity.finish();
				} catch (ActivityNotFoundException e) {
					// No app handles the market scheme, so the same listing opens as a web URL
					// with a zh_TW language parameter.
					ie = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
							+ sParam + "&hl=zh_TW&date=" + date));
					Main.CurrentActivity.startActivity(ie);
					Main.CurrentActivity.finish();
				}
			}
		});

		// Created on each onCreate with one of two unit ids at equal odds, then loaded at once so
		// it can be ready by the first press.
		Main.mInterstitialAd = new InterstitialAd(this);
		if(((int)(Math.random() * 100000))%2==0)
			Main.mInterstitialAd.setAdUnitId(Main.getString(R.string.banner_ad_unit_id1));
		else Main.mInterstitialAd.setAdUnitId(Main.getString(R.string.banner_ad_unit_id2));

		Main.mInterstitialAd.setAdListener(new AdListener() {

			// Stores the date, which holds off ads for the next six hours, then opens the screen
			// chosen by at_inx and finishes this one.
			@Override
			public void onAdClosed() {
				// After onAdLeftApplication has opened the screen, the close has nothing left to do.
				if (isFinishing())
					return;
				UserData.setLoginDate(Main.LoginDate);
				if (at_inx== 1) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, CardActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.popup_show,R.anim.popup_hide);
				} else if (at_inx== 2) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, ThemeActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
				else {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, SettingActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
			}
			// Leaving the app through the ad counts as seeing it: the date is stored and the
			// target opened now, so the later close returns early on isFinishing.
			@Override
			public void onAdLeftApplication () {
				ismsck = false;
				UserData.setLoginDate(Main.LoginDate);
				Intent intent= new Intent();
				if (at_inx == 1) {
					intent.setClass(MainActivity.this, CardActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.popup_show,R.anim.popup_hide);
				} else if (at_inx== 2) {
					intent = new Intent();
					intent.setClass(MainActivity.this, ThemeActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				} else {
					intent.setClass(MainActivity.this, SettingActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
			}
		});
		Main.mInterstitialAd.loadAd(new AdRequest.Builder().build());

		// The rewarded video is fetched with the third unit id.
		MobileAds.initialize(this, Main.getString(R.string.banner_ad_app_id));
		Main.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		Main.mRewardedVideoAd.loadAd(Main.getString(R.string.banner_ad_unit_id3),
				new AdRequest.Builder().build());
		// Only onRewarded, the close and the load failure act; the other callbacks are empty.
		Main.mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			@Override
			public void onRewardedVideoAdLeftApplication() {

			}

			@Override
			public void onRewarded(RewardItem rewardItem) {
				// A granted reward and a closed video both store the date and navigate. The close
				// after a reward finds the screen already opened.
				UserData.setLoginDate(Main.LoginDate);
				Intent intent= new Intent();
				if (at_inx== 1) {
					intent.setClass(MainActivity.this, CardActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.popup_show,R.anim.popup_hide);
				} else if (at_inx== 2) {
					intent = new Intent();
					intent.setClass(MainActivity.this, ThemeActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				} else {
					intent.setClass(MainActivity.this, SettingActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
			}

			// When no reward was granted, closing the video still stores the date and navigates,
			// so the ad counts even if it was not watched to the end.
			@Override
			public void onRewardedVideoAdClosed() {
				if (isFinishing())
					return;
				UserData.setLoginDate(Main.LoginDate);
				Intent intent= new Intent();
				if (at_inx== 1) {
					intent.setClass(MainActivity.this, CardActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.popup_show,R.anim.popup_hide);
				} else if (at_inx== 2) {
					intent = new Intent();
					intent.setClass(MainActivity.this, ThemeActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				} else {
					intent.setClass(MainActivity.this, SettingActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode) {
				// Retries the load at once with the same unit id.
				Main.mRewardedVideoAd.loadAd(Main.getString(R.string.banner_ad_unit_id3),
						new AdRequest.Builder().build());
			}

			@Override
			public void onRewardedVideoAdLoaded () {
			}

			@Override
			public void onRewardedVideoAdOpened () {
			}

			@Override
			public void onRewardedVideoStarted () {
			}

		});
	}

	@Override
	protected void onResume () {
		// Forwards the activity lifecycle to the rewarded video; the null check covers the static
		// field being unset.
		if (Main.mRewardedVideoAd != null) {
			Main.mRewardedVideoAd.resume();
		}
		super.onResume();
	}
	protected void onPause () {
		if (Main.mRewardedVideoAd != null) {
			Main.mRewardedVideoAd.pause();
		}
		super.onPause();
	}
	@Override
	protected void onDestroy () {
		if (Main.mRewardedVideoAd != null) {
			Main.mRewardedVideoAd.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Back and Home both call Main.exit and consume the key, so back does not return to an earlier
	 * screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_HOME:
				Main.exit();
				return true;
			default:
				return super.onKeyDown(keyCode,event);
		}
	}
}
