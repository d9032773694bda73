package com.elravo.yukongold;

import android.graphics.Canvas;
import android.graphics.Paint;

public class StockTriPeaks extends Stock
{
    @Override
    public void SetLocationAndSize()
    {
        // Right-handed layouts put the stock in column 6; otherwise it goes in column 3.
        int column = (yukon.handedness == yukon.Handedness.right) ? 6 : 3;
        rect.left = yukon.cardMargin + column * (yukon.cardWidth + yukon.cardSpacing);
        // Two card heights plus three half-card steps, so cardHeight 100 gives top 350.
        rect.top = yukon.cardHeight * 2 + (yukon.cardHeight / 2) * 3;
        rect.right = rect.left + yukon.cardWidth;
        rect.bottom = rect.top + yukon.cardHeight;
    }

    @Override
    public void DrawCardCount(Canvas canvas, int count)
    {
        // Draw the count beside the stock unless it is shown on the stock without high visibility
        if (!yukon.showCardCountOnStock || yukon.highVisibility)
        {
            // Get the correct color pen
            Paint countPen = (yukon.dialogTheme == yukon.DIALOGTHEME_BLACK) ? yukon.whitePen : yukon.blackPen;

            // Padding scales with the text size: size 20 gives hpadding 8 and vpadding 10.
            int hpadding = Math.round(countPen.getTextSize() / 2.5f);
            int vpadding = Math.round(countPen.getTextSize() / 2.0f);

            // Get the rect for a representative string ("00")
            String zeros = "00";
            countPen.getTextBounds(zeros, 0, zeros.length(), rectUnder);

            // Generate the stock string based on the number of cards left
            stockBuilder.setLength(0);
            stockBuilder.append(count); // no separator
            stock = stockBuilder.toString();

            // Determine x where we draw the string
            int x = rect.right + rectUnder.width() / 2 + hpadding * 2 - 1;
            int y = MainRelativeLayout.minY + rect.top + rect.height() / 2;

            DrawCardCount(canvas, x, y, countPen, hpadding, vpadding, count);
        }
        else
        {
            // Otherwise the base class draws the count on the stock itself.
            super.DrawCardCount(canvas, count);
        }
    }
}
