package app.geometry;

/** A candidate point found by the QR scanner; ListenerHolder adds it to FinderOverlayView.points. */
public final class Point {
}
