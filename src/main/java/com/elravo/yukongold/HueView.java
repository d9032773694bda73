/*
 * Draws a vertical hue bar of 256 horizontal stripes taken in order from
 * ColorPickerView.mHueBarColors. Its height is clamped between a dpi-based minimum and a fraction
 * of the screen height.
 */
package com.elravo.yukongold;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HueView extends ImageView
{
	private Paint colorPaint;
	HueView(Context context)
	{
		super(context);
	}
	public HueView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setWillNotDraw(false);
		colorPaint = new Paint();
		colorPaint.setStrokeCap(Paint.Cap.BUTT);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The wanted height is screenHeight / 3.3333 but at least dpi, then capped by the size the
		// parent offers; e.g. screen 1600 and dpi 320 want 480, cut to 400 if the parent offers
		// 400.
		height = (int)Math.min(Math.max(yukon.screenHeight / 3.3333f, yukon.dpi), height);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	@Override
	protected void onDraw(Canvas canvas)
	{
		float ySegSize = (float)getHeight() / 256.0f;
		// The stroke is the segment height rounded down plus one, so neighbouring stripes overlap
		// and leave no gaps; a 300-pixel view has segments of about 1.17 and a stroke of 2.
		int ySize = (int)(Math.floor(ySegSize) + 1);
		colorPaint.setStrokeWidth(ySize);
		for (int y = 0; y < 256; ++y)
		{
			colorPaint.setColor(ColorPickerView.mHueBarColors[y]);
			canvas.drawLine(0, Math.round(y * ySegSize), getWidth(), Math.round(y * ySegSize), colorPaint);
		}
	}
}
