/*
 * Holds the app's global state in static fields and offers static helpers shared across screens.
 * Initialize must run first: it keeps the activity and its application context, measures the
 * screen to set the drawing scale and offset, and creates the Timeline whose after-frame listener
 * repaints CurrentStage, which TimelineStart and TimelineStop then run and halt. getString and
 * haveInternet read ApplicationContext, InitMsgUi fills CurrentStage with the message images, and
 * exit and error build dialogs from view. Two bitmap helpers print red, auto-shrunk text onto a
 * card image.
 */
package com.pellafen.lucky;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.pellafen.animations.OnTimelineAfterAnimating;
import com.pellafen.animations.Timeline;
import com.pellafen.graphics.Image;
import com.pellafen.graphics.baseStage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Main
{
	/**
	 * Guard that lets Initialize run once per process; later calls, even with another activity,
	 * leave CurrentActivity, the context and the scale as first set.
	 */
	private static boolean m_Initialize=false;
	/**
	 * Set in Initialize as screen size divided by 1333 and 800; a 2666x1600 screen gives 2.0 for
	 * both, and the redraw passes them to the stage's draw.
	 */
	public static float ScaleX=0;
	public static float ScaleY=0;
	public static int StartX=0;
	public static int StartY=0;
	public static boolean PlaySound=true;
	public static boolean PlayMusic=true;
	public static RewardedVideoAd mRewardedVideoAd;
	public static InterstitialAd mInterstitialAd;
	/**
	 * Created in Initialize, so it posts to the looper of the thread that called Initialize.
	 */
	public static Handler Delegate;
	public static CardView mButton;
	public static boolean isshow_adb=false;
	public static SoundPlayer sound=null;
	public static ListView mListView;
	public static TextView mText;
	public static FrameLayout view_lottery;
	public static int[] ads_rund={0,0,0,0,1,1,1,1,1,1};
	public static int SDK_INT=0;
	/**
	 * Context source for the exit and error dialogs; error uses it without a null check, so it
	 * must be set first.
	 */
	public static RelativeLayout view;

	public static Context ApplicationContext;

	public static Timeline MainTimeline;

	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Repainted after every timeline frame while non-null, and the stage InitMsgUi adds the
	 * message images to.
	 */
	public static baseStage CurrentStage;
	public static AdView mAdView;

	public static Image LoadingBg;
	public static Image MsgBg;
	public static Image MsgOkbtn;
	public static Image MsgCancelbtn;
	public static Image MsgYesbtn;
	public static Image MsgNobtn;

	public static String locale="";
	public static boolean isDebug=false;
	public static boolean isTW=false;
	public static String LoginDate="";
	public static int awards_max=10;
	public static SharedPreferences Preferences;
	public static Activity CurrentActivity = null;
    /**
     * MainTimeline is created in Initialize, so calling this or TimelineStop earlier throws a
     * NullPointerException.
     */
    public static void TimelineStart()
    {
		MainTimeline.Start();
    }
	public static void TimelineStop()
    {
        MainTimeline.Stop();
    }
	public static void Initialize(Activity activity)
	{
		if(!m_Initialize)
		{
			CurrentActivity=activity;
			m_Initialize=true;
			Main.Delegate = new Handler();
			ApplicationContext = activity.getApplicationContext();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			WindowManager wm = (WindowManager)ApplicationContext.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			Main.screenWidth = displayMetrics.widthPixels;
			Main.screenHeight = displayMetrics.heightPixels;
			float mScaleHorz=(float)Main.screenWidth/1333.0f;
			float mScaleVert=(float)Main.screenHeight/800.0f;
			Main.ScaleX=mScaleHorz;
			Main.ScaleY=mScaleVert;
			// Each scale comes from its own axis, so the real size works back to about the screen
			// size; for 1920 wide, 1920/1333*1333 lands on 1920 or 1919, and StartX ends at 0.
			int mRealWidth =(int)(1333.0f*mScaleHorz);
			int mRealHeight =(int)(800.0f*mScaleVert);
			StartX =(int)(((float)Main.screenWidth-(float)mRealWidth)/2f);
			StartY =(int)(((float)Main.screenHeight-(float)mRealHeight)/2f);
            MainTimeline=new Timeline();
            // Redraw the current stage after each timeline frame
            MainTimeline.setOnTimelineAfterAnimatingListener(new OnTimelineAfterAnimating()
				{
					@Override
					public void OnAfterAnimating()
					{
						if(Main.CurrentStage != null)
						{
						  SurfaceHolder holder = Main.CurrentStage.getHolder();
						  if(holder != null)
						  {
							// lockCanvas gives null while the surface is not ready, and the frame
							// is skipped; unlock runs only after a successful lock, pairing each
							// lock with one post.
							Canvas canvas = holder.lockCanvas();
							if(canvas != null)
							{
								// Opaque black clears the previous frame first, so nothing stays
								// in areas the stage does not paint.
								canvas.drawColor(0xFF000000);
								Main.CurrentStage.draw(canvas,Main.StartX,Main.StartY,Main.ScaleX,Main.ScaleY);
								holder.unlockCanvasAndPost(canvas);
							}
						  }
						}  
					}
				});
				
			
			
		}
	}
	public static void InitSystemUi(boolean bol)
	{
		if(Main.CurrentStage != null)
		{
		}
	}
	public static void InitMsgUi()
	{
		// Expects the six Image fields loaded beforehand; all are attached hidden so later code
		// only toggles visibility to show a message or loading screen.
		if(Main.CurrentStage != null)
		{
			Main.CurrentStage.addChild(Main.LoadingBg);
			Main.CurrentStage.addChild(Main.MsgBg);
            Main.CurrentStage.addChild(Main.MsgOkbtn);
            Main.CurrentStage.addChild(Main.MsgCancelbtn);
            Main.CurrentStage.addChild(Main.MsgYesbtn);
            Main.CurrentStage.addChild(Main.MsgNobtn);
            Main.MsgBg.setVisible(false);
			Main.LoadingBg.setVisible(false);
            Main.MsgOkbtn.setVisible(false);
            Main.MsgCancelbtn.setVisible(false);
            Main.MsgYesbtn.setVisible(false);
            Main.MsgNobtn.setVisible(false);
		}
	}
	
    public static String getString(int rindex)
    {
	  // Resolves through ApplicationContext, so it works only after Initialize.
	  return ApplicationContext.getResources().getString(rindex);
	}

	public static void rundMaxL()
	{
	}
	
	public static boolean haveInternet()
	{
	   ConnectivityManager connManager = (ConnectivityManager) Main.ApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	   NetworkInfo info = connManager.getActiveNetworkInfo();
       // True only when an active network exists, is connected and is available; no active network
       // gives null and false.
       if (info == null || !info.isConnected())
	  {
           return false;
      }
      else
	  {
       if (!info.isAvailable())
	   {
         return false;
         }
         return true; 
       }
	}
	
	public static void hideSystemKeyBoard(Context mcontext, View v) {
		InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of v, so v must be attached to a window; flag 0 means no special
		// hide conditions.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
    public static boolean isNumeric(String str) {  
		// Blank or whitespace-only input gives false and null throws; the untrimmed string is
		// matched, so " 12", "-5" and "1.5" give false while "007" gives true.
		if (!str.trim().equals("")) {
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(str);
			if (isNum.matches()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	public static Bitmap Bitmap_drawText_Card(Bitmap bit_bg,String mINX,String mNAM,int spacing){
		int h2=0;
		int w=0;
		int font_size=100;
		int df_w=bit_bg.getWidth();
		int df_h=bit_bg.getHeight();
		Rect rect = new Rect();
		// A fresh bitmap the size of the background is cleared to transparent, then the background
		// is drawn so the text lands on top.
		Bitmap bmOverlay = Bitmap.createBitmap(df_w, df_h, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawColor(Color.argb(0, 0, 0, 0));
		Paint paint_o = new Paint();
		paint_o.setAntiAlias(true);
		canvas.drawBitmap(bit_bg, 0, 0, paint_o);
		
		// Shrink the font until the text fits the card width
		Paint paint = new Paint();
		font_size=100;
		paint.setTextSize(font_size);
		paint.setColor(Color.RED);
		paint.getTextBounds(mINX, 0, mINX.length(), rect); 
		w=rect.width();
		// Lowers the size one point at a time until the text fits; with df_w 400 and spacing 40 it
		// must be at most 360 pixels wide, so callers need df_w well above spacing for a positive
		// size to fit.
		while(w>(df_w-spacing)){
			font_size--;
			paint.setTextSize(font_size);
			paint.getTextBounds(mINX, 0, mINX.length(), rect); 
			w=rect.width();
		}
	
		// Centred by measured width, with the baseline spacing/4 above the middle; df_h 600 and
		// spacing 40 put it at 290.
		canvas.drawText(mINX, (df_w-w)/2,(df_h/2)-(spacing/4), paint);
		
		Paint	paint_L = new Paint();
		font_size=100;
		paint_L.setTextSize(font_size);
		paint_L.setColor(Color.RED);
		paint_L.getTextBounds(mNAM, 0, mNAM.length(), rect); 
		w=rect.width();h2=rect.height();
		while(w>(df_w-spacing)){
			font_size--;
			paint_L.setTextSize(font_size);
			paint_L.getTextBounds(mNAM, 0, mNAM.length(), rect); 
			w=rect.width();h2=rect.height();
		}
		
		// The second line's baseline is its own text height below middle plus spacing/4, so its
		// top sits about 10 pixels below centre when spacing is 40.
		canvas.drawText(mNAM, (df_w-w)/2, (df_h/2)+(spacing/4)+h2, paint_L);
		
		return bmOverlay;
		
	}
	public static Bitmap Bitmap_drawText_Card_IMG(Bitmap bit_bg,Bitmap mIMG,String mINX,String mNAM,int spacing){
		int h1=0;
		int w=0;
		int font_size=80;
		int df_w=bit_bg.getWidth();
		int df_h=bit_bg.getHeight();
		
		int img_w=mIMG.getWidth();
		int img_h=mIMG.getHeight();
		Rect rect = new Rect();
		Bitmap bmOverlay = Bitmap.createBitmap(df_w, df_h, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawColor(Color.argb(0, 0, 0, 0));
		Paint paint_o = new Paint();
		paint_o.setAntiAlias(true);
		canvas.drawBitmap(bit_bg, 0, 0, paint_o);
		// The picture is centred on the card before any text, so the text draws over it.
		canvas.drawBitmap(mIMG,(df_w-img_w)/2,(df_h-img_h)/2, paint_o);
		
		// Shrink the font until the text fits the card width
		Paint paint = new Paint();
		font_size=80;
		paint.setTextSize(font_size);
		paint.setColor(Color.RED);
		paint.getTextBounds(mINX, 0, mINX.length(), rect); 
		w=rect.width();h1=rect.height();
		while(w>(df_w-spacing)){
			font_size--;
			paint.setTextSize(font_size);
			paint.getTextBounds(mINX, 0, mINX.length(), rect); 
			w=rect.width();h1=rect.height();
		}
		// mINX starts at size 80 and sits in the top-left corner, its top about spacing/2 from
		// both edges.
		canvas.drawText(mINX, spacing/2, spacing/2+h1, paint);
		
		Paint	paint_L = new Paint();
		font_size=60;
		paint_L.setTextSize(font_size);
		paint_L.setColor(Color.RED);
		paint_L.getTextBounds(mNAM, 0, mNAM.length(), rect); 
		w=rect.width();
		while(w>(df_w-spacing)){
			font_size--;
			paint_L.setTextSize(font_size);
			paint_L.getTextBounds(mNAM, 0, mNAM.length(), rect); 
			w=rect.width();
		}
		
		// mNAM starts at size 60, centred, with its baseline spacing/2 above the bottom; df_h 600
		// and spacing 40 give 580.
		canvas.drawText(mNAM, (df_w-w)/2, (df_h-spacing/2), paint_L);
		
		return bmOverlay;
		
	}
	public static void exit(){
	   if(view != null){
		   // Only shown when view is set; choosing no just closes the dialog.
		   new AlertDialog.Builder(view.getContext())
			.setTitle(R.string.app_name)
			.setIcon(R.mipmap.ic_launcher)
			.setMessage(R.string.exit)
			.setPositiveButton(R.string.yse, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialoginterface, int i){
			// Finishes the stored activity and then ends the whole process.
			CurrentActivity.finish();
			System.exit(0);
			}
		   })
		   .setNegativeButton(R.string.no, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialoginterface, int i){
			}
		   })
		   .show();
	  }
	}

	public static void error(int msg_id){
	  AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());  
      builder.setTitle(R.string.app_name);
      builder.setIcon(R.mipmap.ic_launcher);
      builder.setMessage(msg_id);
      builder.setPositiveButton(R.string.OK,new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialoginterface, int i) {
          System.exit(0);
		}
	  });
      // builder.show() both creates and shows the dialog, which is needed before the message
      // TextView can be found and centred.
      AlertDialog dialog = builder.show();
      TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
      messageText.setGravity(Gravity.CENTER);
      // Not cancelable, so back cannot dismiss it; OK, which ends the process, is the only way
      // out.
      dialog.setCancelable(false);
      dialog.show();
	}
}
