/*
 * Couples a kind code with a target and an argument so that one Runnable can carry any of fifteen
 * numbered deferred actions or a default callback. When run() executes, it casts both objects to
 * the types that kind expects and performs that action: loading URLs, answering web permission
 * requests, broadcasting a file and showing a dialog, reporting permission state, detaching
 * lifecycle watchers, stopping an activity by reflection, delivering to listeners, cancelling
 * work, applying a typeface, or calling a callback. Runtime strings such as messages, permission
 * names and keys come from StringDecoder.decodeSegment applied to decodeString. Kinds 2, 3 and 6
 * pass this same task on to runnables or listeners for later use.
 */
package app.dispatch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import app.task.TaskRunnable;
import app.actions.ButtonListener;
import app.actions.DialogClickListener;
import app.actions.DownloadStartListener;
import app.dialog.AppHelper;
import helper.PayloadSource;
import app.web.handler.AlertParams;
import app.webui.ChromeClient;
import app.webui.WebChromeHandler;

import app.web.shell.StringDecoder;
import app.web.shell.BrowserActivity;

import dialog.DialogBuilder;

import compat.ActivityRestarter;
import compat.LifecycleWatcher;
import compat.PermissionsResultHandler;

import registry.ListenerRegistry;

import app.tasks.ResultCallback;

import font.FontLoadRequest;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import text.TypefaceTarget;

import work.WorkItem;
import work.WorkQueue;
import work.WorkTracker;

/** Runs one of several deferred actions, selected by {@code kind}. */
public final class SwitchTask implements Runnable {
    /**
     * Selects the branch in run(). Any value outside 0 to 14 falls to the default branch, which
     * treats argument as a ResultCallback.
     */
    public final int kind;
    /**
     * Cast in run() to whatever type the chosen kind needs. A mismatched pairing fails with
     * ClassCastException only when the task runs, not when it is built.
     */
    public final Object target;
    public final Object argument;

    /**
     * Fixes kind 0. At run time a fresh PayloadSource(9, false) is asked for a payload, which is
     * then handed to this receiver.
     */
    public SwitchTask(Receiver receiver) {
        this.kind = 0;
        this.target = receiver;
        this.argument = new PayloadSource(9, false);
        emptyString();
    }

    /**
     * General form. Target and argument must match the types that run() casts them to for the
     * given kind.
     */
    public SwitchTask(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        emptyString();
    }

