/*
 * A stock whose card-count drawing is overridden to do nothing, so no count is shown.
 */
package com.elravo.yukongold;

import android.graphics.Canvas;

public class StockScorpion extends Stock
{
    @Override
    public void DrawCardCount(Canvas canvas)
    {
        // Nothing
    }
}
