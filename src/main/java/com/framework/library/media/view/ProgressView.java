/*
 * Draws a bar that starts at the left edge, has a width in pixels set by the caller, and fills the
 * view's full height in the paint's color.
 */
package com.framework.library.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar filled from the left to a width in pixels.
 */
public class ProgressView extends View {
	private final Paint paint = new Paint();
	/**
	 * setWidth only stores the value; the bar picks it up the next time the view draws.
	 */
	private int width;

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setProgressColor(int color) {
		paint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A width of 0 draws nothing, and a width larger than the view is clipped at its edge.
		canvas.drawRect(0, 0, width, getHeight(), paint);
	}
}
