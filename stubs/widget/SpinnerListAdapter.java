// Stand-in for androidx.appcompat's AppCompatSpinner.DropDownAdapter (the adapter of a spinner's popup list).
package widget;

import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

public interface SpinnerListAdapter extends ListAdapter, SpinnerAdapter {
}
