package app.actions;

import android.os.CountDownTimer;
import android.widget.PopupWindow;

/** Closes the menu popup shown over fullscreen video when its countdown ends. (PopupCloser is this class.) */
public final class CountdownHelper extends CountDownTimer {
    public final PopupWindow popup;

    public CountdownHelper(PopupWindow popup) {
        super(3000L, 1000L);
        this.popup = popup;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        popup.dismiss();
    }
}
