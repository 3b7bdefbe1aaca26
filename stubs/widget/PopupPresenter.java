// Stand-in for androidx.appcompat's AppCompatSpinner.SpinnerPopup (the spinner's popup, as DropdownDialog implements it).
package widget;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public interface PopupPresenter {

    boolean isShowing();

    void setVerticalOffset(int offset);

    int getVerticalOffset();

    void show(int textDirection, int textAlignment);

    void dismiss();

    int getHorizontalOffset();

    Drawable getBackground();

    CharSequence getHintText();

    void setPromptText(CharSequence text);

    void setBackgroundDrawable(Drawable drawable);

    void setHorizontalOffset(int offset);

    void setAdapter(ListAdapter adapter);

    void setHorizontalOriginalOffset(int offset);
}
