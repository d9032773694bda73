/*
 * The Golf version of the stock. It sits in the third column, or the fifth for right-handed play,
 * below the board's top rows. When the count is not shown on the stock, it draws the count just to
 * the right of the pile, centered on the pile vertically.
 */
package com.elravo.yukongold;

import android.graphics.Canvas;
import android.graphics.Paint;

public class StockGolf extends StockTriPeaks
{
	@Override
	public void SetLocationAndSize()
	{
		int positionBase = 2;
		if (yukon.handedness == yukon.Handedness.right)
			positionBase = 4;
		rect.left = yukon.cardMargin + positionBase * (yukon.cardWidth + yukon.cardSpacing);
		// The top edge is one card height plus five vertical card offsets down; e.g. card height
		// 100 and offset 20 give 200.
		rect.top = yukon.cardHeight + 5 * yukon.cardVOffset;
		rect.right = rect.left + yukon.cardWidth;
		rect.bottom = rect.top + yukon.cardHeight;
	}
	@Override
	public void DrawCardCount(Canvas g, int turns)
	{
		if (yukon.showCardCountOnStock)
			super.DrawCardCount(g, turns);
		else
		{
			Paint countPen = (yukon.dialogTheme == yukon.DIALOGTHEME_BLACK) ? yukon.whitePen : yukon.blackPen;
		    int hpadding = Math.round(countPen.getTextSize() / 2.5f);
		    int vpadding = Math.round(countPen.getTextSize() / 2.0f);
		    String mask = "00";
			countPen.getTextBounds(mask, 0, mask.length(), rectUnder);
	        stockBuilder.setLength(0);
	        stockBuilder.append(turns);
	        stock = stockBuilder.toString();
		    // The box spans rectUnder.width() / 2 + hpadding on each side of middleX, so its left
		    // edge lands hpadding - 1 past the pile; e.g. right edge 300, width 20 and padding 6
		    // give middleX 321 and a box starting at 305.
		    int middleX = rect.right + rectUnder.width() / 2 + hpadding + hpadding - 1;
		    int middleY = MainRelativeLayout.minY + rect.top + rect.height() / 2;
		    DrawCardCount(g, middleX, middleY, countPen, hpadding, vpadding, turns);
		}
	}
}
