/*
 * Runs on each animation frame and writes the current animated integer into both the host's
 * progress field and its progress bar, so the two stay equal while the animation runs.
 */
package app.webui;

import android.animation.ValueAnimator;

/** Copies the animated progress into the bar: mode 0 for WebViewSetup, 1 for WebViewController. */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object host;

    public ProgressUpdateListener(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast relies on the animator being built with ValueAnimator.ofInt, as in
        // animateProgress; a float animator would make it throw.
        int value = (Integer) animation.getAnimatedValue();
        switch (mode) {
            case 0: {
                WebViewSetup setup = (WebViewSetup) host;
                setup.progress = value;
                setup.progressBar.setProgress(value);
                break;
            }
            // Any mode other than 0 is treated as a WebViewController host.
            default: {
                WebViewController controller = (WebViewController) host;
                controller.progress = value;
                controller.progressBar.setProgress(value);
                break;
            }
        }
    }
}
