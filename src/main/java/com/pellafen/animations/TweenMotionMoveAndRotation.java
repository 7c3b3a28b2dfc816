/*
 * Interpolates a display object's X and Y scale from their values at construction to destination
 * scales. Each tick it repositions the object from the fixed location LocX, LocY divided by the
 * current scale, with a horizontal offset derived from the bitmap width. The bitmap size is read
 * once in the constructor.
 */
package com.pellafen.animations;

import com.pellafen.graphics.IDisplayObject;

public class TweenMotionMoveAndRotation extends Tween{
	
	private IDisplayObject m_display;
	private double m_StartX;
	private double m_StartY;
	private double m_LocX;
	private double m_LocY;
	private double m_W;	
	private double m_H;	
	private double m_DestinationX;
	private double m_DestinationY;	
	private double m_TolX;
	private double m_TolY;

	public IDisplayObject getDisplay(){
		return this.m_display;
	}
	
	public TweenMotionMoveAndRotation(long mDelayActiveMilliseconds,long mTotalMilliseconds,IDisplayObject display,float destinationX,float destinationY,int LocX,int LocY) {
		super(mDelayActiveMilliseconds, mTotalMilliseconds);
		m_display = display;
		m_StartX = display.getScaleX();
		m_StartY = display.getScaleY();
		m_LocX = LocX;
		m_LocY = LocY;
		// Bitmap size is captured once, so later bitmap changes do not affect the offset.
		m_W = display.getBitmap().getWidth();
		m_H = display.getBitmap().getHeight();
		m_DestinationX = destinationX;
		m_DestinationY = destinationY;
		// Per-millisecond change in scale; for example, 1.0 to 0.5 over 500 ms is -0.001 per ms.
		m_TolX = ( destinationX - m_StartX ) / mTotalMilliseconds;
		m_TolY = ( destinationY - m_StartY ) / mTotalMilliseconds;
	}
		
	@Override
	public void animate() {
		long mCurrentMilliseconds = this.getCurrentMilliseconds();
		
		if (mCurrentMilliseconds < this.getTotalMilliseconds()) {
			
			float msc_X = (float) (m_StartX + ( mCurrentMilliseconds * m_TolX ));
			float msc_Y = (float) (m_StartY + ( mCurrentMilliseconds * m_TolY ));
			
			m_display.setScaleX(msc_X);
			m_display.setScaleY(msc_Y);
			
			// offset in scaled coordinates that keeps the bitmap horizontally centred
			int diff_X = (int)( ( m_W - ( m_W*msc_X ) ) / msc_X /2 );
			int diff_Y = (int)( ( m_H - ( m_H*msc_Y ) ) / msc_Y /2 );
			
			// Example: width 100 at scale 0.5 gives an offset of 50, so LocX 200 becomes 200 / 0.5
			// + 50 = 450.
			m_display.setXY(
					(int)( m_LocX / msc_X ) + diff_X ,
					(int)( m_LocY / msc_Y )
					);
		} else {
			
			// At or past total time the destination scales are applied, and the same position
			// formula uses them.
			float msc_X = (float) m_DestinationX;
			float msc_Y = (float) m_DestinationY;
			
			m_display.setScaleX(msc_X);
			m_display.setScaleY(msc_Y);
			
            int diff_X = (int)( ( m_W - ( m_W*msc_X ) ) / msc_X /2 );
    		int diff_Y = (int)( ( m_H - ( m_H*msc_Y ) ) / msc_Y /2 );
    			
    			m_display.setXY(
    					(int)( m_LocX / msc_X ) + diff_X ,
    					(int)( m_LocY / msc_Y )
    					);
			
		}
		
		
	}
	

}
