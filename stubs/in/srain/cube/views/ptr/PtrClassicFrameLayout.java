// Stand-in for cube-ptr's PtrClassicFrameLayout (the pull-to-refresh layout whose header shows the last update time).
package in.srain.cube.views.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import app.task.FrameView;

import java.util.Date;

/** Pull-to-refresh layout whose header shows when the related object was last refreshed. */
public class PtrClassicFrameLayout extends FrameView {

    private String lastUpdateKey;

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keys the last update time by the object's class, and shows the time stored for it. */
    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateKey = object.getClass().getName();
        showLastUpdate(prefs().getLong(lastUpdateKey, 0));
    }

    /** Records the completed refresh's time before the layout closes. */
    @Override
    public void c() {
        if (lastUpdateKey != null) {
            long now = System.currentTimeMillis();
            prefs().edit().putLong(lastUpdateKey, now).apply();
            showLastUpdate(now);
        }
        super.c();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PtrClassicFrameLayout.class.getName(), Context.MODE_PRIVATE);
    }

    private void showLastUpdate(long time) {
        if (time > 0) {
            header.setText(DateFormat.getTimeFormat(getContext()).format(new Date(time)));
        }
    }
}
