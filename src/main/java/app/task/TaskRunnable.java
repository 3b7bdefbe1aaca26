/*
 * Runs one of many unrelated deferred jobs. The integer kind picks the job, and target holds the
 * object that job acts on. run() casts target to the type each kind expects, so a mismatched
 * pairing fails with ClassCastException. Kind 16 starts a pending download through processTask: it
 * rechecks the launcher's status under its lock, registers the request in the shared task list,
 * skips the start when the file already exists, and otherwise asks the service to start it,
 * sending failures back to the task list. Other kinds drive auto-scrolling, connection-pool
 * cleanup, pause and stop lifecycle events, pull-to-refresh completion, toasts and QR decoding of
 * a stored image.
 */
package app.task;

import app.actions.DownloadStartListener;
import app.actions.PullRefreshHandler;
import app.actions.ViewActionListener;
import com.google.zxing.common.HybridBinarizer;
import app.bitmap.BitmapSource;
import app.dialog.AppHelper;
import app.dispatch.ClickAdapter;
import app.dispatch.SwitchTask;
import app.drawable.ContainerDrawable;
import app.web.shell.BrowserActivity;
import app.web.shell.StringDecoder;
import app.scanner.core.ui.activity.FlashlightActivity;
import app.message.StatusMessage;
import app.net.ConnectionPool;
import app.net.HashHelper;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import app.scroll.AutoScroller;
import app.scroll.ListScroller;
import app.scroll.ScrollState;
import app.task2.DownloadCenter;
import app.task2.QueueHandler;
import app.task2.RequestBuilder;
import app.task2.ServiceApi;
import app.task2.ServiceProxy;
import app.task2.TaskDispatcher;
import app.task2.TaskLauncher;
import app.task2.TaskLists;
import app.io.FileNames;
import app.view.ViewPoster;
import app.view.ViewTags;
import app.web.handler.AppConfig;
import app.web.handler.HostActivity;
import app.widget.DropDownListView;
import app.widget.MenuPresenter;
import app.work.PendingWork;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.w_2;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.WeakHashMap;

/**
 * Each instance is built for exactly one job, and run() may be posted repeatedly, as kind 1 does
 * when it reposts itself every animation frame.
 */
