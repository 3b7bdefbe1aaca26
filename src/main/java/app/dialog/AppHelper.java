/*
 * Static helpers for a browser shell: they format byte counts, derive a short device code, check
 * and request runtime permissions, tint the status bar, show toasts and build an input dialog.
 * Most user-visible strings, keys and patterns come from decodeString passed through
 * StringDecoder.decodeSegment, so that pair sits on nearly every path. showInputDialog calls
 * getDeviceId to fill its read-only field and hands both text fields to the positive-button
 * listener. Shared static state is cachedHolder, created lazily under lock, and one reused Toast.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.actions.ActionClickListener;
import app.actions.ViewActionListener;
import color.ColorCache;
import app.dispatch.ClickAdapter;
import permission.PermissionChecker;
import request.PermissionRequester;
import tasks.ToastRunnable;
import app.web.shell.BrowserActivity;
import app.web.shell.StringDecoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Declared abstract and holding only static members, so it cannot be instantiated directly and
 * every helper is called on the class itself.
 */
public abstract class AppHelper {
    public static ClickAdapter cachedHolder;
    public static SharedPreferences prefs;
    public static int maxRetries = 100;
    public final static Dispatcher dispatcher = new Dispatcher();
    /**
     * Single Toast reused by showToast so a new message replaces the visible one instead of
     * queuing behind it.
     */
    public static Toast toast;

    static {
        emptyString();
    }

