/*
 * SeekBar laid out and drawn a quarter turn round. Measuring and sizing swap width and height, so
 * the base class works on a horizontal track as long as the view is tall; onDraw rotates the
 * canvas to match. Touch events turn y into progress. setProgress re-runs the size pass so that
 * the thumb follows.
 */
package com.realsil.sdk.support.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import app.main.Styleable;

/**
 * SeekBar drawn vertically. seekBarRotation CW90 puts the minimum at the top, CW270 (the
 * default) at the bottom.
 */
public class VerticalSeekBar extends SeekBar {
    public static final int CW90 = 90;
    public static final int CW270 = 270;

    public int rotation = CW270;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleable.VerticalSeekBar);
            // Any value other than CW90 is drawn and handled like CW270.
            rotation = a.getInt(Styleable.VerticalSeekBar_seekBarRotation, CW270);
            a.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passing the sizes swapped makes the base class lay out its track along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the width and height specs swapped, then swaps the result back, so the
        // view ends up tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (rotation == CW90) {
            canvas.rotate(90);
            // After a clockwise quarter turn the content lies left of the view; shifting by the
            // width brings it back, with the minimum at the top.
            canvas.translate(0, -getWidth());
        } else {
            canvas.rotate(-90);
            // After a counter-clockwise turn, shifting by the height brings the content back into
            // view, with the minimum at the bottom.
            canvas.translate(-getHeight(), 0);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero height would divide by zero below.
        if (!isEnabled() || getHeight() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Clamps y to 0 through the height, so a drag past either end stops at min or max.
                float y = Math.max(0, Math.min(getHeight(), event.getY()));
                float fromMin = rotation == CW90 ? y : getHeight() - y;
                // For example, with height 200, max 100, CW270 and y 50, fromMin is 150 and
                // progress becomes 75.
                setProgress(Math.round(getMax() * fromMin / getHeight()));
                break;
            default:
                break;
        }
        // Every event is consumed while enabled, including actions that do not change progress.
        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Moves the thumb along the rotated track.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
