/*
 * Moves a display object in a straight line from its position at construction to a destination,
 * setting whole-pixel X and Y each tick.
 */
package com.pellafen.animations;

import com.pellafen.graphics.IDisplayObject;

public class TweenMotionMove extends Tween{
	
	private IDisplayObject m_display;
	private int m_StartX;
	private int m_StartY;
	private int m_DestinationX;
	private int m_DestinationY;
	private double m_TolX;
	private double m_TolY;

	public IDisplayObject getDisplay(){
		return this.m_display;
	}
	
	public TweenMotionMove(long mDelayActiveMilliseconds,long mTotalMilliseconds,IDisplayObject display,int destinationX,int destinationY) {
		super(mDelayActiveMilliseconds, mTotalMilliseconds);
		m_display = display;
		m_StartX = display.getX();
		m_StartY = display.getY();
		m_DestinationX = destinationX;
		m_DestinationY = destinationY;
		// Example: X from 10 to 110 over 200 ms gives 0.5 per ms, so at 50 ms X is 35.
		m_TolX = ( ( (double)destinationX - m_StartX ) ) / mTotalMilliseconds;
		m_TolY = ( ( (double)destinationY - m_StartY ) ) / mTotalMilliseconds;
	}
		
	@Override
	public void animate() {
		long mCurrentMilliseconds = this.getCurrentMilliseconds();
		
		if (mCurrentMilliseconds < this.getTotalMilliseconds()) {
			m_display.setXY(
					(int) ( m_StartX + ( mCurrentMilliseconds * m_TolX ) ),
					(int) ( m_StartY + ( mCurrentMilliseconds * m_TolY ) )
					);
		} else {
			// At or past total time the exact destination is set, so truncation cannot leave it
			// short.
			m_display.setXY(
					m_DestinationX,
					m_DestinationY
					);
		}
		
		
	}
	

}