    /**
     * Picks the largest binary unit the size reaches, divides by it and formats the quotient with
     * a DecimalFormat whose pattern comes from decodeString.
     */
    public static String formatFileSize(long size) {
        emptyString();
        Calendar.getInstance();
        NumberFormat numberFormat = new DecimalFormat(StringDecoder.decodeSegment(decodeString("")));
        String resultSize = "";
        // Zero skips formatting and returns the literal result directly.
        if (size == 0L) {
            emptyString();
            Runtime.getRuntime();
            emptyString();
            resultSize = "";
        } else {
            String interimValue = "";
            // Thresholds are 1024, 1024² and 1024³; for example 2048 fails the first test, passes
            // the second and gives 2048 / 1024 = 2.0 before formatting. A negative size also lands
            // in this first branch and is formatted unscaled.
            if (size < 1024L) {
                interimValue = numberFormat.format((double) size);
                emptyString();
                System.nanoTime();
                resultSize = interimValue + "";
            } else if (size < 1048576L) {
                interimValue = numberFormat.format((double) size / 1024);
                emptyString();
                discardPair("", "");
                resultSize = interimValue + "";
            } else if (size < 1073741824L) {
                interimValue = numberFormat.format((double) size / 1048576);
                emptyString();
                System.nanoTime();
                resultSize = interimValue + "";
            } else {
                interimValue = numberFormat.format((double) size / 1073741824);
                emptyString();
                discardPair("", "");
                resultSize = interimValue + "";
            }
            emptyString();
        }
        return resultSize;
    }
    /**
     * Lazily creates one shared ClickAdapter and returns it. Both the null check and the
     * assignment sit inside the lock, so concurrent first calls still create only one instance.
     */
    public static ClickAdapter getSharedHolder() {
        ClickAdapter holder;
        synchronized (AppHelper.lock) {
            if (cachedHolder == null) {
                cachedHolder = new ClickAdapter(23);
            }
            holder = cachedHolder;
        }
        emptyString();
        return holder;
    }
    /**
     * Monitor that guards cachedHolder in getSharedHolder.
     */
    public static final Object lock = new Object();
    /**
     * Builds a six-character hex code from a hash of a secure setting plus the build serial.
     * showInputDialog shows the result to the user.
     */
    public static String getDeviceId(Activity activity) {
        ContentResolver cr = activity.getContentResolver();
        emptyString();
        Thread.currentThread();
        String androidId = Settings.Secure.getString(cr, StringDecoder.decodeSegment(decodeString("")));
        // The setting's value and the serial are concatenated before hashing, so a change in
        // either one changes the code.
        String result = androidId + Build.SERIAL;
        try {
            emptyString();
            Looper.getMainLooper();

            MessageDigest md = MessageDigest.getInstance("");
            byte[] hash = md.digest(result.getBytes());
            StringBuilder val = new StringBuilder();
            int i = 0;
            // Hex-encodes each byte with zero padding; for example byte 0x0A gives "a", which is
            // padded to "0a", and byte -1 masked with 0xFF gives "ff".
            while (i < hash.length) {
                int t = 0xFF & hash[i];
                String testrm = Integer.toHexString(t);
                if (testrm.length() < 2) {
                    val.append(0);
                }
                val.append(testrm);
                i+=1;
            }
            // Keeps only the first six hex characters, which are the first three digest bytes, so
            // the digest must be at least three bytes long.
            result = val.toString().substring(0, 6);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            emptyString();
            return result;
        }
        emptyString();
        return result;
    }
    /**
     * On API levels above 21, checks four permissions whose names come from decodeString and
     * requests all four at once if any is missing. On older levels it does nothing.
     */
    public static void requestAppPermissions(final Activity activity) {
        if (Build.VERSION.SDK_INT > 21) {
            emptyString();
            TimeUnit.values();
            String firstPermission = StringDecoder.decodeSegment(decodeString(""));
            int firstResult = PermissionChecker.checkSelfPermission(activity, firstPermission);

            emptyString();
            discardPair("", "");

            String secondPermission = StringDecoder.decodeSegment(decodeString(""));

            emptyString();
            Thread.currentThread();
            String thirdPermission = StringDecoder.decodeSegment(decodeString(""));

            emptyString();
            discardPair("", "");
            String fourthPermission = StringDecoder.decodeSegment(decodeString(""));

            // The || chain short-circuits, so checking stops at the first permission that is not
            // granted.
            if (firstResult != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(activity, fourthPermission) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(activity, thirdPermission) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(activity, secondPermission) != PackageManager.PERMISSION_GRANTED) {
                // The request array lists the permissions in a different order from the checks,
                // but it always contains all four.
                PermissionRequester.requestPermissions(activity, new String[]{thirdPermission, secondPermission, firstPermission, fourthPermission});
            }
        }
        emptyString();
    }
    /**
     * Returns true only if at least one non-null, non-empty permission was checked and every
     * checked one is granted. A null context or an array with nothing to check yields false.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        boolean response = false;
        if (context != null) {
            for (String permission : permissions) {
                if (permission != null) {
                    emptyString();
                    discardPair("", "");
                    if (!permission.equals("")) {
                        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                            response = true;
                        } else {
                            response = false;
                        }

                        emptyString();
                        Collections.emptyList();
                        // Logs each result as "permission:true" or "permission:false" before
                        // deciding whether to stop.
                        String state = permission + ":" + response;
                        emptyString();
                        discardPair("", "");
                        Log.i(StringDecoder.decodeSegment(decodeString("")), state);
                        // The first denied permission ends the scan, so later entries are neither
                        // checked nor logged.
                        if (!response) {
                            return false;
                        }
                    }
                }
            }
        }

        return response;
    }

    /**
     * Calls onComplete once, unless activity is null, in which case it returns without calling
     * back.
     */
    public static void requestPermissionsAsync(Activity activity, ClickAdapter onComplete, String... permissions) {
        if (activity == null) {
            emptyString();
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            final boolean[] validated = {true};
            for (String permission : permissions) {
                // On the first missing permission it requests the whole array and reports false
                // straight away. The callback does not wait for the user's answer.
                if (PermissionChecker.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    validated[0] = false;
                    PermissionRequester.requestPermissions(activity, permissions);
                    onComplete.onResult(validated[0]);
                    break;
                }
            }
            if (validated[0]) {
                onComplete.onResult(true);
            }
        } else {
            // Below API 23, permissions are granted at install time, so the callback always gets
            // true.
            onComplete.onResult(true);
        }
        emptyString();
    }
    // Sets the status bar color and switches to dark icons when the color's luminance (XYZ Y) is high.
    public static void applyStatusBarColor(Activity activity, int color) {
        // The translucent flag must be cleared and the system-bar-background flag set, or the
        // window ignores setStatusBarColor.
        int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        Window window = activity.getWindow();
        window.clearFlags(flags);
        flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        window.addFlags(flags);
        window.setStatusBarColor(color);
        // Reuses a three-element buffer held by ColorCache.cache and stores a new one there on
        // first use.
        double[] xyz = ColorCache.cache.get();
        if (xyz == null) {
            xyz = new double[3];
            ColorCache.cache.set(xyz);
        }
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        double cg;
        double cb;
        double cr;
        // A buffer of the wrong length, for example one shared with other code, aborts with an
        // exception before any conversion.
        if (xyz.length != 3) {
            emptyString();
            System.nanoTime();
            throw new IllegalArgumentException(StringDecoder.decodeSegment(decodeString("")));
        } else {
            // sRGB linearisation: channels below 0.04045 scale linearly and the rest use the 2.4
            // power curve. For example 255 gives 1.0, and ((1.0 + 0.055) / 1.055)^2.4 = 1.0.
            cr = (double) r/255.0;
            if (cr < 0.04045) {
                cr = cr / 12.92;
            } else {
                cr = Math.pow((cr +0.055)/1.055, 2.4);
            }
            cg = (double) g/255.0;
            if (cg < 0.04045) {
                cg = cg / 12.92;
            } else {
                cg = Math.pow((cg +0.055)/1.055, 2.4);
            }
            cb = (double) b/255.0;
            if (cb < 0.04045) {
                cb = cb / 12.92;
            } else {
                cb = Math.pow((cb +0.055)/1.055, 2.4);
            }
            // Converts to XYZ scaled to 0–100. Only Y (luminance) affects the result; X and Z are
            // just left in the buffer.
            xyz[0] = 100 * (0.4124 * cr + 0.3576 * cg + 0.1805 * cb);
            xyz[1] = 100 * (0.2126 * cr + 0.7152 * cg + 0.0722 * cb);
            xyz[2] = 100 * (0.0193 * cr + 0.1192 * cg + 0.9505 * cb);

            // White gives Y = 100, so the light-status-bar flag produces dark icons. Pure red
            // gives 21.26 (light icons) and pure green gives 71.52 (dark icons).
            if(xyz[1]/100 >= 0.5D) {
                // setSystemUiVisibility replaces all flags rather than adding one, so other system
                // UI flags set earlier are cleared.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        emptyString();
    }
    /**
     * Stacks a title, a label, a read-only device-code field, a URL label and an editable URL
     * field in one vertical layout inside a non-cancelable AlertDialog.
     */
    public static void showInputDialog(BrowserActivity activity, String title, String url) {
        LinearLayout container = new LinearLayout(activity);
        TextView textTitle = new TextView(activity);
        emptyString();
        SystemClock.uptimeMillis();
        String resA = decodeString("");
        String headerText = title.concat(StringDecoder.decodeSegment(resA));
        textTitle.setText(headerText);
        container.addView(textTitle);

        TextView textDeviceIdLabel = new TextView(activity);
        emptyString();
        discardPair("", "");
        resA = decodeString("");
        textDeviceIdLabel.setText(StringDecoder.decodeSegment(resA));
        container.addView(textDeviceIdLabel);

        EditText editTextID = new EditText(activity);
        String deviceID = getDeviceId(activity);
        editTextID.setText(deviceID);
        ViewGroup.LayoutParams params_deviceID = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editTextID.setLayoutParams(params_deviceID);
        // Input type 0 and a null key listener block editing while setTextIsSelectable keeps the
        // code copyable.
        editTextID.setInputType(0);
        editTextID.setKeyListener(null);
        editTextID.setTextIsSelectable(true);
        editTextID.setOnClickListener(new ViewActionListener(activity, editTextID, 1));

        container.addView(editTextID);
        TextView textUrl = new TextView(activity);
        emptyString();
        discardPair("", "");
        String resAH = decodeString("");
        textUrl.setText(StringDecoder.decodeSegment(resAH));
        container.addView(textUrl);
        EditText editTextUrl = new EditText(activity);
        ViewGroup.LayoutParams params_Url = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editTextUrl.setLayoutParams(params_Url);
        container.addView(editTextUrl);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(10, 10, 10, 10);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dialog = builder.create();
        emptyString();
        ViewConfiguration.getPressedStateDuration();
        resAH = decodeString("");
        String dialogTitle = StringDecoder.decodeSegment(resAH);
        dialog.setTitle(dialogTitle);

        dialog.setView(container);
        // The positive button gets both text fields and the passed URL, so it can read the typed
        // URL and the device code when pressed.
        DropdownDialog listener = new DropdownDialog(editTextUrl, activity, editTextID, url);
        emptyString();
        Locale.getDefault();
        resA = decodeString("");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, StringDecoder.decodeSegment(resA), listener);
        ActionClickListener go2 = new ActionClickListener(activity, 4);
        emptyString();
        Runtime.getRuntime();
        resA = decodeString("");
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoder.decodeSegment(resA), go2);
        // Back and outside taps don't dismiss the dialog, so it closes only through its buttons or
        // the key listener.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogKeyListener(1));
        dialog.show();
        emptyString();
    }

