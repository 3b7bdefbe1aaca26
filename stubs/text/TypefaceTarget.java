// Stand-in for androidx's font callback target (receives a loaded Typeface).
package text;

import android.graphics.Typeface;

public interface TypefaceTarget {

    void applyTypeface(Typeface typeface);
}
