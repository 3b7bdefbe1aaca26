/*
 * Focus listener whose meaning depends on the mode. In mode 0, for a BrowserActivity's URL field,
 * gaining focus clears the field once the active web view has a URL. Losing focus shows the page
 * title, cut to 14 characters, and hides the soft keyboard. The active view is scrollWebView when
 * webContainer is a BaseWebView and touchWebView otherwise. Any other mode forwards the event to
 * the SearchView's listener held in K.
 */
package app.actions;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.web.shell.StringDecoder;
import app.web.shell.BrowserActivity;
import app.browser.core.web.BaseWebView;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class WebViewHost implements View.OnFocusChangeListener {
	public final int mode;
	/**
	 * Cast to BrowserActivity in mode 0 and to SearchView otherwise. The wrong type throws
	 * ClassCastException on the first focus change.
	 */
	public final KeyEvent.Callback target;

	public WebViewHost(KeyEvent.Callback target, int mode) {
		this.mode = mode;
		this.target = target;
		tag();
	}

	public static String tag() {
		return "xfnh1yh2k5ui570l7ojaxdd60";
	}

	/**
	 * Base64-decodes the argument, splits on the separator shown and keeps index 1. Any exception
	 * returns the input unchanged. It then restores quotes and newlines and drops carriage
	 * returns.
	 */
	public static String decodeString(String str) {
		try {
			Resources.getSystem();
			byte[] decode = Base64.decode(str, Base64.DEFAULT);
			Collections.emptyList();
			String decoded = new String(decode);
			tag();
			noOp("bf\u0103", "bf\u0103");
			String[] split = decoded.split("bf\u0103");
			Collections.emptySet();
			str = split[1];
		} catch (Exception e) {
			tag();
			return str;
		}
		SystemClock.uptimeMillis();
		tag();
		Parcel.obtain();
		tag();
		ViewConfiguration.getPressedStateDuration();
		str = str.replace("\\'", "'");
		VelocityTracker.obtain();
		tag();
		noOp("\\n", "\\n");
		tag();
		noOp("\n", "\n");
		str = str.replace("\\n", "\n");
		TimeUnit.values();
		tag();
		noOp("\\r", "\\r");
		tag();
		Calendar.getInstance();
		str = str.replace("\\r", "");
		VelocityTracker.obtain();
		tag();
		return str;
	}

	public static void noOp(String first, String second) {
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		switch (this.mode) {
			case 0: {
				BrowserActivity browserActivity = (BrowserActivity) this.target;
				ViewGroup container = browserActivity.webContainer;
				// Without a container, focus changes have no effect in mode 0.
				if (container != null) {
					if (hasFocus) {
						// The container's type picks which web view's URL is checked. While no
						// page is loaded, the field keeps its text.
						if (container instanceof BaseWebView ? browserActivity.scrollWebView.getUrl() != null : browserActivity.touchWebView.getUrl() != null) {
							TextView urlInput = browserActivity.urlInput;
							tag();
							Parcel.obtain();
							urlInput.setText("");
						}
					} else {
						String title;
						if (container instanceof BaseWebView) {
							title = browserActivity.scrollWebView.getTitle();
						} else {
							title = browserActivity.touchWebView.getTitle();
						}
						// Titles over 14 characters are cut and get "..." appended. For example,
						// "Example Domain Title" becomes "Example Domain...". A null title reaches
						// setText(null), which TextView shows as empty.
						if (title != null && title.length() > 14) {
							TextView textView = browserActivity.urlInput;
							String prefix = String.valueOf(title.subSequence(0, 14));
							tag();
							textView.setText(prefix + "...");
						} else {
							browserActivity.urlInput.setText(title);
						}
						tag();
						Runtime.getRuntime();
						((InputMethodManager) browserActivity.getSystemService(StringDecoder.decodeSegment(decodeString("x5hhxIViZsSDWXNPOHhJSEhuTWVVeElOcGJuQjFkRjl0WlhSb2IyVEhuTWVVeElObTdwK0l4SU09YmbEg8WrZMSF"))))
								.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}
				tag();
				return;
			}
			default: {
				SearchView searchView = (SearchView) this.target;
				View.OnFocusChangeListener listener = searchView.K;
				// K may be unset, so the forward is skipped when it is null.
				if (listener != null) {
					listener.onFocusChange(searchView, hasFocus);
				}
				tag();
				return;
			}
		}
	}
}
