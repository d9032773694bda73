/*
 * Builds end-of-game boards by hand and lets Hint start the ending. A board one move from a win
 * checks the won message and the statistics it records. A board with no moves checks the question
 * dialog, its once-offered check box, and the preferences behind it. clearBoard empties only the
 * tableaus, stock and waste, so each test adds exactly the cards it needs.
 */
package com.elravo.yukongold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The end of a game: the win message and statistics, and the question when no moves are left. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameOverTest {

	@Test
	public void wonGameShowsYouWonAndCountsInTheStatistics() {
		YukonGame game = Start.launch();
		// Every card on the foundations but the King of Spades, which lies on the first column
		clearBoard();
		for (Card.Suit suit : Card.Suit.values())
			for (Card.Rank rank : Card.Rank.values())
				if (suit != Card.Suit.Spades || rank != Card.Rank.King)
					yukon.foundations[suit.ordinal()].Add(yukon.FindCard(suit, rank));
		yukon.tableaus[0].Add(yukon.FindCard(Card.Suit.Spades, Card.Rank.King));
		Start.settle(game, 100);

		// Hint plays the last King, which wins the game; Deal stays disabled while the win
		// animation runs.
		Screen.press(game, R.id.btnHint);
		assertFalse(game.findViewById(R.id.btnDeal).isEnabled());
		// The cards fall from the foundations; a tap ends that and shows the message
		Screen.tap(game, yukon.tableaus[3].rect);
		Dialog won = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, won.findViewById(R.id.bigYouWon).getVisibility());
		assertEquals(View.VISIBLE, won.findViewById(R.id.bigYouWonAnimation).getVisibility());
		// As the first win, this game sets a new high score, marked with the first-place sign.
		assertTrue(yukon.newHighScore);
		String message = Screen.text(won, R.id.winMsg);
		assertTrue(message, message.contains("\u2460 " + game.getString(R.string.HighScore)));

		Dialog scores = Screen.pressIn(game, R.id.btnNeutral);
		// One game played and won gives 100%.
		assertEquals("1 1 (100%) 1 1", Screen.text(scores, R.id.gp, R.id.gw, R.id.cg, R.id.bg));
		assertTrue(Screen.text(scores, R.id.hs1).startsWith("\u2460  00:0"));
		// Showing the scores after a win leaves a new Klondike deal behind, with 24 cards in the
		// stock.
		assertEquals(24, yukon.stock.cards.size());
	}

	@Test
	public void noMovesLeftAsksToDealAgainAndStoresTheCheckBox() {
		YukonGame game = Start.launch();
		// 3S 2S and 6H 5H: nothing can move, and the columns are out of order, so no autoplay
		clearBoard();
		yukon.tableaus[0].Add(yukon.FindCard(Card.Suit.Spades, Card.Rank.Three));
		yukon.tableaus[0].Add(yukon.FindCard(Card.Suit.Spades, Card.Rank.Two));
		yukon.tableaus[1].Add(yukon.FindCard(Card.Suit.Hearts, Card.Rank.Six));
		yukon.tableaus[1].Add(yukon.FindCard(Card.Suit.Hearts, Card.Rank.Five));
		Start.settle(game, 100);

		// Hint finds no move, so it asks whether to deal again.
		Dialog ask = Screen.press(game, R.id.btnHint);
		assertTrue(Screen.text(ask, R.id.winMsg).startsWith(game.getString(R.string.ThereAreNoObviousMoves)));
		assertEquals(game.getString(R.string.Yes), Screen.text(ask, R.id.btnPositive));
		assertEquals(game.getString(R.string.No), Screen.text(ask, R.id.btnNegative));
		assertEquals(game.getString(R.string.Restart), Screen.text(ask, R.id.btnNeutral));
		assertEquals(View.VISIBLE, ask.findViewById(R.id.testForNoMovesGroup).getVisibility());
		CheckBox check = (CheckBox) ask.findViewById(R.id.setChkTestForNoMoves);
		assertTrue(check.isChecked());
		check.performClick();
		assertFalse(Screen.prefs().getBoolean("testForNoMoves", true));
		// A tap on the group toggles the box too, and the preference always follows the box's
		// state.
		ask.findViewById(R.id.testForNoMovesGroup).performClick();
		assertTrue(check.isChecked());
		assertTrue(Screen.prefs().getBoolean("testForNoMoves", false));
		check.performClick();
		// No closes the dialog and records that the check box was offered, so it is hidden next
		// time.
		assertFalse(Screen.pressIn(game, R.id.btnNegative).isShowing());
		assertFalse(Screen.prefs().getBoolean("showTestForNoMoves", true));

		// Asked again without the check box, which is offered once; Yes deals a new game
		ask = Screen.press(game, R.id.btnHint);
		assertEquals(View.GONE, ask.findViewById(R.id.testForNoMovesGroup).getVisibility());
		assertFalse(Screen.pressIn(game, R.id.btnPositive).isShowing());
		// Yes deals a new game, with a full stock of 24.
		assertEquals(24, yukon.stock.cards.size());
	}

	/**
	 * Foundations and cells are left as they are, so callers can fill them.
	 */
	private static void clearBoard() {
		for (int i = 0; i < yukon.tableauCount; i++)
			yukon.tableaus[i].Clear();
		yukon.stock.Clear();
		yukon.waste.Clear();
	}
}
