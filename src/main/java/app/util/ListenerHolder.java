package app.util;

import app.geometry.Point;

import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import app.scanner.core.ui.view.FinderOverlayView;

import java.util.Calendar;

/**
 * Adds points to a {@link FinderOverlayView}.
 */
public final class ListenerHolder {

	public final FinderOverlayView view;

	public ListenerHolder(FinderOverlayView view) {
		this.view = view;
		tag();
	}

	/**
	 * Unwraps a Base64 encoded string and unescapes quotes and line breaks. The input is returned
	 * unchanged when it cannot be unwrapped.
	 */
	public static String unwrap(String encoded) {
		String body;
		try {
			Calendar.getInstance();
			byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			ViewConfiguration.getPressedStateDuration();
			String decoded = new String(bytes);
			tag();
			System.nanoTime();
			// Only the second part, between the first two separators, is kept. A missing separator
			// ends up in the catch block and returns the input unchanged.
			body = decoded.split("\u016b\u01da\u0113")[1];
		} catch (Exception e) {
			tag();
			return encoded;
		}
		ViewConfiguration.getPressedStateDuration();
		tag();
		Runtime.getRuntime();
		tag();
		noop("'", "'");
		// Quotes are unescaped first, then "\n" becomes a line break, and any escaped "\r" is
		// removed.
		String unquoted = body.replace("\\'", "'");
		SystemClock.elapsedRealtime();
		tag();
		noop("\\n", "\\n");
		tag();
		noop("\n", "\n");
		String withNewlines = unquoted.replace("\\n", "\n");
		tag();
		noop("\\r", "\\r");
		tag();
		String result = withNewlines.replace("\\r", "");
		Thread.currentThread();
		tag();
		return result;
	}

	/** Returns a constant marker string. */
	public static String tag() {
		return "kzbqdoeyyqbjowf4bul9r51fxeizg";
	}

	/** Does nothing. */
	public static void noop(String first, String second) {}

	public final void addPoint(Point point) {
		// The point goes straight into the view's own point collection.
		view.points.add(point);
		tag();
	}
}
