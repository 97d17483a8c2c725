// Stand-in for androidx's SwipeRefreshLayout: a FrameLayout that calls onRefresh when its content,
// scrolled to the top, is pulled down.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * The threshold is in raw pixels whatever the density; the library measures its default in dp.
     */
    private static final float PULL_DISTANCE = 200f;

    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY = -1;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the flag: nothing is drawn, where the library shows a spinner.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = child != null && !child.canScrollVertically(-1) ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && !refreshing && event.getY() - downY > PULL_DISTANCE) {
                    downY = -1;
                    refreshing = true;
                    if (listener != null) listener.onRefresh();
                    return true;
                }
                break;
            default:
                downY = -1;
        }
        return false;
    }
}
