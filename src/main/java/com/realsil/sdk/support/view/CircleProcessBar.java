/*
 * A custom view that draws progress as a round-capped arc starting at 12 o'clock. The sweep is the
 * share of mProgress in maxProgress, which defaults to 100. setGeometry stores the radius, stroke
 * width and colour and derives arcRadius from them. The Paint copies the colour and width only
 * when initPaint runs, so the setters rebuild it after every change. The constructor builds the
 * first Paint while the colour and width are still 0. No arc is drawn until setGeometry or the
 * setters supply a width and colour and progress is above zero.
 */
package com.realsil.sdk.support.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度条
 *
 */
public class CircleProcessBar extends View {
	public float radius;
	public float mStrokeWidth;
	public int ringColor;
	/**
	 * The arc's centre line sits half a stroke outside radius, so the stroke's inner edge lies
	 * exactly on radius. With radius 40 and stroke 8, arcRadius is 44 and the ring covers 40 to
	 * 48.
	 */
	public float arcRadius; // = radius + mStrokeWidth/2; is used to draw the
								// progress

	public Paint paint;

	public int centerX;
	public int centerY;
	public int mProgress;
	public int maxProgress;

	public CircleProcessBar(Context context) {
		this(context, null);
	}

	public CircleProcessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxProgress = 100;
		initPaint();
	}

	public final void setGeometry(float radius, float strokeWidth, int ringColor) {
		this.radius = radius;
		this.mStrokeWidth = strokeWidth;
		this.ringColor = ringColor;
		arcRadius = radius + mStrokeWidth / 2;
	}

	public float getRadius() {
		return radius;
	}

	public int getRingColor() {
		return ringColor;
	}

	public float getStrokeWidth() {
		return mStrokeWidth;
	}

	@Override
	public void onDraw(Canvas canvas) {
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;

		// Zero or negative progress draws nothing.
		if (mProgress > 0) {

			/* note that 360 is used to be calculated the angle */
			RectF rect = new RectF();
			// The bounds form a square of side 2*arcRadius centred on the view, so right and
			// bottom come out as centerX + arcRadius and centerY + arcRadius.
			rect.left = (centerX - arcRadius);
			rect.top = centerY - arcRadius;
			rect.right = arcRadius * 2 + (centerX - arcRadius);
			rect.bottom = arcRadius * 2 + (centerY - arcRadius);

			// -90 degrees starts the arc at the top, and the sweep runs clockwise. The float cast
			// prevents integer division: progress 25 of 100 gives 0.25 * 360 = 90 degrees rather
			// than 0.
			canvas.drawArc(rect, -90, (((float) mProgress / maxProgress) * 360), false, paint);
		}
	}

	/**
	 * A fresh Paint takes the current ringColor and mStrokeWidth. Later changes to those fields
	 * have no effect on drawing until this runs again.
	 */
	public final void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(ringColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(mStrokeWidth);
	}

	public void setProgress(int progress) {
		this.mProgress = progress;
		// postInvalidate lets progress be updated from a non-UI thread.
		postInvalidate();
	}

	public void setRadius(float radius) {
		this.radius = radius;
		setGeometry(radius, mStrokeWidth, ringColor);
		initPaint();
	}

	/**
	 * Changes only the colour, so arcRadius is left as it was.
	 */
	public void setRingColor(int ringColor) {
		this.ringColor = ringColor;
		initPaint();
	}

	public void setStrokeWidth(float strokeWidth) {
		this.mStrokeWidth = strokeWidth;
		setGeometry(radius, strokeWidth, ringColor);
		initPaint();
	}
}
