// Stand-in for androidx.appcompat's DrawableContainerCompat (a drawable that fades between its children).
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import app.task.TaskRunnable;

/** Shows one child drawable, fading the new one in and the previous one out; each fade step is TaskRunnable kind 6. */
public class ContainerDrawable extends Drawable {

    public Drawable current;
    public Drawable last;

    /** Uptime in ms at which the fade-in / fade-out ends; 0 when none runs. */
    public long enterEnd;
    public long exitEnd;

    public int enterFadeDuration;
    public int exitFadeDuration;

    private int alpha = 255;
    private final Runnable step = new TaskRunnable(6, this);

    /** Sets the children's alpha for the current time; schedules the next step while a fade runs. */
    public void animate(boolean schedule) {
        long now = SystemClock.uptimeMillis();
        boolean animating = false;
        if (current == null) {
            enterEnd = 0;
        } else if (enterEnd != 0) {
            if (enterEnd <= now) {
                current.setAlpha(alpha);
                enterEnd = 0;
            } else {
                int left = (int) ((enterEnd - now) * 255 / enterFadeDuration);
                current.setAlpha((255 - left) * alpha / 255);
                animating = true;
            }
        }
        if (last == null) {
            exitEnd = 0;
        } else if (exitEnd != 0) {
            if (exitEnd <= now) {
                last.setVisible(false, false);
                last = null;
                exitEnd = 0;
            } else {
                int left = (int) ((exitEnd - now) * 255 / exitFadeDuration);
                last.setAlpha(left * alpha / 255);
                animating = true;
            }
        }
        if (schedule && animating) {
            scheduleSelf(step, now + 1000 / 60);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (current != null) {
            current.draw(canvas);
        }
        if (last != null) {
            last.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (current != null) {
            current.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (current != null) {
            current.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
