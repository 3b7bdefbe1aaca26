// Stand-in for androidx.core's ListViewCompat (scrolling a list by pixels).
package app.scroll;

import android.widget.ListView;

public final class ListScroller {

    public static void scrollBy(ListView listView, int dy) {
        listView.scrollListBy(dy);
    }
}
