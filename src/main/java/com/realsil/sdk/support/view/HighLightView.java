package com.realsil.sdk.support.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class HighLightView extends View {

	public Bitmap mBitmap;

	public Rect highlightRect;
	
	public View.OnClickListener clickListener;
	
	public View targetView;
	
	public static final PorterDuffXfermode XFER_MODE = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

	public boolean pressed;
	
	/**
	 * Bounds are strict, so a touch exactly on an edge counts as outside. highlightRect must be
	 * set before any touch.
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

	/**
	 * Always returns true, so every touch is consumed and nothing beneath the mask receives it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if(isInside(new PointF(event.getX(), event.getY())))
				pressed = true;
			break;
		case MotionEvent.ACTION_UP:
			// A click needs both the down and the up to fall inside the highlight.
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
		return true;
	}

}
