/*
 * Tween with an empty animate; it only drives timing and listener callbacks.
 */
package com.pellafen.animations;

public class TweenScale extends Tween{

	public TweenScale(long mDelayActiveMilliseconds, long mTotalMilliseconds) {
		super(mDelayActiveMilliseconds, mTotalMilliseconds);
	}
	@Override
	public void animate() {
				
	}

}
