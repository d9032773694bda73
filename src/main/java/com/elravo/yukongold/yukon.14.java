package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.app.Activity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("DefaultLocale")
public class yukon extends Activity {
	public enum GameType { Canfield, DoubleKlondike, DoubleYukon, FortyThieves, FreeCell, Golf, Klondike, Scorpion, Spider, TriPeaks, Yukon };

	public static int tableauCount;
	public static int foundationCount;
	public static int cellCount;
	public static GameType gameType;

	public static int animDuration;
	public static int animDelay;
	public static AtomicInteger cardsInFlight;
	public static int deckCount;
 
	public static Foundation [] foundations;
	public static Tableau [] tableaus;
	public static Cell [] cells;
	public static Stock stock;
	public static Waste waste;
	private static boolean moved;
	public static int yOfs;
	private static ArrayList<Hints> possibleHints;
	private ArrayList<UndoItem> undoStack = new ArrayList<UndoItem>();

	private boolean AutoPlay() {
		boolean result = true;

		if (gameType == GameType.Canfield) {
			// AutoPlay only starts once nothing is left to deal. Canfield and the waste-based
			// games still allow one card in the waste, and Canfield also one card in cells[0].
			if (stock.cards.size() != 0 || waste.cards.size() >= 2 || cells[0].cards.size() >= 2)
				result = false;
		}
		else if (gameType == GameType.Klondike) {
			if (stock.cards.size() != 0 || waste.cards.size() != 0)
				result = false;
		}
		else if (gameType == GameType.DoubleKlondike || gameType == GameType.FortyThieves || gameType == GameType.Scorpion || gameType == GameType.Spider) {
			if (stock.cards.size() != 0 || waste.cards.size() >= 2)
				result = false;
		}
		else if (gameType == GameType.Golf  || gameType == GameType.TriPeaks) {
			if (Tableau.GetCardCount() != 0)
				result = false;
		}

		if (result) {
			// Every column must already be built in order. Each card must move onto the one
			// beneath it, so empty and one-card columns always pass.
			for (int j = 0; j < tableauCount && result; j++) {
				for (int i = 1; i < tableaus[j].cards.size() && result; i++) {
					result = tableaus[j].cards.get(i).CanMoveTo(tableaus[j].cards.get(i - 1), true);
				}
			}
		}

		if (result) {
			yOfs = MainRelativeLayout.minY;

			MainRelativeLayout p = (MainRelativeLayout) findViewById(R.id.main);
			if (p != null) {
				// wait until all other animations are complete
				int count = cardsInFlight.get();
				// Waits for the cards still animating, e.g. animDuration 300, animDelay 50 and 4
				// cards in flight give a delay of 500 ms.
				int delay = animDuration + animDelay * count;

				p.postDelayed(	new Runnable() {
									@Override
									public void run() {
										boolean moved;
										// Repeats until a whole pass moves nothing, since one card
										// reaching a foundation can free the next one.
										do {
											moved = false;

											if (gameType == GameType.Klondike && waste.cards.size() > 0) {
												for (int k = 0; k < tableauCount && !moved; k++) {
													waste.selected = true;
													moved = waste.MoveStack(tableaus[k], undoStack);
													waste.selected = false;
												}												
											}
											
											for (int j = 0; j < tableauCount; j++) {
												for (int i = 0; i < foundationCount; i++) {
													// Reset to the current top card on every try,
													// because a successful move shrinks the column and
													// leaves the old index past its end.
													tableaus[j].selectedCardIndex = tableaus[j].cards.size() - 1;
													// OR-ing with moved keeps the flag true once any
													// move in this pass succeeded, so one failed
													// foundation try cannot cancel an earlier success
													// and end the do-while too soon.
													if (tableaus[j].MoveCardToFoundation(foundations[i], undoStack, true) || moved)
														moved = true;
													else
														moved = false;
												}
												// Clears the selection so no column is left marked
												// after the pass.
												tableaus[j].selectedCardIndex = -1;
											}											

											if (gameType == GameType.Canfield || gameType == GameType.FreeCell) {
												for (int j = 0; j < cellCount; j++) {
													if (cells[j].cards.size() > 0) {
														for (int i = 0; i < foundationCount; i++) {
															cells[j].selected = true;
															if (cells[j].MoveCardToFoundation(foundations[i], undoStack) || moved)
																moved = true;
															else
																moved = false;
														}
													}
												}
											}
											
											if ((gameType == GameType.Canfield || gameType == GameType.DoubleKlondike || gameType == GameType.FortyThieves) && waste.cards.size() > 0) {
												for (int i = 0; i < foundationCount; i++) {
													waste.selected = true;
													if (waste.MoveCardToFoundation(foundations[i], undoStack) || moved)
														moved = true;
													else
														moved = false;
													waste.selected = false;
												}
											}
										} while (moved);

										RecalcSpecialScore();
										WriteDynamicStats();
										OnGameTimerTick();
									}
								}, 
								delay);
			}
		}

		return result;
	}

