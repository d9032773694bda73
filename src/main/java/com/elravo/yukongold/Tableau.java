/*
 * A tableau pile lays out its cards as a vertical cascade and picks the card under a touch point.
 * It checks and carries out moves to other piles, foundations and cells, and logs each move as an
 * UndoItem. Select stores selectedCardIndex, which Draw, CouldMoveStack and the move methods then
 * read, and every successful move clears the selection. PreCalcOffsets fills the static spacing
 * fields that all tableaus share, so it has to run before Draw. Which runs may move depends on
 * yukon.gameType, and the static helpers add up empty piles and cards across yukon.tableaus.
 */
package com.elravo.yukongold;

import android.graphics.Canvas;

import java.util.ArrayList;

public class Tableau extends CardBase
{
    /**
     * When true, Draw tightens spacing inside face-up runs to halfVOffset. PreCalcOffsets sets it
     * only when no explicit vertical spacing is set and collapsing is on.
     */
    public static boolean autoSpacing;

    /**
     * Step below a face-up card, copied from yukon by PreCalcOffsets.
     */
    public static int cardVOffset;
    /**
     * Tighter step that autoSpacing uses between face-up cards.
     */
    public static int halfVOffset;
    /**
     * Step below a face-down card, set from the card height and the orientation.
     */
    public static int smallVOffset;

    /**
     * The rect is computed at once, so yukon's card metrics must be set before any tableau is
     * built.
     */
    public Tableau(int position)
    {
        this.position = position;
        SetLocationAndSize();
    }

    /**
     * Only the first yukon.tableauSpaces entries count, and a pile counts when it holds zero
     * cards.
     */
    public static int GetFreeTableauCount()
    {
        int tableausFree = 0;
        for (int i = 0; i < yukon.tableauSpaces; i++)
            if (yukon.tableaus[i].cards.size() == 0)
                tableausFree++;
        return tableausFree;
    }

    /**
     * Sums the card counts of the first yukon.tableauSpaces piles.
     */
    public static int GetCardCount()
    {
        int cardCount = 0;
        for (int i = 0; i < yukon.tableauSpaces; i++)
            cardCount += yukon.tableaus[i].cards.size();
        return cardCount;
    }

    @Override
    public void Add(Card card)
    {
        card.faceUp = true;
        cards.add(card);
    }

    /**
     * A card stays face-down only if faceUp is false and the pile is empty or its top card is
     * face-down, so a card placed on a face-up top always turns face-up.
     */
    public void Add(Card card, boolean faceUp)
    {
        card.faceUp = faceUp || (!faceUp && cards.size() > 0 && cards.get(cards.size() - 1).faceUp);
        cards.add(card);
    }

    /**
     * The selection is reset so a stale index can't point past the end of the emptied pile.
     */
    @Override
    public void Clear()
    {
        selectedCardIndex = -1;
        super.Clear();
    }

    /**
     * Example: margin 10, width 100 and spacing 5 put position 2 at left 220 and right 319. Right
     * and bottom stop one pixel short of a full card.
     */
    @Override
    public void SetLocationAndSize()
    {
        rect.left = yukon.cardMargin + position * (yukon.cardWidth + yukon.cardSpacing);
        rect.top = yukon.cardHeight + yukon.dp2px(12);
        rect.right = rect.left + yukon.cardWidth - 1;
        rect.bottom = rect.top + yukon.cardHeight - 1;
    }

    /**
     * The scan runs from the top card down, so where cascaded cards overlap the uppermost one
     * wins. Only face-up cards can be picked, and -1 comes back when deselecting or when nothing
     * is hit.
     */
    @Override
    public int Select(boolean select, int x, int y)
    {
        Select(select);

        selectedCardIndex = -1;

        if (select)
            for (int i = cards.size() - 1; i >= 0; i--)
            {
                if (cards.get(i).faceUp && cards.get(i).rect.contains(x, y))
                {
                    selectedCardIndex = i;
                    break;
                }
            }

        return selectedCardIndex;
    }

    /**
     * Example: a card 120 tall gives smallVOffset 20 in portrait and 10 in landscape.
     */
    public static void PreCalcOffsets()
    {
        // Precalc offset strategies
        autoSpacing = yukon.cardVSpacing == 0 && yukon.collapseCards;
        cardVOffset = yukon.cardVOffset;
        halfVOffset = yukon.halfVOffset;
        if (yukon.workspaceHeight > yukon.workspaceWidth)
        {
            // Portrait mode -- the offset for face-down cards is 1/6 the height of a card
            smallVOffset = yukon.cardHeight / 6;
        }
        else
        {
            // Landscape mode -- the offset for face-down cards is 1/12 the height of a card
            smallVOffset = yukon.cardHeight / 12;
        }
    }

