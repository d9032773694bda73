/*
 * Holds the face-up pile that dealt cards land on, drawing its top card plus, when a deal moves
 * more than one card, up to two fanned cards beneath it. Its position comes from
 * SetLocationAndSize, which reads shared static layout values imported from yukon. In the
 * left-handed three-card layout the top card shifts right as the pile grows, so a move off the
 * pile calls SetLocationAndSize again. MoveStack and MoveCardToFoundation act only on a selected
 * pile, push a one-card UndoItem and then deselect.
 */
package com.elravo.yukongold;

import static com.elravo.yukongold.yukon.*;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

public class Waste extends CardBase {
	/**
	 * These are shared by every Waste and are overwritten on each Draw call.
	 */
	private static Rect rectSrc = new Rect(0, 0, 0, 0);
	private static Rect rectDest = new Rect();
	private static Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Left edge of the slot before any fan offset; the empty background is always drawn here.
	 */
	private int baseLeft = 0;
	
	public Waste() {
		super();
		SetLocationAndSize();
	}
	/**
	 * The card is placed at the pile's current corner; rect itself is not recomputed here.
	 */
	public void Add(Card c) {
		c.faceUp = true;
		cards.add(c);
		c.SetLocationAndSize(rect.left, rect.top);
	}
	/**
	 * Selection always targets the top card, and x and y are ignored; on deselect the previous
	 * selectedCardIndex is returned unchanged.
	 */
	public int Select(boolean sel, int x, int y) {
		Select(sel);
		if (sel) {
			selectedCardIndex = cards.size() - 1;
		}
		return selectedCardIndex;
	}
	/**
	 * Cards per deal: 1 unless the game type has its own stock count, e.g. Klondike returns
	 * klondikeStockCards.
	 */
	public static int CardsToMove() {
		int nCards = 1;
		if (gameType == GameType.Klondike) {
			nCards = klondikeStockCards;
		}
		else if (gameType == GameType.Canfield) {
			nCards = canfieldStockCards;
		}
		else if (gameType == GameType.DoubleKlondike) {
			nCards = doubleKlondikeStockCards;
		}
		return nCards;
	}
	/**
	 * Right-handed with tableauSpaces 7 gives tab 5, so left = cardMargin + 5 * (cardWidth +
	 * cardSpacing).
	 */
	public void SetLocationAndSize() {
		int tab = 1;
		if (handedness == Handedness.right)
			tab = tableauSpaces - 2;
		rect.left = cardMargin + (cardWidth + cardSpacing) * tab;
		baseLeft = rect.left;
		int nCards = CardsToMove();
		// With cardWidth 90 the step is 30, so three or more cards put rect.left at baseLeft + 60,
		// and the under-cards Draw paints at -30 and -60 line up from baseLeft; two cards give
		// +30.
		if ((gameType == GameType.Canfield || gameType == GameType.Klondike || gameType == GameType.DoubleKlondike) && handedness == Handedness.left && nCards == 3) {
			int left = cardWidth / 3;
			if (cards.size() > 1)
				rect.left += left;
			if (cards.size() > 2)
				rect.left += left;
		}
		rect.top = dp2px(6);
		rect.right = rect.left + cardWidth;
		rect.bottom = rect.top + cardHeight;
	}
	/**
	 * The source size is fixed when images scale dynamically, otherwise it matches the card size.
	 */
	private void SetSrcRect() {
		if (dynamicallyScaleImages) {
			rectSrc.right = 112;
			rectSrc.bottom = 145;
		}
		else {
			rectSrc.right = cardWidth;
			rectSrc.bottom = cardHeight;
		}
	}
	public void Draw(Canvas g, boolean moving) {
		// A lone selected card is drawn at its drag offset, so the empty slot must show behind it.
		if (cards.size() == 0 || (cards.size() == 1 && selected)) {
			// draw the empty waste background
			SetSrcRect();
			rectDest.left = baseLeft;
			rectDest.top = yOfs + rect.top;
			rectDest.right = rectDest.left + cardWidth;
			rectDest.bottom = rectDest.top + cardHeight;
			g.drawBitmap(wasteImage, rectSrc, rectDest, paint);
		}
		if (cards.size() > 0) {
			int nCards = CardsToMove();
			if (cards.size() > 1) {
				// draw the cards under the top card
				if (nCards == 1) {
					// With one card per deal, the next card sits exactly under the top card and
					// shows only when the top one is dragged.
					cards.get(cards.size() - 2).Draw(g, rect.left, rect.top);
				}
				else {
					// In the right-handed layout rect.left never moves, so these fanned cards
					// extend left of the slot.
					int left = cardWidth / 3;
					if (cards.size() > 2)
						cards.get(cards.size() - 3).Draw(g, rect.left - left - left, rect.top);
					cards.get(cards.size() - 2).Draw(g, rect.left - left, rect.top);
				}

			}
			int xx = rect.left, yy = rect.top;
			if (selected) {
				xx += xDrag;
				yy += yDrag;
			}
			cards.get(cards.size() - 1).Draw(g, xx, yy);
			if (selected) {
				DrawSelected(g, xx, yy);

			}
		}
	}
	public boolean MoveStack(CardBase dest, ArrayList<UndoItem> undoStack) {
		boolean moved = false;
		Card destCard = null;
		if (dest.cards.size() > 0)
			destCard = dest.cards.get(dest.cards.size() - 1);
		int cardCount = cards.size();
		// An empty destination passes null, leaving CanMoveTo to decide what may start a pile.
		if (cardCount > 0 && selected && cards.get(cardCount - 1).CanMoveTo(destCard)) {
			// With animation on, the top index is set before AnimatedMove; otherwise the card is
			// moved directly.
			if (animDuration > 0) {
				selectedCardIndex = cardCount - 1;
				AnimatedMove(dest);
			}
			else {
				dest.cards.add(cards.get(cardCount - 1));
				cards.remove(cardCount - 1);
			}
			// add to the undo stack
			undoStack.add(new UndoItem(this, dest, 1, 1, false));
			Select(false);
			moved = true;
			// may need to adjust waste location here
			int nCards = CardsToMove();
			// Removing a card shrinks the left-handed fan, so the top card's position must be
			// recomputed.
			if (handedness == Handedness.left && nCards == 3)
				SetLocationAndSize();
		}
		return moved;
	}
	public boolean MoveCardToFoundation(Foundation foundation, ArrayList<UndoItem> undoStack) {
		boolean moved = false;
		Card destCard = null;
		if (foundation.cards.size() > 0)
			destCard = foundation.cards.get(foundation.cards.size() - 1);
		int cardCount = cards.size();
		if (cardCount > 0 && selected && cards.get(cardCount - 1).CanMoveToFoundation(destCard)) {
			if (animDuration > 0) {
				selectedCardIndex = cardCount - 1;
				AnimatedMove(foundation);
			}
			else {
				foundation.cards.add(cards.get(cardCount - 1));
				cards.remove(cardCount - 1);
			}
			// add to the undo stack
			undoStack.add(new UndoItem(this, foundation, 1, 1, false));
			Select(false);
			moved = true;
			// may need to adjust waste location here
			int nCards = CardsToMove();
			if (handedness == Handedness.left && nCards == 3)
				SetLocationAndSize();
		}
		return moved;
	}
	/**
	 * Takes up to count cards off the end of dest one at a time, so their order is reversed here;
	 * it stops taking cards once dest is empty, and each card passes through Add and ends face up.
	 */
	public void MoveCards(UndoItem.UndoOp op, CardBase dest, int count, boolean flipTopCard) {
		for (int i = 0; i < count; ++i) {
			int nCard = dest.cards.size() - 1;
			if (nCard >= 0) {
				Add(dest.cards.get(nCard));
				dest.cards.remove(nCard);
			}
		}
	}
	
}
