/*
 * Exposes four page-callable handlers that each drive the host activity's X5 WebView extension.
 * Each handler first checks that the extension exists, then shows a long toast, builds a Bundle of
 * two boolean flags and one int, and passes it to invokeMiscMethod under a decoded method name.
 * Every toast text, bundle key and method name goes through decodeText and then
 * StringDecoder.decodeSegment. The handlers differ only in the flag and int values they set.
 */
package app.actions;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import app.web.shell.StringDecoder;
import app.web.shell.WebViewActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class WebViewMenuBridge {
	/**
	 * The activity that supplies the webView each handler drives and the context each toast is
	 * shown in.
	 */
	public final WebViewActivity host;

	public WebViewMenuBridge(WebViewActivity host) {
		this.host = host;
		emptyString();
	}

	@JavascriptInterface
	public void onPageVideoClicked() {
		WebViewActivity h = host;
		// Without the X5 extension, for example on a plain system WebView, this handler shows
		// nothing and sends nothing.
		if (h.webView.getX5WebViewExtension() != null) {
			emptyString();
			SystemClock.uptimeMillis();
			Toast.makeText(h, StringDecoder.decodeSegment(decodeText("")),
					Toast.LENGTH_LONG).show();
			// The bundle takes its keys from the same decode chain as the toast text, so the
			// values set below only reach the extension under whatever names decoding returns.
			Bundle bundle = new Bundle();
			emptyString();
			ViewConfiguration.getLongPressTimeout();
			bundle.putBoolean(StringDecoder.decodeSegment(decodeText("")), false);
			emptyString();
			Collections.emptyList();
			bundle.putBoolean(StringDecoder.decodeSegment(decodeText("")), false);
			emptyString();
			ViewConfiguration.getPressedStateDuration();
			// This handler sends int 1 with both flags false; each of the other three handlers
			// sends int 2.
			bundle.putInt(StringDecoder.decodeSegment(decodeText("")), 1);
			// The extension is looked up again here rather than reused from the null check.
			IX5WebViewExtension ext = h.webView.getX5WebViewExtension();
			emptyString();
			consume("", "");
			// The decoded method name and the filled bundle go to the extension in one call; its
			// effect depends on that name and is not visible in this class.
			ext.invokeMiscMethod(
					StringDecoder.decodeSegment(decodeText("")), bundle);
		}
		emptyString();
	}

	@JavascriptInterface
	public void onX5ButtonClicked() {
		WebViewActivity h = host;
		if (h.webView.getX5WebViewExtension() != null) {
			emptyString();
			Calendar.getInstance();
			Toast.makeText(h, StringDecoder.decodeSegment(decodeText("")),
					Toast.LENGTH_LONG).show();
			Bundle bundle = new Bundle();
			emptyString();
			bundle.putBoolean(StringDecoder.decodeSegment(decodeText("")), false);
			emptyString();
			SystemClock.uptimeMillis();
			bundle.putBoolean(StringDecoder.decodeSegment(decodeText("")), false);
			emptyString();
			consume("", "");
			bundle.putInt(StringDecoder.decodeSegment(decodeText("")), 2);
			IX5WebViewExtension ext = h.webView.getX5WebViewExtension();
			emptyString();
			ViewConfiguration.getLongPressTimeout();
			ext.invokeMiscMethod(
					StringDecoder.decodeSegment(decodeText("")), bundle);
		}
		emptyString();
	}

	@JavascriptInterface
	public void onLiteWndButtonClicked() {
		WebViewActivity h = host;
		if (h.webView.getX5WebViewExtension() != null) {
			emptyString();
			consume("", "");
			Toast.makeText(h, StringDecoder.decodeSegment(decodeText("")),
					Toast.LENGTH_LONG).show();
			Bundle bundle = new Bundle();
			emptyString();
			Locale.getDefault();
			bundle.putBoolean(StringDecoder.decodeSegment(decodeText("")), false);
			emptyString();
			consume("", "");
			// The second flag is true here, unlike in the first two handlers.
			bundle.putBoolean(StringDecoder.decodeSegment(decodeText("")), true);
			emptyString();
			bundle.putInt(StringDecoder.decodeSegment(decodeText("")), 2);
			IX5WebViewExtension ext = h.webView.getX5WebViewExtension();
			emptyString();
			Executors.defaultThreadFactory();
			ext.invokeMiscMethod(
					StringDecoder.decodeSegment(decodeText("")), bundle);
		}
		emptyString();
	}

	@JavascriptInterface
	public void onCustomButtonClicked() {
		WebViewActivity h = host;
		if (h.webView.getX5WebViewExtension() != null) {
			emptyString();
			consume("", "");
			Toast.makeText(h, StringDecoder.decodeSegment(decodeText("")),
					Toast.LENGTH_LONG).show();
			Bundle bundle = new Bundle();
			emptyString();
			Runtime.getRuntime();
			// This handler sets the first flag to true and the second to false.
			bundle.putBoolean(StringDecoder.decodeSegment(decodeText("")), true);
			emptyString();
			consume("", "");
			bundle.putBoolean(StringDecoder.decodeSegment(decodeText("")), false);
			emptyString();
			TimeUnit.values();
			bundle.putInt(StringDecoder.decodeSegment(decodeText("")), 2);
			IX5WebViewExtension ext = h.webView.getX5WebViewExtension();
			emptyString();
			consume("", "");
			ext.invokeMiscMethod(
					StringDecoder.decodeSegment(decodeText("")),
					bundle);
		}
		emptyString();
	}

	// Base64-decodes the input and takes its second segment; returns the input unchanged on failure.
	public static String decodeText(String str) {
		String segment;
		try {
			Thread.currentThread();
			// Input that is not valid Base64 throws here, and the catch below then returns it
			// unchanged.
			byte[] b = Base64.decode(str,
					Base64.DEFAULT);
			Resources.getSystem();
			// The bytes are turned into a string with the platform default charset.
			String decoded = new String(b);
			emptyString();
			System.nanoTime();
			// The argument to split is a regular expression. If the result has fewer than two
			// parts, parts[1] throws and the input is returned.
			String[] parts = decoded.split("");
			Parcel.obtain();
			segment = parts[1];
		} catch (Exception ignored) {
			emptyString();
			return str;
		}
		emptyString();
		consume("\\'", "\\'");
		emptyString();
		consume("'", "'");
		// Turns escaped single quotes back into plain ones, so \' becomes '.
		String result = segment.replace("\\'", "'");
		emptyString();
		consume("", "");
		emptyString();
		consume("\n", "\n");
		result = result.replace("", "\n");
		Parcel.obtain();
		emptyString();
		Collections.emptySet();
		emptyString();
		System.nanoTime();
		result = result.replace("", "");
		Resources.getSystem();
		emptyString();
		return result;
	}

	/**
	 * Returns the same constant empty string on every call and reads no state.
	 */
	public static String emptyString() {
		return "";
	}

	/**
	 * The body is empty, so a call has no effect for any arguments.
	 */
	public static void consume(String first, String second) {}
}
