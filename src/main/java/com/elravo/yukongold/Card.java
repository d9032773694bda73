/*
 * Models one playing card along with its per-game move rules and its own drawing. The rule checks
 * read the current game from yukon's static settings. CanMoveTo judges a move onto another card,
 * or onto an empty space when the target is null; it relies on CanBuild for rank order and
 * CanBuildSuit for suit or colour pairing. CanMoveToFoundation applies the foundation order
 * instead. Drawing sets rect to the screen position, then copies a slice of the rank's face image,
 * or of the back image, into it.
 */
package com.elravo.yukongold;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

public class Card {
	public enum Suit {
		Spades, Clubs, Hearts, Diamonds
	};

	public enum Rank {
		Ace, Two, Three, Four, Five, Six, Seven, Eight, Nine, Ten, Jack, Queen, King
	};

	public Suit suit;
	public Rank rank;
	public boolean visible = true;
	public boolean faceUp;

	public Rect rect = new Rect();

	// used for falling card animations
	public Point fallingOrigin;
	public double fallingOfs;
	public double fallingAngle;

	// used for generic animations
	public double animationStartAngle;
	public double animationDeltaAngle;
	public double animationAccel;

	/**
	 * These Rects are static and shared by all cards, so each draw rewrites the fields it needs
	 * just before drawing. Their left edge, and the back's top edge, stay 0.
	 */
	private static Rect rectFaceSrc = new Rect(0, 0, 0, 0);
	private static Rect rectBackSrc = new Rect(0, 0, 0, 0);
	private static Rect rectDest = new Rect();
	private static Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

	public Card(Suit s, Rank r) {
		Init(s, r, true);
	}

	public Card(Suit s, Rank r, boolean faceup) {
		Init(s, r, faceup);
	}

	private void Init(Suit s, Rank r, boolean faceup) {
		suit = s;
		rank = r;
		faceUp = faceup;
	}

	public void SetLocationAndSize(int x, int y) {
		rect.set(x, y, x + yukon.cardWidth, y + yukon.cardHeight);
	}

	/**
	 * Searches the piles in a fixed order (stock, waste, cells, tableaus, foundations) and returns
	 * the first one holding this card, or null if none does.
	 */
	public CardBase GetCardBase() {
		CardBase cb = null;

		if (yukon.stock.cards.contains(this))
			cb = yukon.stock;
		else if (yukon.waste.cards.contains(this))
			cb = yukon.waste;
		else {
			for (int i = 0; i < yukon.cellCount; i++) {
				if (yukon.cells[i].cards.contains(this)) {
					cb = yukon.cells[i];
					break;
				}
			}
			if (cb == null) {
				for (int i = 0; i < yukon.tableauSpaces; i++) {
					if (yukon.tableaus[i].cards.contains(this)) {
						cb = yukon.tableaus[i];
						break;
					}
				}
				if (cb == null) {
					for (int i = 0; i < yukon.foundationCount; i++) {
						if (yukon.foundations[i].cards.contains(this)) {
							cb = yukon.foundations[i];
							break;
						}
					}
				}
			}
		}
		return cb;
	}

	/**
	 * Compares by reference and returns -1 when the card is not in cb; cb must be non-null.
	 */
	public int GetCardIndex(CardBase cb) {
		int nIndex = -1;

		int count = cb.cards.size();
		for (int i = 0; i < count; i++) {
			Card c = cb.cards.get(i);
			if (c == this) {
				nIndex = i;
				break;
			}
		}

		return nIndex;
	}

	public boolean CanMoveTo(Card card) {
		return CanMoveTo(card, false);
	}

