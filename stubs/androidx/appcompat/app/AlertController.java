// Stand-in for androidx.appcompat's AlertController (the dialog's list view, under the name the app reads).
package androidx.appcompat.app;

import android.content.Context;
import android.widget.ListView;

public class AlertController {

    /** The dialog's list, when it shows one. */
    public RecycleListView listView;

    /** The list view of an alert dialog. */
    public static class RecycleListView extends ListView {

        public RecycleListView(Context context) {
            super(context);
        }
    }
}
