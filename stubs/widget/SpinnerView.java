// Stand-in for androidx.appcompat's AppCompatSpinner (the spinner whose dialog popup is DropdownDialog mode 1).
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/** A spinner; its popup context comes from Spinner.getPopupContext(). */
public class SpinnerView extends Spinner {

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
