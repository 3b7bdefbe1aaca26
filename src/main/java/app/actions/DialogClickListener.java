/*
 * Routes a dialog button press to one of three actions chosen by the mode fixed at construction.
 * Mode 0 expects a DownloadDialogTask payload: it shows the browser footer, wires the footer's
 * three buttons and clicks the primary one at once with the task's URL. Mode 1 expects a
 * SwitchTask holding a Context and a File, and launches a viewer activity for that file. Any other
 * mode treats the payload as a String and ends the process when it equals a decoded constant.
 */
package app.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.web.shell.StringDecoder;
import app.web.shell.BrowserActivity;
import app.dispatch.SwitchTask;
import app.files.PrefKeys;
import tasks.ToastRunnable;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public final class DialogClickListener implements DialogInterface.OnClickListener {
	public final int mode;
	/**
	 * The runtime type must match the mode: DownloadDialogTask for 0, SwitchTask for 1 and String
	 * otherwise. A mismatch throws ClassCastException when the button is pressed, not when the
	 * listener is built.
	 */
	public final Object payload;

	public DialogClickListener(int mode, Object payload) {
		this.mode = mode;
		this.payload = payload;
		tag();
	}

	public static void noOp(String first, String second) {
	}

	public static String tag() {
		return "";
	}

	/**
	 * Base64-decodes the argument, splits the text on a separator and keeps the element at index
	 * 1. Any exception, such as invalid Base64 or fewer than two pieces, returns the argument
	 * unchanged, skipping the unescaping below.
	 */
	public static String decodeString(String str) {
		try {
			ViewConfiguration.getPressedStateDuration();
			byte[] decode = Base64.decode(str, Base64.DEFAULT);
			Collections.emptySet();
			String decoded = new String(decode);
			tag();
			String[] split = decoded.split("");
			VelocityTracker.obtain();
			str = split[1];
		} catch (Exception e) {
			tag();
			return str;
		}
		System.currentTimeMillis();
		tag();
		SystemClock.uptimeMillis();
		tag();
		noOp("'", "'");
		// Turns escaped single quotes back into plain quotes.
		str = str.replace("\\'", "'");
		Looper.getMainLooper();
		tag();
		noOp("", "");
		tag();
		str = str.replace("", "\n");
		Calendar.getInstance();
		tag();
		noOp("", "");
		tag();
		noOp("", "");
		str = str.replace("", "");
		Runtime.getRuntime();
		tag();
		return str;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.mode) {
			case 0: {
				DownloadDialogTask downloadDialogTask = (DownloadDialogTask) this.payload;
				String url = (String) downloadDialogTask.data;
				BrowserActivity browserActivity = (BrowserActivity) downloadDialogTask.context;
				// The footer is shown first. Then the primary button gets a ViewActionListener for
				// the URL and is clicked in code, so the action starts without a second tap. The
				// tertiary and secondary buttons get ButtonClickListener modes 1 and 2.
				browserActivity.footerView.setVisibility(View.VISIBLE);
				browserActivity.primaryButton.setOnClickListener(new ViewActionListener(browserActivity, url, 0));
				browserActivity.primaryButton.performClick();
				browserActivity.tertiaryButton.setOnClickListener(new ButtonClickListener(browserActivity, 1));
				browserActivity.secondaryButton.setOnClickListener(new ButtonClickListener(browserActivity, 2));
				dialog.dismiss();
				tag();
				return;
			}
			case 1: {
				SwitchTask switchTask = (SwitchTask) this.payload;
				// Dismissing before the launch attempt closes the dialog even when no activity can
				// handle the file.
				dialog.dismiss();
				try {
					tag();
					Thread.yield();
					Intent intent = new Intent(StringDecoder.decodeSegment(decodeString("")));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						Context context = (Context) switchTask.argument;
						String packageName = context.getPackageName();
						tag();
						Parcel.obtain();
						Uri uri = FileProvider.getUriForFile(context,
								packageName + StringDecoder.decodeSegment(decodeString("")),
								(File) switchTask.target);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setDataAndType(uri, PrefKeys.getMimeType((File) switchTask.target));
					} else {
						// Below API 24, a plain file URI with the file's MIME type is accepted.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.fromFile((File) switchTask.target), PrefKeys.getMimeType((File) switchTask.target));
					}
					((Context) switchTask.argument).startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Activity activity = (Activity) switchTask.argument;
					String message = e.toString();
					int value = PrefKeys.value;
					activity.runOnUiThread(new ToastRunnable(activity, message, Toast.LENGTH_SHORT));
				}
				tag();
				return;
			}
			default: {
				String input = (String) this.payload;
				tag();
				// The process exits only on an exact match. Any other string makes the click do
				// nothing.
				if (input.equals(decodeString(""))) {
					Locale.getDefault();
					System.exit(0);
				}
				tag();
				return;
			}
		}
	}
}