    /**
     * Runs in two passes. With drawSelected false it draws the cards below the selection in place;
     * with true it draws only the selected run, shifted by the drag offset. y moves forward in
     * both passes, so the run starts at the same y either way.
     */
    @Override
    public void Draw(Canvas canvas, boolean drawSelected)
    {
        int i;
        int count = cards.size();
        // With no selection, or an index past count, every card is treated as unselected.
        int len = (selectedCardIndex < 0 || selectedCardIndex > count) ? count : selectedCardIndex;

        // Start y at top of tableau
        int y = rect.top;
        int vSpacing;
        int lastTableauIndex = len - 1;

        // Lay out the cards below the selection first, then the selected ones
        for (i = 0; i < len; i++)
        {
            vSpacing = cards.get(i).faceUp ? cardVOffset : smallVOffset;

            // Under autoSpacing a card that follows a face-up card gets half spacing, unless it is
            // the pile's top card. The first face-up card after face-down ones keeps the full
            // step.
            if (autoSpacing)
                if (i > 0 && cards.get(i - 1).faceUp && i < count - 1)
                    vSpacing = halfVOffset;

            // Draw card, top or bottom depending
            if (!drawSelected)
            {
                // Covered cards are drawn only vSpacing plus the corner radius tall, capped at a
                // full card. Example: spacing 30 and radius 8 give a height of 38. The last card
                // in the pass, or any card while animations are on, gets full height.
                int height = i == lastTableauIndex || yukon.animDuration > 0 ? yukon.cardHeight : Math.min(yukon.cardHeight, vSpacing + yukon.cornerRadius);
                cards.get(i).Draw(canvas, rect.left, y, height);
            }
            y += vSpacing;
        }

        // Cards are left over only when a valid selection stops the first loop early.
        if (i < count)
        {
            // The dragged run starts with the full face-up step whatever the face state of the
            // card below it.
            vSpacing = cardVOffset;
            int x = rect.left + yukon.xDrag;
            y += yukon.yDrag;

            // The pile's top card is the last card of the dragged run, so it is drawn full height.
            lastTableauIndex = count - 1;

            // This creates the cascade look for the dragging card(s)
            for (; i < count; i++)
            {
                // Adjust spacing for dragging cards during autoSpacing
                if (autoSpacing && i > selectedCardIndex && i < count - 1)
                    vSpacing = halfVOffset;

                if (drawSelected)
                {
                    int h = i == lastTableauIndex || yukon.animDuration > 0
                            ? yukon.cardHeight
                            : Math.min(yukon.cardHeight, vSpacing + yukon.cornerRadius);
                    cards.get(i).Draw(canvas, x, y, h);
                }
                y += vSpacing;
            }
        }

        // The pile's rect is stretched down to the top card's rect; an empty pile keeps one card
        // height.
        if (count > 0)
            rect.bottom = cards.get(count - 1).rect.bottom;
        else
            rect.bottom = rect.top + yukon.cardHeight; // empty tableau pile

        // Draw selection box
        if (drawSelected && selected && selectedCardIndex >= 0 && selectedCardIndex < count)
        {
            // The box is drawn only for a run that the game's rules would let move.
            if (CouldMoveStack(selectedCardIndex))
            {
                // The box reaches from the selected card to the pile's bottom, is inset by one
                // pixel and is shifted by yukon.yOfs.
                rectSelect.left = cards.get(selectedCardIndex).rect.left + 1;
                rectSelect.top = cards.get(selectedCardIndex).rect.top + yukon.yOfs + 1;
                rectSelect.right = cards.get(selectedCardIndex).rect.left + yukon.cardWidth - 1;
                rectSelect.bottom = rect.bottom + yukon.yOfs - 1;
                // The corner radius scales with the card: a width of 90 gives 90/18-1 = 4.
                canvas.drawRoundRect(rectSelect, yukon.cardWidth / 18 - 1, yukon.cardWidth / 18 - 1, yukon.yellowPen);
            }
        }
    }

