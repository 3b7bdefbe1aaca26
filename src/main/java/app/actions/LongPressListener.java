package app.actions;

import android.view.View;

/** Long-press listener of the web container (mode 0 X5, 1 system): lets the view's own handling go on. */
public final class LongPressListener implements View.OnLongClickListener {
    public final int mode;

    public LongPressListener(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