	/**
	 * A null card means the target is an empty space; otherwise this card would be placed on card.
	 * buildBySuit matters only for Spider and Scorpion, through CanBuild and CanBuildSuit.
	 */
	public boolean CanMoveTo(Card card, boolean buildBySuit) {
		boolean result = false;

		// In Canfield the allowed move depends on the pile the card comes from, so its pile and
		// index are looked up before any test.
		if (yukon.gameType == yukon.GameType.Canfield) {
			CardBase cb = GetCardBase();
			int cardIndex = GetCardIndex(cb);

			if ((cb instanceof Cell) && (card == null) && faceUp) // canfield: face up cell card may move to an empty space
				result = true;
			else if ((cb instanceof Waste) && (card == null) && (yukon.cells[0].cards.size() == 0)) // canfield: waste card may move while the first cell is empty
				result = true;
			else if (!(cb instanceof Tableau) && (card != null) && CanBuild(card, buildBySuit))
				result = true;
			else if ((cb instanceof Tableau) && (cardIndex == 0) && CanBuild(card, buildBySuit)) // canfield: a tableau card moves only if it is the first card of its pile
				result = true;
		} else if ((yukon.gameType != yukon.GameType.Golf) && (yukon.gameType != yukon.GameType.TriPeaks) && (rank == Rank.King) && (card == null) && faceUp) // empty spaces can have Kings
			result = true;
		else if (((yukon.gameType == yukon.GameType.FreeCell) || (yukon.gameType == yukon.GameType.FortyThieves) || (yukon.gameType == yukon.GameType.Spider) || ((yukon.gameType == yukon.GameType.Scorpion) && (yukon.scorpionVariant == yukon.ScorpionVariant.Wasp))) && (card == null) && faceUp) // freecell, 40 thieves, spider or wasp scorpion: any card to an empty space
			result = true;
		else if (CanBuild(card, buildBySuit))
			result = true;

		return result;
	}

	/**
	 * Checks only the suit relation, not rank; both cards must be face up and card must be
	 * non-null. The alternate-colour test compares enum ordinals: Spades and Clubs are 0–1, Hearts
	 * and Diamonds are 2–3. So a Heart (2) on a Spade (0) passes, while a Club (1) on a Spade
	 * fails. Golf and TriPeaks always give false.
	 */
	public boolean CanBuildSuit(Card card, boolean buildBySuit) {
		boolean result = false;

		if (((yukon.gameType == yukon.GameType.Yukon) || (yukon.gameType == yukon.GameType.DoubleYukon)) && yukon.yukonBuildBySuit)
			result = ((card != null) && faceUp && card.faceUp && (suit == card.suit));
		else if (yukon.gameType == yukon.GameType.FortyThieves) {
			// Streets and Relaxed Streets build in alternate colours; the other Forty Thieves
			// variants build by suit.
			if ((yukon.fortyThievesVariant == yukon.FortyThievesVariant.Streets) || (yukon.fortyThievesVariant == yukon.FortyThievesVariant.RelaxedStreets))
				result = ((card != null) && faceUp && card.faceUp && (((suit.ordinal() <= Suit.Clubs.ordinal()) && (card.suit.ordinal() >= Suit.Hearts.ordinal())) || ((suit.ordinal() >= Suit.Hearts.ordinal()) && (card.suit.ordinal() <= Suit.Clubs
						.ordinal()))));
			else
				result = ((card != null) && faceUp && card.faceUp && (suit == card.suit));
		} else if ((yukon.gameType == yukon.GameType.Spider) || (yukon.gameType == yukon.GameType.Scorpion)) {
			// Spider and Scorpion accept any suit unless buildBySuit requires the same suit.
			result = ((card != null) && faceUp && card.faceUp);
			if (buildBySuit && result)
				result = (suit == card.suit);
		} else if (yukon.gameType == yukon.GameType.FreeCell) {
			if (yukon.bakersGame)
				result = ((card != null) && faceUp && card.faceUp && (suit == card.suit));
			else
				result = ((card != null) && faceUp && card.faceUp && (((suit.ordinal() <= Suit.Clubs.ordinal()) && (card.suit.ordinal() >= Suit.Hearts.ordinal())) || ((suit.ordinal() >= Suit.Hearts.ordinal()) && (card.suit
						.ordinal() <= Suit.Clubs.ordinal()))));

		} else if ((yukon.gameType != yukon.GameType.Golf) && (yukon.gameType != yukon.GameType.TriPeaks))
			result = ((card != null) && faceUp && card.faceUp && (((suit.ordinal() <= Suit.Clubs.ordinal()) && (card.suit.ordinal() >= Suit.Hearts.ordinal())) || ((suit.ordinal() >= Suit.Hearts.ordinal()) && (card.suit.ordinal() <= Suit.Clubs
					.ordinal()))));

		return result;
	}

