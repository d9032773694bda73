/*
 * A cell variant in the second row that holds a fanned pile: face-up cards are spaced wider than
 * face-down ones, and tapping any face-up card selects the run from it upward. That run is drawn
 * following the drag. Draw stretches rect.bottom to the last card so hits cover the fan. MoveCards
 * wraps Cell's pull-back with face flips so that undo and redo restore which cards show.
 */
package com.elravo.yukongold;

import android.graphics.Canvas;

public class CellCanfield extends Cell
{
	public CellCanfield(int position)
	{
		super(position);
	}

	@Override
	public void SetLocationAndSize()
	{
		// Column 5 for right-handed play, otherwise column 1; the top sits cardHeight plus
		// dp2px(12) down, below the top row.
		int offset = 1;
		if (yukon.handedness == yukon.Handedness.right)
		{
			offset = 5;
		}

		rect.left = yukon.cardMargin + (yukon.cardWidth+yukon.cardSpacing) * offset;
		rect.top = yukon.cardHeight + yukon.dp2px(12);
		rect.right = rect.left + yukon.cardWidth;
		rect.bottom = rect.top + yukon.cardHeight;
	}
	
	@Override
	public int Select(boolean select, int xPos, int yPos)
	{
		Select(select);
		
		// if selected, pick the tapped face-up card
		selectedCardIndex = -1;
		if (select)
		{
			// Scans from the top down so that where fanned cards overlap, the uppermost face-up
			// card under the tap wins; face-down cards or a miss leave -1.
			for (int i = cards.size()-1; i >= 0; i--)
			{
				if (cards.get(i).faceUp)
				{
					if (cards.get(i).rect.contains(xPos, yPos))
					{
						selectedCardIndex = i;
						break;
					}
				}
			}
		}

		return selectedCardIndex;
	}
	
	@Override
	public void Draw(Canvas canvas, boolean flash)
	{
		// if empty or single card is selected, draw an "X"
		int cardCount = cards.size();
		if (cardCount == 0 || (cardCount == 1 && selected))
		{
			// draw frame
			SetSrcRect();
			rectDest.left = rect.left;
			rectDest.top = yukon.yOfs + rect.top;
			rectDest.right = rectDest.left + yukon.cardWidth;
			rectDest.bottom = rectDest.top + yukon.cardHeight;
			canvas.drawBitmap(yukon.stockXImage, rectSrc, rectDest, paint);
		}

		// draw pile
		int start = 0;
		// Cards below selectedCardIndex are drawn in place; with no selection, the whole pile is.
		int end = selectedCardIndex;
		if (end < 0 || end > cardCount)
			end = cardCount;
		
		int yPos = rect.top;
		int i;
		int yOffset = 0;
		int lastTableauCard = end-1;
		for (i = start; i < end; i++)
		{
			if (cards.get(i).faceUp)
			{
				yOffset = Tableau.cardVOffset;
			}
			else
			{
				yOffset = Tableau.smallVOffset;
			}

			// Covered cards are drawn only cornerRadius plus their offset tall, capped at the card
			// height; the last card, and every card while animations are on, is drawn at full
			// height.
			cards.get(i).Draw(canvas, rect.left, yPos, i==lastTableauCard || yukon.animDuration>0?yukon.cardHeight:Math.min(yukon.cardHeight, yukon.cornerRadius+yOffset));
			yPos += yOffset;
		}
		
		// draw selected cards
		if (i < cardCount)
		{
			yOffset = Tableau.cardVOffset;
			int xOfs = rect.left + yukon.xDrag;
			int yOfs = yPos + yukon.yDrag;
			int lastCard = cardCount-1;
			for (; i < cardCount; i++, yOfs += yOffset)
				cards.get(i).Draw(canvas, xOfs, yOfs, i==lastCard||yukon.animDuration>0?yukon.cardHeight:Math.min(yukon.cardHeight, yukon.cornerRadius+yOffset));
		}
		
		// update bottom of rect
		if (cardCount > 0)
		{
			// rect.bottom tracks the last card so HitTest covers the whole fan; an empty pile
			// falls back to one card height.
			rect.bottom = cards.get(cardCount-1).rect.bottom;
		}
		else
		{
			rect.bottom = rect.top + yukon.cardHeight;
		}

		if (flash && selected && selectedCardIndex >= 0 && selectedCardIndex < cardCount)
		{
			rectSelect.left = cards.get(selectedCardIndex).rect.left + 1;
			rectSelect.top = yukon.yOfs + cards.get(selectedCardIndex).rect.top + 1;
			rectSelect.right = cards.get(selectedCardIndex).rect.left + yukon.cardWidth - 1;
			rectSelect.bottom = yukon.yOfs+rect.bottom-1;
			canvas.drawRoundRect(rectSelect, yukon.cardWidth/18-1, yukon.cardWidth/18-1, yukon.yellowPen);
		}
	}

	@Override
	public void MoveCards(UndoItem.UndoOp op, CardBase fromBase, int cardCount, boolean flipped)
	{
		// On undo, a recorded flip is reversed on this pile's top card before cards are pulled
		// back onto it.
		if (op == UndoItem.UndoOp.Undo && flipped && cards.size() > 0)
		{
			cards.get(cards.size()-1).faceUp = !cards.get(cards.size()-1).faceUp;
		}
		// On redo from a Stock, the stock's top card is turned face up before it moves here.
		if (op == UndoItem.UndoOp.Redo && fromBase instanceof Stock && fromBase.cards.size() > 0)
		{
			fromBase.cards.get(fromBase.cards.size()-1).faceUp = true;
		}

		super.MoveCards(op, fromBase, cardCount, flipped);

		// After a redo from a Tableau or Cell, the card now exposed on the source has its face
		// toggled again, repeating the original move's flip.
		if (op == UndoItem.UndoOp.Redo &&
			(fromBase instanceof Tableau || fromBase instanceof Cell) &&
			flipped && fromBase.cards.size() > 0)
		{
			fromBase.cards.get(fromBase.cards.size()-1).faceUp = fromBase.cards.get(fromBase.cards.size()-1).faceUp?false:true;
		}

		Select(false);
	}
}
