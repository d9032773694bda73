/*
 * A Golf tableau laid out in a top row 12 dp down. Its foundation moves add to the streak, and
 * their undo items record a run delta of 1.
 */
package com.elravo.yukongold;

import java.util.ArrayList;

public class TableauGolf extends Tableau
{
    public TableauGolf(int position)
    {
        super(position);
    }

    @Override
    public void SetLocationAndSize()
    {
        rect.left = yukon.cardMargin + (position) * (yukon.cardWidth + yukon.cardSpacing);
        rect.top  = yukon.dp2px(12);
        rect.right = rect.left + yukon.cardWidth;
        rect.bottom = rect.top + yukon.cardHeight;
    }

    @Override
    protected int GetRunDelta()
    {
        return 1;
    }

    @Override
    public boolean MoveCardToFoundation(Foundation toFoundation, ArrayList<UndoItem> undoStack, boolean autoPlay)
    {
        // The streak grows only when the base method actually moved a card.
        boolean moved = super.MoveCardToFoundation(toFoundation, undoStack, autoPlay);
        if (moved)
            yukon.AddToStreak();
        return moved;
    }
}
