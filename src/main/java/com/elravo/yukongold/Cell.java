/*
 * A single-slot pile in the top row that draws an empty frame, the card beneath and the top card;
 * only its top card is selected or moved. Moves to another pile or to a foundation are checked by
 * the card's own rule, then either fly through AnimatedMove or transfer directly, and each
 * successful move pushes an undo item. MoveCards reverses a move by pulling cards back off the
 * source's top.
 */
package com.elravo.yukongold;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

public class Cell extends CardBase
{
	protected static Rect rectSrc = new Rect(0, 0, 0, 0);
	protected static Rect rectDest = new Rect();
	protected static Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

	public Cell(int position)
	{
		this.position = position;
		
		SetLocationAndSize();
	}
	
	public static int GetFreeCellCount()
	{
		// Counts the entries of yukon.cells, up to cellCount, that hold no cards.
		int count = 0;
		
		for (int i = 0; i < yukon.cellCount; i++)
		{
			if (yukon.cells[i].cards.size() == 0)
			{
				count++;
			}
		}
		
		return count;
	}
	
	@Override
	public void Add(Card card)
	{
		card.faceUp = true;
		cards.add(card);
	}
	
	public void Add(Card card, boolean faceup)
	{
		card.faceUp = faceup;
		cards.add(card);
	}
	
	@Override
	public void SetLocationAndSize()
	{
		// Cells shift right by tableauSpaces-4 columns, so with tableauSpaces 7 the cell at
		// position 1 lands in column 4: left = cardMargin + 4*(cardWidth+cardSpacing).
		// Right-handed Yukon and left-handed other games start at column 0.
		int offset = yukon.tableauSpaces - 4;
		if (yukon.handedness == yukon.Handedness.right && yukon.gameType == yukon.GameType.Yukon ||
			yukon.handedness == yukon.Handedness.left && yukon.gameType != yukon.GameType.Yukon)
		{
			offset = 0;
		}
		
		rect.left = yukon.cardMargin + (position + offset) * (yukon.cardWidth+yukon.cardSpacing);
		rect.top = yukon.dp2px(6);
		rect.right = rect.left + yukon.cardWidth;
		rect.bottom = rect.top + yukon.cardHeight;
	}
	
	@Override
	public int Select(boolean select, int x, int y)
	{
		Select(select);
		
		// if selected, card is always top-most
		if (select)
		{
			selectedCardIndex = cards.size()-1;
		}

		return selectedCardIndex;
	}
	
	protected void SetSrcRect()
	{
		if (yukon.dynamicallyScaleImages)
		{
			// With dynamic scaling, a fixed 112 by 145 source region is stretched to the card
			// size; otherwise the source matches the card size.
			rectSrc.right = 112;
			rectSrc.bottom = 145;
		}
		else
		{
			rectSrc.right = yukon.cardWidth;
			rectSrc.bottom = yukon.cardHeight;
		}
	}
	
	@Override
	public void Draw(Canvas canvas, boolean flash)
	{
		// draw frame
		SetSrcRect();
		rectDest.left = rect.left;
		rectDest.top = yukon.yOfs + rect.top;
		rectDest.right = rectDest.left + yukon.cardWidth;
		rectDest.bottom = rectDest.top + yukon.cardHeight;
		canvas.drawBitmap(yukon.wasteImage, rectSrc, rectDest, paint);
		
		// draw the card beneath and the top card
		if (cards.size() > 0)
		{
			// Only the card beneath and the top card are drawn, since lower cards are covered;
			// while selected, the top card follows the drag offsets.
			if (cards.size() > 1)
				cards.get(cards.size()-2).Draw(canvas, rect.left, rect.top);
		
			int x = rect.left;
			int y = rect.top;
			if (selected)
			{
				x += yukon.xDrag;
				y += yukon.yDrag;
			}
			
			cards.get(cards.size()-1).Draw(canvas, x, y);
		
			if (selected)
				DrawSelected(canvas, x, y);
		}
	}
	
	@Override
	public boolean MoveStack(CardBase toBase, ArrayList<UndoItem> undoStack)
	{
		boolean result = false;

		Card toCard = null;
		if (toBase.cards.size() > 0)
		{
			toCard = toBase.cards.get(toBase.cards.size()-1); // top card
		}

		// if card is able to drop, move it over and fix-up undo stack!
		int cardCount = cards.size();
		// An empty target leaves toCard null, and that null goes to CanMoveTo as it is.
		if (cardCount > 0 && selected && cards.get(cardCount-1).CanMoveTo(toCard))
		{
			if (yukon.animDuration > 0)
			{
				// AnimatedMove reads selectedCardIndex, so it is pointed at the top card first.
				selectedCardIndex = cardCount-1;
				AnimatedMove(toBase);
			}
			else
			{
				toBase.cards.add(cards.get(cardCount-1));
				cards.remove(cardCount-1);
			}

			// flip top card if necessary and add undo item to stack
			undoStack.add(new UndoItem(this, toBase, 1, 1, FlipTopCard()));
				
			Select(false);
			result = true;
		}
		
		return result;
	}

	@Override
	public boolean MoveCardToFoundation(Foundation toBase, ArrayList<UndoItem> undoStack)
	{
		boolean result = false;
		Card toCard = null;
		
		if (toBase.cards.size() > 0)
		{
			toCard = toBase.cards.get(toBase.cards.size()-1); // top card
		}
		
		// if card is able to drop, move it over and fix-up undo stack!
		int cardCount = cards.size();
		if (cardCount > 0 && selected && cards.get(cardCount-1).CanMoveToFoundation(toCard))
		{
			if (yukon.animDuration > 0)
			{
				selectedCardIndex = cardCount-1;
				AnimatedMove(toBase);
			}
			else
			{
				toBase.cards.add(cards.get(cardCount-1));
				cards.remove(cardCount-1);
			}
			
			undoStack.add(new UndoItem(this, toBase, 1, 1, FlipTopCard()));

			Select(false);
			result = true;
		}
		
		return result;
	}
	
	@Override
	public void MoveCards(UndoItem.UndoOp op, CardBase fromBase, int cardCount, boolean flipped)
	{
		// pull cards from base to me
		for (int i = 0; i < cardCount; i++)
		{
			// Cards come off the top of fromBase one at a time, so several cards arrive in reverse
			// order; an emptied source just ends the pulling.
			int lastCard = fromBase.cards.size() - 1;
			if (lastCard >= 0)
			{
				this.cards.add(fromBase.cards.get(lastCard));
				fromBase.cards.remove(lastCard);
			}
		}
	}
}
