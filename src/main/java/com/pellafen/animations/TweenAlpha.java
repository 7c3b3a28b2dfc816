/*
 * Tween whose animate does nothing; it only runs timing and listeners.
 */
package com.pellafen.animations;

public class TweenAlpha extends Tween{

	public TweenAlpha(long mDelayActiveMilliseconds, long mTotalMilliseconds) {
		super(mDelayActiveMilliseconds, mTotalMilliseconds);
	}

	@Override
	public void animate() {

	}

}
