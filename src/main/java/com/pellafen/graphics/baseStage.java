/*
 * A SurfaceView that serves as the root display container. It keeps children in insertion order,
 * optionally also indexed by name, and draw paints them over a grey background in that order, so
 * later children appear on top. Subclasses supply update, getCanStop and forceStop. The dirty flag
 * starts true and is cleared at the end of each draw, and every touch event is consumed without
 * being handled.
 */
package com.pellafen.graphics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class baseStage extends SurfaceView implements
		IDisplayObjectContainer {
	
	public void setOnClickEventListener(OnClickEventListener listener) {
		onClickEventListener = listener;
	}
	
	private boolean m_Dirty = true;	
	public boolean ActionStart=true;
	public boolean SysStart=true;
	public boolean SysType=false;
	private String Msg="";
	private String TalkMsg="";
	private OnClickEventListener onClickEventListener ;
	
	public baseStage(Context context,int GameNo) {
		super(context);
		m_GameNo=GameNo;
	}
	
	public boolean getDirty() {
		return m_Dirty;
	}

	public void setDirty(boolean dirty) {
		m_Dirty = dirty;
	}

	private ArrayList<IDisplayObject> m_ChildNodes = new ArrayList<IDisplayObject>();
	private HashMap<String, IDisplayObject> m_NameNodes = new HashMap<String, IDisplayObject>();
	private int m_GameNo;
	
	public int getGameNo() {
		return m_GameNo;
	}
	
	
	/**
	 * Every visible child must have a non-null source rect, and a child drawn through the second
	 * branch must already have a display rect.
	 */
	@SuppressLint("NewApi")
	public void draw(Canvas canvas, int globalX, int globalY,
			float globalScaleX, float globalScaleY) {
		
        canvas.drawColor(Color.parseColor("#585858"));	
       
		for (IDisplayObject displayObject : m_ChildNodes) {
			if (displayObject.getVisible()) {				
				Bitmap bp = displayObject.getBitmap();
				int x = displayObject.getX();
				int y = displayObject.getY();
				Rect r = displayObject.getSourceRect();
				// A source rect anchored at 0,0 is treated as a whole image, so its right and
				// bottom act as width and height. For example, x=10, globalScaleX=2, scaleX=1.5
				// and r.right=100 give left 30 and right (int)(30+300+1)=331.
				if (r.top == 0 && r.left == 0) {					
					Rect s = new Rect();						
					s.left = (int) ((x)*globalScaleX*displayObject.getScaleX());
					s.top = (int) ((y)*globalScaleY*displayObject.getScaleY());
					s.right = (int) (s.left+(r.right * globalScaleX * displayObject.getScaleX())+1f);
					s.bottom = (int) (s.top+(r.bottom * globalScaleY * displayObject.getScaleY())+1f);
					// Storing the rect here is what lets frames drawn later through the other
					// branch take their on-screen size from it.
					displayObject.setDisplayRect(s);
					canvas.drawBitmap(bp, r, s,null);
				} else {
					// sprite-sheet frame: reuse the size stored in the display rect, already scaled
					Rect ss = displayObject.getDisplayRect();
					Rect dest = new Rect();						
					dest.left = (int) ((x)*globalScaleX*displayObject.getScaleX());
					dest.top = (int) ((y)*globalScaleY*displayObject.getScaleY());
					dest.right = dest.left + ss.width();
					dest.bottom = dest.top + ss.height();	
					canvas.drawBitmap(bp, r, dest,null);
				}			
			}
		}
		m_Dirty = false;
	}

	@Override
	public void addChild(IDisplayObject displayObject) {
		m_ChildNodes.add(displayObject);
	}

	/**
	 * A repeated name replaces the map entry, but the earlier object stays in the child list and
	 * is still drawn.
	 */
	@Override
	public void addChild(IDisplayObject displayObject, String name) {
		m_ChildNodes.add(displayObject);
		m_NameNodes.put(name, displayObject);
	}

	@Override
	public void addChildAt(IDisplayObject displayObject, int index) {
		m_ChildNodes.add(index, displayObject);
	}

	@Override
	public void addChildAt(IDisplayObject displayObject, String name, int index) {
		m_ChildNodes.add(index, displayObject);
		m_NameNodes.put(name, displayObject);
	}

	@Override
	public IDisplayObject getChildAt(int index) {
		return m_ChildNodes.get(index);
	}

	@Override
	public IDisplayObject getChildAt(String name) {
		return m_NameNodes.get(name);
	}

	@Override
	public int getNumChildren() {
		return m_ChildNodes.size();
	}
	
	Handler syshandler = new Handler();
	/**
	 * When run through syshandler it clears SysStart, but nothing in this class posts it.
	 */
	Runnable sysstart = new Runnable() {
		public void run() {
			 SysStart=false;				 
		}
	};
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	
	/**
	 * Returns true regardless of its arguments or SysStart.
	 */
	public boolean SysBtnProcess(int x,int y)
	{
		if(!SysStart)
		{
			
		}
		return true;
	}
	
	public abstract boolean getCanStop();

	public abstract void update();

	public abstract void forceStop();
}
