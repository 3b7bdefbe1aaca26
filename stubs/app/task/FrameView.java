// Stand-in for cube-ptr's PtrFrameLayout (minified member names as the app calls them).
package app.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import app.refresh.RefreshHandler;

/**
 * Pull-to-refresh layout around one content view. Dragging the content down past the header
 * height, while the handler allows it, starts a refresh; completing it scrolls the content back.
 */
public class FrameView extends ViewGroup {

    /** Status: 1 idle, 2 pulling, 3 refreshing, 4 complete. */
    public int a = 1;

    /** Animates the content offset; its c is true while it runs. */
    public final ScrollChecker l = new ScrollChecker();

    /** Shortest time in ms a refresh stays open. */
    public int p = 500;

    /** Time in ms the current refresh started. */
    public long q;

    /** The delayed "refresh complete" step (TaskRunnable kind 0). */
    public final TaskRunnable t = new TaskRunnable(0, this);

    /** Header shown above the content as it is pulled down. */
    protected final TextView header;

    private final int headerHeight;
    private final int touchSlop;
    private View content;
    private RefreshHandler handler;
    private float offset;
    private float downY;
    private float lastY;
    private boolean dragging;

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        addView(header, new MarginLayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
    }

    public void setPtrHandler(RefreshHandler handler) {
        this.handler = handler;
    }

    /** Whether the refresh was started without a drag; here a refresh starts only from a drag. */
    public boolean a() {
        return false;
    }

    /** Refresh complete: scrolls the content back to the top, after which the status is idle again. */
    public void c() {
        l.scrollTo(0);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != header) {
            content = child;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (handler == null || content == null || a > 2) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - lastY;
                lastY = e.getY();
                if (!dragging && e.getY() - downY > touchSlop && handler.canRefresh(content)) {
                    dragging = true;
                    // The content stops tracking this touch once the layout takes it over.
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // The content follows the finger at 1/1.7 of its distance.
                    moveTo(offset + dy / 1.7f);
                    a = offset > 0 ? 2 : 1;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset >= headerHeight) {
                        a = 3;
                        q = System.currentTimeMillis();
                        l.scrollTo(headerHeight);
                        handler.performRefresh(this);
                    } else {
                        l.scrollTo(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void moveTo(float y) {
        offset = Math.max(0, y);
        content.setTranslationY(offset);
        header.setTranslationY(offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int x = getPaddingLeft() + lp.leftMargin;
            // The header sits just above the top edge until the content is pulled down.
            int y = getPaddingTop() + lp.topMargin - (child == header ? child.getMeasuredHeight() : 0);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new MarginLayoutParams(lp);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /** Scrolls the content offset to a target over animation frames. */
    public final class ScrollChecker implements Runnable {

        /** True while a scroll runs. */
        public boolean c;

        private final Scroller scroller = new Scroller(getContext());
        private int target;
        private int lastValue;

        void scrollTo(int to) {
            removeCallbacks(this);
            scroller.forceFinished(true);
            target = to;
            lastValue = 0;
            scroller.startScroll(0, 0, 0, Math.round(to - offset), 200);
            c = true;
            postOnAnimation(this);
        }

        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int value = scroller.getCurrY();
            moveTo(offset + value - lastValue);
            lastValue = value;
            if (more) {
                postOnAnimation(this);
                return;
            }
            moveTo(target);
            c = false;
            // Back at the top after a pull that did not refresh, or after a completed refresh.
            if (offset == 0 && a != 3) {
                a = 1;
            }
        }
    }
}
