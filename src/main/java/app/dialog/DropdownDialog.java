/*
 * Serves two roles, chosen by mode when it is built. In mode 0 it handles the button of an
 * unlock-code dialog: onClick hashes the text of a second field plus the owner string, compares
 * the first six hex digits with the entered code, and may first apply an expiry date taken from a
 * hex suffix. The result is written to the activity's preferences and reported in a non-cancelable
 * alert. In mode 1 it is a SpinnerView's popup: setAdapter and setPromptText store state, show
 * builds a single-choice dialog kept in anchor, and onClick applies the chosen row and dismisses.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertController;

import app.actions.ButtonListener;
import app.web.handler.DialogHolder;
import app.web.handler.AlertParams;
import app.web.shell.BrowserActivity;
import app.web.shell.StringDecoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

import prefs.PrefKeys;
import widget.ListViewHelper;
import widget.PopupPresenter;
import widget.SpinnerListAdapter;
import widget.SpinnerView;
import dialog.DialogBuilder;

/**
 * The four untyped fields change meaning with mode, so each access casts to the type that its mode
 * stores there.
 */
public final class DropdownDialog implements DialogInterface.OnClickListener, PopupPresenter {
    /**
     * Fixed at construction; 0 selects the code-check branch of onClick and any other value
     * selects the spinner branch.
     */
    public final int mode;
    /**
     * The hash suffix string in mode 0, the SpinnerView in mode 1.
     */
    public final Object owner;
    /**
     * The code EditText in mode 0; in mode 1 the DialogHolder made by show, or null before show
     * and after dismiss.
     */
    public KeyEvent.Callback anchor;
    /**
     * The BrowserActivity that owns the alerts and preferences in mode 0, the dialog title in mode
     * 1.
     */
    public Object prompt;
    /**
     * The EditText whose text is hashed in mode 0, the SpinnerListAdapter in mode 1.
     */
    public Object adapter;

    public DropdownDialog(EditText editText, BrowserActivity activity, EditText editText2, String str) {
        mode = 0;
        this.anchor = editText;
        this.prompt = activity;
        this.adapter = editText2;
        this.owner = str;
        staticBlock();
    }
    /**
     * Only owner is set here; adapter, prompt and anchor stay null until setAdapter, setPromptText
     * and show fill them.
     */
    public DropdownDialog(SpinnerView spinnerView) {
        mode = 1;
        owner = spinnerView;
        staticBlock();
    }

    public static String staticBlock() {
        return "";
    }

    public static void noop(String str, String str2) {
    }

    // Base64-decodes the input and keeps its second segment; returns the input unchanged on failure
    public static String unpack(String str) {
        String str2;
        try {
            Thread.yield();
            byte[] decoded = Base64.decode(str, Base64.DEFAULT);
            Runtime.getRuntime();
            str2 = new String(decoded);
            staticBlock();
            noop("", "");
            str2 = str2.split("")[1];
        }
        catch (Exception unused) {
            staticBlock();
            return str;
        }
        Looper.getMainLooper();
        staticBlock();
        Resources.getSystem();
        staticBlock();
        // Turns escaped single quotes back into plain ones.
        str2 = str2.replace("\\'", "'");
        Collections.emptyList();
        staticBlock();
        ViewConfiguration.getPressedStateDuration();
        staticBlock();
        Thread.yield();
        str2 = str2.replace("", "\n");
        staticBlock();
        SystemClock.elapsedRealtime();
        staticBlock();
        Looper.getMainLooper();
        str2 = str2.replace("", "");
        ViewConfiguration.getLongPressTimeout();
        staticBlock();
        return str2;
    }

    @Override
    public final boolean isShowing() {
        DialogHolder dialogHolder = (DialogHolder) anchor;
        // A null anchor means the popup was never shown or was already dismissed, so this gives
        // false without touching a dialog.
        return dialogHolder != null && dialogHolder.isShowing();
    }

    @Override
    public final void setVerticalOffset(int offset) {
        staticBlock();
        noop("", "");
        String tag = StringDecoder.decodeSegment(unpack(""));
        staticBlock();
        System.currentTimeMillis();
        // Offsets are not supported by this popup, so the call is only logged as an error and the
        // value is dropped.
        Log.e(tag, StringDecoder.decodeSegment(unpack("")));
        staticBlock();
    }

    @Override
    public final int getVerticalOffset() {
        return 0;
    }