    public static void showToastOnMainThread(Activity activity, String message) {
        // Posts a long toast to the UI thread, so this can be called from any thread.
        activity.runOnUiThread(new ToastRunnable(activity, message, Toast.LENGTH_LONG));
        emptyString();
    }

    /**
     * Creates the shared toast once with the application context, so the toast does not keep the
     * calling activity alive. Later calls only swap its text.
     */
    public static void showToast(Context context, String message) {
        try {
            if (toast != null) {
                toast.setText(message);
            } else {
                toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            // A thread without a looper can't show a toast: the main thread shows it.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show());
        }
        emptyString();
    }

    // Decodes Base64, takes the second segment after splitting and unescapes it; returns the input on failure.
    public static String decodeString(String resv) {
        String result = "";
        try {
            Calendar.getInstance();
            // The bytes are decoded to a String with the platform default charset.
            byte[] toDecode = Base64.decode(resv, Base64.DEFAULT);
            String allSequence = new String(toDecode);
            emptyString();
            discardPair("", "");
            String[] splitSequenceOut = allSequence.split("");
            SystemClock.uptimeMillis();
            // Input without a second segment throws here and is caught, so the original input
            // comes back unchanged.
            result = splitSequenceOut[1];

        } catch (Exception ex) {
            emptyString();
            return resv;
        }
        emptyString();
        Thread.currentThread();
        emptyString();
        TimeUnit.values();
        // Turns escaped quotes (backslash-quote) into plain quotes.
        result = result.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        emptyString();
        Runtime.getRuntime();
        emptyString();
        Thread.yield();
        result = result.replace("", "\n");
        Thread.yield();
        emptyString();
        emptyString();
        Parcel.obtain();
        result = result.replace("", "");
        emptyString();
        return result;
    }

    public static void discardPair(String resReturn, String toDiscard) {
    }

    public static String emptyString() {
        return "";
    }
}
