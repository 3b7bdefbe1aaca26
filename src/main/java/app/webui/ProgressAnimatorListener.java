/*
 * Resets a web screen's progress field to 0 and hides its progress bar when the animation ends.
 * The host is cast according to mode, so a host of the wrong type for its mode throws
 * ClassCastException.
 */
package app.webui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Hides the bar and resets the progress when the animation ends: mode 0 for WebViewSetup, 1 for WebViewController. */
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object host;

    public ProgressAnimatorListener(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Any mode other than 0 takes the WebViewController branch.
        switch (mode) {
            case 0: {
                WebViewSetup setup = (WebViewSetup) host;
                // Only the host's field is reset to 0; the bar's own progress value stays as it
                // is, but the bar is hidden.
                setup.progress = 0;
                setup.progressBar.setVisibility(View.GONE);
                break;
            }
            default: {
                WebViewController controller = (WebViewController) host;
                controller.progress = 0;
                controller.progressBar.setVisibility(View.GONE);
                break;
            }
        }
    }
}
