/*
 * A stock that shows its count as its card total divided by ten.
 */
package com.elravo.yukongold;

import android.graphics.Canvas;

public class StockSpider extends Stock
{
    @Override
    public void DrawCardCount(Canvas canvas)
    {
        // Integer division rounds down: 50 cards show 5 and 44 cards show 4.
        DrawCardCount(canvas, cards.size() / 10);
    }
}
