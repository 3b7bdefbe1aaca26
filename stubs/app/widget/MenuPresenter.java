// Stand-in for androidx.appcompat's ActionMenuPresenter (shows a toolbar's overflow menu).
package app.widget;

public interface MenuPresenter {

    /** Opens the overflow menu; true if it was opened. */
    boolean showOverflowMenu();
}