	/**
	 * The moving card must rank one below card; for example, a Nine (ordinal 8) goes on a Ten
	 * (ordinal 9). A null card makes CanBuildSuit false, which short-circuits before card.rank is
	 * read. Canfield also lets a King (12) go on an Ace (0). Alaska Yukon accepts a step of 1 in
	 * either direction, plus the King–Ace gap of 12. Golf and TriPeaks always return false.
	 */
	private boolean CanBuild(Card card, boolean buildBySuit) {
		boolean result = false;

		if (yukon.gameType == yukon.GameType.Canfield)
			result = (CanBuildSuit(card, buildBySuit) && ((rank.ordinal() == (card.rank.ordinal() - 1)) || ((rank.ordinal() == Rank.King.ordinal()) && (card.rank.ordinal() == Rank.Ace.ordinal())))); // canfield wraps around (... Q, K, A, 2, ...)
		else if (((yukon.gameType == yukon.GameType.Yukon) || (yukon.gameType == yukon.GameType.DoubleYukon)) && yukon.yukonBuildBySuit) {
			if (yukon.yukonAlaska)
				result = (CanBuildSuit(card, buildBySuit) && ((Math.abs(rank.ordinal() - card.rank.ordinal()) == 1) || (Math.abs(rank.ordinal() - card.rank.ordinal()) == 12))); // alaska yukon rules
			else
				result = (CanBuildSuit(card, buildBySuit) && (rank.ordinal() == (card.rank.ordinal() - 1)));
		} else if (yukon.gameType == yukon.GameType.FortyThieves) {
			if ((yukon.fortyThievesVariant == yukon.FortyThievesVariant.Streets) || (yukon.fortyThievesVariant == yukon.FortyThievesVariant.RelaxedStreets))
				result = (CanBuildSuit(card, buildBySuit) && (rank.ordinal() == (card.rank.ordinal() - 1)));
			else
				result = (CanBuildSuit(card, buildBySuit) && (rank.ordinal() == (card.rank.ordinal() - 1)));
		} else if ((yukon.gameType == yukon.GameType.Spider) || (yukon.gameType == yukon.GameType.Scorpion)) {
			result = (CanBuildSuit(card, buildBySuit) && (rank.ordinal() == (card.rank.ordinal() - 1)));
			if (buildBySuit && result)
				result = (suit == card.suit);
		} else if (yukon.gameType == yukon.GameType.FreeCell) {
			if (yukon.bakersGame)
				result = (CanBuildSuit(card, buildBySuit) && (rank.ordinal() == (card.rank.ordinal() - 1)));
			else
				result = (CanBuildSuit(card, buildBySuit) && (rank.ordinal() == (card.rank.ordinal() - 1)));

		} else if ((yukon.gameType != yukon.GameType.Golf) && (yukon.gameType != yukon.GameType.TriPeaks))
			result = (CanBuildSuit(card, buildBySuit) && (rank.ordinal() == (card.rank.ordinal() - 1)));

		return result;
	}

	public boolean CanMoveToFoundation(Card card) {
		return CanMoveToFoundation(card, false);
	}

	/**
	 * Here card is the foundation's top card, or null when the foundation is empty. This card must
	 * be the same suit and one rank higher, so a Two goes on an Ace, and only an Ace can start an
	 * empty foundation. Spider and Scorpion refuse unless autoPlay is set.
	 */
	public boolean CanMoveToFoundation(Card card, boolean autoPlay) {
		boolean result = false;

		if (!autoPlay && ((yukon.gameType == yukon.GameType.Spider) || (yukon.gameType == yukon.GameType.Scorpion))) // no foundation moves
			;
		else if (yukon.gameType == yukon.GameType.Canfield)
			result = (((rank.ordinal() == yukon.canfieldBaseRank) && (card == null) && faceUp) || ((card != null) && faceUp && card.faceUp && (suit == card.suit) && ((rank.ordinal() == (card.rank.ordinal() + 1)) || ((rank.ordinal() == Rank.Ace.ordinal()) && (card.rank
					.ordinal() == Rank.King.ordinal())))));
		else if (yukon.gameType == yukon.GameType.Golf) {
			// Golf and TriPeaks ignore suit and facing: the card must be one rank above or below
			// the target, such as a Five on a Four or a Six. Putt-putt and TriPeaks also accept
			// King–Ace, a difference of 12.
			if (yukon.golfPuttPutt)
				result = ((card != null) && ((Math.abs(rank.ordinal() - card.rank.ordinal()) == 1) || ((Math.abs(rank.ordinal() - card.rank.ordinal()) == 12))));
			else
				result = ((card != null) && (Math.abs(rank.ordinal() - card.rank.ordinal()) == 1));
		} else if (yukon.gameType == yukon.GameType.TriPeaks) {
			result = ((card != null) && ((Math.abs(rank.ordinal() - card.rank.ordinal()) == 1) || (Math.abs(rank.ordinal() - card.rank.ordinal()) == 12)));
		} else
			result = ((rank == Rank.Ace) && (card == null) && faceUp) || ((card != null) && faceUp && card.faceUp && (suit == card.suit) && (rank.ordinal() == (card.rank.ordinal() + 1)));

		return result;
	}

