/*
 * Builds all item views in onMeasure whenever the data changed, measures them at their own widths,
 * and places them edge to edge in onLayout. contentWidth, set in onMeasure, drives maxScroll,
 * which decides whether touches scroll the row and how far. Scrolling is the view's own scrollX,
 * clamped to 0..maxScroll.
 */
package com.example.javamalls.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays out one view per adapter item side by side, left to right (an order's goods pictures).
 * It keeps every item view, which suits the short lists it shows. When the row is wider than the
 * view, a sideways drag scrolls it.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Starting true makes the first measure build the children.
     */
    private boolean dataChanged = true;
    /**
     * The summed measured width of all children, without padding.
     */
    private int contentWidth;
    private float lastX;
    private boolean dragging;
    /**
     * The system's distance a finger must move before a touch counts as a drag, in pixels for this
     * screen.
     */
    private final int touchSlop;

    /**
     * Adapter changes only mark the data dirty; the rebuild waits for the next measure pass.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so its later changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        dataChanged = true;
        // New data starts scrolled to the left end.
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // No item is ever selected.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // All children are dropped and rebuilt from scratch, with no view reuse.
        if (dataChanged) {
            dataChanged = false;
            removeAllViewsInLayout();
            int count = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < count; i++) {
                // A null convertView makes the adapter inflate a fresh view each time.
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = generateDefaultLayoutParams();
                }
                // The in-layout add does not request another layout while this measure is still
                // running.
                addViewInLayout(child, -1, params, true);
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int innerHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
                - getPaddingBottom();
        contentWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A positive width is taken exactly; WRAP_CONTENT and MATCH_PARENT both let the child
            // take its natural width, since the row's width is not a limit.
            int childWidthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            if (params.height > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                // MATCH_PARENT fills the inner height exactly and anything else may use up to it;
                // max(…, 0) guards padding larger than the view.
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(innerHeight, 0),
                        params.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY
                                : MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
            contentWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The wish is content plus padding, cut by the parent's spec; a smaller result leaves the
        // rest to scrolling.
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // Content can shrink after a data change; with width 400, content 800 → 500 and scroll
        // 350, the scroll becomes 100.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    private int maxScroll() {
        // Overflow beyond the view's width, e.g. content 800 with padding 0 in a 400 px view gives
        // 400; 0 means everything fits.
        return Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
    }

    private int clampScroll(int x) {
        return Math.max(0, Math.min(x, maxScroll()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = ev.getX();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Only a horizontal move past the slop on a row that can scroll is taken from the
            // children, so taps still reach the items.
            if (!dragging && maxScroll() > 0 && Math.abs(ev.getX() - lastX) > touchSlop) {
                startDrag(ev);
            }
            break;
        default:
            break;
        }
        // True hands the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With nothing to scroll the row acts like a plain AdapterView.
        if (maxScroll() == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = ev.getX();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && Math.abs(ev.getX() - lastX) > touchSlop) {
                startDrag(ev);
            }
            if (dragging) {
                // Moving the finger left lowers x, so the scroll grows and the content follows the
                // finger.
                scrollTo(clampScroll(getScrollX() + (int) (lastX - ev.getX())), 0);
                lastX = ev.getX();
            }
            break;
        default:
            // Up or cancel ends the drag.
            dragging = false;
            break;
        }
        return true;
    }

    /** From here on the drag is ours: the list around this row must not take it over. */
    private void startDrag(MotionEvent ev) {
        dragging = true;
        // Resetting lastX keeps the first scroll step from jumping by the slop distance.
        lastX = ev.getX();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
}
