// Stand-in for androidx.core's ActivityRecreator.LifecycleCheckCallbacks (follows an activity being recreated).
package compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LifecycleWatcher implements Application.ActivityLifecycleCallbacks {

    /** The activity (or its token) being followed; cleared when that activity is destroyed. */
    public Object tracked;

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (tracked == activity) {
            tracked = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
