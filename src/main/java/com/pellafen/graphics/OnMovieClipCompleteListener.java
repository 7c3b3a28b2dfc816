/*
 * Callback that MovieClip calls, passing itself, when non-looping playback finishes.
 */
package com.pellafen.graphics;

public abstract class OnMovieClipCompleteListener {	
	public abstract void OnComplete(MovieClip mv);
}
