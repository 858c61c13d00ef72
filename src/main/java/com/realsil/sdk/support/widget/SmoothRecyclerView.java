package com.realsil.sdk.support.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import ui.smooth.SmoothScrollListener;

/**
 * RecyclerView that scrolls smoothly to a position and brings it to the top. A target below the
 * visible rows takes two steps: scroll it into view, then, once the scroll is idle, move it up.
 */
public class SmoothRecyclerView extends RecyclerView {
    public boolean scrollStarted;
    public boolean movePending;
    public int targetPosition;

    public SmoothRecyclerView(Context context) {
        this(context, null);
    }

    public SmoothRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new SmoothScrollListener(this));
    }

    public static boolean setScrollStarted(SmoothRecyclerView view, boolean value) {
        return view.scrollStarted = value;
    }

    public static boolean isMovePending(SmoothRecyclerView view) {
        return view.movePending;
    }

    public static boolean setMovePending(SmoothRecyclerView view, boolean value) {
        return view.movePending = value;
    }

    public static int getTargetPosition(SmoothRecyclerView view) {
        return view.targetPosition;
    }

    /**
     * Smoothly moves the item at position to the top of the list.
     */
    public void smoothMoveToPosition(int position) {
        targetPosition = position;
        scrollStarted = true;
        if (getChildCount() == 0) {
            smoothScrollToPosition(position);
            return;
        }
        int first = getChildLayoutPosition(getChildAt(0));
        int last = getChildLayoutPosition(getChildAt(getChildCount() - 1));
        if (position <= first) {
            smoothScrollToPosition(position);
        } else if (position <= last) {
            smoothScrollBy(0, getChildAt(position - first).getTop());
        } else {
            smoothScrollToPosition(position);
            movePending = true;
        }
    }
}
