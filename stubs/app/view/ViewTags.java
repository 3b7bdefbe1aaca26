// Stand-in for androidx.core's ViewCompat property-animator map (created on first use; null until then).
package app.view;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewTags {

    public static WeakHashMap<View, Object> animatorMap;
}
