/*
 * The face-down draw pile. Every card added to it is turned face down and placed at the pile's
 * corner, which is in the first tableau column, or in the last one for right-handed play.
 * Depending on the game, it deals cards to the waste and recycles the waste back when empty, deals
 * one card to each tableau, or moves its top card to a foundation. Each of these moves records an
 * UndoItem, and MoveCards uses that record to pull cards back. Draw shows the top card, or an
 * empty-pile image when no cards remain, and can overlay a card count either on the pile or in the
 * workspace corner.
 */
package com.elravo.yukongold;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

public class Stock extends CardBase
{
	/**
	 * Set when the stock takes the waste back without any card having been played since the last
	 * recycle, and cleared whenever cards are dealt to the waste.
	 */
	public static boolean hopeless = false;
	protected static String stock;
	protected static String turns = null;
	/**
	 * Scratch objects shared by all count drawing: rectUnder holds measured text bounds, and stock
	 * holds the count's text.
	 */
	protected static Rect rectUnder = new Rect();
	protected static StringBuilder stockBuilder = new StringBuilder(16);
	protected int countX;
	protected int countY;
	public Stock()
	{
		SetLocationAndSize();
	}
	@Override
	public void Add(final Card c)
	{
		c.faceUp = false;
		cards.add(c);
		c.SetLocationAndSize(rect.left, rect.top);
	}
	@Override
	public void SetLocationAndSize()
	{
		int positionBase = 0;
		// For right-handed play the stock takes the last tableau column; with 7 columns that is
		// index 6.
		if (yukon.handedness == yukon.Handedness.right)
			positionBase = yukon.tableauSpaces - 1;
		rect.left = yukon.cardMargin + positionBase * (yukon.cardWidth + yukon.cardSpacing);
		rect.top = yukon.dp2px(6);
		rect.right = rect.left + yukon.cardWidth;
		rect.bottom = rect.top + yukon.cardHeight;
	}
	private static Rect rectSrc = new Rect(0, 0, 0, 0);
	private static Rect rectDest = new Rect();
	private static Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	private void SetSrcRect()
	{
		if (yukon.dynamicallyScaleImages)
		{
			// With dynamic scaling the source region of the empty-pile bitmap is a fixed 112 by
			// 145 pixels; otherwise it is one card's size.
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
	public void Draw(Canvas g, boolean drawSelected)
	{
		if (cards.size() == 0)
		{
			SetSrcRect();
			rectDest.left = rect.left;
			rectDest.top = yukon.yOfs + rect.top;
			rectDest.right = rectDest.left + yukon.cardWidth;
			rectDest.bottom = rectDest.top + yukon.cardHeight;
			// The crossed-out empty image is used for one-card Canfield, for Vegas Klondike once
			// redeals reach klondikeStockCards - 1, and for every Golf, Forty Thieves, Scorpion,
			// Spider and TriPeaks game; any other case uses the plain empty image.
			if ((yukon.gameType == yukon.GameType.Canfield && yukon.canfieldStockCards == 1) ||
					yukon.gameType == yukon.GameType.Golf ||
					(yukon.gameType == yukon.GameType.Klondike && yukon.vegas && yukon.redeals >= yukon.klondikeStockCards - 1) ||
					yukon.gameType == yukon.GameType.FortyThieves || yukon.gameType == yukon.GameType.Scorpion || yukon.gameType == yukon.GameType.Spider || yukon.gameType == yukon.GameType.TriPeaks)
				g.drawBitmap(yukon.stockXImage, rectSrc, rectDest, paint);
			else
				g.drawBitmap(yukon.stockImage, rectSrc, rectDest, paint);
		}
		else
		{
			cards.get(cards.size() - 1).Draw(g, rect.left, rect.top);
			if (yukon.showCardCount)
				DrawCardCount(g);
		}
	}
	public void DrawCardCount(Canvas g)
	{
		DrawCardCount(g, cards.size());
	}
	/**
	 * The box is sized from the text "00", so one- and two-digit counts get the same box. The
	 * count is centered on the pile when showCardCountOnStock is set and highVisibility is off.
	 * Otherwise it goes near the bottom-right of the workspace, moved right past a left button bar
	 * in landscape and up above a bottom button bar and the navigation bar in portrait.
	 */
	public void DrawCardCount(Canvas g, int turn)
	{
		Paint countPen = (yukon.dialogTheme == yukon.DIALOGTHEME_BLACK) ? yukon.whitePen : yukon.blackPen;
	    int vpadding = Math.round(countPen.getTextSize() / 2.0f);
	    String mask = "00";
		countPen.getTextBounds(mask, 0, mask.length(), rectUnder);
        stockBuilder.setLength(0);
        stockBuilder.append(turn);
        stock = stockBuilder.toString();
	    int middleX, middleY;
	    int hpadding;
	    if (yukon.showCardCountOnStock && !yukon.highVisibility)
	    {
			hpadding = Math.round(countPen.getTextSize() / 3.0f);
		    middleX = rect.left + rect.width() / 2;
		    middleY = yukon.yOfs + rect.top + rect.height() / 2;
	    }
	    else
	    {
			hpadding = Math.round(countPen.getTextSize() / 2.5f);
		    middleX = yukon.workspaceWidth - rectUnder.width() / 2 - hpadding - hpadding - 1;
		    if (yukon.landscape && yukon.buttonBarSideLand == yukon.Handedness.left)
		    	middleX += MainRelativeLayout.buttonBarWidth;
		    middleY = yukon.workspaceHeight - rectUnder.height() / 2 - vpadding - vpadding;
		    if (!yukon.landscape && yukon.buttonBarSidePort == yukon.ButtonSide.bottom)
		    	middleY -= MainRelativeLayout.buttonBarHeight + yukon.navBarThickness;
	    }
	    DrawCardCount(g, middleX, middleY, countPen, hpadding, vpadding, turn);
	}
	/**
	 * Draws nothing when the pile is empty. The box uses rectUnder while it still holds the "00"
	 * bounds measured by the caller, and only afterwards is it remeasured for the real number,
	 * whose height centers the text. For example, bounds 20 by 14 with paddings 5 and 7 at (100,
	 * 50) give a box from (85, 36) to (115, 64). The alignment goes back to LEFT because the pen
	 * is a shared static.
	 */
	protected void DrawCardCount(Canvas g, int middleX, int middleY, Paint countPen, int hpadding, int vpadding, int turns)
	{
		if (cards.size() != 0)
		{
        	stockBuilder.setLength(0);
        	stockBuilder.append(turns);
        	stock = stockBuilder.toString();
		    MainRelativeLayout.DrawScoreGradient(g, middleX - rectUnder.width() / 2 - hpadding, middleY - rectUnder.height() / 2 - vpadding, middleX + rectUnder.width() / 2 + hpadding, middleY + rectUnder.height() / 2 + vpadding);
            countPen.getTextBounds(stock, 0, stock.length(), rectUnder);
			countPen.setTextAlign(Paint.Align.CENTER);
		    g.drawText(stock, middleX, middleY + rectUnder.height() / 2, countPen);
			countPen.setTextAlign(Paint.Align.LEFT);
		}
	}
	public void MoveCardsToWaste(final Waste waste, ArrayList<UndoItem> undoList)
	{
		// move a maximum of CardsToMove cards.
		if (cards.size() > 0)
		{
			// Moves up to Waste.CardsToMove() cards, top first. The loop moves at most one fewer
			// than that number, and the step after it moves the last card, so i always equals the
			// number of cards moved. With 3 to move and 2 left, the loop moves both, the step
			// after is skipped, and i is 2.
			int cardsToMove = Waste.CardsToMove();
			int i = 0;
			for (; i < cardsToMove - 1 && cards.size() > 0; ++i)
			{
				waste.Add(cards.get(cards.size() - 1));
				cards.remove(cards.size() - 1);
			}
			if (cards.size() > 0)
			{
				++i;
				waste.Add(cards.get(cards.size() - 1));
				cards.remove(cards.size() - 1);
			}
			undoList.add(new UndoItem(this, waste, i, 1, false));
			// For left-handed play with three-card draws, the waste lays itself out again after
			// the cards arrive.
			if (yukon.handedness == yukon.Handedness.left && cardsToMove == 3)
				waste.SetLocationAndSize();
			hopeless = false;
		}
		else if ((yukon.gameType == yukon.GameType.Canfield && yukon.canfieldStockCards == 3) || (yukon.gameType == yukon.GameType.Klondike && (!yukon.vegas || yukon.redeals < yukon.klondikeStockCards - 1)) || (yukon.gameType == yukon.GameType.DoubleKlondike))
		{
			// hopeless becomes true when no card was played since the previous recycle; the played
			// flag is then reset for the next pass.
			hopeless = !yukon.cardPlayed;
			yukon.cardPlayed = false;
			int wasteCount = waste.cards.size();
			// Taking each card off the waste's top and adding it to the stock's top reverses the
			// order, so the card first dealt to the waste ends up back on top of the stock.
			while (waste.cards.size() > 0)
			{
				Add(waste.cards.get(waste.cards.size() - 1));
				waste.cards.remove(waste.cards.size() - 1);
			}
			undoList.add(new UndoItem(waste, this, wasteCount, 1, false));
			++yukon.redeals;
		}
	}
	@Override
	public boolean MoveCardToFoundation(Foundation foundation, ArrayList<UndoItem> undoList)
	{
		boolean result = false;
		// move a single card to a suitable foundation
		int cardCount = cards.size();
		if (cardCount > 0)
		{
			// selectedCardIndex points at the top card only for the AnimatedMove call and is reset
			// to -1 afterwards; without animation the card is moved directly.
			if (yukon.animDuration > 0)
			{
				selectedCardIndex = cardCount - 1;
				AnimatedMove(foundation);
				selectedCardIndex = -1;
			}
			else
			{
				foundation.Add(cards.get(cardCount - 1));
				cards.remove(cardCount - 1);
			}
			undoList.add(new UndoItem(this, foundation, 1, 1, true));
			result = true;
		}
		return result;
	}
	public void DealCardsToTableaus(ArrayList<UndoItem> undoList)
	{
		// Every deal in one call records the same group value, 10 or 3 for Scorpion, in its
		// UndoItem.
		int groupUndo = 10;
		if (yukon.gameType == yukon.GameType.Scorpion)
			groupUndo = 3;
		// this assumes that we're the stock, and deals piles 1, 2, 3, etc.
		// to cascades 1, 2, 3, etc.
		// deal a card to the first pile, remove the card from the stock,
		// add it to the dealt pile
		for (int i = 0; i < yukon.tableauSpaces && cards.size() > 0; ++i)
		{
			if (yukon.animDuration > 0)
			{
				selectedCardIndex = cards.size() - 1;
				// The card is placed at the stock's corner before AnimatedMove, so the move starts
				// from the pile.
				cards.get(selectedCardIndex).SetLocationAndSize(rect.left, rect.top);
				AnimatedMove(yukon.tableaus[i]);
				selectedCardIndex = -1;
			}
			else
			{
				yukon.tableaus[i].Add(cards.get(cards.size() - 1));
				cards.remove(cards.size() - 1);
			}
			undoList.add(new UndoItem(this, yukon.tableaus[i], 1, groupUndo, true));
		}
	}
	@Override
    public void MoveCards(UndoItem.UndoOp undoOp, CardBase destPile, int cardCount, boolean flipTopCard)
	{
		// Undo path: pulls cardCount cards off the top of destPile back onto the stock, face down.
		// Once destPile is empty, the remaining passes add nothing; undoOp and flipTopCard are not
		// used.
		for (int i = 0; i < cardCount; ++i)
		{
			// move the top card of the destination pile back to the stock
			int lastCard = destPile.cards.size() - 1;
			if (lastCard >= 0)
			{
				Add(destPile.cards.get(lastCard));
				destPile.cards.remove(lastCard);
			}
		}
	}
}