    @Override
    public final void show(int textDirection, int textAlignment) {
        // Without an adapter there are no rows to list, so nothing is shown and anchor stays
        // unchanged.
        if ((SpinnerListAdapter) adapter == null) {
            staticBlock();
            return;
        }
        SpinnerView spinnerView = (SpinnerView) owner;
        DialogBuilder dialogBuilder = new DialogBuilder(spinnerView.getPopupContext());
        CharSequence title = (CharSequence) prompt;
        AlertParams dialogParams = dialogBuilder.params;
        if (title != null) {
            dialogParams.title = title;
        }
        SpinnerListAdapter spinnerAdapter = (SpinnerListAdapter) adapter;
        int selectedItemPosition = spinnerView.getSelectedItemPosition();
        dialogParams.adapter = spinnerAdapter;
        dialogParams.onClickListener = this;
        // Marks the spinner's current selection as the checked row, so the dialog opens on it.
        dialogParams.checkedItem = selectedItemPosition;
        dialogParams.singleChoice = true;
        DialogHolder dialogHolder = dialogBuilder.create();
        // Kept so that isShowing and dismiss can reach the dialog later.
        this.anchor = dialogHolder;
        // The list view exists only after create, so text direction and alignment are set between
        // create and show.
        AlertController.RecycleListView listView = dialogHolder.controller.listView;
        ListViewHelper.setTextDirection(listView, textDirection);
        ListViewHelper.setTextAlignment(listView, textAlignment);
        ((DialogHolder) this.anchor).show();
        staticBlock();
    }

    @Override
    public final void dismiss() {
        DialogHolder dialogHolder = (DialogHolder) anchor;
        if (dialogHolder != null) {
            dialogHolder.dismiss();
            // Clearing the reference makes isShowing false and turns a second dismiss into a
            // no-op.
            this.anchor = null;
        }
        staticBlock();
    }

    @Override
    public final int getHorizontalOffset() {
        return 0;
    }

    @Override
    public final Drawable getBackground() {
        staticBlock();
        return null;
    }

    @Override
    public final CharSequence getHintText() {
        CharSequence text = (CharSequence) prompt;
        staticBlock();
        return text;
    }

    @Override
    public final void setPromptText(CharSequence charSequence) {
        this.prompt = charSequence;
        staticBlock();
    }

    @Override
    public final void setBackgroundDrawable(Drawable drawable) {
        staticBlock();
        noop("", "");
        String tag = StringDecoder.decodeSegment(unpack(""));
        staticBlock();
        Looper.getMainLooper();
        Log.e(tag, StringDecoder.decodeSegment(unpack("")));
        staticBlock();
    }

    @Override
    public final void setHorizontalOffset(int offset) {
        staticBlock();
        Locale.getDefault();
        String tag = StringDecoder.decodeSegment(unpack(""));
        staticBlock();
        noop("", "");
        Log.e(tag, StringDecoder.decodeSegment(unpack("")));
        staticBlock();
    }

    @Override
    public final void setAdapter(ListAdapter listAdapter) {
        // Only SpinnerListAdapter instances fit here; any other ListAdapter makes the cast throw.
        adapter = (SpinnerListAdapter) listAdapter;
        staticBlock();
    }

