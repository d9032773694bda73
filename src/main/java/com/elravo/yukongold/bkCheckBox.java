/*
 * CheckBox that paints its own check mark, a filled six-point polygon, over the standard drawing
 * when checked. The four paints are static and created once, on the first construction outside the
 * layout editor. The dp-scaled vertex offsets are set for each instance. The tag starts at 1, and
 * setting it to yukon.DIALOGTHEME_BLACK switches the mark to a light colour.
 */
package com.elravo.yukongold;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class bkCheckBox extends CheckBox {
	private static Paint black = null;
	private static Paint gray = null;
	private static Paint white = null;
	private static Paint blue = null;
	private static Path path = new Path();
	/**
	 * p22 is the mark's height (22dp in px), used to centre it vertically; the x/y pairs are the
	 * outline's vertices in path order.
	 */
	private int p22, x1, y1, x2, y2, x3, y3, x4, y4, x5, y5, x6, y6;
		
	bkCheckBox(Context context) {
		super(context);
		
		CreateBrushes();
		SetCheckPadding();
        setTag(1);
	}
	public bkCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		CreateBrushes();
		SetCheckPadding();
        setTag(1);
	}
	private void CreateBrushes() {
		// In the layout editor nothing is created, and onDraw skips the mark there too, so the
		// null paints are never used.
		if (!this.isInEditMode()) {
			if (black == null) {
	        	black = new Paint(Paint.ANTI_ALIAS_FLAG);
	        	black.setColor(Color.BLACK);
	        	black.setStyle(Paint.Style.FILL);
	        }
	        if (gray == null) {
	        	gray = new Paint(Paint.ANTI_ALIAS_FLAG);
	        	gray.setColor(0xFF808080);
	        	gray.setStyle(Paint.Style.FILL);
	        }
	        if (white == null) {
	        	white = new Paint(Paint.ANTI_ALIAS_FLAG);
	        	white.setColor(Color.WHITE);
	        	white.setStyle(Paint.Style.FILL);
	        }
	        if (blue == null) {
	        	blue = new Paint(Paint.ANTI_ALIAS_FLAG);
	        	blue.setColor(0xFF0099CC);
	        	blue.setStyle(Paint.Style.FILL);
	        }
	        p22 = yukon.dp2px(22);
	    	x1 = yukon.dp2px(5);
	    	y1 = yukon.dp2px(10);
	    	x2 = yukon.dp2px(8);
	    	y2 = yukon.dp2px(13);
	    	x3 = yukon.dp2px(17);
	    	y3 = yukon.dp2px(4);
	    	x4 = yukon.dp2px(19);
	    	y4 = yukon.dp2px(6);
	    	x5 = yukon.dp2px(8);
	    	y5 = yukon.dp2px(17);
	    	x6 = yukon.dp2px(3);
	    	y6 = yukon.dp2px(12);
		}
	}
	/**
	 * On Honeycomb and later, 6dp is added to the left padding.
	 */
	private void SetCheckPadding() {
		if (yukon.isHoneycomb) {
			setPadding(getPaddingLeft() + yukon.dp2px(6), getPaddingTop(), getPaddingRight(), getPaddingBottom());
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if ((!isInEditMode()) && isChecked()) {
			Paint p;
			// Example: a height of 40 px with p22 of 22 gives yy 9, which is added to every vertex
			// y.
			int yy = (getHeight() - p22) / 2;
			if (!isEnabled()) {
				p = gray;
			} else {
				// a DIALOGTHEME_BLACK tag draws the check in a light colour
				if (((Integer)getTag()) == yukon.DIALOGTHEME_BLACK)
					if (yukon.isHoneycomb)
						p = blue;
					else
						p = white;
				else
					p = black;
			}
			// The static path is shared, so it is reset before each outline is built.
			path.reset();
			path.moveTo(x1, y1 + yy);
			path.lineTo(x2, y2 + yy);
			path.lineTo(x3, y3 + yy);
			path.lineTo(x4, y4 + yy);
			path.lineTo(x5, y5 + yy);
			path.lineTo(x6, y6 + yy);
			path.close();
			canvas.drawPath(path, p);
		}
	}
}
