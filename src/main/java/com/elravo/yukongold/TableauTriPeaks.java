package com.elravo.yukongold;

import android.graphics.Canvas;

import java.util.ArrayList;

public class TableauTriPeaks extends Tableau
{
    public TableauTriPeaks(int position)
    {
        super(position);
    }

    // 4,3,2,4,3,2,4,3,2,1
    public static final int[] triPeaksCards = new int[] {4, 3, 2, 4, 3, 2, 4, 3, 2, 1};

    @Override
    public void SetLocationAndSize()
    {
        // The rect follows the current top card. Each removed card moves it half a step right and
        // half a card up. A full 4-card pile with cardHeight 100 has top 200.
        rect.left = yukon.cardMargin + position * (yukon.cardWidth + yukon.cardSpacing) + (triPeaksCards[position] - cards.size()) * ((yukon.cardWidth+yukon.cardSpacing)/2);

        rect.top = (yukon.cardHeight / 2) + (4 - triPeaksCards[position]) * (yukon.cardHeight / 2);
        // An empty pile gives -1 here, which lifts the rect half a card above the first card.
        rect.top += (cards.size() - 1) * (yukon.cardHeight / 2);

        rect.right = rect.left + yukon.cardWidth;
        rect.bottom = rect.top + yukon.cardHeight;
    }

    @Override
    public boolean HitTest(int xPos, int yPos)
    {
        boolean hit = false;

        // Can we have this card?
        if (TopCardMovable())
            hit = rect.contains(xPos, yPos);
        return hit;
    }

    @Override
    public boolean TopCardMovable()
    {
        // We can always move the rightmost card
        return (position == yukon.tableauSpaces - 1 || (position < yukon.tableauSpaces - 1 && triPeaksCards[position] - cards.size() <= triPeaksCards[position + 1] - yukon.tableaus[position + 1].cards.size()));
    }

    @Override
    public void Draw(Canvas canvas, boolean drawSelected)
    {
        // Unlike the base class, the index is not checked against the card count.
        int len = (selectedCardIndex < 0) ? cards.size() : selectedCardIndex;

        // start x at top of tableau
        int x = yukon.cardMargin + position * (yukon.cardWidth + yukon.cardSpacing);

        // Offset x by half a card step for each card in this column
        x += (triPeaksCards[position] - 1) * ((yukon.cardWidth+yukon.cardSpacing)/2);

        // Start y at top of tableau
        int y = yukon.cardHeight / 2;

        // Columns with fewer cards start lower, half a card per missing row
        y += (4 - triPeaksCards[position]) * (yukon.cardHeight / 2);

        int i;

        // draw the cards below the selection first
        for (i = 0; i < len; i++)
        {
            // Draw card, top or bottom depending
            if (!drawSelected)
                cards.get(i).Draw(canvas, x, y);

            // step half a card to the left
            x -= (yukon.cardWidth+yukon.cardSpacing)/2;

            // step half a card down
            y += (yukon.cardHeight / 2);
        }

        if (drawSelected)
        {
            // draw the selected card
            if (i < cards.size())
                cards.get(i).Draw(canvas, x, y);

            // The selection is drawn at the selected card's position.
            if (selected && selectedCardIndex >= 0 && selectedCardIndex < cards.size() && CouldMoveStack(selectedCardIndex))
                DrawSelected(canvas, x, y);
        }

        // Update rect for hit testing
        SetLocationAndSize();
    }

    @Override
    protected int GetRunDelta()
    {
        return 1;
    }

    @Override
    public boolean MoveCardToFoundation(Foundation toFoundation, ArrayList<UndoItem> undoStack, boolean autoPlay)
    {
        boolean moved = super.MoveCardToFoundation(toFoundation, undoStack, autoPlay);
        if (moved)
            yukon.AddToStreak();
        return moved;
    }
}
