/*
 * Callback receiving a Tween once its total duration has elapsed.
 */
package com.pellafen.animations;

public abstract class OnTweenCompleteListener {

	public abstract void OnComplete(Tween display);
}
