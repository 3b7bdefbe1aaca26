package app.scanner.core.ui.view;

import android.content.Context;
import android.view.View;

import app.geometry.Point;

import java.util.ArrayList;
import java.util.List;

/** Viewfinder overlay of the QR scanner; it collects the candidate points found by the decoder. */
public final class FinderOverlayView extends View {

    public final List<Point> points = new ArrayList<>();

    public FinderOverlayView(Context context) {
        super(context);
    }
}
