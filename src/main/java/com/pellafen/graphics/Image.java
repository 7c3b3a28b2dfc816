/*
 * Holds a fixed bitmap plus the IDisplayObject state, with defaults of visible, position 0,0,
 * scale 1, alpha 1 and blur 1. Every accessor only reads or writes its field; nothing here draws
 * or checks values.
 */
package com.pellafen.graphics;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

public class Image implements IDisplayObject {
	private Bitmap m_Bitmap;
	private Rect m_rect;
	private Rect m_Mask;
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
	/**
	 * The bitmap is stored as given, and null is accepted.
	 */
	public Image(Bitmap bitmap){
		m_Bitmap=bitmap;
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
		// Copies the coordinates, so later changes to p do not move the image.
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
		// Returns the stored Rect itself, so editing it changes this image's source area; the
		// display rect behaves the same way.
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
