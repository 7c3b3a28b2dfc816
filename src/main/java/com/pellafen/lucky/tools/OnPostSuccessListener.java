/*
 * Callback type that CheckVersionAsyncTask calls with its result string.
 */
package com.pellafen.lucky.tools;

public abstract class OnPostSuccessListener {
	public abstract void OnSuccess(String data);
}
