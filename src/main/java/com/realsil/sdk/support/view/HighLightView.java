/*
 * An overlay that darkens its whole area except a transparent rectangle at highlightRect. A press
 * and release both inside that rectangle call clickListener with targetView and then remove the
 * overlay from its parent. The mask bitmap is built in onSizeChanged, so highlightRect must be set
 * before the view is laid out for the hole to appear. onDraw needs that bitmap to exist. Every
 * touch is consumed, so views beneath the overlay receive none while it is shown.
 */
package com.realsil.sdk.support.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class HighLightView extends View {

	public Bitmap mBitmap;

	public Rect highlightRect;
	
	public View.OnClickListener clickListener;
	
	public View targetView;
	
	/**
	 * DST_OUT erases the destination wherever the source paints, which turns the drawn rectangle
	 * into a transparent hole in the mask.
	 */
	public static final PorterDuffXfermode XFER_MODE = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

	public boolean pressed;

	public HighLightView(Context context) {
		this(context, null);
	}

	public HighLightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds the mask: a dark layer over the whole view with the highlight cut out.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Bitmap.createBitmap rejects zero dimensions, so an unsized view keeps its previous mask,
		// or none.
		if (w <= 0 || h <= 0) {
			return;
		}
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mBitmap);
		canvas.drawColor(0xB0000000);
		if (highlightRect != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setXfermode(XFER_MODE);
			canvas.drawRect(highlightRect, paint);
		}
	}
	
	/**
	 * Uses strict comparisons, so the edges count as outside: for a rect from 10 to 50, x = 10
	 * misses. highlightRect must be non-null.
	 */
	public final boolean isInside(PointF pointf) {
		if (pointf.x > highlightRect.left && pointf.x < highlightRect.right && pointf.y > highlightRect.top
				&& pointf.y < highlightRect.bottom)
			return true;
		return false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(mBitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A press is recorded only when it starts inside the hole.
			if(isInside(new PointF(event.getX(), event.getY())))
				pressed = true;
			break;
		case MotionEvent.ACTION_UP:
			// A click needs both down and up inside the hole; lifting outside only resets the
			// flag. The overlay is removed only when a listener is set.
			if(pressed){
				if(isInside(new PointF(event.getX(),event.getY()))){
					if(clickListener != null){
						clickListener.onClick(targetView);
						//remove the masked view
						((ViewGroup)getParent()).removeView(this);
					}
				}
				pressed = false;
			}
			break;
		}
		// Returning true for every event consumes touches anywhere on the overlay, including
		// outside the hole.
		return true;
	}

}
