// Stand-in for androidx.appcompat's AppCompatSpinner API-17 helper (text direction and alignment of a popup list).
package widget;

import android.view.View;

public final class ListViewHelper {

    public static void setTextDirection(View view, int textDirection) {
        view.setTextDirection(textDirection);
    }

    public static void setTextAlignment(View view, int textAlignment) {
        view.setTextAlignment(textAlignment);
    }
}
