/*
 * Draws a square colour field of 256 vertical stripes. Each stripe is a gradient from
 * ColorPickerView.topColors[x] at the top to black at the bottom, and the side length is clamped
 * the same way as the hue bar's height.
 */
package com.elravo.yukongold;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareView extends ImageView
{
	private Paint colorPaint;
	private int[] colors = new int[2];
	SquareView(Context context)
	{
		super(context);
	}
	public SquareView(Context context, AttributeSet attrs)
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
		height = (int)Math.min(Math.max(yukon.screenHeight / 3.3333f, yukon.dpi), height);
		// Both dimensions get the same clamped height, which makes the view square; the width from
		// the parent is ignored.
		super.onMeasure(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	@Override
	protected void onDraw(Canvas canvas)
	{
		float xSegSize = (float)getWidth() / 256.0f;
		// The stroke is the column width rounded down plus one, so neighbouring stripes overlap; a
		// 300-pixel view has columns of about 1.17 and a stroke of 2.
		int xSize = (int)(Math.floor(xSegSize) + 1);
		colorPaint.setStrokeWidth(xSize);
		for (int x = 0; x < 256; ++x)
		{
			colors[0] = ColorPickerView.topColors[x];
			colors[1] = Color.BLACK;
			// Each column gets its own vertical gradient shader spanning the full height, running
			// from its top colour to black.
			Shader shader = new LinearGradient(0, 0, 0, getHeight(), colors, null, Shader.TileMode.REPEAT);
			colorPaint.setShader(shader);
			canvas.drawLine(Math.round(x * xSegSize), 0, Math.round(x * xSegSize), getHeight(), colorPaint);
		}
		// Clearing the shader after the loop stops the paint from holding the last column's
		// gradient.
		colorPaint.setShader(null);
	}
}