    /**
     * Game types other than FreeCell, Golf, Spider and FortyThieves allow any selected index.
     * FortyThieves, FreeCell and Golf allow a lone top card. FortyThieves and FreeCell also allow
     * an ordered run that fits free-cell capacity, and Spider allows a same-suit ordered run.
     */
    protected boolean CouldMoveStack(int selectedCardIndex)
    {
        return ((yukon.gameType != yukon.GameType.FreeCell && yukon.gameType != yukon.GameType.Golf && yukon.gameType != yukon.GameType.Spider && yukon.gameType != yukon.GameType.FortyThieves && selectedCardIndex >= 0) ||
                (    (yukon.gameType == yukon.GameType.FortyThieves || yukon.gameType == yukon.GameType.FreeCell || yukon.gameType == yukon.GameType.Golf)
                         && (selectedCardIndex == cards.size() - 1)) ||
                (    (yukon.gameType == yukon.GameType.FortyThieves || yukon.gameType == yukon.GameType.FreeCell) && StackInOrderWithFreeCells(false, selectedCardIndex)) ||
                (yukon.gameType == yukon.GameType.Spider && SpiderStackInOrder(selectedCardIndex)));
    }

    @Override
    public boolean MoveStack(CardBase dest, ArrayList<UndoItem> undoStack)
    {
        boolean moved = false;
        Card toCard = null;
        // toCard stays null for an empty destination, and CanMoveTo then decides whether the
        // selected card may start a pile.
        if (dest.cards.size() > 0)
            toCard = dest.cards.get(dest.cards.size() - 1);
        int count = cards.size();
        if (((count > selectedCardIndex && yukon.gameType != yukon.GameType.FreeCell && yukon.gameType != yukon.GameType.Spider && yukon.gameType != yukon.GameType.FortyThieves && selectedCardIndex >= 0)
                && cards.get(selectedCardIndex).CanMoveTo(toCard)) ||
                (((yukon.gameType == yukon.GameType.FortyThieves || yukon.gameType == yukon.GameType.FreeCell) && (selectedCardIndex == cards.size() - 1))
                         && cards.get(selectedCardIndex).CanMoveTo(toCard)) ||
                (((yukon.gameType == yukon.GameType.FortyThieves || yukon.gameType == yukon.GameType.FreeCell) && StackInOrderWithFreeCells(toCard == null, selectedCardIndex))
                         && cards.get(selectedCardIndex).CanMoveTo(toCard)) ||
                (yukon.gameType == yukon.GameType.Spider && SpiderStackInOrder(selectedCardIndex) && cards.get(selectedCardIndex).CanMoveTo(toCard)))
        {
            // Valid move
            if (yukon.animDuration > 0)
                AnimatedMove(dest);
            else
                for (int i = selectedCardIndex; i < count; i++)
                {
                    // Removing at the same index each time moves the run in order. Example: count
                    // 7 and index 4 move cards 4, 5 and 6.
                    dest.cards.add(cards.get(selectedCardIndex));
                    cards.remove(selectedCardIndex);
                }
            // The item records how many cards moved plus FlipTopCard's result, and MoveCards reads
            // that flag to toggle the top card on undo and redo.
            undoStack.add(new UndoItem(this, dest, count - selectedCardIndex, 1, FlipTopCard()));
            Select(false);
            moved = true;
        }

        return moved;
    }

    /**
     * Capacity is (free cells + 1) times 2 to the power of the empty tableaus. Relaxed FreeCell
     * and the Relaxed and RelaxedStreets FortyThieves variants skip the capacity check. After
     * that, every card above the selected one must be able to move onto the card below it.
     */
    @Override
    public boolean StackInOrderWithFreeCells(boolean moveToTableau, int selectedCardIndex)
    {
        boolean ok = false;
        int cardsToMove = cards.size() - selectedCardIndex;

        // First see if we have enough free cells to do the move
        int cellsFree = Cell.GetFreeCellCount();
        int tableausFree = GetFreeTableauCount();

        // An empty pile that is the target can't also serve as temporary space.
        if (tableausFree > 0 && moveToTableau)
            tableausFree--;

        // Example: 2 free cells and 1 empty tableau allow 3*2 = 6 cards, or 3 if that tableau is
        // the target.
        int cardsMovable = (cellsFree + 1) * (1 << tableausFree); // (cellsFree + 1) * (2^tableausFree);

        if (selectedCardIndex >= 0 && (cardsToMove <= cardsMovable || (yukon.gameType == yukon.GameType.FreeCell && yukon.relaxedFreeCell) || (yukon.gameType == yukon.GameType.FortyThieves && (yukon.fortyThievesVariant == yukon.FortyThievesVariant.Relaxed || yukon.fortyThievesVariant == yukon.FortyThievesVariant.RelaxedStreets))))
        {
            ok = true;
            // Pairs are checked from the top down, and the first bad pair ends the loop.
            for (int i = cards.size() - 1; i > selectedCardIndex && ok; i--)
            {
                ok = cards.get(i).CanMoveTo(cards.get(i - 1));
            }
        }

        return ok;
    }

