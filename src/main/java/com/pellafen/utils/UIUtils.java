package com.pellafen.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ProgressBar;

/**
 * Small UI helpers shared by the screens.
 */
public class UIUtils {
	/**
	 * Shows and returns a loading dialog holding a spinning progress indicator; the caller sets
	 * whether it can be cancelled and dismisses it.
	 */
	public static AlertDialog getProgressDialog(Activity activity) {
		ProgressBar progress = new ProgressBar(activity);
		progress.setIndeterminate(true);
		return new AlertDialog.Builder(activity)
				.setView(progress)
				.show();
	}
}
