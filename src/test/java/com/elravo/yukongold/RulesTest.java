/*
 * Plays single rules of the card games through the YukonGame screen under Robolectric and checks
 * the static yukon state after each step. Each test starts a game with Start.launch or
 * GamesTest.choose and rearranges piles, either with the GamesTest helpers or by editing pile card
 * lists directly. It then taps, drags or presses Undo and Redo, and reads scores, counters and
 * pile sizes. press and turnStock wrap the button and stock gestures. board turns every pile into
 * one string, so a position can be compared before and after pause or recreation.
 */
package com.elravo.yukongold;

import static com.elravo.yukongold.GamesTest.cards;
import static com.elravo.yukongold.GamesTest.choose;
import static com.elravo.yukongold.GamesTest.drag;
import static com.elravo.yukongold.GamesTest.place;
import static com.elravo.yukongold.GamesTest.size;
import static com.elravo.yukongold.GamesTest.tap;
import static com.elravo.yukongold.GamesTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import com.elravo.yukongold.Card.Rank;
import com.elravo.yukongold.Card.Suit;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

/** The rules the games rest on: stock and spaces, run limits, wraps, auto-play, wins, scores, saving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

	/**
	 * Clicks a button bar view and runs a second of frames, so moves that Undo or Redo start are
	 * finished before the test reads the piles.
	 */
	private static void press(YukonGame game, int button) {
		game.findViewById(button).performClick();
		Start.settle(game, 1000);
	}

	/**
	 * Taps the stock until it is empty. The tap that would recycle the waste is left to the
	 * caller, so each test can count redeals itself.
	 */
	private static void turnStock(YukonGame game) {
		while (size(yukon.stock) > 0)
			tap(game, yukon.stock.rect);
	}

	@Test
	public void vegasRecyclesTheWasteTwiceAndRedoKeepsTheCount() {
		YukonGame game = choose(13); // Klondike: Vegas Draw 3
		turnStock(game);
		// Tapping the empty stock recycles the waste: the stock fills again and redeals becomes 1.
		tap(game, yukon.stock.rect);
		assertTrue(size(yukon.stock) > 0);
		assertEquals(1, yukon.redeals);
		// Undo takes the recycle back as one move, emptying the stock and setting redeals back to
		// 0; Redo brings it back to 1.
		press(game, R.id.btnUndo);
		assertEquals(0, size(yukon.stock));
		assertEquals(0, yukon.redeals);
		press(game, R.id.btnRedo);
		assertEquals(1, yukon.redeals);
		turnStock(game);
		tap(game, yukon.stock.rect);
		assertEquals(2, yukon.redeals);
		turnStock(game);
		// After two recycles, a third is refused: the tap leaves the stock empty and the cards
		// stay in the waste.
		tap(game, yukon.stock.rect);
		assertEquals(0, size(yukon.stock));
		assertTrue(size(yukon.waste) > 0);
		// The Vegas score is the bank minus 52 plus 5 for each foundation card. For example, with
		// 3 foundation cards it would be the bank minus 37.
		assertEquals(yukon.vegasBank - 52 + 5 * Foundation.GetCardCount(), yukon.vegasScore);
	}

	@Test
	public void onlyKingsFillKlondikeSpacesAndAnyCardWaspSpaces() {
		YukonGame game = Start.launch();
		yukon.singleTap = false;
		Card six = top(yukon.tableaus[0], Suit.Spades, Rank.Six);
		drag(game, six.rect, top(yukon.tableaus[1], Suit.Hearts, Rank.Seven).rect);
		// Moving the six leaves tableau 0 with no cards, a space for the following drags.
		assertEquals(0, size(yukon.tableaus[0]));
		Card queen = top(yukon.tableaus[2], Suit.Hearts, Rank.Queen);
		// A queen dropped on the Klondike space is refused and stays on tableau 2; the king then
		// fills it.
		drag(game, queen.rect, yukon.tableaus[0].rect);
		assertSame(queen, yukon.tableaus[2].GetTopCard());
		Card king = top(yukon.tableaus[3], Suit.Spades, Rank.King);
		drag(game, king.rect, yukon.tableaus[0].rect);
		assertSame(king, yukon.tableaus[0].GetTopCard());

		game = choose(27); // Wasp
		yukon.singleTap = false;
		// For Wasp, tableau 4 is emptied by moving all its cards onto tableau 5, then a five is
		// accepted into the space.
		yukon.tableaus[5].cards.addAll(yukon.tableaus[4].cards);
		yukon.tableaus[4].cards.clear();
		Card five = top(yukon.tableaus[6], Suit.Hearts, Rank.Five);
		drag(game, five.rect, yukon.tableaus[4].rect);
		assertSame(five, yukon.tableaus[4].GetTopCard());
	}

	@Test
	public void freeCellRunsAreAsLongAsTheFreeCellsAllowUnlessRelaxed() {
		YukonGame game = null;
		for (int row : new int[] { 8, 7 }) { // Relaxed FreeCell, FreeCell
			game = choose(row);
			Screen.gameNumber(game, "1");
			yukon.singleTap = false;
			top(yukon.tableaus[1], Suit.Spades, Rank.Ten);
			// Places 9H 8S 7H 6S 5H at positions 2 to 6 of tableau 0, since Rank.values()[8 - i]
			// counts down from index 8. This makes a five-card run that fits on the ten of spades
			// of tableau 1.
			Suit[] suits = { Suit.Hearts, Suit.Spades, Suit.Hearts, Suit.Spades, Suit.Hearts };
			for (int i = 0; i < 5; i++)
				place(yukon.tableaus[0], 2 + i, suits[i], Rank.values()[8 - i]);
			// Parks the ten of clubs from tableau 7 in a cell, so one cell fewer is free when the
			// run is dragged.
			drag(game, yukon.tableaus[7].GetTopCard().rect, yukon.cells[0].rect);
			assertEquals("TC", cards(yukon.cells[0]));
			// Drags the whole run from position 2. Relaxed FreeCell moves it and leaves 2 cards;
			// FreeCell refuses it and tableau 0 keeps all 7.
			drag(game, yukon.tableaus[0].cards.get(2).rect, yukon.tableaus[1].GetTopCard().rect);
			assertEquals(row == 8 ? 2 : 7, size(yukon.tableaus[0]));
		}
		// Back in FreeCell, Undo returns the ten of clubs from the cell, and with that cell free
		// again the same five-card run moves onto the ten.
		press(game, R.id.btnUndo);
		drag(game, yukon.tableaus[0].cards.get(2).rect, yukon.tableaus[1].GetTopCard().rect);
		assertTrue(cards(yukon.tableaus[1]).endsWith("TS 9H 8S 7H 6S 5H"));
	}

	@Test
	public void alaskaPuttPuttAndTriPeaksWrapKingsAndAces() {
		YukonGame game = choose(0); // Alaska
		yukon.singleTap = false;
		Card ace = top(yukon.tableaus[0], Suit.Spades, Rank.Ace);
		Card king = top(yukon.tableaus[2], Suit.Spades, Rank.King);
		Card queen = top(yukon.tableaus[1], Suit.Hearts, Rank.Queen);
		// Alaska wraps ranks: the king of spades goes onto the ace of spades. The queen of hearts
		// dragged onto that king is refused and stays on tableau 1.
		drag(game, king.rect, ace.rect);
		assertSame(king, yukon.tableaus[0].GetTopCard());
		drag(game, queen.rect, king.rect);
		assertSame(queen, yukon.tableaus[1].GetTopCard());

		for (int row : new int[] { 9, 10, 26 }) { // Golf, Putt Putt, Tri-Peaks
			game = choose(row);
			// A king of hearts goes on the foundation. The ace goes onto it by wrap in Putt Putt
			// and Tri-Peaks, but not in Golf (row 9), where it stays put. Tri-Peaks takes its ace
			// from tableau 9, the others from tableau 0.
			place(yukon.foundations[0], 0, Suit.Hearts, Rank.King);
			ace = top(yukon.tableaus[row == 26 ? 9 : 0], Suit.Spades, Rank.Ace);
			tap(game, ace.rect);
			assertEquals(row != 9, ace == yukon.foundations[0].GetTopCard());
		}
	}

	@Test
	public void spiderDealsOnlyWhenNoColumnIsEmpty() {
		YukonGame game = choose(21); // Spider
		yukon.singleTap = false;
		// Empties column 0 by moving its cards onto column 1. With a column empty, the stock tap
		// deals nothing and the stock keeps 50 cards.
		yukon.tableaus[1].cards.addAll(yukon.tableaus[0].cards);
		yukon.tableaus[0].cards.clear();
		tap(game, yukon.stock.rect);
		assertEquals(50, size(yukon.stock));
		Card card = yukon.tableaus[2].GetTopCard();
		drag(game, card.rect, yukon.tableaus[0].rect);
		assertSame(card, yukon.tableaus[0].GetTopCard());
		// Once the space is filled, the deal goes ahead: the stock drops from 50 to 40, and column
		// 0 gets one card on top of the one dragged there.
		tap(game, yukon.stock.rect);
		assertEquals(40, size(yukon.stock));
		assertEquals(2, size(yukon.tableaus[0]));
	}

	@Test
	public void autoMovePlaysAnAceAndAnOrderedGameFinishesItselfAsAWin() {
		// Built with a controller rather than Start.launch, so the test can pause the activity
		// later and read what it stored.
		ActivityController<YukonGame> controller = Robolectric.buildActivity(YukonGame.class).setup();
		YukonGame game = controller.get();
		Start.settle(game, 4000);
		top(yukon.tableaus[0], Suit.Hearts, Rank.Seven);
		// The ace of diamonds sits at position 0 under the six. Tapping the six moves it onto the
		// seven, and auto-move then plays the uncovered ace to a foundation.
		Card ace = place(yukon.tableaus[1], 0, Suit.Diamonds, Rank.Ace);
		tap(game, top(yukon.tableaus[1], Suit.Spades, Rank.Six).rect);
		assertTrue(ace.GetCardBase() instanceof Foundation);

		// Clears every pile, then deals the whole deck into four columns running King down to Ace.
		// Column i takes suit i on even rank indexes and suit (i + 2) % 4 on odd ones, so columns
		// i and i + 2 share two suits. Each of the 52 cards appears exactly once, with an ace on
		// top of every column.
		for (CardBase pile : yukon.foundations)
			pile.cards.clear();
		for (CardBase pile : yukon.tableaus)
			pile.cards.clear();
		yukon.stock.cards.clear();
		yukon.waste.cards.clear();
		Suit[] suits = Suit.values();
		for (int i = 0; i < 4; i++)
			for (int r = 12; r >= 0; r--)
				yukon.tableaus[i].cards.add(new Card(suits[(r % 2 == 0 ? i : i + 2) % 4], Rank.values()[r]));
		// Tapping one ace starts the finish, and three seconds let the game play every card home.
		// After that no tableau card is left and the hint button is disabled.
		tap(game, yukon.tableaus[0].GetTopCard().rect);
		Start.settle(game, 3000);
		assertEquals(0, Tableau.GetCardCount());
		assertFalse(game.findViewById(R.id.btnHint).isEnabled());
		// Pausing makes the game store its statistics, so the count under GW-Klondike-Draw-3 reads
		// 1 afterwards.
		controller.pause();
		assertEquals(1, game.getSharedPreferences("yukonPrefs", Context.MODE_PRIVATE).getInt("GW-Klondike-Draw-3", 0));
	}

	@Test
	public void klondikeScoreFollowsTheMovesAndUndo() {
		YukonGame game = Start.launch();
		// klondikeScore is still counted with scoring set to None. Auto-move is off, so only the
		// tapped card moves.
		yukon.scoring = yukon.Scoring.None;
		yukon.autoMove = false;
		top(yukon.tableaus[0], Suit.Hearts, Rank.Seven);
		place(yukon.tableaus[1], 0, Suit.Clubs, Rank.Nine);
		// The six onto the seven scores 5, the waste five of hearts adds 5 and the ace of spades
		// to a foundation adds 10, giving 5, 10 and then 20.
		tap(game, top(yukon.tableaus[1], Suit.Spades, Rank.Six).rect);
		assertEquals(5, yukon.klondikeScore);
		tap(game, yukon.stock.rect);
		tap(game, top(yukon.waste, Suit.Hearts, Rank.Five).rect);
		assertEquals(10, yukon.klondikeScore);
		tap(game, top(yukon.tableaus[2], Suit.Spades, Rank.Ace).rect);
		assertEquals(20, yukon.klondikeScore);
		// Undo takes back the last move's 10 points, and Redo adds them again.
		press(game, R.id.btnUndo);
		assertEquals(10, yukon.klondikeScore);
		press(game, R.id.btnRedo);
		assertEquals(20, yukon.klondikeScore);
	}

	@Test
	public void golfStreakFollowsTheMovesAndAWinSetsTheBestScore() {
		YukonGame game = choose(9); // Golf
		// With a seven of hearts on the foundation, tapping the eight, nine and ten of spades
		// builds on it three times, so the streak and the longest streak are both 3.
		place(yukon.foundations[0], 0, Suit.Hearts, Rank.Seven);
		Rank[] ranks = Rank.values();
		for (int i = 0; i < 3; i++)
			tap(game, top(yukon.tableaus[i], Suit.Spades, ranks[7 + i]).rect);
		assertEquals(3, yukon.currentStreak);
		assertEquals(3, yukon.golfLongestStreak);
		// Undo and Redo move the current streak down to 2 and back to 3.
		press(game, R.id.btnUndo);
		assertEquals(2, yukon.currentStreak);
		press(game, R.id.btnRedo);
		assertEquals(3, yukon.currentStreak);
		// Turning a stock card ends the streak.
		tap(game, yukon.stock.rect);
		assertEquals(0, yukon.currentStreak);
		assertEquals(32, yukon.golfScore);
		top(yukon.foundations[0], Suit.Hearts, Rank.Four);
		Card last = top(yukon.tableaus[3], Suit.Clubs, Rank.Five);
		// Moves every tableau card except the five of clubs under the foundation's top card.
		// Inserting at index 0 keeps the four of hearts on top, so tapping the five then empties
		// the last tableau and wins.
		for (CardBase pile : yukon.tableaus)
			while (size(pile) > (pile == yukon.tableaus[3] ? 1 : 0))
				yukon.foundations[0].cards.add(0, pile.cards.remove(0));
		tap(game, last.rect);
		// The winning score also becomes the best score.
		assertEquals(-15, yukon.golfScore);
		assertEquals(-15, yukon.golfBestScore);
	}

	@Test
	public void gameSurvivesPauseAndRecreation() {
		ActivityController<YukonGame> controller = Robolectric.buildActivity(YukonGame.class).setup();
		YukonGame game = controller.get();
		Start.settle(game, 4000);
		// With auto-move off, the moves happen exactly as tapped. The position reached has one
		// move on the Redo list: two stock taps with the second one undone.
		yukon.autoMove = false;
		top(yukon.tableaus[0], Suit.Hearts, Rank.Seven);
		place(yukon.tableaus[1], 0, Suit.Clubs, Rank.Nine);
		tap(game, top(yukon.tableaus[1], Suit.Spades, Rank.Six).rect);
		tap(game, yukon.stock.rect);
		tap(game, yukon.stock.rect);
		press(game, R.id.btnUndo);
		String board = board();
		int score = yukon.klondikeScore;
		long elapsed = SystemClock.elapsedRealtime() - yukon.startTime;

		// The clock moves on a minute while the game is paused, yet after resume the play time
		// measured from startTime is unchanged, and so are the board and the score.
		controller.pause();
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		controller.resume();
		assertEquals(elapsed, SystemClock.elapsedRealtime() - yukon.startTime);
		assertEquals(board, board());
		assertEquals(score, yukon.klondikeScore);

		// Recreating the activity keeps the position and the undo history. Redo replays the second
		// stock tap, leaving 24 - 3 - 3 = 18 stock cards. Three Undos then return to the full
		// 24-card stock with the six back on the nine of clubs.
		controller.recreate();
		game = controller.get();
		Start.settle(game, 500);
		assertEquals(board, board());
		assertTrue(game.findViewById(R.id.btnUndo).isEnabled());
		press(game, R.id.btnRedo);
		assertEquals(18, size(yukon.stock));
		press(game, R.id.btnUndo);
		press(game, R.id.btnUndo);
		press(game, R.id.btnUndo);
		assertEquals(24, size(yukon.stock));
		assertEquals("9C- 6S", cards(yukon.tableaus[1]));
	}

	/**
	 * Joins stock, waste, every tableau and every foundation with '|', so two positions compare as
	 * one string.
	 */
	private static String board() {
		StringBuilder s = new StringBuilder(cards(yukon.stock) + "|" + cards(yukon.waste));
		for (CardBase pile : yukon.tableaus)
			s.append('|').append(cards(pile));
		for (CardBase pile : yukon.foundations)
			s.append('|').append(cards(pile));
		return s.toString();
	}

	@Test
	public void canfieldReserveCardComesBackFaceUpOnRedoAndPlaysOnADoubleTap() {
		YukonGame game = choose(3); // Canfield: Draw 3
		yukon.autoMove = false;
		Rank[] ranks = Rank.values();
		// Ranks are taken relative to canfieldBaseRank and wrap with % 13. For example, with base
		// 11 the rank base + 7 is index 5.
		int base = yukon.canfieldBaseRank;
		// Picks a suit that differs from the suit of foundation 0's top card.
		Suit other = yukon.foundations[0].GetTopCard().suit == Suit.Spades ? Suit.Clubs : Suit.Spades;
		// Position 11 of cell 0 holds the card under the tapped one. Once the top card goes to a
		// foundation it is uncovered; Undo turns it face down again and Redo turns it face up.
		place(yukon.cells[0], 11, Suit.Hearts, ranks[(base + 7) % 13]);
		Card card = top(yukon.cells[0], other, ranks[base]);
		tap(game, card.rect);
		assertTrue(card.GetCardBase() instanceof Foundation);
		press(game, R.id.btnUndo);
		assertFalse(yukon.cells[0].cards.get(11).faceUp);
		press(game, R.id.btnRedo);
		assertTrue(yukon.cells[0].GetTopCard().faceUp);

		// With single tap off, two taps in a row play the reserve card onto the tableau whose top
		// card was set one rank above it.
		yukon.singleTap = false;
		top(yukon.tableaus[0], Suit.Hearts, ranks[(base + 5) % 13]);
		top(yukon.tableaus[3], Suit.Clubs, ranks[(base + 9) % 13]);
		card = top(yukon.cells[0], Suit.Spades, ranks[(base + 4) % 13]);
		tap(game, card.rect);
		tap(game, card.rect);
		assertTrue(card.GetCardBase() instanceof Tableau);
	}
}
