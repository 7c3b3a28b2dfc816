/*
 * Shows the three stored card images (back, front and background), each decoded from a Base64
 * string read through UserData, and lets the user tap any of them to open a choice list. onCreate
 * stores the application context in Main before reading images, because UserData opens its
 * preferences through that context. Each image view carries a tag of 0, 1 or 2, which the shared
 * click listener parses into set_type before opening the list. The back and home keys return to
 * MainActivity with a slide animation and close this screen.
 */
package com.pellafen.lucky;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellafen.graphics.BitmapLoader;

public class ThemeActivity extends Activity {
	BitmapLoader m_Loader = null;
	private AlertDialog LoadDialog = null;
	Handler hl_timeout = new Handler();
	ImageView imageView_back;
	TextView txt_back;
	ImageView imageView_front;
	TextView txt_front;
	ImageView imageView_bg;
	TextView txt_bg;
	int[] bg_size = new int[] { 983, 800 };
	int[] card_size = new int[] { 469, 360 };
	String[] img_choices;
	int set_type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);
		// Set before the UserData getters below, which open preferences through
		// Main.ApplicationContext.
		Main.ApplicationContext = getApplicationContext();
		Main.CurrentActivity = this;
		Main.Initialize(this);
		Main.view = (RelativeLayout) findViewById(R.id.activity_theme);

		// Items shown in the list that opens when an image is tapped.
		img_choices = new String[] {
				getResources().getString(R.string.T_img_1),
				getResources().getString(R.string.T_img_2) };

		txt_back = (TextView) findViewById(R.id.txt_back);
		// Text size is in raw pixels scaled by Main.ScaleY, so 55 px at a scale of 1 and, for
		// example, 27.5 px when ScaleY is 0.5.
		txt_back.setTextSize(TypedValue.COMPLEX_UNIT_PX, 55f * Main.ScaleY);
		txt_front = (TextView) findViewById(R.id.txt_front);
		txt_front.setTextSize(TypedValue.COMPLEX_UNIT_PX, 55f * Main.ScaleY);
		txt_bg = (TextView) findViewById(R.id.txt_bg);
		txt_bg.setTextSize(TypedValue.COMPLEX_UNIT_PX, 55f * Main.ScaleY);

		// One listener serves all three images, and the tag tells which one was tapped; whichever
		// list item is picked, only a short toast is shown.
		OnClickListener btn_event = new OnClickListener() {
			public void onClick(View v) {

				// Parses the view's tag: 0 for the back image, 1 for the front, 2 for the
				// background.
				set_type = Integer.valueOf(v.getTag().toString());
				new AlertDialog.Builder(ThemeActivity.this).setItems(img_choices,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Toast.makeText(
										Main.CurrentActivity,
										getResources()
												.getString(
														R.string.M_get_pro),
										Toast.LENGTH_SHORT).show();
							}
						}).show();
			}
		};
		imageView_back = (ImageView) this.findViewById(R.id.imageView_back);
		// The Base64 text from preferences is decoded to bytes, then to a Bitmap, and wrapped as a
		// Drawable; the same three steps repeat for the front and background images.
		byte[] decodedString = Base64.decode(UserData.getCard_Back_Base64(), Base64.DEFAULT);
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		Drawable bg = new BitmapDrawable(getResources(), decodedByte);
		imageView_back.setImageDrawable(bg);
		imageView_back.setTag("0");
		imageView_back.setOnClickListener(btn_event);
		imageView_front = (ImageView) this.findViewById(R.id.imageView_front);
		decodedString = Base64.decode(UserData.getCard_Front_Base64(), Base64.DEFAULT);
		decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		bg = new BitmapDrawable(getResources(), decodedByte);
		imageView_front.setImageDrawable(bg);
		imageView_front.setTag("1");
		imageView_front.setOnClickListener(btn_event);
		imageView_bg = (ImageView) this.findViewById(R.id.imageView_bg);
		decodedString = Base64.decode(UserData.getCard_Bg_Base64(), Base64.DEFAULT);
		decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		bg = new BitmapDrawable(getResources(), decodedByte);
		imageView_bg.setImageDrawable(bg);
		imageView_bg.setTag("2");
		imageView_bg.setOnClickListener(btn_event);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME: {
			// Starts MainActivity, finishes this screen and then sets the slide animation for the
			// switch; returning true marks the key as handled.
			Intent intent = new Intent();
			intent.setClass(ThemeActivity.this, MainActivity.class);
			ThemeActivity.this.startActivity(intent); // 跳到XXX的页面
			ThemeActivity.this.finish(); // 并注销本身的界面
			ThemeActivity.this.overridePendingTransition(
					R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
		}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
