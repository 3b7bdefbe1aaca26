// Stand-in for androidx.core's ViewCompat.postOnAnimation.
package app.view;

import android.view.View;

public final class ViewPoster {

    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