	/**
	 * Adds one hint for each tableau that can take the card at selectedIndex and returns true if
	 * any hint was added. allowAnyMove loosens the rules of most games.
	 */
	private boolean FindAllTableauMoves(CardBase source, int selectedIndex, boolean allowAnyMove) {
		boolean result = false;

		// move to another tableau if possible
		for (int k = 0; k < tableauCount; k++) {
			// A tableau cannot be its own target.
			if (tableaus[k] == source)
				continue;

			boolean shouldMove;

			Card thisCard = source.cards.get(selectedIndex);
			Card topCard = tableaus[k].GetTopCard();
			Card cardBelow = null;
			if (selectedIndex > 0)
				cardBelow = source.cards.get(selectedIndex - 1);

			if (IsAlaska()) {
				if (!allowAnyMove && (cardBelow == null || thisCard.rank.ordinal() != cardBelow.rank.ordinal() + 1) &&
						(cardBelow != null && cardBelow.faceUp || topCard == null) && 
						thisCard.CanMoveTo(cardBelow) ||
						!thisCard.CanMoveTo(topCard))
					shouldMove = false;
				else
					shouldMove = true;
			}
			else if (IsCanfield()) {
				if (!allowAnyMove && (cardBelow != null || topCard == null) &&
						!(source instanceof Waste) &&
						thisCard.CanMoveTo(cardBelow) ||
						(source instanceof Waste &&
								topCard == null &&
								cells[0].cards.size() > 0) ||
						!thisCard.CanMoveTo(topCard))
					shouldMove = false;
				else
					shouldMove = true;
			}
			else if (IsFortyThieves()) {
				if (!allowAnyMove && (cardBelow != null || topCard == null) &&
						!(source instanceof Waste) &&
						thisCard.CanMoveTo(cardBelow) ||
						((selectedIndex != source.cards.size() - 1) &&
								!source.StackInOrderWithFreeCells(topCard == null, selectedIndex)) ||
						!thisCard.CanMoveTo(topCard))
					shouldMove = false;
				else
					shouldMove = true;
			}
			else if (IsFreeCell()) {
				if ((source instanceof Cell && topCard == null) || 
						(thisCard.CanMoveTo(topCard) &&
								source.StackInOrderWithFreeCells(topCard == null, selectedIndex) &&
								(allowAnyMove || cardBelow == null && topCard != null ||
								!thisCard.CanMoveTo(cardBelow))))
					shouldMove = true;
				else
					shouldMove = false;
			}
			else if (IsScorpion()) {
				if (thisCard.CanMoveTo(topCard) && topCard != null && thisCard.suit == topCard.suit ||
						(cardBelow == null && topCard != null ||
								!thisCard.CanMoveTo(cardBelow) ||
								topCard == null && cardBelow != null && thisCard.suit != cardBelow.suit ||
								WouldFinishTableau(source, selectedIndex, tableaus[k])) &&
						thisCard.CanMoveTo(topCard))
					shouldMove = true;
				else
					shouldMove = false;
			}
			else if (IsSpider()) {
				if (thisCard.CanMoveTo(topCard) &&
						source.SpiderStackInOrder(selectedIndex) &&
						(topCard != null && cardBelow != null && (thisCard.suit == topCard.suit && thisCard.suit != cardBelow.suit ||
								!thisCard.CanMoveTo(cardBelow)) ||
						topCard == null && cardBelow != null && thisCard.suit != cardBelow.suit ||
						cardBelow == null || !thisCard.CanMoveTo(cardBelow) ||
						WouldFinishTableau(source, selectedIndex, tableaus[k])))
					shouldMove = true;
				else
					shouldMove = false;
			}
			else {
				if (!allowAnyMove && (cardBelow != null || topCard == null) && !(source instanceof Waste) && 
						thisCard.CanMoveTo(cardBelow) || 
						!thisCard.CanMoveTo(topCard))
					shouldMove = false;
				else
					shouldMove = true;
			}

			if (shouldMove) {
				boolean shouldPlay = false;

				if (cardBelow != null && cardBelow.faceUp) {
					for (int i = 0; i < foundationCount && !shouldPlay; i++) {
						Card foundTopCard = foundations[i].GetTopCard();
						shouldPlay = cardBelow.CanMoveToFoundation(foundTopCard);
					}
				}

				int reserve;
				// With a face-down card underneath, the weight counts the cards beneath that card.
				// Otherwise it counts the cards in the moved stack.
				if (cardBelow != null && !cardBelow.faceUp) 
					reserve = selectedIndex - 1;
				else
					reserve = source.cards.size() - selectedIndex;

				if (IsAlaska() && topCard != null && thisCard.rank.ordinal() == topCard.rank.ordinal() - 1) {
					reserve += deckCount * 104;
				}
				else if ((IsScorpion() || IsSpider()) && topCard != null &&
						WouldFinishTableau(source, selectedIndex, tableaus[k])) {
					// Finishing a suit run gets a deckCount * 156 bonus, and a same-suit build
					// gets deckCount * 157.
					reserve += deckCount * 156;
				}
				else if ((IsScorpion() || IsSpider()) && topCard != null && thisCard.suit == topCard.suit) {
					reserve += deckCount * 157;
				}
				else if (cardBelow != null && !cardBelow.faceUp) 
					reserve += deckCount * 156;
				else
				if (shouldPlay)
					// the card below could then go to a foundation
					reserve += deckCount * 104;
				else if (topCard == null)
					// a move into an empty tableau gets the lowest weight
					reserve = -2;

				// Moving a whole column into an empty tableau changes nothing, so it is never
				// offered as a hint.
				if (cardBelow != null || topCard != null || source instanceof Waste || source instanceof Cell) {
					possibleHints.add(new Hints(thisCard, source, selectedIndex, topCard, tableaus[k], reserve));
					result = true;
				}
			}
		}

		return result;
	}

