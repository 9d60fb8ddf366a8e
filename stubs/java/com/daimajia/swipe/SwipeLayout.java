/*
 * Stand-in for AndroidSwipeLayout's com.daimajia.swipe.SwipeLayout, which no registry here serves:
 * a small FrameLayout that reveals a bottom view from its right edge. From XML the first child is
 * the bottom (hidden) view and the second the surface. Dragging the surface left past half of the
 * bottom view's width, or open(), reveals it; close() hides it; both notify mSwipeListeners.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    /** PullOut: the bottom view slides in beside the surface; LayDown: it lies still under it. */
    public enum ShowMode { LayDown, PullOut }

    /** The edge a bottom view is revealed from; this stand-in reveals from the right only. */
    public enum DragEdge { Right }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public final List<SwipeListener> mSwipeListeners = new ArrayList<>();

    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private View bottomView;
    private boolean swipeEnabled = true;
    private boolean open;
    private int offset;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    /** Makes child the bottom view revealed from the right edge. */
    public void addDrag(DragEdge dragEdge, View child) {
        if (child.getParent() != this) {
            addView(child, 0);
        }
        bottomView = child;
        bottomView.setVisibility(open ? VISIBLE : INVISIBLE);
        requestLayout();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void open() {
        if (open) {
            return;
        }
        for (SwipeListener l : listeners()) {
            l.onStartOpen(this);
        }
        open = true;
        // This stub jumps straight to the final offset within a single layout pass, while the
        // library's open() and close() animate the surface by default.
        moveTo(-bottomWidth());
        for (SwipeListener l : listeners()) {
            l.onOpen(this);
        }
    }

    public void close() {
        if (!open) {
            return;
        }
        for (SwipeListener l : listeners()) {
            l.onStartClose(this);
        }
        open = false;
        moveTo(0);
        for (SwipeListener l : listeners()) {
            l.onClose(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (bottomView == null && getChildCount() >= 2) {
            addDrag(DragEdge.Right, getChildAt(0));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = surfaceView();
        if (bottomView == null || surface == null) {
            return;
        }
        if (!dragging) {
            offset = open ? -bottomWidth() : 0;
        }
        surface.offsetLeftAndRight(offset);
        int width = right - left;
        int bottomLeft = showMode == ShowMode.PullOut ? width + offset : width - bottomWidth();
        bottomView.layout(bottomLeft, bottomView.getTop(), bottomLeft + bottomWidth(), bottomView.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || bottomView == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                startDrag();
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || bottomView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    int start = open ? -bottomWidth() : 0;
                    int target = Math.max(-bottomWidth(), Math.min(0, start + (int) (ev.getX() - downX)));
                    bottomView.setVisibility(VISIBLE);
                    moveTo(target);
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    for (SwipeListener l : listeners()) {
                        // This stub always passes a release velocity of 0, 0, while the library
                        // reports the velocity the finger was moving at when released.
                        l.onHandRelease(this, 0, 0);
                    }
                    boolean reveal = offset < -bottomWidth() / 2;
                    if (reveal != open) {
                        if (reveal) {
                            open();
                        } else {
                            close();
                        }
                    } else {
                        moveTo(open ? -bottomWidth() : 0);
                    }
                    return true;
                }
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startDrag() {
        dragging = true;
        setPressed(false);
        cancelLongPress();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        if (bottomView == null) {
            return;
        }
        bottomView.setVisibility(open || dragging ? VISIBLE : INVISIBLE);
        requestLayout();
        for (SwipeListener l : listeners()) {
            l.onUpdate(this, offset, 0);
        }
    }

    private int bottomWidth() {
        return bottomView == null ? 0 : bottomView.getMeasuredWidth();
    }

    private View surfaceView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != bottomView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private List<SwipeListener> listeners() {
        return new ArrayList<>(mSwipeListeners);
    }
}
