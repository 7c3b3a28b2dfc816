/*
 * Animates a sequence of bitmaps by changing which bitmap getBitmap returns, stepped by a Handler
 * at a fixed delay per frame. play posts playmv; each run shows the current frame, advances the
 * index and reposts itself. At the end it either wraps to frame 0 or fires the completion listener
 * and stops. pause and stop only clear mPlaying, so the next pending run ends the chain. Looping
 * is on by default.
 */
package com.pellafen.graphics;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;

import java.util.ArrayList;

public class MovieClip  implements IDisplayObject {
	private Bitmap m_Bitmap;
	private Rect m_rect;
	private Rect  m_displayrect;
	private	boolean m_visible=true;
	private int m_X=0;
	private int m_Y=0;
	private float m_ScaleX=1;
	private float m_ScaleY=1;
	private float m_Alpha=1;
	@SuppressWarnings("unused")
	private boolean m_Dirty=false;
	private float m_blur=1;
	private int mCurrentFrame;
	private int mfps=12;
	private Boolean mLoop;
	private Boolean mPlaying;
	private Bitmap[] mBitmaps;
	private OnMovieClipCompleteListener m_OnComplete;	
	
	public MovieClip(ArrayList<Bitmap> bitmaps,int fps){
		// An fps of 0 keeps the default 12. The delay is in whole milliseconds, e.g. 12 fps gives
		// 83 ms and 24 fps gives 41 ms.
		if(fps != 0)
			mfps =fps;

		// frame delay in milliseconds
		mfps = 1000/mfps;
		final int numFrames = bitmaps.size();
		// An empty list leaves no frame 0, so the constructor throws
		// ArrayIndexOutOfBoundsException.
		mBitmaps = new Bitmap[numFrames];
		for(int i=0;i<numFrames;i++) {
			mBitmaps[i] = bitmaps.get(i);
		}
		mLoop=true;
		mPlaying=false;
		m_Bitmap=mBitmaps[0];		
	}
	/**
	 * Shows frame 0 without changing whether the clip is playing; an empty list throws here too.
	 */
	public void setMovieBitmaps(ArrayList<Bitmap> bitmaps){
		final int numFrames = bitmaps.size();
		mBitmaps = new Bitmap[numFrames];
		for(int i=0;i<numFrames;i++) {
			mBitmaps[i] = bitmaps.get(i);
		}
		mCurrentFrame=0;
		m_Bitmap=mBitmaps[mCurrentFrame];
	}
	
	Runnable playmv=new Runnable(){
		@Override
		public void run() {
			if(mPlaying){
				
				m_Bitmap=mBitmaps[mCurrentFrame];
				playHandler =new Handler();
				mCurrentFrame++;
				// With 3 frames and looping off, the runs show frames 0, 1 and 2. After frame 2
				// the index reaches 3, so the listener fires, the index resets and playback stops,
				// leaving frame 2 displayed.
				if(mCurrentFrame < mBitmaps.length){
					playHandler.postDelayed( playmv , mfps);				
				}else if(mLoop){
					mCurrentFrame = 0;
					playHandler.postDelayed( playmv, mfps);
				}else{
					triggerOnComplete();
					mCurrentFrame = 0;
					mPlaying=false;
				}
			}else if(mCurrentFrame ==0){
				m_Bitmap=mBitmaps[mCurrentFrame];
			}
		}
	};
	
	Handler playHandler; 
		
	public void setLoop(boolean loop){
		mLoop = loop;
	}
	
	/**
	 * Only starts when not already playing. The first frame change comes after one delay. A step
	 * still pending from before a pause or stop is dropped, so only one chain runs.
	 */
	public void play(){
		if(!mPlaying){
			mPlaying=true;
			if(playHandler != null)
				playHandler.removeCallbacks(playmv);
			// new Handler() binds to the calling thread's Looper, so play must run on a thread
			// that has one.
			playHandler =new Handler();
			playHandler.postDelayed( playmv , mfps);
		}	
	}
	
	/**
	 * Keeps the frame index, so a later play resumes from there.
	 */
	public void pause(){
		mPlaying=false;
	}
	
	/**
	 * Shows frame 0 at once, unlike pause.
	 */
	public void stop(){
		mPlaying=false;
		mCurrentFrame = 0;
		m_Bitmap=mBitmaps[mCurrentFrame];
	}
	
	public void setOnMovieClipCompleteListener(OnMovieClipCompleteListener listener){
		m_OnComplete=listener;		
	}
	/**
	 * Runs before the index resets, so a listener reading getBitmap sees the last frame.
	 */
	public void triggerOnComplete(){
		if(m_OnComplete != null)
			m_OnComplete.OnComplete(this);
	}	
	@Override
	public boolean getVisible() {
		return m_visible;
	}
	@Override
	public void setVisible(boolean pVisible) {
		m_visible=pVisible;		
	}
	@Override
	public Bitmap getBitmap() {
		return m_Bitmap;
	}
	@Override
	public void setBitmap(Bitmap pBitmap) {
		m_Bitmap=pBitmap;
	}
	@Override
	public boolean getDirty() {
		return m_Dirty;
	}
	@Override
	public void setDirty(boolean pDirty) {
		m_Dirty=pDirty;
	}
	@Override
	public float getAlpha() {
		return m_Alpha;
	}
	@Override
	public void setAlpha(float  pAlpha) {
		m_Alpha=pAlpha;
	}
	@Override
	public int getX() {
		return m_X;
	}
	@Override
	public void setX(int pPosX) {
		m_X = pPosX;
	}
	@Override
	public int getY() {
		return m_Y;
	}
	@Override
	public void setY(int pPosY) {
		m_Y = pPosY;
	}
	@Override
	public Point getXY() {
		return new Point(m_X,m_Y);
	}
	@Override
	public void setXY(int pPosX, int pPosY) {
		m_X = pPosX;
		m_Y = pPosY;		
	}
	@Override
	public void setXY(Point p) {
		m_X = p.x;
		m_Y = p.y;		
	}
	@Override
	public float getScaleX() {
		return m_ScaleX;
	}
	@Override
	public void setScaleX(float pScaleX) {
		m_ScaleX = pScaleX;
	}
	@Override
	public float getScaleY() {
		return m_ScaleY;
	}
	@Override
	public void setScaleY(float pScaleY) {
		m_ScaleY = pScaleY;
	}
	@Override
	public Rect  getSourceRect() {		
		return m_rect;
	}
	@Override
	public void setSourceRect(Rect  r) {		
		m_rect = r;
	}
	@Override
	public Rect  getDisplayRect() {		
		return m_displayrect;
	}
	@Override
	public void setDisplayRect(Rect r) {		
		m_displayrect=r;
	}
	@Override
	public float getBlur() {
		return m_blur;
	}
	@Override
	public void setBlur(float pBlur) {
		m_blur = pBlur;
	}
}