	public void Draw(Canvas g, int x, int y) {
		Draw(g, x, y, yukon.cardHeight);
	}

	/**
	 * drawHeight lets a covered card in a pile be drawn only from its top down, while rect still
	 * gets the full card size. A card with visible set to false updates rect but draws nothing.
	 */
	public void Draw(Canvas g, int x, int y, int drawHeight) {
		rect.set(x, y, x + yukon.cardWidth, y + yukon.cardHeight);
		if (visible) {
			if (faceUp)
				DrawCardFace(g, drawHeight);
			else
				DrawCardBack(g, drawHeight);
		}
	}

	public void ForceDraw(Canvas g, int x, int y) {
		ForceDraw(g, x, y, yukon.cardHeight);
	}

	/**
	 * Draws whatever the value of visible, then restores rect, so drawing at a temporary position
	 * leaves the card's stored bounds unchanged.
	 */
	public void ForceDraw(Canvas g, int x, int y, int drawHeight) {
		Rect rectSave = new Rect(rect);
		rect.set(x, y, x + yukon.cardWidth, y + yukon.cardHeight);
		if (faceUp)
			DrawCardFace(g, drawHeight);
		else
			DrawCardBack(g, drawHeight);
		rect.set(rectSave);
	}

	/**
	 * Each rank's face image has one row per suit, so top is suit.ordinal() times the row height.
	 * With dynamic scaling, a row is 145 px tall (147 when screenWidth is 600 or more), and the
	 * slice grows with drawHeight. For example, cardHeight 100 and drawHeight 50 give ceil(145 /
	 * 100 × 50) = 73 px. Without scaling, the image is cut at card size directly.
	 */
	private void SetFaceSrcRect(int drawHeight) {
		int numberHashFudge = 0;
		if (yukon.dynamicallyScaleImages) {
			if (yukon.screenWidth >= 600)
				numberHashFudge = 1;
			rectFaceSrc.top = suit.ordinal() * (145 + numberHashFudge + numberHashFudge);
			rectFaceSrc.right = 112 + numberHashFudge + numberHashFudge;
			rectFaceSrc.bottom = rectFaceSrc.top + (int) Math.ceil(((145 + numberHashFudge + numberHashFudge) / (double) yukon.cardHeight) * drawHeight);
		} else {
			rectFaceSrc.top = suit.ordinal() * yukon.cardHeight;
			rectFaceSrc.right = yukon.cardWidth;
			rectFaceSrc.bottom = rectFaceSrc.top + drawHeight;
		}
	}

	private void DrawCardFace(Canvas g, int drawHeight) {
		SetFaceSrcRect(drawHeight);
		rectDest.set(rect);
		rectDest.bottom = rectDest.top + drawHeight;
		// yOfs shifts every card vertically; CardAnim sets it to 0 while drawing into its own
		// view.
		rectDest.offset(0, yukon.yOfs);
		g.drawBitmap(yukon.cardFaceImages[rank.ordinal()], rectFaceSrc, rectDest, paint);
	}

	/**
	 * Follows the same slice rule as the face, but top is never set, so the slice always starts at
	 * the image's top.
	 */
	private void SetBackSrcRect(int drawHeight) {
		int numberHashFudge = 0;
		if (yukon.dynamicallyScaleImages) {
			if (yukon.screenWidth >= 600)
				numberHashFudge = 1;
			rectBackSrc.right = 112 + numberHashFudge + numberHashFudge;
			rectBackSrc.bottom = (int) Math.ceil(((145 + numberHashFudge + numberHashFudge) / (double) yukon.cardHeight) * drawHeight);
		} else {
			rectBackSrc.right = yukon.cardWidth;
			rectBackSrc.bottom = drawHeight;
		}
	}

	private void DrawCardBack(Canvas g, int drawHeight) {
		SetBackSrcRect(drawHeight);
		rectDest.set(rect);
		rectDest.bottom = rectDest.top + drawHeight;
		rectDest.offset(0, yukon.yOfs);
		g.drawBitmap(yukon.cardBackImage, rectBackSrc, rectDest, paint);
	}
}