    @Override
    public final void setHorizontalOriginalOffset(int offset) {
        staticBlock();
        Collections.emptyList();
        String tag = StringDecoder.decodeSegment(unpack(""));
        staticBlock();
        Log.e(tag, StringDecoder.decodeSegment(unpack("")));
        staticBlock();
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object obj = owner;
        switch (mode) {
            case 0:
                // The first six characters are the code; any rest is a hex number of days (multiple of 23)
                String enteredCode = ((EditText) anchor).getText().toString().trim();
                int length = enteredCode.length();
                BrowserActivity browserActivity = (BrowserActivity) prompt;
                staticBlock();
                noop("", "");
                String errorMessage = StringDecoder.decodeSegment(unpack(""));
                staticBlock();
                Looper.getMainLooper();
                String buttonText = StringDecoder.decodeSegment(unpack(""));
                staticBlock();
                String dialogTitle = StringDecoder.decodeSegment(unpack(""));
                String successMessage;
                // With no suffix, the code is checked without any expiry date.
                if (length > 6) {
                    int parseInt;
                    String validity = enteredCode.substring(6);
                    enteredCode = enteredCode.substring(0, 6);
                    Calendar calendar = Calendar.getInstance();
                    staticBlock();
                    noop("", "");
                    calendar.setTime(new Date(StringDecoder.decodeSegment(unpack(""))));
                    try {
                        parseInt = Integer.parseInt(validity, 16);
                        // Only multiples of 23 are accepted. For example, suffix "45" is 69 in
                        // hex, giving 3 days, and "2E" is 46, giving 2 days. A suffix of "10" (16)
                        // becomes -1.
                        parseInt = parseInt % 23 == 0 ? parseInt / 23 : -1;
                    } catch (NumberFormatException unused) {
                        // Non-hex text also becomes -1, so the date moves back one day instead of
                        // the method failing.
                        parseInt = -1;
                    }
                    // Field 6 is Calendar.DAY_OF_YEAR, so the value is added in whole days to the
                    // base date set above.
                    calendar.add(6, parseInt);
                    Date time = calendar.getTime();
                    // An expiry date at or before now ends the method here with the error alert,
                    // before the code itself is compared.
                    if (time.compareTo(new Date()) <= 0) {
                        AlertDialog dialog = new AlertDialog.Builder(browserActivity).create();
                        dialog.setMessage(errorMessage);
                        dialog.setTitle(dialogTitle);
                        // Not cancelable, so the user must press the one button to leave the
                        // alert.
                        dialog.setCancelable(false);
                        // -2 is DialogInterface.BUTTON_NEGATIVE; each outcome passes its own
                        // number to ButtonListener.
                        dialog.setButton(-2, buttonText, new ButtonListener(6));
                        dialog.show();
                        staticBlock();
                        return;
                    } else {
                        validity = time.toString();
                        int prefMode = PrefKeys.mode;
                        SharedPreferences.Editor edit = browserActivity.getPreferences(0).edit();
                        staticBlock();
                        noop("", "");
                        edit.putString(StringDecoder.decodeSegment(unpack("")), validity);
                        // commit writes synchronously, so the expiry is stored before the success
                        // message is built.
                        edit.commit();
                        staticBlock();
                        Locale.getDefault();
                        StringBuilder stringBuilder = new StringBuilder(StringDecoder.decodeSegment(unpack("")));
                        staticBlock();
                        System.currentTimeMillis();
                        stringBuilder.append(new SimpleDateFormat(StringDecoder.decodeSegment(unpack(""))).format(time));
                        staticBlock();
                        System.nanoTime();
                        successMessage = stringBuilder.append(StringDecoder.decodeSegment(unpack(""))).toString();
                    }
                } else {
                    staticBlock();
                    noop("", "");
                    successMessage = StringDecoder.decodeSegment(unpack(""));
                }
                String hashInput = ((EditText) adapter).getText().toString();
                String str = (String) obj;
                String expectedCode = null;
                try {
                    hashInput = hashInput + str;
                    staticBlock();
                    System.currentTimeMillis();
                    Locale.getDefault();
                    MessageDigest instance = MessageDigest.getInstance("");
                    byte[] bytes = hashInput.getBytes();
                    Executors.defaultThreadFactory();
                    instance.update(bytes);
                    Thread.currentThread();
                    byte[] digest = instance.digest();
                    StringBuilder stringBuilder2 = new StringBuilder();
                    for (int index = 0; index < digest.length; index++) {
                        // Adding 256 gives a value from 256 to 511, which is always three hex
                        // digits, and substring(1) keeps a zero-padded pair. For example, byte
                        // 0x0A gives 266, which is "10a" and becomes "0a", while byte -1 gives
                        // 511, which is "1ff" and becomes "ff".
                        stringBuilder2.append(Integer.toString((digest[index] & 255) + 256, 16).substring(1));
                    }
                    // Six hex digits cover the first three digest bytes.
                    expectedCode = stringBuilder2.toString().substring(0, 6);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Integer.toString emits lowercase hex and equals is case-sensitive, so an entered
                // code only matches when its letters are lowercase. The entered text was trimmed
                // and cut to six characters above.
                if (expectedCode.equals(enteredCode)) {
                    int prefMode = PrefKeys.mode;
                    SharedPreferences.Editor edit2 = browserActivity.getPreferences(0).edit();
                    staticBlock();
                    noop("", "");
                    String prefKey = StringDecoder.decodeSegment(unpack(""));
                    staticBlock();
                    Thread.yield();
                    edit2.putString(prefKey, unpack(""));
                    edit2.commit();
                    String deviceId = AppHelper.getDeviceId(browserActivity);
                    // A fresh editor is taken after the device id lookup, and the first editor's
                    // changes are already committed.
                    edit2 = browserActivity.getPreferences(0).edit();
                    staticBlock();
                    noop("", "");
                    edit2.putString(StringDecoder.decodeSegment(unpack("")), deviceId);
                    edit2.commit();
                    AlertDialog dialog = new AlertDialog.Builder(browserActivity).create();
                    dialog.setMessage(successMessage);
                    dialog.setTitle(dialogTitle);
                    dialog.setCancelable(false);
                    dialog.setButton(-2, buttonText, new ButtonListener(7));
                    dialog.show();
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(browserActivity).create();
                    dialog.setMessage(errorMessage);
                    dialog.setTitle(dialogTitle);
                    dialog.setCancelable(false);
                    dialog.setButton(-2, buttonText, new ButtonListener(8));
                    dialog.show();
                }
                staticBlock();
                return;
            case 1:
            // Any mode other than 0 is handled as the spinner popup.
            default:
                SpinnerView spinnerView = (SpinnerView) obj;
                spinnerView.setSelection(which);
                // The item-click callback fires only when a listener is set, with the row id taken
                // from the adapter. The selection itself is always applied.
                if (spinnerView.getOnItemClickListener() != null) {
                    spinnerView.performItemClick(null, which, ((SpinnerListAdapter) adapter).getItemId(which));
                }
                // The popup closes after every choice, which also clears anchor.
                dismiss();
                staticBlock();
        }
    }
}
