/*
 * Draws a non-negative whole number as a row of digit bitmaps and builds a new bitmap on each
 * setvalue. The constructor keeps the first ten bitmaps as digits 0 to 9. setvalue clamps
 * negatives to 0, keeps the last maxlength digits and draws them into maxlength slots, with
 * leading zeros, without them, or centered. getBitmap returns null until setvalue first runs.
 */
package com.pellafen.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class NumSprite implements IDisplayObject{
	private Bitmap[] bds;
	private int maxlength;
	private Bitmap m_Bitmap;
	private Rect m_rect;
	private Rect m_displayrect;
	private int gap;
	private Boolean leadzero=false;
	private Boolean Centered=false;
	private long m_value=0;
	private	boolean m_visible=true;
	private int m_X=0;
	private int m_Y=0;
	private float m_ScaleX=1;
	private float m_ScaleY=1;
	private float m_Alpha=1;
	@SuppressWarnings("unused")
	private boolean m_Dirty=false;
	private float m_blur=1;
	private ArrayList<String> values=null;
	private ArrayList<Image> texdigits;
	/**
	 * textdigits needs at least ten bitmaps indexed by digit; digit 0's width and height set the
	 * size of every slot and the canvas height.
	 */
	public NumSprite(ArrayList<Bitmap> textdigits,int _maxlength,int _gap, Boolean _leadzero,Boolean _center ){
		maxlength=_maxlength;
		gap = _gap;
		leadzero = _leadzero;
		Centered = _center;
		bds=new Bitmap[10];
		for(int c=0;c<10;c++){
			bds[c]=textdigits.get(c);
		}
		m_value=0;		
	}
	public long getvalue(){
		return m_value;
	}
	public void setvalue(long value){				
		// Canvas width is maxlength slots of digit width plus gap, e.g. maxlength 4, width 20 and
		// gap 4 give 96.
		Bitmap bmOverlay=Bitmap.createBitmap(bds[0].getWidth()*maxlength+gap*maxlength,bds[0].getHeight(),bds[0].getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		// getvalue returns the value as passed, so a negative value reads back negative even
		// though 0 is drawn.
		m_value=value;
		long procv=0;
		if(m_value < 0){
			procv=0;				
		}else{
			procv=m_value;
		}
		// left-pad with zeros, then keep the last maxlength digits
		String svalue="";
		for(int i=0;i<maxlength;i++){
			svalue=svalue.concat("0");
		}				
		svalue=svalue.concat(procv+"");				
		// With maxlength 4, 42 becomes "000042" and is kept as "0042"; 123456 keeps "3456".
		svalue=svalue.substring(svalue.length()-maxlength, svalue.length());				
		values=new ArrayList<String>();		
		boolean drawing=leadzero;	
		int startX=0;
		// Centered mode applies only without leading zeros. It draws the kept digits, without
		// their leading zeros, shifted right by half a slot for each unused slot, plus 3.
		if(Centered && !drawing){
			String digits=Long.parseLong(svalue)+"";	
			int digitCount=digits.length();
			// With width 20, gap 4, maxlength 4 and value 42: 4*24/2 = 48, 48/4 = 12, then
			// 12*(4-2)+3 = 27, so the digits land at x 27 and 51.
			startX=((maxlength*(bds[0].getWidth()+gap)/2))/maxlength;
			startX=startX*(maxlength-digitCount)+3;

			for(int i=0;i<digitCount;i++){
				String cn=String.valueOf(digits.charAt(i));
				values.add(cn);
				int n=Integer.parseInt(cn);			
				canvas.drawBitmap(bds[n],startX+((bds[0].getWidth()+gap)*i), 0, null);			
			}			
		}else{
			for(int i=0;i<maxlength;i++){
				String cn=String.valueOf(svalue.charAt(i));
				values.add(cn);
				int n=Integer.parseInt(cn);
				// Without leading zeros, drawing starts at the first non-zero digit, so "0042"
				// draws 4 and 2 in slots 2 and 3; the last slot is always drawn, so 0 shows a
				// single 0.
				if(!drawing){
					if(n != 0){
						drawing=true;
					}else{
						drawing=false;
					}
				}
				if(drawing || i == maxlength-1){
					// Slot i starts at (width+gap)*i, and slot 0 is shifted 3 pixels right.
					canvas.drawBitmap(bds[n],((i==0)?3:0)+((bds[0].getWidth()+gap)*i), 0, null);
				}
			}
		}
		m_value=value;		
		m_Bitmap=bmOverlay;	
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
