/*
 * A vertical ScrollerView that clips everything it draws to a rounded rectangle inset by the
 * theme's border size, with corners slightly tighter than the theme radius.
 */
package com.elravo.yukongold;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class SettingsScrollerView extends ScrollerView
{
	/**
	 * Static and reused on every draw, so no rectangle or path is allocated per frame; all
	 * instances share them.
	 */
	private static RectF clipRect = new RectF();
    private static Path clipPath = new Path();
	public SettingsScrollerView(Context context)
	{
		super(context);
	}
	public SettingsScrollerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	@Override
	protected void dispatchDraw (Canvas canvas)
	{
		// The rectangle is shifted down by getScrollY because the canvas is already translated by
		// the scroll, which keeps the clip on the visible window rather than on the content's top.
		clipRect.set(yukon.themeBorderSize, getScrollY() + yukon.themeBorderSize, getWidth() - yukon.themeBorderSize, getScrollY() + getHeight() - yukon.themeBorderSize);
        clipPath.rewind();
        clipPath.addRoundRect(clipRect,  yukon.themeCornerRadius - yukon.dp2px(1), yukon.themeCornerRadius - yukon.dp2px(1), Path.Direction.CW);
        // The clip is set before super.dispatchDraw so that every child is drawn inside it.
        canvas.clipPath(clipPath);
		super.dispatchDraw(canvas);
	}
}
