/*
 * A foundation pile: each card added is turned face up, and only the top card is selected or
 * moved. The constructor calls SetLocationAndSize, which picks a column from the game type and
 * handedness. DrawBase paints the empty-pile image, and Draw paints the top card, following the
 * drag offset while selected. MoveStack moves one card once CanMoveTo agrees, records an UndoItem
 * and deselects; MoveCards adds the redo flip rule on top of the base move.
 */
package com.elravo.yukongold;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elravo.yukongold.yukon.GameType;
import com.elravo.yukongold.yukon.Handedness;

import java.util.ArrayList;

public class Foundation extends CardBase {
	/**
	 * These static objects are shared by all foundations and rewritten on each DrawBase call.
	 */
	private static Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	private static Rect rectSrc = new Rect(0, 0, 0, 0);
	private static Rect rectDest = new Rect();
	
	public Foundation(int position) {
		this.position = position;
		SetLocationAndSize();
	}

	/**
	 * Adds up the card counts of the first foundationCount piles in yukon.foundations.
	 */
	public static int GetCardCount() {
		int cnt = 0;
		for (int i = 0; i < yukon.foundationCount; i++) {
			cnt += yukon.foundations[i].cards.size();
		}
		return cnt;
	}
	
	@Override
	public void Add(Card card) {
		card.faceUp = true;
		cards.add(card);
	}
	
    @Override
    public int Select(boolean sel, int x, int y) {
		// The coordinates are ignored: selecting always takes the top card, which gives index -1
		// on an empty pile.
		Select(sel);
		if (sel)
			selectedCardIndex = cards.size()-1;
    	return selectedCardIndex;
    }

    @Override
	public void SetLocationAndSize() {
		// tpos is a column offset. With 7 tableau spaces and 4 foundations it becomes 3, so
		// position 2 sits in column 5.
		int tpos = 0;
        if (yukon.gameType == GameType.Golf || yukon.gameType == GameType.TriPeaks) {
        	tpos = 1;
			if (yukon.handedness == Handedness.right)
				tpos = yukon.tableauSpaces - 2;  
		} else {
			// Foundations go to the right end for right-handed Yukon and Double Yukon, and for
			// left-handed play in the other games.
			if ((yukon.handedness == Handedness.right && (yukon.gameType == GameType.Yukon || yukon.gameType == GameType.DoubleYukon)) ||
			    (yukon.handedness == Handedness.left && yukon.gameType != GameType.Yukon && yukon.gameType != GameType.DoubleYukon)) {
				if (yukon.gameType == GameType.DoubleKlondike) {
					tpos = yukon.tableauSpaces - 5;
				} else {
					tpos = yukon.tableauSpaces - yukon.foundationCount;
				}
			}
		}
        if (yukon.gameType == GameType.DoubleKlondike) {
            // Double Klondike piles step by three quarters of a column and overlap. Position 3
            // with tpos 0 starts at margin + (int)(2.25*(cardWidth+cardSpacing)).
            rect.left = yukon.cardMargin + (int) ((position+tpos) * (yukon.cardWidth + yukon.cardSpacing) * 0.75);
            if (yukon.handedness == Handedness.left) {
    			// align the foundations to the right
                rect.left = rect.left - yukon.cardWidth/3 + yukon.cardSpacing;            	
            }
        } else {
    		rect.left = yukon.cardMargin + (position + tpos) * (yukon.cardWidth + yukon.cardSpacing);
        }
        rect.top = yukon.dp2px(6);
		rect.right = rect.left + yukon.cardWidth;
		rect.bottom = rect.top + yukon.cardHeight;
	}

