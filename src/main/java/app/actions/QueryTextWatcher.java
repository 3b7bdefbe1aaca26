/*
 * TextWatcher whose target and behavior depend on the mode passed at construction. Mode 0 targets
 * a BrowserActivity and reads its URL field's text after each edit. Every other mode targets a
 * SearchView and, on each text change, stores the current query and recomputes which of its views
 * are visible before calling its refresh methods. beforeTextChanged does nothing for any mode.
 */
package app.actions;

import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.SearchView;

import app.web.shell.BrowserActivity;

import java.util.Collections;
import java.util.Locale;

public final class QueryTextWatcher implements TextWatcher {
	public final int mode;
	/**
	 * Cast to BrowserActivity in mode 0 and to SearchView otherwise. The wrong type throws
	 * ClassCastException on the first edit.
	 */
	public final KeyEvent.Callback target;

	public QueryTextWatcher(KeyEvent.Callback target, int mode) {
		this.mode = mode;
		this.target = target;
		tag();
	}

	private void afterEdit(Editable editable) {
		tag();
	}

	public static String tag() {
		return "rs5z5snsaktyu4nu8rcsuxl5ni9mc";
	}

	private void logBefore(int i, int i2, int i3, CharSequence charSequence) {
		tag();
	}

	private void logChange(int i, int i2, int i3, CharSequence charSequence) {
		tag();
	}

	private void logAfter(int i, int i2, int i3, CharSequence charSequence) {
		tag();
	}

	/**
	 * Base64-decodes the argument, splits on the separator shown and keeps index 1. Any exception
	 * returns the input untouched. It then restores quotes and newlines and removes carriage
	 * returns.
	 */
	public static String decodeString(String str) {
		try {
			ViewConfiguration.getPressedStateDuration();
			byte[] decode = Base64.decode(str, Base64.DEFAULT);
			System.currentTimeMillis();
			String decoded = new String(decode);
			tag();
			Collections.emptyList();
			String[] split = decoded.split("e\u00fa\u0107");
			System.nanoTime();
			str = split[1];
		} catch (Exception e) {
			tag();
			return str;
		}
		Thread.currentThread();
		tag();
		SystemClock.elapsedRealtime();
		tag();
		Thread.yield();
		str = str.replace("\\'", "'");
		tag();
		Locale.getDefault();
		tag();
		noOp("\n", "\n");
		str = str.replace("\\n", "\n");
		ViewConfiguration.getPressedStateDuration();
		tag();
		SystemClock.uptimeMillis();
		tag();
		Thread.yield();
		str = str.replace("\\r", "");
		Collections.emptyList();
		tag();
		return str;
	}

	public static void noOp(String str, String str2) {
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		switch (this.mode) {
			case 0: {
				BrowserActivity browserActivity = (BrowserActivity) this.target;
				// Guards against getText returning null before calling toString.
				if ((browserActivity.urlInput.getText() != null ? browserActivity.urlInput.getText().toString() : null) != null) {
					String text = browserActivity.urlInput.getText().toString();
					tag();
					Runtime.getRuntime();
					text.equalsIgnoreCase("");
				}
				tag();
				return;
			}
			default:
				tag();
				return;
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
		switch (this.mode) {
			default:
				tag();
				return;
		}
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) {
		switch (this.mode) {
			// Mode 0 ignores this callback and handles afterTextChanged instead.
			case 0:
				break;
			default: {
				SearchView searchView = (SearchView) this.target;
				// Stores the query into V and passes w whether the text is non-empty.
				boolean isEmpty = TextUtils.isEmpty(searchView.V = searchView.p.getText());
				searchView.w(!isEmpty);
				boolean enabled = searchView.U;
				// GONE is the default. For example, an empty query with U true and N false hides u
				// and shows w, while any other combination hides w.
				int visibility = View.GONE;
				if (enabled && !searchView.N && isEmpty) {
					searchView.u.setVisibility(View.GONE);
					visibility = View.VISIBLE;
				}
				searchView.w.setVisibility(visibility);
				searchView.s();
				searchView.v();
				text.toString();
				break;
			}
		}
		tag();
	}
}
