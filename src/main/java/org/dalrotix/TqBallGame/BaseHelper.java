/*
 * Small UI and file helpers: a configured progress dialog, a chmod through a child process, and an
 * OK-only message dialog.
 */
package org.dalrotix.TqBallGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class BaseHelper {

	/**
	 * The dialog is already shown when returned, so the caller only has to keep it to update or
	 * dismiss it.
	 */
	public static ProgressDialog showProgress(Context context, String title, String message, boolean indeterminate, boolean cancelable, int style) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.setProgressStyle(style);
		dialog.show();
		return dialog;
	}

	public static void chmod(String mode, String path) {
		try {
			// The argument array runs chmod without a shell; waitFor blocks until it exits, and
			// any failure is only printed.
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showDialog(Activity context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