public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch of run(). Values 0 through 16 have their own cases, and any other value
     * takes the default branch; equals also treats 16 specially.
     */
    public final int kind;

    /**
     * The object the selected branch works on; its required type depends on kind, for example a
     * ConnectionPool for kind 2, a TaskLauncher for kind 16 and a FlashlightActivity for kind 14.
     */
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        marker();
    }

    /**
     * Fixes kind at 17 whatever the int argument is, so run() takes its default branch with the
     * PendingWork as target.
     */
    public TaskRunnable(PendingWork work, int unusedKind) {
        this.kind = 17;
        this.target = work;
        marker();
    }

    // Starts a task that is waiting to be launched (status 10) unless another thread changed its status first.
    private final void processTask() {
        TaskLauncher launcher = (TaskLauncher) this.target;
        // The labeled block lets the recheck inside the lock leave with break launch, skipping
        // straight to the final marker call without touching the task list or the service.
        launch:
        {
            // This first check is done without the lock: any status other than 10 only logs a
            // warning with the launcher id and its current status.
            if (launcher.status != 10) {
                marker();
                Calendar.getInstance();
                AppConfig.warn(launcher, StringDecoder.decodeSegment(decode("w7nun4jEk2HHlsSTeGF0bXhJWEhuTWVVeElOSWFXZG9JR052Ym1OMWNuSmxiblFnWTJGMWMyVXNJSFJvYVhNZ2RHRnpheUFsWkNCM2FXeHNJRzV2ZENCemRHRnlkQ3dnWW1WallYVnpaU0IwYUdVZ2IyWWdjM1JoZEhWeklHbHpibHduZENCMGIweGhkVzVqYUZCdmIydzZJQ1ZreDV6SGxNU0R4NXhseElVPWHHlsST7p+IZMSV")), launcher.getId(), launcher.status);
            } else {
                RequestBuilder request = launcher.request;
                QueueHandler queueHandler = DownloadCenter.instance.getQueueHandler();
                try {
                    // A request the queue handler still reports as waiting is not started here,
                    // and nothing else in this branch runs.
                    if (!queueHandler.isWaiting(request)) {
                        // The status is checked again and moved from 10 to 11 inside one
                        // synchronized block, so a change made under the same lock between the
                        // unlocked check and here is seen before the task is marked as launching.
                        synchronized (launcher.lock) {
                            if (launcher.status != 10) {
                                marker();
                                trace("YsO8xIFhx5bEk3g1YkhuTVNIeDV6SGxNU0RTR2xuYUNCamIyNWpkWEp5Wlc1MElHTmhkWE5sTENCMGFHbHpJSFJoYzJzZ0pXUWdkMmxzYkNCdWIzUWdjM1JoY25Rc0lIUm9aU0J6ZEdGMGRYTWdZMkZ1WENkMElHRnpjMmxuYmlCMGJ5QjBiMFpwYkdWRWIzZHViRzloWkZObGNuWnBZMlVzSUdKbFkyRjFjMlVnZEdobElITjBZWFIxY3lCcGMyNWNKM1FnZEc5TVlYVnVZMmhRYjI5c09pQWxaTWVjeDVURWc4V3JZc1NIYceWxJNix5bEgw==",
                                        "YsO8xIFhx5bEk3g1YkhuTVNIeDV6SGxNU0RTR2xuYUNCamIyNWpkWEp5Wlc1MElHTmhkWE5sTENCMGFHbHpJSFJoYzJzZ0pXUWdkMmxzYkNCdWIzUWdjM1JoY25Rc0lIUm9aU0J6ZEdGMGRYTWdZMkZ1WENkMElHRnpjMmxuYmlCMGJ5QjBiMFpwYkdWRWIzZHViRzloWkZObGNuWnBZMlVzSUdKbFkyRjFjMlVnZEdobElITjBZWFIxY3lCcGMyNWNKM1FnZEc5TVlYVnVZMmhRYjI5c09pQWxaTWVjeDVURWc4V3JZc1NIYceWxJNix5bEgw==");
                                AppConfig.warn(launcher, StringDecoder.decodeSegment(decode("YsO8xIFhx5bEk3g1YkhuTVNIeDV6SGxNU0RTR2xuYUNCamIyNWpkWEp5Wlc1MElHTmhkWE5sTENCMGFHbHpJSFJoYzJzZ0pXUWdkMmxzYkNCdWIzUWdjM1JoY25Rc0lIUm9aU0J6ZEdGMGRYTWdZMkZ1WENkMElHRnpjMmxuYmlCMGJ5QjBiMFpwYkdWRWIzZHViRzloWkZObGNuWnBZMlVzSUdKbFkyRjFjMlVnZEdobElITjBZWFIxY3lCcGMyNWNKM1FnZEc5TVlYVnVZMmhRYjI5c09pQWxaTWVjeDVURWc4V3JZc1NIYceWxJNix5bEgw==")), launcher.getId(), launcher.status);
                                break launch;
                            }
                            launcher.status = 11;
                        }
                        // The request is added to the shared task list before the downloaded
                        // check, so the failure paths below can remove it with an error message.
                        HashHelper taskList = TaskLists.instance;
                        taskList.add(request);
                        int id = request.getId();
                        String targetPath = request.path;
                        boolean pathAsDirectory = request.appendName;
                        String fileName = request.name;
                        int flags = FileNames.mode;
                        // Builds the file path for the downloaded check. A null path gives null.
                        // With appendName set, the path is treated as a directory and joined with
                        // the name, or gives null if the name is null. Otherwise the path is used
                        // as is. Example: path "/sdcard/dl", appendName true and name "a.apk" give
                        // FileNames.join("/sdcard/dl", "a.apk").
                        if (targetPath != null) {
                            if (pathAsDirectory) {
                                if (fileName != null) {
                                    targetPath = FileNames.join(targetPath, fileName);
                                } else {
                                    targetPath = null;
                                }
                            }
                        } else {
                            targetPath = null;
                        }
                        // When checkDownloaded returns true, the service is never asked to start,
                        // and the request stays in the task list.
                        if (!AppConfig.checkDownloaded(id, targetPath, false, true)) {
                            ClickAdapter serviceHolder = ServiceProxy.holder;
                            String url = request.url;
                            String path = request.path;
                            boolean directory = request.appendName;
                            int options = request.options;
                            // The service receives the raw path and the appendName flag, not the
                            // joined path computed above.
                            boolean started = ((ServiceApi) serviceHolder.delegate).start(url, path, directory, options);
                            // Status -2 can be set while start() runs. In that case a warning is
                            // logged, and when the start did go through, the service is asked to
                            // cancel the same launcher id.
                            if (launcher.status == -2) {
                                marker();
                                Resources.getSystem();
                                AppConfig.warn(launcher, StringDecoder.decodeSegment(decode("YmLEg2HHlsSTWThlYXhJbkhuTWVVeElOSWFXZG9JR052Ym1OMWNuSmxiblFnWTJGMWMyVXNJSFJvYVhNZ2RHRnpheUFsWkNCM2FXeHNJR0psSUhCaGRYTmxaQ3hpWldOaGRYTmxJRzltSUhSb1pTQnpkR0YwZFhNZ2FYTWdjR0YxYzJWa0xDQnpieUIwYUdVZ2NHRjFjMlVnWVdOMGFXOXVJRzExYzNRZ1ltVWdZWEJ3YkdsbFpNZWN4NVRFZzhPOHc3bkVpUT09YceWxJPHnMeYxIU=")), launcher.getId());
                                if (started) {
                                    serviceHolder.cancel(launcher.getId());
                                }
                            } else if (!started) {
                                if (!queueHandler.isWaiting(request)) {
                                    marker();
                                    Collections.emptyList();
                                    String errorText = StringDecoder.decodeSegment(decode("ZceUxIVhx5bEk1ptVEVpOGVjeDVURWcwOWpZM1Z5SUZWdWEyNXZkMjRnUlhKeWIzSXNJSGRvWlc0Z2NtVnhkV1Z6ZENCMGJ5QnpkR0Z5ZENCdFlYbGlaU0J6YjIxbElIQnliMkpzWlcwZ2FXNGdZbWx1WkdWeUxDQnRZWGxpWlNCMGFHVWdjSEp2WTJWemN5QjNZWE1nYTJsc2JHVmtJR2x1SUhWdVpYaHdaV04wWldRdXg1ekhsTVNEeDVaa3hJcz1hx5bEk8O6x5rEhw=="));
                                    StatusMessage errorMessage = launcher.buildError(new RuntimeException(errorText));
                                    ArrayList tasks = taskList.tasks;
                                    if (tasks.isEmpty() || !tasks.contains(request)) {
                                        queueHandler.clearWaiting(request);
                                        taskList.add(request);
                                    }
                                    taskList.remove(request, errorMessage);
                                }
                            } else {
                                // When the start succeeded, the queue handler's clearWaiting is
                                // called for the request.
                                queueHandler.clearWaiting(request);
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any throwable from the checks or service calls above is printed, and the
                    // request is removed from the task list with an error built from it.
                    e.printStackTrace();
                    TaskLists.instance.remove(request, launcher.buildError(e));
                }
            }
        }
        marker();
    }

    // Intentionally empty.
    public static void trace(String first, String second) {}

    // Base64-decodes the text and returns its second segment with escape sequences resolved; returns the input on failure.
    public static String decode(String encoded) {
        String segment;
        try {
            Runtime.getRuntime();
            // Base64.DEFAULT tolerates line breaks in the input. Invalid Base64 throws
            // IllegalArgumentException, which the catch turns into returning the input unchanged.
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            SystemClock.uptimeMillis();
            // The bytes are read with the platform default charset, which is UTF-8 on Android.
            String decoded = new String(bytes);
            marker();
            // The text is split on a fixed three-character separator, and the piece between the
            // first and second occurrence is kept. With no separator, parts has one element, and
            // parts[1] throws into the same catch.
            String[] parts = decoded.split("a\u01d6\u0113");
            Runtime.getRuntime();
            segment = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }
        Parcel.obtain();
        marker();
        SystemClock.elapsedRealtime();
        marker();
        ViewConfiguration.getLongPressTimeout();
        // Escapes are resolved in this order: backslash-quote becomes a quote, backslash-n becomes
        // a newline, and backslash-r is removed rather than turned into a carriage return.
        // Example: it\'s\nok\r becomes it's, a newline, then ok.
        String unquoted = segment.replace("\\'", "'");
        marker();
        Runtime.getRuntime();
        marker();
        trace("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        ViewConfiguration.getPressedStateDuration();
        marker();
        trace("\\r", "\\r");
        marker();
        ViewConfiguration.getLongPressTimeout();
        String result = withNewlines.replace("\\r", "");
        Calendar.getInstance();
        marker();
        return result;
    }

    /**
     * Returns the same constant string on every call and changes no state, so calls to it do not
     * affect the results of the surrounding code.
     */
    public static String marker() {
        return "lsyo0abgby938zo2tbj186asc0aqmuo";
    }

    /**
     * For kind 16, an instance also equals the TaskLauncher it wraps, so a list search using the
     * launcher finds this runnable. For every other kind, only identity counts.
     */
    @Override
    public boolean equals(Object obj) {
        switch (this.kind) {
            case 16:
                return super.equals(obj) || obj == ((TaskLauncher) this.target);
            default:
                return super.equals(obj);
        }
    }

    /**
     * Each branch ends with break, so exactly one job runs per call. scanResult is only set by
     * kind 14.
     */
    @Override
    public final void run() {
        Result scanResult = null;
        switch (this.kind) {
            case 0:
                FrameView frameView = (FrameView) this.target;
                // The status is set to 4 before the check, whether or not c() runs.
                frameView.a = 4;
                if (!frameView.l.c || !frameView.a()) {
                    frameView.c();
                }
                marker();
                break;
            case 1:
                // Handles one animation frame. While animating stays true, the method reposts this
                // runnable with postOnAnimation, so frames keep coming until the stop test below
                // clears the flag.
                AutoScroller autoScroller = (AutoScroller) this.target;
                if (autoScroller.animating) {
                    boolean needsReset = autoScroller.needsReset;
                    ScrollState scrollState = autoScroller.scroller;
                    // After a reset, the ramp restarts at the current time, and stopTime -1 keeps
                    // the ramp-down part of the stop test false until a stop time is set.
                    if (needsReset) {
                        autoScroller.needsReset = false;
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        scrollState.startTime = now;
                        scrollState.stopTime = -1L;
                        scrollState.lastTime = now;
                        scrollState.stopValue = 0.5f;
                    }
                    // The && binds tighter than ||. Scrolling stops once a positive stop time plus
                    // rampDownDuration has passed, or whenever shouldAnimate() returns false.
                    if (scrollState.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > scrollState.stopTime + scrollState.rampDownDuration || !autoScroller.shouldAnimate()) {
                        autoScroller.animating = false;
                    } else {
                        boolean needsCancel = autoScroller.needsCancel;
                        View view = autoScroller.target;
                        // An ACTION_CANCEL is sent once to the target view before scrolling
                        // takes over, so the view drops the touch it was tracking.
                        if (needsCancel) {
                            autoScroller.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            view.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        long lastTime = scrollState.lastTime;
                        // A lastTime of 0 means the ramp was never started, and that case throws
                        // instead of computing a delta from time zero.
                        if (lastTime == 0) {
                            marker();
                            ViewConfiguration.getLongPressTimeout();
                            throw new RuntimeException(StringDecoder.decodeSegment(decode("w7pkxIthx5bEk3c3bkR2TVNSeDV6SGxNU0RRMkZ1Ym05MElHTnZiWEIxZEdVZ2MyTnliMnhzSUdSbGJIUmhJR0psWm05eVpTQmpZV3hzYVc1bklITjBZWEowS0NuSG5NZVV4SU5oeDV6RWtRPT1hx5bEk2ZlxI0=")));
                        }
                        long frameTime = AnimationUtils.currentAnimationTimeMillis();
                        float value = scrollState.valueAt(frameTime);
                        long elapsed = frameTime - lastTime;
                        scrollState.lastTime = frameTime;
                        // The factor 4v - 4v² equals 4v(1 - v), which is 0 at v = 0 and v = 1 and
                        // peaks at 1 when v = 0.5. Example: 16 ms elapsed, v = 0.5 and velocity 2
                        // give 16 * 1 * 2 = 32. The int cast truncates toward zero.
                        int delta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * scrollState.velocity);
                        ListScroller.scrollBy(autoScroller.listView, delta);
                        WeakHashMap animatorMap = ViewTags.animatorMap;
                        // Reposting on the next animation frame keeps the loop going; the branch
                        // stops reposting once animating is false.
                        ViewPoster.postOnAnimation(view, this);
                    }
                }
                marker();
                break;
            case 2:
                while (true) {
                    // cleanup's return controls the loop: -1 ends it, a positive value is a wait
                    // in nanoseconds, and 0 makes the loop call cleanup again at once.
                    long waitNanos = ((ConnectionPool) this.target).cleanup(System.nanoTime());
                    if (waitNanos == -1) {
                        break;
                    } else if (waitNanos > 0) {
                        // Object.wait takes milliseconds plus extra nanoseconds. For example,
                        // 2,500,000 ns becomes 2 ms plus 500,000 ns.
                        long waitMillis = waitNanos / 1000000;
                        long remainingNanos = waitNanos - (1000000 * waitMillis);
                        // wait needs the pool's monitor. An interrupt only ends the wait early,
                        // after which cleanup runs again.
                        synchronized (((ConnectionPool) this.target)) {
                            try {
                                ((ConnectionPool) this.target).wait(waitMillis, (int) remainingNanos);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                }
                marker();
                break;
            case 3:
                // Only an IllegalStateException whose message equals the decoded expected text is
                // swallowed.
                try {
                    androidx.activity.h_2.d((HostActivity) this.target);
                } catch (IllegalStateException e) {
                    String message = e.getMessage();
                    marker();
                    trace("ZmHEiWHHlsSTWTJYRWo4ZWN4NVRFZzBOaGJpQnViM1FnY0dWeVptOXliU0IwYUdseklHRmpkR2x2YmlCaFpuUmxjaUJ2YmxOaGRtVkpibk4wWVc1alpWTjBZWFJseDV6SGxNU0R3N3BpeEk4PWHHlsSTZMecxIs=",
                            "ZmHEiWHHlsSTWTJYRWo4ZWN4NVRFZzBOaGJpQnViM1FnY0dWeVptOXliU0IwYUdseklHRmpkR2x2YmlCaFpuUmxjaUJ2YmxOaGRtVkpibk4wWVc1alpWTjBZWFJseDV6SGxNU0R3N3BpeEk4PWHHlsSTZMecxIs=");
                    String expected = StringDecoder.decodeSegment(decode("ZmHEiWHHlsSTWTJYRWo4ZWN4NVRFZzBOaGJpQnViM1FnY0dWeVptOXliU0IwYUdseklHRmpkR2x2YmlCaFpuUmxjaUJ2YmxOaGRtVkpibk4wWVc1alpWTjBZWFJseDV6SGxNU0R3N3BpeEk4PWHHlsSTZMecxIs="));
                    // TextUtils.equals accepts a null message; it then fails to match the decoded
                    // text, and the exception is rethrown.
                    if (!TextUtils.equals(message, expected)) {
                        throw e;
                    }
                }
                marker();
                break;
            case 4:
                ((androidx.fragment.app.o_2) this.target).e(true);
                marker();
                break;
            case 5:
                w_2 lifecycleOwner = (w_2) this.target;
                int resumedCount = lifecycleOwner.b;
                androidx.lifecycle.r_2 registry = lifecycleOwner.f;
                // Both counters are read from the same object. When b is 0, c is set and ON_PAUSE
                // is passed to registry.d. Because c is set first, a run where a is also 0 then
                // passes ON_STOP as well and sets d.
                if (resumedCount == 0) {
                    lifecycleOwner.c = true;
                    registry.d(androidx.lifecycle.Lifecycle.Event.ON_PAUSE);
                }
                int startedCount = lifecycleOwner.a;
                if (startedCount == 0 && lifecycleOwner.c) {
                    registry.d(androidx.lifecycle.Lifecycle.Event.ON_STOP);
                    lifecycleOwner.d = true;
                }
                marker();
                break;
            case 6:
                ContainerDrawable drawable = (ContainerDrawable) this.target;
                drawable.animate(true);
                drawable.invalidateSelf();
                marker();
                break;
            case 7:
                ((ViewActionListener) ((ClickAdapter) this.target).delegate).activity.progressView.setVisibility(View.GONE);
                marker();
                break;
            case 8:
                PtrClassicFrameLayout refreshLayout = ((PullRefreshHandler) this.target).refreshLayout;
                // The remaining wait is p minus the time elapsed since q. Example: p of 1000 with
                // 400 ms elapsed reposts t after 600 ms. At zero or below, it takes the same
                // immediate path as kind 0.
                int delay = (int) (refreshLayout.p - (System.currentTimeMillis() - refreshLayout.q));
                if (delay <= 0) {
                    refreshLayout.a = 4;
                    if (!refreshLayout.l.c || !refreshLayout.a()) {
                        refreshLayout.c();
                    }
                } else {
                    refreshLayout.postDelayed(refreshLayout.t, delay);
                }
                marker();
                break;
            case 9:
                // Performs the same steps as kind 8 on the PullRefreshHandler's layout; only the
                // kind value differs.
                PtrClassicFrameLayout ptrClassicFrameLayout2 = ((PullRefreshHandler) this.target).refreshLayout;
                int delay2 = (int) (ptrClassicFrameLayout2.p - (System.currentTimeMillis() - ptrClassicFrameLayout2.q));
                if (delay2 <= 0) {
                    ptrClassicFrameLayout2.a = 4;
                    if (!ptrClassicFrameLayout2.l.c || !ptrClassicFrameLayout2.a()) {
                        ptrClassicFrameLayout2.c();
                    }
                } else {
                    ptrClassicFrameLayout2.postDelayed(ptrClassicFrameLayout2.t, delay2);
                }
                marker();
                break;
            case 10:
                BrowserActivity browserActivity = (BrowserActivity) ((ClickAdapter) ((SwitchTask) this.target).target).delegate;
                Context context = browserActivity.activityRef;
                // Shows the same string resource as kind 11, but resolves and displays it with the
                // browser activity's context.
                AppHelper.showToast(context, context.getString(2131492940));
                marker();
                break;
            case 11:
                DownloadStartListener downloadStartListener = (DownloadStartListener) ((SwitchTask) this.target).target;
                Context listenerContext = downloadStartListener.page.context;
                AppHelper.showToast(listenerContext, listenerContext.getString(2131492940));
                marker();
                break;
            case 12:
                DropDownListView listView = (DropDownListView) this.target;
                // pendingHover is cleared before drawableStateChanged() so the state refresh runs
                // without it.
                listView.pendingHover = null;
                listView.drawableStateChanged();
                marker();
                break;
            case 13:
                ActionMenuView actionMenuView = ((Toolbar) this.target).a;
                // When either the menu view or its presenter is null, the overflow menu is simply
                // not shown and no exception is raised.
                if (actionMenuView != null) {
                    MenuPresenter presenter = actionMenuView.t;
                    if (presenter != null) {
                        presenter.showOverflowMenu();
                    }
                }
                marker();
                break;
            case 14:
                FlashlightActivity flashlightActivity = (FlashlightActivity) this.target;
                String imagePath = flashlightActivity.imagePath;
                // A null or empty image path skips decoding entirely, so scanResult stays null and
                // message 102 is sent.
                if (!TextUtils.isEmpty(imagePath)) {
                    Hashtable hashtable = new Hashtable();
                    DecodeHintType hintType = DecodeHintType.CHARACTER_SET;
                    marker();
                    System.currentTimeMillis();
                    // The decoded text is passed to the QR reader as its CHARACTER_SET hint.
                    hashtable.put(hintType, StringDecoder.decodeSegment(decode("YmLEh2HHlsSTeDVUSG1NU054NXpIbE1TRFZWUkdPTWVjeDVURWcyRmh4STA9YceWxJNk7p+IxIk=")));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the image bounds, so outHeight is known without
                    // allocating pixel memory.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    options.inJustDecodeBounds = false;
                    // The sample size is the height divided by 200, truncated. Example: height
                    // 1000 gives 5, which BitmapFactory rounds down to a power of two, 4, decoding
                    // about 250 rows. Heights under 200 give 0, which is raised to 1.
                    options.inSampleSize = (int) (options.outHeight / 200.0f);
                    if (options.inSampleSize <= 0) {
                        options.inSampleSize = 1;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                    BitmapSource bitmapSource = new BitmapSource(bitmap);
                    HybridBinarizer binarizer = new HybridBinarizer(bitmapSource);
                    BinaryBitmap binaryImage = new BinaryBitmap(binarizer);
                    QRCodeReader reader = new QRCodeReader();
                    try {
                        // Not-found, checksum and format failures are each printed and leave
                        // scanResult null.
                        scanResult = reader.decode(binaryImage, hashtable);
                    } catch (NotFoundException e) {
                        e.printStackTrace();
                    } catch (ChecksumException e) {
                        e.printStackTrace();
                    } catch (FormatException e) {
                        e.printStackTrace();
                    }
                }
                // The activity's helper receives what 101 with the decoded text in obj, or what
                // 102 with no payload when decoding failed or was skipped.
                if (scanResult != null) {
                    Message resultMessage = new Message();
                    resultMessage.what = 101;
                    resultMessage.obj = scanResult.getText();
                    flashlightActivity.helper.sendMessage(resultMessage);
                } else {
                    Message emptyMessage = new Message();
                    emptyMessage.what = 102;
                    flashlightActivity.helper.sendMessage(emptyMessage);
                }
                marker();
                break;
            case 15:
                ((TaskDispatcher) this.target).run();
                marker();
                break;
            case 16:
                // Runs on whichever thread executes this runnable; processTask takes the launcher
                // lock itself.
                processTask();
                marker();
                break;
            default:
                // Kinds above 16, including 17 from the second constructor, cast target to
                // PendingWork and read its value.
                Object pendingValue = ((PendingWork) this.target).value;
                marker();
                break;
        }
    }
}
