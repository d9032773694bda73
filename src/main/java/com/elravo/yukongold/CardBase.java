/*
 * Holds one pile of cards, ordered bottom to top, along with the behaviour the pile types share:
 * hit testing, top-card lookups, selection, a selection outline, undo pull-backs and an animated
 * hand-over of a run of cards. Subclasses override layout, drawing and the move methods, whose
 * base versions mostly do nothing or return false. An animated move needs selectedCardIndex set
 * first. AnimatedMove then gives the cards to the target hidden, flies a floating view there and
 * strips them from this pile. Sizes, offsets, paints and the in-flight counter are static state on
 * yukon.
 */
package com.elravo.yukongold;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class CardBase
{
	protected static RectF rectSelect = new RectF();

	public boolean selected = false;
	/**
	 * -1 means no card is chosen; otherwise it is the lowest card of the run to move, which
	 * AnimatedMove and AnimateStack read.
	 */
	public int selectedCardIndex = -1;
	public int position = 0;
	
	public ArrayList<Card> cards = null;

	public Rect rect = new Rect();
	
	public CardBase()
	{
		cards = new ArrayList<Card>(8*13);
	}
	
	public void Add(Card card)
	{
	}
	
	public void Clear()
	{
		cards.clear();
		selected = false;
		
		SetLocationAndSize();
	}
	
	public void SetLocationAndSize()
	{
	}
	
	public boolean HitTest(int x, int y)
	{
		return rect.contains(x, y);
	}
	
	public Card GetTopCard()
	{
		Card toCard = null;
		
		if (cards.size() > 0)
		{
			toCard = cards.get(cards.size()-1);
		}
		
		return toCard;
	}
	
	protected Card GetTopVisibleCard()
	{
		Card toCard = null;

		int cardCount = cards.size();
		if (cardCount > 0)
		{
			for (int i = cardCount-1; i >= 0; i--)
			{
				Card card = cards.get(i);
				if (card.visible)
				{
					toCard = card;
					break;
				}
			}
		}
		
		return toCard;
	}

	// this is the base of the trailing edge
	protected Card GetTopBaseCard(Card fromCard)
	{
		// Finds the card fromCard would land on. That is the top visible card if
		// fromCard.CanMoveTo accepts it; otherwise it is the first card from that index upward
		// (from 0 if every card is hidden) that accepts it. With no match, the top visible card,
		// or null, is still returned. Skipping hidden cards lets AnimateStack aim below the old
		// top even though the moving cards were already appended.
		Card toCard = null;
		int cardCount = cards.size();

		// grab top card
		if (cardCount > 0)
		{
			int topIndex;
			for (topIndex = cardCount-1; topIndex >= 0; topIndex--)
			{
				Card card= cards.get(topIndex);
				if (card.visible)
				{
					toCard = card;
					break;
				}
			}
			
			if (toCard != null && fromCard.CanMoveTo(toCard))
			{
				return toCard;
			}
			
			int start = 0;
			if (toCard != null)
				start = topIndex;
			
			// if top card not a match, run the cards from there on in order
			for (int i = start; i < cardCount; i++)
			{
				Card card = cards.get(i);
				if (fromCard.CanMoveTo(card))
				{
					toCard = card;
					break;
				}
			}
		}
		return toCard;
	}
		
	public boolean TopCardMovable()
	{
		return true;
	}
	
	// count of all contiguous cards that are face-up in a pile
	protected int GetFaceUpCardCount()
	{
		// Counts face-up cards in the leading run of visible cards and stops at the first hidden
		// one; face-down cards are only left uncounted. For example, visible down, up, up, then
		// hidden up gives 2.
		int result = 0;

		int cardCount = cards.size();
		for (int i = 0; i < cardCount; i++)
		{
			if (!cards.get(i).visible)
				break;
			
			if (cards.get(i).faceUp)
				result++;
		}
		
		return result;
	}
	
	// which card to start from in a pile (from bottom-most up) that has run of face up contiguous cards
	public int GetFirstFaceUpCardIndex()
	{
		int result = -1;
		int cardCount = cards.size();
		if (cardCount > 0)
		{
			for (int i = 0; i < cardCount; i++)
			{
				if (result == -1 && cards.get(i).faceUp)
					result = i;
			}
		}
		
		return result;
	}
	
	public int Select(boolean select)
	{
		// Both branches set selectedCardIndex to -1, so this returns -1 and the subclass overloads
		// pick the index afterwards. Deselecting also clears yukon.selectedBase.
		selected = select;
		if (selected)
		{
			selectedCardIndex = -1;
		}
		else
		{
			selectedCardIndex = -1;
			yukon.selectedBase = null;
		}
		
		return selectedCardIndex;
	}

	public int Select(boolean select, int x, int y)
	{
		return 0;
	}
	
	public void Draw(Canvas canvas, boolean flash)
	{
	}

	protected void DrawSelected(Canvas canvas, int xOfs, int yOfs)
	{
		// The outline sits one pixel inside a card drawn at the offsets and is shifted down by
		// yukon.yOfs; the corner radius is cardWidth/18-1, e.g. 90/18-1 = 4.
		rectSelect.left = xOfs + 1;
		rectSelect.top = yukon.yOfs+yOfs+1;
		rectSelect.right = yukon.cardWidth + xOfs - 1;
		rectSelect.bottom = yukon.yOfs+yOfs+yukon.cardHeight-1;
		canvas.drawRoundRect(rectSelect, yukon.cardWidth/18-1, yukon.cardWidth/18-1, yukon.yellowPen);
	}
	
	public boolean StackInOrderWithFreeCells(boolean animating, int cardsToCheck)
	{
		return true;
	}

	public boolean SpiderStackInOrder(int cardsToCheck)
	{
		return true;
	}

	// try to move a sequence of cards over to another tableau
	public boolean MoveStack(CardBase toBase, ArrayList<UndoItem> undoStack)
	{
		return false;
	}
	
	// animate the moving of cards over to another base
	protected void AnimatedMove(final CardBase toBase)
	{
		// Order matters here. Cards go to toBase hidden and face up before AnimateStack runs, so
		// the target's landing lookup skips them. They leave this pile only afterwards, because
		// AnimateStack reads cards.get(selectedCardIndex) for its start point and height.
		final ArrayList<Card> animStack = new ArrayList<Card>();

		// pull cards from base
		final int cardCount = cards.size();
		for (int i = selectedCardIndex; i < cardCount; i++)
		{
			Card card = cards.get(i);
			card.visible = false;
			card.faceUp = true;
			
			toBase.cards.add(card);
			animStack.add(card);
		}
		AnimateStack(toBase, animStack);

		// remove cards from this pile
		for (int i = selectedCardIndex; i < cardCount; i++)
		{
			// Removing at one index each time lets the next card slide into that slot.
			cards.remove(selectedCardIndex);
		}
	}

	private void AnimateStack(final CardBase toBase, final ArrayList<Card> animStack)
	{
		final CardAnim anim = new CardAnim(yukon.context);
		anim.animStack = animStack;
		anim.src = toBase;
		if (yukon.isHoneycomb)
		{
			anim.setX(cards.get(selectedCardIndex).rect.left);
			anim.setY(yukon.yOfs+cards.get(selectedCardIndex).rect.top);
		}
		else
		{
			ObjectAnimator moveX = ObjectAnimator.ofFloat(anim, "x", cards.get(selectedCardIndex).rect.left).setDuration(0);
			ObjectAnimator moveY = ObjectAnimator.ofFloat(anim, "y", yukon.yOfs+cards.get(selectedCardIndex).rect.top).setDuration(0);
	
			AnimatorSet animSet = new AnimatorSet();
			animSet.play(moveX).with(moveY);
			animSet.start();
		}
		
		final MainRelativeLayout parent = (MainRelativeLayout) yukon.context.findViewById(R.id.main);

		// The height runs from the selected card down to the pile bottom: a rect of 100..400 with
		// the card at 250 gives 300-150 = 150. A result of zero or less falls back to the full
		// height.
		int height = rect.height() - (cards.get(selectedCardIndex).rect.top - rect.top);
		if (height <= 0)
			height = rect.height();
		final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(rect.width(), height);  
		parent.addView(anim, 0, layoutParams);
		
		float x = (float)toBase.rect.left;
		float y = yukon.yOfs + (float)toBase.rect.top;
		Card topCard = toBase.GetTopBaseCard(animStack.get(0));
		// For a Tableau with a card to land on, the view aims one offset below that card, using
		// the half offset when autoSpacing is on and more than one card counts as face up; other
		// targets use their top-left corner.
		if (toBase instanceof Tableau)
		{
			if (topCard != null)
			{
				y = (float)yukon.yOfs + (float)topCard.rect.top;
				if (Tableau.autoSpacing && toBase.GetFaceUpCardCount() > 1)
				{
					y += (float)Tableau.halfVOffset;
				}
				else
				{
					y += (float)yukon.cardVOffset;
				}
			}
		}
		
		// getAndIncrement returns the count before this flight, so flights started together
		// stagger: the third, with animDelay 50, waits 2*50 = 100.
		final int delay = yukon.cardsInFlight.getAndIncrement() * yukon.animDelay;
		ObjectAnimator moveXAnim = ObjectAnimator.ofFloat(anim, "x", x).setDuration(yukon.animDuration);
		moveXAnim.setInterpolator(new DecelerateInterpolator());
		
		ObjectAnimator moveYAnim = ObjectAnimator.ofFloat(anim, "y", y).setDuration(yukon.animDuration);
		moveYAnim.setInterpolator(new DecelerateInterpolator());

		final ObjectAnimator hideAnim = ObjectAnimator.ofFloat(anim, "alpha", 0f).setDuration(0);
		
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(moveXAnim).with(moveYAnim);
		animSet.setStartDelay(delay);
		
		animSet.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}
			
			@Override
			public void onAnimationEnd(Animator animation)
			{
				for (Card card : anim.animStack)
				{
					card.visible = true;
				}
				
				hideAnim.start();
				parent.removeView(anim);

				yukon.cardsInFlight.getAndDecrement();
			}
			
			@Override
			public void onAnimationCancel(Animator animation)
			{
			}
		});

		parent.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				yukon.PlayRandomSlide();
			}
		}, delay);
		animSet.start();
	}

	// try to move a card over to a foundation
	public boolean MoveCardToFoundation(Foundation toBase, ArrayList<UndoItem> undoStack)
	{
		return false;
	}
	
	// try to move a card over to a cell
	public boolean MoveCardToCell(Cell toBase, ArrayList<UndoItem> undoStack)
	{
		return false;
	}
	
	// pull cards back from another base
	public void MoveCards(UndoItem.UndoOp op, CardBase fromBase, int cardCount, boolean flipped)
	{
		// Moves the top cardCount cards of fromBase here in order, or nothing if fromBase holds
		// fewer. Index fromCount-cardCount is taken repeatedly because each removal shifts the
		// next card into it: with 5 cards and a count of 2, index 3 is taken twice.
		int fromCount = fromBase.cards.size();
		if (fromCount >= cardCount)
		{
			// pull cards from base
			for (int i = fromCount-cardCount; i < fromCount; i++)
			{
				cards.add(fromBase.cards.get(fromCount-cardCount));
				fromBase.cards.remove(fromCount-cardCount);
			}
		}
	}
	
	protected boolean FlipTopCard()
	{
		boolean result = false;
		if (cards.size() > 0)
		{
			if (!cards.get(cards.size()-1).faceUp)
			{
				cards.get(cards.size()-1).faceUp = true;
				result = true;
			}
		}
		
		return result;
	}
}
