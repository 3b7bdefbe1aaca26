/*
 * Runnable that works in one of two modes. In mode 0 it checks storage permission, derives a short
 * display name from a file URL and shows a ConfirmDialog. The dialog's positive button is a
 * DialogClickListener in mode 0 that carries this task, so context must really be a
 * BrowserActivity and data the URL. In mode 1 it runs the ResultCallable in context and posts its
 * result, wrapped with the ResultCallback in data, as a SwitchTask to the Handler in owner.
 */
package app.actions;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import app.web.shell.StringDecoder;
import app.web.shell.BrowserActivity;
import app.dialog.DisplayUtil;
import app.dispatch.SwitchTask;
import app.tasks.ResultCallable;
import app.tasks.ResultCallback;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class DownloadDialogTask implements Runnable {
	public final int mode;
	public Object owner;       // BrowserActivity / Handler
	public Object context;     // Activity / ResultCallable
	public Object data;        // String file URL / ResultCallback

	// Constructor for mode 0: confirmation dialog for a file
	public DownloadDialogTask(BrowserActivity browserActivity, Activity activity, String filename) {
		this.mode = 0;
		this.owner = browserActivity;
		this.context = activity;
		this.data = filename;
		tag();
	}

	// Constructor for mode 1: runs a call and posts its result through a handler
	public DownloadDialogTask() {
		this.mode = 1;
		tag();
	}

	public static String tag() {
		return "kdvmn25838xyzutxd7m";
	}

	public static void noOp(String first, String second) {
	}

	/**
	 * Works the same way as the other decoders: Base64, split on the separator shown, keep index
	 * 1, and return the input on any exception. After that it unescapes quotes and newlines and
	 * drops carriage returns.
	 */
	public static String decodeString(String str) {
		try {
			VelocityTracker.obtain();
			byte[] decode = Base64.decode(str, Base64.DEFAULT);
			String decoded = new String(decode);
			tag();
			Looper.getMainLooper();
			String[] split = decoded.split("\u01d6\u016b\u0115");
			Parcel.obtain();
			str = split[1];
		} catch (Exception e) {
			tag();
			return str;
		}
		VelocityTracker.obtain();
		tag();
		noOp("\\'", "\\'");
		tag();
		Parcel.obtain();
		str = str.replace("\\'", "'");
		SystemClock.elapsedRealtime();
		tag();
		System.nanoTime();
		tag();
		noOp("\n", "\n");
		str = str.replace("\\n", "\n");
		Collections.emptySet();
		tag();
		Runtime.getRuntime();
		tag();
		noOp("", "");
		str = str.replace("\\r", "");
		tag();
		return str;
	}

	@Override
	public final void run() {
		Object result = null;
		switch (this.mode) {
			case 0: {
				BrowserActivity browserActivity = (BrowserActivity) this.owner;
				// Without storage permission no dialog is shown, and run simply returns.
				if (browserActivity.checkStoragePermission()) {
					String displayName = (String) this.data;
					tag();
					Executors.defaultThreadFactory();
					// Marker decoded at run time. It is checked before either extension table.
					String suffix = StringDecoder.decodeSegment(decodeString("xatmxIHHlsWrxJVZc2VheEpQSG5NZVV4SU11WVhCcng1ekhsTVNEeDVUSGxzU1THlsWrxJXDvMeYxIM="));
					tag();
					Looper.getMainLooper();
					// Shortens the URL to a display name; names with query parts fall back to the URL's MD5 hash
					try {
						// A cached name in DisplayUtil.fileNames takes priority, and a null map is
						// tolerated.
						HashMap names = DisplayUtil.fileNames;
						if (names != null && names.containsKey(displayName)) {
							displayName = (String) DisplayUtil.fileNames.get(displayName);
						} else {
							// Starts at the last "/" and includes it. A URL with no "/" makes
							// substring(-1) throw, the outer catch swallows it, and the full URL
							// goes on to the 40-character rule.
							String name = displayName.substring(displayName.lastIndexOf("/"));
							byte[] bytes = displayName.getBytes();
							char[] digits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
							String hash = null;
							try {
								tag();
								VelocityTracker.obtain();
								TimeUnit.values();
								// Produces 32 lowercase hex characters from the 16-byte MD5
								// digest. If hashing fails, hash stays null and a fallback name
								// becomes "null" plus the extension.
								MessageDigest md5 = MessageDigest.getInstance("MD5");
								md5.update(bytes);
								ViewConfiguration.getPressedStateDuration();
								byte[] digest = md5.digest();
								char[] hexChars = new char[digest.length * 2];
								int pos = 0;
								for (byte b : digest) {
									// The byte is sign-extended, so the mask is needed. For
									// example, 0xAB (-85) >>> 4 & 0xf gives 10 ('a'), and 0xAB &
									// 0xf gives 11 ('b').
									hexChars[pos++] = digits[b >>> 4 & 0xf];
									hexChars[pos++] = digits[b & 0xf];
								}
								hash = new String(hexChars);
							} catch (Exception e) {
							}
							boolean matched = displayName.toLowerCase().contains(suffix);
							tag();
							Locale.getDefault();
							tag();
							noOp("=", "=");
							if (matched) {
								String lowerName = displayName.toLowerCase();
								name = (lowerName.substring(0, lowerName.indexOf(suffix)) + suffix).substring(displayName.lastIndexOf("/"));
								if (name.contains("=") || name.contains("&")) {
									name = hash + suffix;
								}
							}
							if (!matched) {
								// Checks the first five primary extensions in order, and the first
								// one found wins. A table with fewer entries throws, and the outer
								// catch keeps the URL.
								for (int i = 0; i < 5; i++) {
									String[] extensions = DisplayUtil.primaryExtensions;
									String lowerName = displayName.toLowerCase();
									String extension = extensions[i];
									if (lowerName.contains(extension)) {
										name = (lowerName.substring(0, lowerName.indexOf(extension)) + extensions[i]).substring(displayName.lastIndexOf("/"));
										if (name.contains("=") || name.contains("&")) {
											name = hash + extension;
										}
										matched = true;
										break;
									}
								}
							}
							if (!matched) {
								// Checks eighteen secondary extensions, first match wins, with the
								// same query-character fallback to the hash. If nothing matches,
								// name stays the slash-prefixed last path segment.
								for (int i = 0; i < 18; i++) {
									String[] extensions = DisplayUtil.secondaryExtensions;
									String lowerName = displayName.toLowerCase();
									String extension = extensions[i];
									if (lowerName.contains(extension)) {
										String candidate = (lowerName.substring(0, lowerName.indexOf(extension)) + extensions[i]).substring(displayName.lastIndexOf("/"));
										name = candidate.contains("=") || candidate.contains("&") ? hash + extension : candidate;
										break;
									}
								}
							}
							// Keeps the last 30 characters, then strips every "/", so "/file.apk"
							// becomes "file.apk".
							String shortName = name.length() > 30 ? name.substring(name.length() - 30) : name;
							tag();
							noOp("", "");
							displayName = shortName.replace("/", "");
						}
					} catch (Exception e) {
					}
					// Only cached names or the untouched URL can reach this length. Those keep
					// their last 40 characters behind a ".." prefix.
					if (displayName.length() > 40) {
						tag();
						noOp("..", "..");
						displayName = ".." + displayName.substring(displayName.length() - 40);
					}
					Activity activity = (Activity) this.context;
					ConfirmDialog confirmDialog = new ConfirmDialog(activity, 2131558753);
					confirmDialog.width = 0;
					confirmDialog.height = 300;
					confirmDialog.title = null;
					confirmDialog.message = null;
					confirmDialog.positiveText = null;
					confirmDialog.negativeText = null;
					confirmDialog.positiveListener = null;
					confirmDialog.negativeListener = null;
					// A failure while sizing the window is reported through showError, but the
					// dialog is still filled in and shown.
					try {
						confirmDialog.activity = activity;
						activity.getResources();
						Window window = confirmDialog.getWindow();
						// The width comes from a dimension resource, and the height wraps the
						// content.
						int width = confirmDialog.width = activity.getResources().getDimensionPixelSize(2131099761);
						confirmDialog.height = -2;
						WindowManager.LayoutParams attributes = window.getAttributes();
						attributes.width = width;
						attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
						window.setAttributes(attributes);
						confirmDialog.setCanceledOnTouchOutside(true);
						confirmDialog.setCancelable(true);
					} catch (Exception e) {
						ConfirmDialog.showError(activity, e.getLocalizedMessage());
					}
					confirmDialog.title = browserActivity.getString(2131492942);
					// This overrides the setCancelable(true) above, so the back key does not
					// dismiss the dialog.
					confirmDialog.setCancelable(false);
					// The message resource is a format string that receives the display name.
					confirmDialog.message = String.format(activity.getString(2131492913), displayName);
					String positiveText = activity.getString(2131492911);
					DialogClickListener dialogClickListener = new DialogClickListener(0, this);
					confirmDialog.positiveText = positiveText;
					confirmDialog.positiveListener = dialogClickListener;
					String negativeText = activity.getString(2131492909);
					ButtonListener buttonListener = new ButtonListener(2);
					confirmDialog.negativeText = negativeText;
					confirmDialog.negativeListener = buttonListener;
					confirmDialog.show();
				}
				tag();
				return;
			}
			default: {
				try {
					// Exceptions from the call are swallowed. The callback is still posted, with a
					// null result.
					result = ((ResultCallable) this.context).call();
				} catch (Exception e) {
				}
				// Posting makes the callback run on the handler's thread instead of this one.
				SwitchTask switchTask = new SwitchTask((ResultCallback) this.data, result, 15, false);
				((Handler) this.owner).post(switchTask);
				tag();
				return;
			}
		}
	}
}
