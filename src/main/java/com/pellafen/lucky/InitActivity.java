/*
 * Acts as a splash screen that prepares first-run data and then opens MainActivity. onCreate
 * caches three card images as Base64 PNG strings and seeds a login date in UserData, each only
 * when the stored value is empty. It then branches. Without internet it reports an error and stops
 * there. In debug builds it waits 2 s. Otherwise it runs a version check and proceeds only on
 * "true", and on any other reply it forces the user to the store. Proceeding means getIntTime
 * stamps Main.LoginDate, and 500 ms later login switches to MainActivity.
 */
package com.pellafen.lucky;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.widget.RelativeLayout;

import com.pellafen.graphics.BitmapLoader;
import com.pellafen.lucky.tools.CheckVersionAsyncTask;
import com.pellafen.lucky.tools.OnPostSuccessListener;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InitActivity extends Activity {
	Handler hl_timeout = new Handler();
	/**
	 * Whichever of the three image checks first finds its cache empty creates this loader, so the
	 * card asset sheet loads at most once per launch.
	 */
	BitmapLoader m_Loader = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
		
		Main.ApplicationContext = getApplicationContext();
		Main.CurrentActivity = this;
		Main.view = (RelativeLayout) findViewById(R.id.activity_init);
		
		
		// isTW is true only when the localized yse string equals this literal, so its value
		// follows the active string resources.
		Main.isTW=getResources().getString(R.string.yse).equals("是");
		
		if (UserData.getCard_Bg_Base64().equals("")) {
			if (m_Loader == null) {
				m_Loader = new BitmapLoader(Main.ApplicationContext);
				m_Loader.loadAssets("card", "card.xml");
				}		
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the cached string reproduces the asset pixels exactly.
		m_Loader.getAssets("cardbg").compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		// Base64.DEFAULT inserts line breaks in the output.
		UserData.setCard_Bg_Base64(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
		}
		
		if (UserData.getCard_Back_Base64().equals("")) {
			if (m_Loader == null) {
				m_Loader = new BitmapLoader(Main.ApplicationContext);
				m_Loader.loadAssets("card", "card.xml");
				}		
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		m_Loader.getAssets("back").compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		UserData.setCard_Back_Base64(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
		}
		
		if (UserData.getCard_Front_Base64().equals("")) {
			if (m_Loader == null) {
				m_Loader = new BitmapLoader(Main.ApplicationContext);
				m_Loader.loadAssets("card", "card.xml");
				}		
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		m_Loader.getAssets("front").compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		UserData.setCard_Front_Base64(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
		}
		
		if (UserData.getLoginDate().equals(""))
		{		
		 SimpleDateFormat sTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 Calendar rightNow = Calendar.getInstance();
		 rightNow.setTime(new Date());
		 // The seeded date is backdated five hours from now, in local time.
		 rightNow.add(Calendar.HOUR_OF_DAY,-5);
		 String time = sTime.format(rightNow.getTime());
		 UserData.setLoginDate(time);		
		}
		
		
		if (Main.haveInternet()) {			
			
		if (!Main.isDebug) {
			
			
		String VerName="";
		try {
			// If the package is not found, the stack trace is printed and an empty version name is
			// passed to the check.
			VerName = this.getPackageManager().getPackageInfo("com.pellafen.lucky", 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {				
			e.printStackTrace();
		}	
		CheckVersionAsyncTask ck = new CheckVersionAsyncTask(this,VerName);
		ck.setOnSuccess(new OnPostSuccessListener() {
			@Override
			public void OnSuccess(final String data) {
				Main.CurrentActivity.runOnUiThread(new Runnable() {
					public void run() {
						// Any reply other than exactly "true", including an empty one, is handled
						// as an outdated version.
						if (data.equals("true")) {
							hl_timeout.postDelayed(getIntTime, 0);
						} else {
							// The dialog cannot be cancelled and offers only the positive button,
							// so the user has no path onward to MainActivity from here.
							new AlertDialog.Builder(Main.view.getContext())
									.setTitle(R.string.app_name)
									.setIcon(R.mipmap.ic_launcher)
									.setMessage(R.string.newver)
									.setPositiveButton(R.string.yse,new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialoginterface,
														int i) {
													
													String sParam = "com.pellafen.lucky";
													SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
													java.sql.Date curDate = new java.sql.Date(
															System.currentTimeMillis());// 获取当前时间
													String str = formatter.format(curDate);
													// Tries the store app's market scheme first, and if
													// no activity handles it, ActivityNotFoundException
													// falls back to the store's web page. In either case
													// the activity finishes and the process then exits.
													try {
														Intent ie = new Intent(Intent.ACTION_VIEW, Uri
																.parse("market://details?id="+ sParam+ "&date="+ str));
														Main.CurrentActivity.startActivity(ie);
														Main.CurrentActivity.finish();
													} catch (ActivityNotFoundException anfe) {
														Intent ie = new Intent(
																Intent.ACTION_VIEW,
																Uri.parse("https://play.google.com/store/apps/details?id="+ sParam+ "&hl=zh_TW&date="+ str));
														Main.CurrentActivity.startActivity(ie);
														Main.CurrentActivity.finish();
													}
													System.exit(0);
												}
											}).setCancelable(false).show();
						}
					}
				});
			}
		});
		ck.execute(new String[] { "https://play.google.com/store/apps/details?id=com.pellafen.lucky" });
		
		} else {
				// This new local handler shadows the field, and getIntTime still posts login
				// through the field handler; both run on the main thread.
				Handler hl_timeout = new Handler();
				hl_timeout.postDelayed(getIntTime, 2000);
		}
			
	} else {
	Main.error(R.string.internet_ERROR);
	}	
		
	}
	/**
	 * Records the current time as Main.LoginDate, then waits 500 ms before switching screens.
	 */
	private Runnable getIntTime = new Runnable() {
	public void run() {
	SimpleDateFormat sTime= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String time = sTime.format(new java.util.Date());					
	Main.LoginDate = time;	
	hl_timeout.postDelayed(login, 500);
	}
	};
	private Runnable login= new Runnable() {
		public void run() {
			Intent intent =new Intent();
			intent.setClass(InitActivity.this, MainActivity.class);    
			startActivity(intent);    
			finish();
			overridePendingTransition(R.anim.popup_show, R.anim.popup_hide);
		}
	};
}