	private void SetSrcRect() {
        if (yukon.dynamicallyScaleImages) {
			// With dynamic scaling, a fixed 112 by 145 area of the bitmap is used and stretched to
			// the card size.
			rectSrc.right = 112;
			rectSrc.bottom = 145;
		} else {
			rectSrc.right = yukon.cardWidth;
			rectSrc.bottom = yukon.cardHeight;
		}		
	}
    public void DrawBase(Canvas g) {
		// The base image shows when the pile is empty, when its only card is being dragged, or
		// during an animation.
		if (cards.size() == 0 || (cards.size() == 1 && selected) || yukon.animDuration > 0) {
			SetSrcRect();
			rectDest.left = rect.left;
			rectDest.top = yukon.yOfs + rect.top;
			rectDest.right = rectDest.left + yukon.cardWidth;
			rectDest.bottom = rectDest.top + yukon.cardHeight;
	        if (yukon.gameType == GameType.DoubleKlondike && position > 0) {
	        	g.save();
	        	// Piles after the first leave out their left quarter, where the pile to their left
	        	// overlaps them.
	        	g.clipRect((float)(rectDest.left + yukon.cardWidth/4), (float)rectDest.top, (float)(rectDest.right), (float)(rectDest.bottom)); 
	        }	
			if (yukon.gameType == GameType.Canfield) {
				g.drawBitmap(yukon.canfieldBaseImages[yukon.canfieldBaseRank], rectSrc, rectDest, paint);
	        } else if (yukon.gameType == GameType.Golf || yukon.gameType == GameType.Scorpion || yukon.gameType == GameType.Spider || yukon.gameType == GameType.TriPeaks) {
				g.drawBitmap(yukon.stockImage, rectSrc, rectDest, paint);
			} else {
				g.drawBitmap(yukon.foundationImage, rectSrc, rectDest, paint);
			}
			if (yukon.gameType == GameType.DoubleKlondike && position > 0) {
	            g.restore();
	        }
		}
    }

    @Override
    public void Draw(Canvas g, boolean drawSelected) {
		if (cards.size() > 0) {
			// While the top card is dragged or animated, the card under it is drawn in place, so
			// the pile is not blank beneath it.
			if ((selected || yukon.animDuration > 0) && cards.size() > 1) {
				cards.get(cards.size()-2).Draw(g, rect.left, rect.top);
			}
	        int x = rect.left;
	        int y = rect.top;
			if (selected) {
				x += yukon.xDrag;
				y += yukon.yDrag;
			}
			Card c = GetTopVisibleCard();
			if (c != null) 
				c.Draw(g, x, y);
			if (selected) {
				DrawSelected(g, x, y);
			}		
		}
    }

    @Override
    public boolean MoveStack(CardBase dest, ArrayList<UndoItem> undoStack) {
    	boolean retval = false;
        Card firstDestCard = null;
        if (dest.cards.size() > 0) {
            firstDestCard = dest.cards.get(dest.cards.size()-1);
		}
		int cardCount = cards.size();
        // Only the top card moves; a null firstDestCard stands for an empty destination in
        // CanMoveTo.
        if (cardCount > 0 && selected && cards.get(cardCount-1).CanMoveTo(firstDestCard)) {
        	if (yukon.animDuration > 0) {
        		// Set to the top card before the animated move.
        		selectedCardIndex = cardCount-1;
        		AnimatedMove(dest);
        	} else {
        		dest.cards.add(cards.get(cardCount-1));
            	cards.remove(cardCount-1);        		
        	}
            // Records a one-card move so that undo can move it back.
            undoStack.add(new UndoItem(this, dest, 1, 1, false));
        	Select(false);
        	retval = true;
        }
    	return retval;  
    }

	@Override
	public void MoveCards(UndoItem.UndoOp op, CardBase dest, int cardsToMove, boolean flipTopCard) {
		super.MoveCards(op,dest,cardsToMove,flipTopCard);
		// On redo, a Tableau or Cell destination's top card flips over, while a Stock destination
		// turns this pile's top card face up.
		if (op == UndoItem.UndoOp.Redo && flipTopCard) {
			if (dest instanceof Tableau || dest instanceof Cell) {
				if (dest.cards.size() > 0)
	        		dest.cards.get(dest.cards.size()-1).faceUp = !dest.cards.get(dest.cards.size()-1).faceUp;
			} else if (dest instanceof Stock) {
				if (cards.size() > 0)
					cards.get(cards.size()-1).faceUp = true;
			}
		}
    	Select(false);
	}

}
