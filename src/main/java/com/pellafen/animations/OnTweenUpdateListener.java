/*
 * Callback receiving a Tween and its play time each tick.
 */
package com.pellafen.animations;

public abstract class OnTweenUpdateListener {
	public abstract void OnUpdate(Tween display,long CurrentTime);
}
