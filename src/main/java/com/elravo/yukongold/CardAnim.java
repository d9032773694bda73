/*
 * Draws a moving stack of cards in its own view. Each card of animStack that is still in src is
 * drawn at x 0, one gap below the one before it. yukon.yOfs is zeroed while drawing and then
 * restored, because Card adds it to every position.
 */
package com.elravo.yukongold;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class CardAnim extends View {
	public ArrayList<Card> animStack;
	public CardBase src;

	public CardAnim(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public CardAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isInEditMode() && yukon.cardsReady) {
			int saveYOfs = yukon.yOfs;
			yukon.yOfs = 0;
			boolean collapsePile = ((yukon.cardVSpacing == 0) && yukon.collapseCards);
			int cardGap = yukon.cardVOffset;
			int cardCount = animStack.size();
			int lastCard = cardCount - 1;
			int y = 0;
			for (int i = 0; i <= lastCard; i++) {
				if (collapsePile && (i < lastCard))
					cardGap = yukon.halfVOffset;
				Card c = animStack.get(i);
				if (src.cards.contains(c)) {
					// With animDuration ≤ 0, each covered card draws only cornerRadius plus the
					// gap, capped at full height; the last card is always drawn in full.
					c.ForceDraw(canvas, 0, y, (i != lastCard) && (yukon.animDuration <= 0) ? Math.min(yukon.cardHeight, (yukon.cornerRadius + cardGap)) : yukon.cardHeight);
					y += cardGap;
				}
			}
			yukon.yOfs = saveYOfs;
		}
	}
}
