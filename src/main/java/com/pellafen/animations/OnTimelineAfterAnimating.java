/*
 * Callback a Timeline invokes after each tick of tween updates.
 */
package com.pellafen.animations;

public abstract class OnTimelineAfterAnimating {

	public abstract void OnAfterAnimating();
}
