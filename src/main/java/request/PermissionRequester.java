package request;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.dispatch.SwitchTask;
import compat.PermissionsResultHandler;

/**
 * Asks for runtime permissions (request code 1); below API 23 the results of the install-time
 * grants are reported through SwitchTask 8. (app.permission.PermissionRequester is this class.)
 */
public final class PermissionRequester {

    public static void requestPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, 1);
        } else if (activity instanceof PermissionsResultHandler) {
            new Handler(Looper.getMainLooper()).post(new SwitchTask(activity, 8, permissions));
        }
    }
}
