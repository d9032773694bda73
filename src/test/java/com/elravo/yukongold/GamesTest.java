/*
 * Plays each game type through real touch events sent to the main view after a frame is drawn,
 * then reads yukon's static piles to check the result. choose() launches and picks a quick-select
 * row. place() and top() rearrange the dealt cards into a known position by swapping cards rather
 * than creating new ones. cards(), size() and assertColumns() describe the piles for the
 * assertions. Every helper settles the game after acting, so a test can assert at once.
 */
package com.elravo.yukongold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.elravo.yukongold.Card.Rank;
import com.elravo.yukongold.Card.Suit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each game type, picked from the quick-select list, deals its layout and takes one legal and one
 * illegal move made by touches on the board. The static helpers play the board for RulesTest too.
 * Drags switch single tap off (a tap plays a card at once), and tests whose moves uncover random
 * cards switch auto-move off, so those cards stay where they are.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamesTest {

	/** Launches the game and picks the given row of the deal menu's quick-select list. */
	static YukonGame choose(int row) {
		YukonGame game = Start.launch();
		// Drawing a frame lets the quick-select dialog appear before its list is clicked, and
		// settling lets the deal finish.
		game.OptionsItemSelected(yukon.MENU_QUICKSELECT);
		Start.frame(game);
		Screen.list(ShadowDialog.getLatestDialog()).performItemClick(null, row, row);
		Start.settle(game, 500);
		return game;
	}

	private static void touch(YukonGame game, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Card rects are in board coordinates, and adding yOfs maps them to the view that receives
		// the event. The down time and event time share one clock reading.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y + yukon.yOfs, 0);
		game.findViewById(R.id.main).dispatchTouchEvent(e);
		// Each event is returned to the pool once it has been dispatched.
		e.recycle();
	}

	/** Taps near the top of the rect (a card's visible strip), after drawing the board. */
	static void tap(YukonGame game, Rect r) {
		Start.frame(game);
		// 3 px below the rect's top hits the strip of a card that stays visible when cards
		// overlap.
		touch(game, MotionEvent.ACTION_DOWN, r.centerX(), r.top + 3);
		touch(game, MotionEvent.ACTION_UP, r.centerX(), r.top + 3);
		Start.settle(game, 1000);
	}

	/** Drags from one rect to another and drops there. */
	static void drag(YukonGame game, Rect from, Rect to) {
		Start.frame(game);
		int x = to.centerX(), y = to.top + 3;
		touch(game, MotionEvent.ACTION_DOWN, from.centerX(), from.top + 3);
		// An intermediate move away from the start point comes before the move to the target, so
		// the gesture is seen as a drag.
		touch(game, MotionEvent.ACTION_MOVE, from.centerX() + 20, from.top + 23);
		touch(game, MotionEvent.ACTION_MOVE, x, y);
		touch(game, MotionEvent.ACTION_UP, x, y);
		Start.settle(game, 1000);
	}

	/**
	 * Arranges the board: swaps the first card of this suit and rank found on it into the pile at
	 * the index; the two cards swap their face-up states too, so the layout's shape stays.
	 */
	static Card place(CardBase pile, int index, Suit suit, Rank rank) {
		Card old = pile.cards.get(index);
		// Searched in this order: tableaus, foundations, cells, stock, waste. With two decks, the
		// first copy found in that order is taken.
		List<CardBase> piles = new ArrayList<CardBase>(Arrays.asList(yukon.tableaus));
		piles.addAll(Arrays.asList(yukon.foundations));
		piles.addAll(Arrays.asList(yukon.cells));
		piles.addAll(Arrays.asList(yukon.stock, yukon.waste));
		for (CardBase p : piles)
			for (int i = 0; i < p.cards.size(); i++) {
				Card c = p.cards.get(i);
				if (c.suit == suit && c.rank == rank) {
					// The card's old slot is written first, so when the match is already at the
					// target slot both writes put it back unchanged.
					p.cards.set(i, old);
					pile.cards.set(index, c);
					boolean faceUp = old.faceUp;
					old.faceUp = c.faceUp;
					c.faceUp = faceUp;
					return c;
				}
			}
		// Reached only when no pile holds the card.
		throw new AssertionError("no " + rank + " of " + suit);
	}

	static Card top(CardBase pile, Suit suit, Rank rank) {
		// On an empty pile the index is -1, and get() throws.
		return place(pile, pile.cards.size() - 1, suit, rank);
	}

	/** The cards of a pile as rank and suit letters, with '-' for a face-down card. */
	static String cards(CardBase pile) {
		StringBuilder s = new StringBuilder();
		for (Card c : pile.cards)
			s.append(' ').append("A23456789TJQK".charAt(c.rank.ordinal())).append("SCHD".charAt(c.suit.ordinal()))
					.append(c.faceUp ? "" : "-");
		// trim() drops the leading space; an empty pile gives "".
		return s.toString().trim();
	}

	static int size(CardBase pile) {
		return pile.cards.size();
	}

	/** Column i holds down[i] face-down cards under up[i] face-up ones. */
	static void assertColumns(int[] down, int[] up) {
		assertEquals(down.length, yukon.tableauCount);
		for (int i = 0; i < down.length; i++) {
			assertEquals("column " + i, down[i] + up[i], size(yukon.tableaus[i]));
			for (int j = 0; j < down[i] + up[i]; j++)
				assertEquals("column " + i + " card " + j, j >= down[i], yukon.tableaus[i].cards.get(j).faceUp);
		}
	}

	@Test
	public void klondikeTapPlaysACardAndTheStockTurnsOne() {
		YukonGame game = choose(12); // Klondike: Draw 1
		assertColumns(new int[] { 0, 1, 2, 3, 4, 5, 6 }, new int[] { 1, 1, 1, 1, 1, 1, 1 });
		assertEquals(24, size(yukon.stock));
		// Draw 1 turns one card, so 24 becomes 23.
		tap(game, yukon.stock.rect);
		assertEquals(23, size(yukon.stock));
		top(yukon.tableaus[0], Suit.Hearts, Rank.Seven);
		// Burying the Seven of Diamonds leaves the Seven of Hearts as the only open red seven, so
		// a tap on the Six has a single target.
		place(yukon.tableaus[6], 0, Suit.Diamonds, Rank.Seven);
		// The Nine of Clubs sits under the Six, so the card revealed after the move is known; "9C"
		// without a dash shows it turned face up.
		place(yukon.tableaus[1], 0, Suit.Clubs, Rank.Nine);
		Card six = top(yukon.tableaus[1], Suit.Spades, Rank.Six);
		top(yukon.tableaus[2], Suit.Spades, Rank.Five);
		tap(game, six.rect);
		assertEquals("7H 6S", cards(yukon.tableaus[0]));
		assertEquals("9C", cards(yukon.tableaus[1]));
		yukon.singleTap = false;
		String before = cards(yukon.tableaus[2]);
		// A black Five onto a black Six is refused, so column 2 is unchanged.
		drag(game, yukon.tableaus[2].GetTopCard().rect, six.rect);
		assertEquals(before, cards(yukon.tableaus[2]));
		assertEquals("7H 6S", cards(yukon.tableaus[0]));
	}

	@Test
	public void doubleKlondikeWasteCardDragsOntoATableau() {
		YukonGame game = choose(15); // Double Klondike: Draw 3
		// Double Klondike uses 104 cards: 45 in nine columns and 59 in the stock.
		assertColumns(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 }, new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1 });
		assertEquals(59, size(yukon.stock));
		assertEquals(8, yukon.foundationCount);
		yukon.singleTap = false;
		tap(game, yukon.stock.rect);
		assertEquals(56, size(yukon.stock));
		Card six = top(yukon.waste, Suit.Hearts, Rank.Six);
		top(yukon.tableaus[0], Suit.Clubs, Rank.Seven);
		Card five = top(yukon.tableaus[1], Suit.Diamonds, Rank.Five);
		drag(game, yukon.waste.rect, yukon.tableaus[0].GetTopCard().rect);
		assertEquals("7C 6H", cards(yukon.tableaus[0]));
		// The red Five may not go on the red Six.
		drag(game, five.rect, six.rect);
		assertEquals("7C 6H", cards(yukon.tableaus[0]));
		assertSame(five, yukon.tableaus[1].GetTopCard());
	}

	@Test
	public void yukonMovesAnyFaceUpCardWithTheCardsAboveIt() {
		YukonGame game = choose(28); // Yukon
		// Yukon uses 52 cards: 21 face down and 31 face up, with none left in the stock.
		assertColumns(new int[] { 0, 1, 2, 3, 4, 5, 6 }, new int[] { 1, 5, 5, 5, 5, 5, 5 });
		assertEquals(0, size(yukon.stock));
		yukon.singleTap = false;
		yukon.autoMove = false;
		Card seven = top(yukon.tableaus[0], Suit.Hearts, Rank.Seven);
		// Column 6 holds 6 face-down and 5 face-up cards, and index 7 is its second face-up card.
		Card six = place(yukon.tableaus[6], 7, Suit.Spades, Rank.Six);
		Card red = top(yukon.tableaus[1], Suit.Diamonds, Rank.Six);
		drag(game, red.rect, seven.rect);
		assertEquals(1, size(yukon.tableaus[0]));
		assertSame(red, yukon.tableaus[1].GetTopCard());
		drag(game, six.rect, seven.rect);
		// The Six takes the three cards above it: 1 + 4 = 5 cards on column 0, leaving 7 on column
		// 6 with its first face-up card on top.
		assertEquals(5, size(yukon.tableaus[0]));
		assertSame(six, yukon.tableaus[0].cards.get(1));
		assertEquals(7, size(yukon.tableaus[6]));
		assertTrue(yukon.tableaus[6].GetTopCard().faceUp);
	}

	@Test
	public void doubleYukonTapMovesABuriedCardWithItsStack() {
		YukonGame game = choose(29); // Double Yukon
		// Double Yukon uses 104 cards: 45 face down and 59 face up.
		assertColumns(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, new int[] { 5, 6, 6, 6, 6, 6, 6, 6, 6, 6 });
		yukon.autoMove = false;
		// Column 9 holds 15 cards, and index 12 carries two cards above it. Tapping moves all
		// three, leaving 12.
		Card six = place(yukon.tableaus[9], 12, Suit.Spades, Rank.Six);
		top(yukon.tableaus[0], Suit.Hearts, Rank.Seven);
		tap(game, six.rect);
		assertEquals(12, size(yukon.tableaus[9]));
		CardBase to = six.GetCardBase();
		Card under = to.cards.get(six.GetCardIndex(to) - 1);
		assertEquals(Rank.Seven, under.rank);
		// A tap may choose either red Seven, so the test checks only the rank and colour of the
		// card underneath.
		assertTrue(under.suit == Suit.Hearts || under.suit == Suit.Diamonds);
		assertEquals(six.GetCardIndex(to) + 3, size(to));
		yukon.singleTap = false;
		Card red = top(yukon.tableaus[1], Suit.Diamonds, Rank.Five);
		Card onto = top(yukon.tableaus[0], Suit.Hearts, Rank.Six);
		drag(game, red.rect, onto.rect);
		assertSame(red, yukon.tableaus[1].GetTopCard());
		assertSame(onto, yukon.tableaus[0].GetTopCard());
	}

	@Test
	public void canfieldMovesOnlyAWholePile() {
		YukonGame game = choose(3); // Canfield: Draw 3
		assertEquals(13, size(yukon.cells[0]));
		// Only the top of the 13-card reserve is face up.
		assertTrue(cards(yukon.cells[0]).matches("(..- ){12}..")); // only the top face up
		assertEquals(1, size(yukon.foundations[0]));
		assertEquals(yukon.canfieldBaseRank, yukon.foundations[0].GetTopCard().rank.ordinal());
		assertColumns(new int[] { 0, 0, 0, 0 }, new int[] { 1, 1, 1, 1 });
		assertEquals(34, size(yukon.stock));
		yukon.singleTap = false;
		Rank[] ranks = Rank.values();
		// Ranks are offsets from the base rank, wrapping modulo 13. A base ordinal of 11 plus 5
		// gives 16 % 13 = 3.
		top(yukon.tableaus[0], Suit.Hearts, ranks[(yukon.canfieldBaseRank + 5) % 13]);
		Card card = top(yukon.tableaus[1], Suit.Spades, ranks[(yukon.canfieldBaseRank + 4) % 13]);
		Card other = top(yukon.tableaus[2], Suit.Diamonds, ranks[(yukon.canfieldBaseRank + 5) % 13]);
		// The Spade, one rank below the Heart, moves as column 1's whole pile and empties that
		// column.
		drag(game, card.rect, yukon.tableaus[0].GetTopCard().rect);
		assertEquals(2, size(yukon.tableaus[0]));
		assertEquals(0, size(yukon.tableaus[1]));
		// The Spade now lies on the Heart, so lifting it alone is not a whole pile and is refused.
		drag(game, card.rect, other.rect);
		assertSame(card, yukon.tableaus[0].GetTopCard());
		assertEquals(1, size(yukon.tableaus[2]));
	}

	@Test
	public void fortyThievesBuildsInSuitAndTurnsOneCard() {
		YukonGame game = choose(5); // Forty Thieves
		// Forty Thieves uses 104 cards: 40 in ten columns of 4 face up and 64 in the stock.
		assertColumns(new int[10], new int[] { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 });
		assertEquals(64, size(yukon.stock));
		tap(game, yukon.stock.rect);
		assertEquals(63, size(yukon.stock));
		yukon.singleTap = false;
		yukon.autoMove = false;
		Card seven = top(yukon.tableaus[0], Suit.Spades, Rank.Seven);
		Card six = top(yukon.tableaus[1], Suit.Spades, Rank.Six);
		Card red = top(yukon.tableaus[2], Suit.Hearts, Rank.Six);
		// A Heart onto a Spade is refused, because building must stay in suit.
		drag(game, red.rect, seven.rect);
		assertSame(red, yukon.tableaus[2].GetTopCard());
		drag(game, six.rect, seven.rect);
		assertSame(six, yukon.tableaus[0].GetTopCard());
		// The Spade Six leaves its column, so 4 cards become 3.
		assertEquals(3, size(yukon.tableaus[1]));
	}

	@Test
	public void freeCellNumberDealsItsLayoutAndTapFillsACell() {
		YukonGame game = choose(7); // FreeCell
		Screen.gameNumber(game, "1");
		// The known layout of numbered deal 1, column by column.
		String[] one = { "JD KD 2S 4C 3S 6D 6S", "2D KC KS 5C TD 8S 9C", "9H 9S 9D TS 4S 8D 2H",
				"JC 5S QD QH TH QS 6H", "5D AD JS 4H 8H 6C", "7H QC AS AC 2C 3D", "7C KH AH 4D JH 8C",
				"5H 3H 3C 7S 7D TC" };
		for (int i = 0; i < 8; i++)
			assertEquals(one[i], cards(yukon.tableaus[i]));
		// A random deal, then number 1 again, checks that the number alone rebuilds the layout.
		game.OptionsItemSelected(yukon.MENU_NEWGAME);
		Start.settle(game, 500);
		assertNotEquals(one[0], cards(yukon.tableaus[0]));
		Screen.gameNumber(game, "1");
		assertEquals(one[7], cards(yukon.tableaus[7]));
		// A tap on the top card with no other target sends the Six of Spades to the first free
		// cell.
		tap(game, yukon.tableaus[0].GetTopCard().rect);
		assertEquals("6S", cards(yukon.cells[0]));
		yukon.singleTap = false;
		// The black Nine onto the black Ten is refused, so both columns keep their deal-1 cards.
		drag(game, yukon.tableaus[1].GetTopCard().rect, yukon.tableaus[7].GetTopCard().rect);
		assertEquals(one[1], cards(yukon.tableaus[1]));
		assertEquals(one[7], cards(yukon.tableaus[7]));
	}

	@Test
	public void golfPlaysOneRankUpOrDown() {
		YukonGame game = choose(9); // Golf
		// Golf uses 52 cards: 35 in seven columns, 16 in the stock and 1 on the foundation.
		assertColumns(new int[7], new int[] { 5, 5, 5, 5, 5, 5, 5 });
		assertEquals(1, size(yukon.foundations[0]));
		assertEquals(16, size(yukon.stock));
		place(yukon.foundations[0], 0, Suit.Hearts, Rank.Seven);
		Card eight = top(yukon.tableaus[0], Suit.Spades, Rank.Eight);
		Card ten = top(yukon.tableaus[1], Suit.Diamonds, Rank.Ten);
		// The Ten is three ranks from the Seven, so the tap is refused; the Eight, one above, is
		// played.
		tap(game, ten.rect);
		assertSame(ten, yukon.tableaus[1].GetTopCard());
		tap(game, eight.rect);
		assertSame(eight, yukon.foundations[0].GetTopCard());
		assertEquals(4, size(yukon.tableaus[0]));
	}

	@Test
	public void scorpionMovesBuriedCardsAndDealsThreeFromTheStock() {
		YukonGame game = choose(19); // Scorpion
		// Scorpion uses 52 cards: 12 face down and 37 face up in the columns, plus 3 in the stock.
		assertColumns(new int[] { 3, 3, 3, 3, 0, 0, 0 }, new int[] { 4, 4, 4, 4, 7, 7, 7 });
		assertEquals(3, size(yukon.stock));
		yukon.singleTap = false;
		// The Six sits at index 3 of column 4, with three cards above it, the King on top.
		Card six = place(yukon.tableaus[4], 3, Suit.Spades, Rank.Six);
		top(yukon.tableaus[4], Suit.Hearts, Rank.King);
		Card seven = top(yukon.tableaus[5], Suit.Spades, Rank.Seven);
		Card four = top(yukon.tableaus[6], Suit.Spades, Rank.Four);
		drag(game, four.rect, seven.rect);
		assertSame(four, yukon.tableaus[6].GetTopCard());
		drag(game, six.rect, seven.rect);
		// The Six moves with its three cards, giving 7 + 4 = 11 on column 5 and leaving 3 on
		// column 4.
		assertEquals(11, size(yukon.tableaus[5]));
		assertEquals(3, size(yukon.tableaus[4]));
		// The stock deals its three cards one each onto the first three columns, so columns 0 and
		// 2 go from 7 to 8.
		tap(game, yukon.stock.rect);
		assertEquals(0, size(yukon.stock));
		assertEquals(8, size(yukon.tableaus[0]));
		assertEquals(8, size(yukon.tableaus[2]));

		// Each choose() relaunches the game and switches to the next variant.
		choose(20); // Scorpion II
		assertColumns(new int[] { 3, 3, 3, 0, 0, 0, 0 }, new int[] { 4, 4, 4, 7, 7, 7, 7 });
		choose(27); // Wasp
		assertColumns(new int[7], new int[] { 7, 7, 7, 7, 7, 7, 7 });
	}

	@Test
	public void spiderLiftsOnlyRunsOfOneSuit() {
		YukonGame game = choose(21); // Spider
		// Spider uses 104 cards: 44 face down and 10 face up, plus 50 in the stock.
		assertColumns(new int[] { 5, 5, 5, 5, 4, 4, 4, 4, 4, 4 }, new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 });
		assertEquals(50, size(yukon.stock));
		yukon.singleTap = false;
		Card seven = top(yukon.tableaus[0], Suit.Hearts, Rank.Seven);
		Card six = top(yukon.tableaus[1], Suit.Spades, Rank.Six);
		Card eight = top(yukon.tableaus[2], Suit.Clubs, Rank.Eight);
		// A Six of any suit may go onto the Seven.
		drag(game, six.rect, seven.rect);
		assertSame(six, yukon.tableaus[0].GetTopCard());
		// The Seven with the Six of another suit on it is not a one-suit run, so it stays; column
		// 0 keeps its 6 + 1 cards.
		drag(game, seven.rect, eight.rect);
		assertEquals(7, size(yukon.tableaus[0]));
		assertSame(eight, yukon.tableaus[2].GetTopCard());
	}

	@Test
	public void triPeaksPlaysOnlyUncoveredCards() {
		YukonGame game = choose(26); // Tri-Peaks
		// Tri-Peaks uses 52 cards: 28 in the peaks, 23 in the stock and 1 on the foundation.
		assertColumns(new int[10], new int[] { 4, 3, 2, 4, 3, 2, 4, 3, 2, 1 });
		assertEquals(1, size(yukon.foundations[0]));
		assertEquals(23, size(yukon.stock));
		place(yukon.foundations[0], 0, Suit.Hearts, Rank.Seven);
		top(yukon.tableaus[0], Suit.Spades, Rank.Eight);
		place(yukon.tableaus[0], 2, Suit.Diamonds, Rank.Nine);
		// The first tap plays the Eight, one above the Seven, so column 0 drops to 3.
		tap(game, yukon.tableaus[0].rect);
		assertEquals(3, size(yukon.tableaus[0]));
		// The Nine is now the top of column 0 but is still refused. Being last in a column is not
		// enough to count as uncovered here.
		tap(game, yukon.tableaus[0].rect);
		assertEquals(3, size(yukon.tableaus[0]));
		assertEquals(2, size(yukon.foundations[0]));
	}
}