	private Hints FindBestMove(int which) {
		// Hints are ranked by their own ordering, which uses the reserve weight given when each
		// hint was made.
		Collections.sort(possibleHints);

		// which must be below possibleHints.size(), or ArrayList.get throws
		// IndexOutOfBoundsException.
		Hints bestHint = possibleHints.get(which);

		return bestHint;
	}

	private boolean AccountForUnplayedLowerCards(int destFoundation, Card card) {
		boolean result = true;

		// Cards up to this rank may always go up. That is Two by default and Ace for Yukon,
		// DoubleYukon and Scorpion.
		int r = Card.Rank.Two.ordinal();
		if (gameType == GameType.Yukon || gameType == GameType.DoubleYukon || gameType == GameType.Scorpion)
			r = Card.Rank.Ace.ordinal();

		// Example: a Five is held back while another foundation shows only a Three, since 3 < 5 -
		// 1.
		if (card.rank.ordinal() > r) {
			for (int i = 0; i < foundationCount && result; i++) {
				Card topCard = foundations[i].GetTopCard();

				if (i == destFoundation)
					continue;

				// blocked while another foundation is empty or lags more than one rank behind
				if (topCard == null ||
						(card.CanBuildSuit(topCard, false) && topCard.rank.ordinal() < card.rank.ordinal() - 1)) {
					result = false;
				}
			}
		}

		return result;
	}
}
