/*
 * Checks the Deal button's menu: Restart replays the same layout, New game deals a fresh one, Game
 * number deals a numbered FreeCell game, and Quick select switches games. Screen.cards() snapshots
 * the layout as a string, which the tests compare before and after each action.
 */
package com.elravo.yukongold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The Deal button's menu: New game, Restart, Game number (FreeCell) and Quick select. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DealMenuTest {

	@Test
	public void restartDealsTheSameCardsAgainAndNewGameFreshOnes() {
		YukonGame game = Start.launch();
		String dealt = Screen.cards();
		// Turning three cards leaves 21 of the 24 in the stock.
		Screen.tap(game, yukon.stock.rect);
		assertEquals(21, yukon.stock.cards.size());

		// Klondike's menu has three rows: 0 New game, 1 Restart and 2 Quick select.
		assertEquals(3, Screen.list(Screen.press(game, R.id.btnDeal)).getCount());
		Screen.pick(game, 1);
		assertEquals(dealt, Screen.cards());
		// Restart also empties the undo history.
		assertFalse(game.findViewById(R.id.btnUndo).isEnabled());

		Screen.press(game, R.id.btnDeal);
		Screen.pick(game, 0);
		assertNotEquals(dealt, Screen.cards());
		assertEquals(24, yukon.stock.cards.size());
	}

	@Test
	public void gameNumberDealsThatFreeCellGameOnlyFrom1To1000000() {
		YukonGame game = Start.launch();
		Screen.quickSelect(game, 7);
		assertEquals(yukon.GameType.FreeCell, yukon.gameType);

		// FreeCell adds the Game number row, giving four.
		assertEquals(4, Screen.list(Screen.press(game, R.id.btnDeal)).getCount());
		Screen.gameNumber(game, "1");
		assertEquals(1, yukon.freeCellGame);
		// Deal 1 of the numbered FreeCell deals begins with JD 2D 9H JC 5D 7H 7C 5H
		assertEquals(Card.Rank.Jack, yukon.tableaus[0].cards.get(0).rank);
		assertEquals(Card.Suit.Hearts, yukon.tableaus[7].cards.get(0).suit);
		// 1000000 is the largest number accepted.
		Screen.gameNumber(game, "1000000");
		assertEquals(1000000, yukon.freeCellGame);
		String dealt = Screen.cards();
		for (String refused : new String[] { "0", "" }) {
			// "0" is below the minimum and "" holds no number. Either way the dialog closes and
			// the deal stays the same.
			assertFalse(Screen.gameNumber(game, refused).isShowing());
			assertEquals(1000000, yukon.freeCellGame);
			assertEquals(dealt, Screen.cards());
		}
	}

	@Test
	public void quickSelectSwitchesToTheChosenGameAndDealsIt() {
		YukonGame game = Start.launch();
		Screen.press(game, R.id.btnDeal);
		// Quick select lists 30 games, and row 21 is Spider.
		assertEquals(30, Screen.list(Screen.pick(game, 2)).getCount());
		Screen.pick(game, 21);
		assertEquals(yukon.GameType.Spider, yukon.gameType);
		assertEquals(10, yukon.tableauCount);
		assertEquals(50, yukon.stock.cards.size());
		for (int i = 0; i < 10; i++)
			assertEquals(i < 4 ? 6 : 5, yukon.tableaus[i].cards.size());

		Screen.quickSelect(game, 9);
		assertEquals(yukon.GameType.Golf, yukon.gameType);
		assertEquals(7, yukon.tableauCount);
		for (int i = 0; i < 7; i++)
			assertEquals(5, yukon.tableaus[i].cards.size());
		// Golf uses 52 cards: seven columns of 5 make 35, plus 16 in the stock and 1 on the
		// foundation.
		assertEquals(16, yukon.stock.cards.size());
		assertEquals(1, yukon.foundations[0].cards.size());
	}
}
