/*
 * Moves a display object's source rectangle linearly from its position at construction to a
 * destination over the tween's duration. A type of "top" moves the top edge and keeps the height
 * fixed; any other type moves the left edge and keeps the width fixed. The constructor records the
 * start edge and a per-millisecond step. Each tick, animate rebuilds the rectangle from these
 * values.
 */
package com.pellafen.animations;

import android.graphics.Rect;

import com.pellafen.graphics.IDisplayObject;

public class TweenMotionMaskMove extends Tween{
	
	private IDisplayObject m_display;
	private String m_type;
	private int m_StartTop;
	private int m_StartBottom;
	private int m_DestinationTop;
	private int m_DestinationHeight;
	private double m_TolY;
	//left
	private int m_StartLeft;
	private int m_StartRight;
	private int m_DestinationLeft;
	private int m_DestinationWidth;
	private double m_TolX;

	public IDisplayObject getDisplay(){
		return this.m_display;
	}
	
	/**
	 * height becomes the fixed width when type is not "top"; only the chosen axis's fields are
	 * set.
	 */
	public TweenMotionMaskMove(String type,long mDelayActiveMilliseconds,long mTotalMilliseconds,IDisplayObject display,int destinationYorX,int height) {
		super(mDelayActiveMilliseconds, mTotalMilliseconds);
		m_display = display;
		Rect tmpRect = display.getSourceRect();
		m_type = type;
		if("top".equals(m_type)){
			m_StartTop = tmpRect.top;
			m_StartBottom = tmpRect.bottom;
			m_DestinationTop = destinationYorX;
			m_DestinationHeight = height;			
			// Example: moving top from 0 to 300 over 600 ms gives 0.5 px per ms.
			m_TolY = (((double)destinationYorX - m_StartTop)) / mTotalMilliseconds;
		}else{   
			m_StartLeft = tmpRect.left;
			m_StartRight = tmpRect.right;
			m_DestinationLeft = destinationYorX;
			m_DestinationWidth = height;			
			m_TolX = (((double)destinationYorX - m_StartLeft)) / mTotalMilliseconds;
		}
	}
		
	@Override
	public void animate() {
		long mCurrentMilliseconds = this.getCurrentMilliseconds();
		// The rectangle returned by getSourceRect is edited and then passed back to setSourceRect.
		Rect oldrect = m_display.getSourceRect();
		if("top".equals(m_type)){
			if (mCurrentMilliseconds < this.getTotalMilliseconds()) {
				oldrect.top = (int) (m_StartTop + (mCurrentMilliseconds * m_TolY));
				// bottom follows top, so the size stays fixed; at 200 ms in the example, top is
				// 100.
				oldrect.bottom = oldrect.top+m_DestinationHeight;
				m_display.setSourceRect(oldrect);
			} else {
				// Past the total time, snap to the exact destination, since truncating the
				// interpolated value can fall short.
				oldrect.top = m_DestinationTop;
				oldrect.bottom = oldrect.top+m_DestinationHeight;
				m_display.setSourceRect(oldrect);
			}
		}else{
			if (mCurrentMilliseconds < this.getTotalMilliseconds()) {
				oldrect.left = (int) (m_StartLeft + (mCurrentMilliseconds * m_TolX));
				oldrect.right = oldrect.left+m_DestinationWidth;
				m_display.setSourceRect(oldrect);
			} else {
				oldrect.left = m_DestinationLeft;
				oldrect.right = oldrect.left+m_DestinationWidth;
				m_display.setSourceRect(oldrect);
			}
		}
		
		
		
	}
	

}
