/*
 * Implements the display-object interface with fixed defaults. The position, scale, alpha,
 * visibility, dirty, bitmap and display-rect getters return zero, false or null, and their setters
 * discard the value. Only the source rect and blur are stored, and draw paints nothing.
 */
package com.pellafen.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class baseSprite implements IDisplayObject {	

	/**
	 * Returns the live list itself, so callers add or remove children directly on it.
	 */
	public ArrayList<IDisplayObject> getChildNodes(){
		return m_ChildNodes;
	}
	
	private ArrayList<IDisplayObject> m_ChildNodes = new ArrayList<IDisplayObject>();		
	public void draw(Canvas canvas)
	{
		
	}
	@Override
	public boolean getDirty() {
		return false;
	}

	@Override
	public void setDirty(boolean dirty) {
		
	}

	@Override
	public float getAlpha() {
		return 0;
	}

	@Override
	public void setAlpha(float alpha) {
		
	}

	@Override
	public int getX() {
		return 0;
	}

	@Override
	public void setX(int x) {
		
	}

	@Override
	public int getY() {
		return 0;
	}

	@Override
	public void setY(int y) {
		
	}

	@Override
	public Point getXY() {
		return null;
	}

	@Override
	public void setXY(int x, int y) {
		
	}

	@Override
	public void setXY(Point p) {
		
	}

	@Override
	public float getScaleX() {
		return 0;
	}

	@Override
	public void setScaleX(float scaleX) {
		
	}

	@Override
	public float getScaleY() {
		return 0;
	}

	@Override
	public void setScaleY(float scaleY) {
		
	}

	@Override
	public Bitmap getBitmap() {
		return null;
	}

	@Override
	public void setBitmap(Bitmap bp) {
		
	}

	@Override
	public boolean getVisible() {
		// Because this returns false, baseStage.draw skips an instance of this class in its child
		// list.
		return false;
	}

	@Override
	public void setVisible(boolean visible) {
		
	}

	private Rect  m_rect;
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
		return null;
	}

	@Override
	public void setDisplayRect(Rect r) {
		
	}
	private float m_blur;
	@Override
	public float getBlur() {
		return m_blur;
	}

	@Override
	public void setBlur(float blur) {
		m_blur = blur;
	}
}
