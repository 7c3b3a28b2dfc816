/*
 * Tween with an empty animate; only its timing and listeners take effect.
 */
package com.pellafen.animations;

public class TweenRotation extends Tween{

	public TweenRotation(long mDelayActiveMilliseconds, long mTotalMilliseconds) {
		super(mDelayActiveMilliseconds, mTotalMilliseconds);
	}
	@Override
	public void animate() {
				
	}

}
