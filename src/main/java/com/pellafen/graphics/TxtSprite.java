/*
 * Renders one line of text into an off-screen bitmap, which a stage can then draw like any other
 * display object. settext does the drawing: it paints the string in red at the set size, left- or
 * right-aligned within a fixed-width bitmap, and replaces the held bitmap. The other members only
 * store or return display properties. The source rect is not derived from the text, so it must be
 * set before baseStage.draw reads it.
 */
package com.pellafen.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class TxtSprite implements IDisplayObject  
{
	private String m_text = "";
	private int maxwidth;
	private int gap;
	private int fontsize;
	private boolean right = false;
	private ArrayList<String> texts = null;
	/**
	 * _width fixes the bitmap width for every later settext call, and text wider than that is
	 * clipped rather than wrapped.
	 */
	public TxtSprite(int _width,int _fontsize,int _gap,boolean _right)
	{
		maxwidth = _width;
		right = _right;
		gap = _gap;
		fontsize = _fontsize;
		m_text = "";
	}
	public String gettext()
	{
	return m_text;	
	}
	
	public void settext(String v)
	{		
	// The height is fontsize+20 and the baseline is drawn at y=fontsize, which leaves 20 px below
	// it; for example, fontsize 24 gives a bitmap 44 px tall with the baseline at 24.
	Bitmap bmOverlay = Bitmap.createBitmap(maxwidth, fontsize+20, Bitmap.Config.ARGB_4444);
	Canvas canvas = new Canvas(bmOverlay);		
	// Fully transparent pixels mean that only the glyphs show when the stage composites this
	// bitmap.
	canvas.drawColor(Color.argb(0, 0, 0, 0));		
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);	        
	paint.setTextSize(fontsize);    
    paint.setColor(0xFFFF0000); // opaque red
    if (right) paint.setTextAlign(Paint.Align.RIGHT);
    else paint.setTextAlign(Paint.Align.LEFT);
	m_text = v;
	texts = new ArrayList<String>();
    // With right alignment, x marks where the text ends, so passing maxwidth puts the last glyph
    // against the right edge; left-aligned text starts 3 px in.
    if(right) canvas.drawText(m_text, maxwidth, fontsize, paint);    	
    else canvas.drawText(m_text, 3, fontsize, paint);
	// Each call builds a new bitmap, and the dirty flag is left unchanged.
	m_Bitmap = bmOverlay;
	}
	
	private Bitmap m_Bitmap;
	
	private boolean m_visible = true;
	
	private int m_X = 0;
	private int m_Y = 0;
	private float m_ScaleX = 1f;
	private float m_ScaleY = 1f;
	private float m_Alpha = 1f;
	private boolean m_Dirty = false;
	
	private Rect  m_rect;
	private Rect  m_displayrect;
	private float m_blur = 1f;

	@Override
	public boolean getVisible() {
		return m_visible;
	}

	@Override
	public void setVisible(boolean visible) {
		m_visible = visible;		
	}

	@Override
	public Bitmap getBitmap() {		
		return m_Bitmap;
	}

	@Override
	public void setBitmap(Bitmap bp) {
		m_Bitmap = bp;		
	}

	@Override
	public boolean getDirty() {		
		return m_Dirty;
	}

	@Override
	public void setDirty(boolean dirty) {
		m_Dirty = dirty;		
	}

	@Override
	public float getAlpha() {		
		return m_Alpha;
	}

	@Override
	public void setAlpha(float alpha) {
		m_Alpha = alpha;		
	}

	@Override
	public int getX() {		
		return m_X;
	}

	@Override
	public void setX(int x) {
		m_X = x;		
	}

	@Override
	public int getY() {		
		return m_Y;
	}

	@Override
	public void setY(int y) {
		m_Y = y;		
	}

	@Override
	public Point getXY() {
		return new Point(m_X,m_Y);
	}

	@Override
	public void setXY(int x, int y) {
		m_X = x;
		m_Y = y;		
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
	public void setScaleX(float scaleX) {
		m_ScaleX = scaleX;		
	}

	@Override
	public float getScaleY() {		
		return m_ScaleY;
	}

	@Override
	public void setScaleY(float scaleY) {
		m_ScaleY = scaleY;		
	}

	@Override
	public Rect getSourceRect() {
		return m_rect;
	}

	@Override
	public void setSourceRect(Rect r) {
		m_rect = r;
	}
	
	@Override
	public Rect getDisplayRect() {		
		return m_displayrect;
	}

	@Override
	public void setDisplayRect(Rect r) {
		m_displayrect = r;
	}

	@Override
	public float getBlur() {
		return m_blur;
	}

	@Override
	public void setBlur(float blur) {
		m_blur = blur;		
	}
}