    /**
     * Sets the same fields as the three-argument form, with the parameters in a different order.
     * The boolean is never read.
     */
    public SwitchTask(Object argument, Object target, int kind, boolean unused) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        emptyString();
    }

    /**
     * Has an empty body, so every call to it in this class has no effect and its arguments are
     * discarded.
     */
    public static void trace(String first, String second) {
    }

    /** Decodes a Base64-wrapped string; returns the input unchanged if it cannot be decoded. */
    public static String decodeString(String str) {
        String str2;
        // Any failure inside the try, such as invalid Base64 or a decoded text too short to have
        // an element at index 1, makes the method return the original input unchanged.
        try {
            Looper.getMainLooper();
            byte[] decode = Base64.decode(str, Base64.DEFAULT);
            VelocityTracker.obtain();
            String decoded = new String(decode);
            emptyString();
            // Splitting on the empty pattern yields one element per character, so split[1] is the
            // second character. For example, "ab" gives ["a", "b"] and "b" is kept, while a
            // one-character text throws and the input is returned.
            String[] split = decoded.split("");
            Thread.yield();
            str2 = split[1];
        } catch (Exception e) {
            emptyString();
            return str;
        }
        Calendar.getInstance();
        emptyString();
        System.currentTimeMillis();
        emptyString();
        trace("'", "'");
        // An escaped quote, a backslash followed by a single quote, becomes a plain single quote.
        String replace = str2.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        emptyString();
        Executors.defaultThreadFactory();
        emptyString();
        trace("\n", "\n");
        String replace2 = replace.replace("", "\n");
        ViewConfiguration.getLongPressTimeout();
        emptyString();
        trace("", "");
        emptyString();
        String replace3 = replace2.replace("", "");
        SystemClock.elapsedRealtime();
        emptyString();
        return replace3;
    }

    /**
     * Always returns the empty string. Every caller in this class ignores the result.
     */
    public static String emptyString() {
        return "";
    }

    @Override
    public final void run() {
        // The fields are final, so each branch sees the values fixed at construction.
        Object argument = this.argument;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                Payload payload = ((PayloadSource) argument).produce();
                // If produce() returns null, the task aborts with an IllegalStateException.
                // Otherwise the payload goes to the receiver on the thread that runs this task.
                if (payload == null) {
                    emptyString();
                    Thread.currentThread();
                    throw new IllegalStateException(StringDecoder.decodeSegment(decodeString("")));
                }
                ((Receiver) target).receive(payload);
                emptyString();
                return;
            // Target is the BrowserActivity and argument the URL, loaded directly with no
            // fallback.
            case 1:
                ((BrowserActivity) target).loadUrl((String) argument);
                emptyString();
                return;
            // Reaches the activity through the ClickAdapter's delegate. When tryLoadUrl returns
            // false, a kind 10 TaskRunnable wrapping this same task is posted to the activity's UI
            // handler, so the follow-up runs later on that handler's thread.
            case 2:
                ClickAdapter clickAdapter = (ClickAdapter) target;
                BrowserActivity browserActivity = (BrowserActivity) clickAdapter.delegate;
                if (!browserActivity.tryLoadUrl(browserActivity.activityRef, (String) argument)) {
                    browserActivity.uiHandler.post(new TaskRunnable(10, this));
                }
                emptyString();
                return;
            // Follows the same flow as kind 2, but the page comes from a download listener and the
            // fallback is a kind 11 TaskRunnable.
            case 3:
                DownloadStartListener downloadStartListener = (DownloadStartListener) target;
                BrowserActivity page = downloadStartListener.page;
                if (!page.tryLoadUrl(page.activityRef, (String) argument)) {
                    page.uiHandler.post(new TaskRunnable(11, this));
                }
                emptyString();
                return;
            case 4:
                // Handles a WebView permission request: it picks one runtime permission to ask
                // for, or grants the request outright.
                PermissionRequest permissionRequest = (PermissionRequest) argument;
                String[] resources = permissionRequest.getResources();
                ChromeClient chromeClient = (ChromeClient) target;
                chromeClient.getClass();
                emptyString();
                trace("", "");
                String permission = "";
                // Each requested resource is tested against decoded substrings. A later match
                // overwrites permission, so if resources A and then B both match, B's permission
                // is the one requested.
                for (String resource : resources) {
                    emptyString();
                    if (!resource.contains(StringDecoder.decodeSegment(decodeString("")))) {
                        emptyString();
                        trace("", "");
                        if (resource.contains(StringDecoder.decodeSegment(decodeString("")))) {
                            emptyString();
                            permission = StringDecoder.decodeSegment(decodeString(""));
                        }
                    } else {
                        emptyString();
                        permission = StringDecoder.decodeSegment(decodeString(""));
                    }
                    emptyString();
                    if (!resource.contains(StringDecoder.decodeSegment(decodeString("")))) {
                        emptyString();
                        if (!resource.contains(StringDecoder.decodeSegment(decodeString("")))) {
                            continue;
                        }
                    }
                    emptyString();
                    trace("", "");
                    permission = StringDecoder.decodeSegment(decodeString(""));
                }
                // An empty permission means no resource matched, which includes an empty resource
                // array, so everything requested is granted at once. Otherwise the runtime
                // permission is requested, and ClickAdapter(18, ...) holds the request so it can
                // be answered later.
                if (!"".equals(permission)) {
                    AppHelper.requestPermissionsAsync(chromeClient.host.activity, new ClickAdapter(18, permissionRequest), permission);
                } else {
                    permissionRequest.grant(permissionRequest.getResources());
                }
                emptyString();
                return;
            case 5:
                // Repeats kind 4 for the other web engine's PermissionRequest type, with a kind 19
                // ClickAdapter as the callback holder.
                com.tencent.smtt.export.external.interfaces.PermissionRequest x5Request = (com.tencent.smtt.export.external.interfaces.PermissionRequest) argument;
                String[] x5Resources = x5Request.getResources();
                WebChromeHandler webChromeHandler = (WebChromeHandler) target;
                webChromeHandler.getClass();
                emptyString();
                String x5Permission = "";
                for (String resource : x5Resources) {
                    emptyString();
                    trace("", "");
                    if (!resource.contains(StringDecoder.decodeSegment(decodeString("")))) {
                        emptyString();
                        if (resource.contains(StringDecoder.decodeSegment(decodeString("")))) {
                            emptyString();
                            trace("", "");
                            x5Permission = StringDecoder.decodeSegment(decodeString(""));
                        }
                    } else {
                        emptyString();
                        trace("", "");
                        x5Permission = StringDecoder.decodeSegment(decodeString(""));
                    }
                    emptyString();
                    trace("", "");
                    if (!resource.contains(StringDecoder.decodeSegment(decodeString("")))) {
                        emptyString();
                        if (!resource.contains(StringDecoder.decodeSegment(decodeString("")))) {
                            continue;
                        }
                    }
                    emptyString();
                    Collections.emptySet();
                    x5Permission = StringDecoder.decodeSegment(decodeString(""));
                }
                if (!"".equals(x5Permission)) {
                    AppHelper.requestPermissionsAsync(webChromeHandler.host.activity, new ClickAdapter(19, x5Request), x5Permission);
                } else {
                    x5Request.grant(x5Request.getResources());
                }
                emptyString();
                return;
            case 6:
                File file = (File) target;
                // The absolute path is parsed as is into the Uri that the broadcast carries, and
                // the action name comes from decodeSegment.
                Uri uri = Uri.parse(file.getAbsolutePath());
                emptyString();
                trace("", "");
                String broadcastAction = StringDecoder.decodeSegment(decodeString(""));
                Intent intent = new Intent(broadcastAction, uri);
                Context context = (Context) argument;
                context.sendBroadcast(intent);
                // After the broadcast, a dialog is built whose message formats the file into a
                // string resource as its only argument. The negative button gets
                // ButtonListener(5), and the positive button gets a DialogClickListener holding
                // this task.
                DialogBuilder dialogBuilder = new DialogBuilder(context);
                AlertParams alertParams = (AlertParams) dialogBuilder.params;
                alertParams.title = alertParams.context.getText(2131492933);
                alertParams.message = String.format(context.getString(2131492916), new Object[]{file});
                ButtonListener buttonListener = new ButtonListener(5);
                alertParams.negativeText = alertParams.context.getText(2131492909);
                alertParams.negativeListener = buttonListener;
                DialogClickListener dialogClickListener = new DialogClickListener(1, this);
                alertParams.positiveText = alertParams.context.getText(2131492911);
                alertParams.positiveListener = dialogClickListener;
                Dialog dialog = dialogBuilder.create();
                // Back presses and outside touches do not dismiss the dialog, so it is meant to
                // close through its buttons.
                dialog.setCancelable(false);
                dialog.show();
                emptyString();
                return;
            // Shows the target text as a long toast, using argument as the Context.
            case 7:
                String text = (String) target;
                Toast.makeText((Context) argument, text, Toast.LENGTH_LONG).show();
                emptyString();
                return;
            case 8:
                // Reports the current grant state of the listed permissions to the activity
                // itself, as if a request with code 1 had finished. No system prompt is shown, and
                // the activity must implement PermissionsResultHandler.
                Context activity = (Activity) target;
                String[] permissions = (String[]) argument;
                // results is index-aligned with permissions. Each entry is what checkPermission
                // returns for this package, so two names where only the first is held give {0,
                // -1}.
                int[] results = new int[permissions.length];
                PackageManager packageManager = activity.getPackageManager();
                String packageName = activity.getPackageName();
                int count = permissions.length;
                int index = 0;
                while (index < count) {
                    results[index] = packageManager.checkPermission(permissions[index], packageName);
                    index++;
                }
                ((PermissionsResultHandler) activity).onRequestPermissionsResult(1, permissions, results);
                emptyString();
                return;
            // Stores target as the object the watcher tracks.
            case 9:
                ((LifecycleWatcher) argument).tracked = target;
                emptyString();
                return;
            case 10:
                Application application = (Application) argument;
                LifecycleWatcher watcher = (LifecycleWatcher) target;
                Resources.getSystem();
                // Stops the application from notifying this watcher of further activity lifecycle
                // events.
                application.unregisterActivityLifecycleCallbacks(watcher);
                emptyString();
                return;
            case 11:
                try {
                    // Invokes a stop method by reflection on argument, passing target as the token
                    // and false. The variant that also takes a reason string is preferred whenever
                    // its Method was found.
                    Method stopWithReason = ActivityRestarter.stopWithReasonMethod;
                    Object token = target;
                    Object thread = argument;
                    if (stopWithReason != null) {
                        emptyString();
                        Executors.defaultThreadFactory();
                        stopWithReason.invoke(thread, new Object[]{token, Boolean.FALSE, StringDecoder.decodeSegment(decodeString(""))});
                    } else {
                        Method stop = ActivityRestarter.stopMethod;
                        Collections.emptyList();
                        stop.invoke(thread, new Object[]{token, Boolean.FALSE});
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException, not a subclass, whose message starts with the
                    // decoded prefix is rethrown. Any other RuntimeException is dropped without
                    // logging.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null) {
                        String message = e.getMessage();
                        emptyString();
                        TimeUnit.values();
                        if (message.startsWith(StringDecoder.decodeSegment(decodeString("")))) {
                            throw e;
                        }
                    }
                } catch (Throwable error) {
                    // Checked exceptions and errors, including reflection failures, are logged
                    // with the decoded tag and message and are not rethrown.
                    emptyString();
                    Parcel.obtain();
                    String tag = StringDecoder.decodeSegment(decodeString(""));
                    emptyString();
                    trace("", "");
                    Log.e(tag, StringDecoder.decodeSegment(decodeString("")), error);
                }
                emptyString();
                return;
            case 12:
                ListenerRegistry registry = (ListenerRegistry) target;
                kotlinx.coroutines.scheduling.h_2 job = (kotlinx.coroutines.scheduling.h_2) argument;
                emptyString();
                trace("", "");
                // Looks up the listener list stored under one fixed decoded key.
                String key = StringDecoder.decodeSegment(decodeString(""));
                LinkedList listeners = (LinkedList) ((HashMap) registry.listeners).get(key);
                if (listeners == null) {
                    // On a miss, the map is read again while holding the monitor of the interned
                    // key string. If the list is still absent, the job is not delivered and the
                    // task ends.
                    synchronized (key.intern()) {
                        listeners = (LinkedList) ((HashMap) registry.listeners).get(key);
                    }
                    if (listeners == null) {
                        emptyString();
                        return;
                    }
                }
                ListenerRegistry.deliver(listeners, job);
                emptyString();
                return;
            case 13:
                // Cancels the item on the queue of the tracker's owner, then forgets the item's
                // id.
                WorkTracker tracker = (WorkTracker) target;
                WorkQueue queue = (WorkQueue) tracker.owner.queue;
                WorkItem item = (WorkItem) argument;
                queue.cancel(item);
                // The id is boxed, so it is removed as an element value rather than treated as a
                // position.
                tracker.activeIds.remove(Integer.valueOf(item.id));
                emptyString();
                return;
            case 14:
                // The typeface in target is applied only when the request still has a target. A
                // null target skips the call.
                TypefaceTarget typefaceTarget = (TypefaceTarget) ((FontLoadRequest) argument).target;
                if (typefaceTarget != null) {
                    typefaceTarget.applyTypeface((Typeface) target);
                }
                emptyString();
                return;
            // Any other kind passes target to the ResultCallback held in argument.
            default:
                ((ResultCallback) argument).accept(target);
                emptyString();
                return;
        }
    }
}