    /**
     * Every adjacent pair from the selected card to the top must match in suit and pass CanMoveTo.
     * A lone top card passes whenever the index is not negative.
     */
    @Override
    public boolean SpiderStackInOrder(int selectedCardIndex)
    {
        boolean ok = false;
        if (selectedCardIndex >= 0)
        {
            ok = true;
            for (int i = cards.size() - 1; i > selectedCardIndex && ok; i--)
            {
                if (cards.get(i).suit == cards.get(i - 1).suit && cards.get(i).CanMoveTo(cards.get(i - 1)))
                    ok = true;
                else
                    ok = false;
            }
        }
        return ok;
    }

    @Override
    public boolean MoveCardToFoundation(Foundation toFoundation, ArrayList<UndoItem> undoStack)
    {
        // Moves that are not automatic pass autoPlay as false.
        return MoveCardToFoundation(toFoundation, undoStack, false);
    }

    /**
     * Only the top card can go, so the move loop runs exactly once. The undo item also records
     * GetRunDelta as its streak delta.
     */
    public boolean MoveCardToFoundation(Foundation toFoundation, ArrayList<UndoItem> undoStack, boolean autoPlay)
    {
        boolean moved = false;
        Card toCard = null;
        if (toFoundation.cards.size() > 0)
            toCard = toFoundation.cards.get(toFoundation.cards.size() - 1);
        int count = cards.size();

        // if it can move to a foundation, move it
        if (count > 0 && selectedCardIndex == count - 1 && cards.get(selectedCardIndex).CanMoveToFoundation(toCard, autoPlay))
        {
            // Valid move
            if (yukon.animDuration > 0)
                AnimatedMove(toFoundation);
            else
                for (int i = selectedCardIndex; i < count; i++)
                {
                    toFoundation.cards.add(cards.get(selectedCardIndex));
                    cards.remove(selectedCardIndex);
                }
            undoStack.add(new UndoItem(this, toFoundation, count - selectedCardIndex, 1, FlipTopCard(), GetRunDelta()));
            Select(false);
            moved = true;
        }

        return moved;
    }

    /**
     * The base tableau adds nothing to the streak delta; subclasses return 1.
     */
    protected int GetRunDelta()
    {
        return 0;
    }

    /**
     * The target cell must be empty and the selected card must be this pile's top card, so exactly
     * one card moves.
     */
    @Override
    public boolean MoveCardToCell(Cell toCell, ArrayList<UndoItem> undoStack)
    {
        boolean moved = false;
        // if it can move to a cell, move it
        if (toCell.cards.size() == 0 && selectedCardIndex >= 0 && selectedCardIndex == cards.size() - 1)
        {
            // Valid move
            if (yukon.animDuration > 0)
                AnimatedMove(toCell);
            else
            {
                toCell.cards.add(cards.get(selectedCardIndex));
                cards.remove(selectedCardIndex);
            }
            undoStack.add(new UndoItem(this, toCell, 1, 1, FlipTopCard()));
            Select(false);
            moved = true;
        }
        return moved;
    }

    @Override
    public void MoveCards(UndoItem.UndoOp op, CardBase dest, int count, boolean flipTopCard)
    {
        // This variable is only read in the Redo branch below.
        boolean wasFaceUp = true;

        // On undo, flip the top card back *before* the move
        if (op == UndoItem.UndoOp.Undo && flipTopCard && cards.size() > 0)
        {
            cards.get(cards.size() - 1).faceUp = !cards.get(cards.size() - 1).faceUp;
        }

        // A card going back to the stock has its top card forced face-up before the base move,
        // rather than toggled.
        if (op == UndoItem.UndoOp.Redo && dest instanceof Stock)
            if (dest.cards.size() > 0)
                dest.cards.get(dest.cards.size() - 1).faceUp = true;

        // Call base move method
        super.MoveCards(op, dest, count, flipTopCard);

        // On redo, flip the destination's top card *after* the move
        if (op == UndoItem.UndoOp.Redo && (dest instanceof Tableau || dest instanceof Cell) && flipTopCard && dest.cards.size() > 0)
        {
            // The flip has to come after the base move, because that move changes which card is on
            // top.
            wasFaceUp = dest.cards.get(dest.cards.size() - 1).faceUp;
            dest.cards.get(dest.cards.size() - 1).faceUp = !wasFaceUp;
        }
        // A move replayed from undo or redo leaves nothing selected.
        Select(false);
    }
}
