package permission;

import android.app.Activity;
import android.os.Process;

/** Whether a runtime permission is held: 0 granted, -1 denied. (app.grant.PermissionStatus is this class.) */
public final class PermissionChecker {

    public static int checkSelfPermission(Activity activity, String permission) {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
