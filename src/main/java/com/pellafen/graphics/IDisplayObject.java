/*
 * Defines the display state that each drawable item exposes: bitmap, visibility, dirty flag,
 * alpha, integer position, x and y scale, source and display rectangles, and blur amount. Image,
 * MovieClip and NumSprite implement it; the last two also produce the bitmap themselves.
 */
package com.pellafen.graphics;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

public interface IDisplayObject {
	public boolean getVisible();
	public void setVisible(boolean pVisible);
	public Bitmap getBitmap();
	public void setBitmap(Bitmap pBitmap);
	public boolean getDirty();
	public void setDirty(boolean pDirty);
	public float getAlpha();
	public void setAlpha(float pAlpha);
	public int getX();
	public void setX(int pPosX);
	public int getY();
	public void setY(int pPosY);
	public Point getXY();
	public void setXY(int pPosX,int pPosY);
	public void setXY(Point p);
	public float getScaleX();
	public void setScaleX(float pScaleX);
	public float getScaleY();
	public void setScaleY(float pScaleY);
	public Rect getSourceRect();
	public void setSourceRect(Rect r);
	public Rect getDisplayRect();
	public void setDisplayRect(Rect r);	
	public float getBlur();
	public void setBlur(float pBlur);
}
