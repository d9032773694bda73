/*
 * Checks that a launched game is a fresh Klondike deal: columns of one to seven cards with only
 * the top card face up, empty foundations, the five control buttons visible and cards ready.
 */
package com.elravo.yukongold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startShowsADealtKlondikeGameAndTheButtons() {
		YukonGame game = Start.launch();
		assertEquals(yukon.GameType.Klondike, yukon.gameType);
		for (int i = 0; i < 7; i++) {
			Tableau t = yukon.tableaus[i];
			assertEquals(i + 1, t.cards.size());
			for (int j = 0; j < i; j++)
				assertFalse(t.cards.get(j).faceUp);
			assertTrue(t.GetTopCard().faceUp);
		}
		// The columns hold 1+2+…+7 = 28 cards, so a 52-card deck leaves 24 in the stock.
		assertEquals(24, yukon.stock.cards.size());
		for (int i = 0; i < 4; i++)
			assertEquals(0, yukon.foundations[i].cards.size());
		for (int id : new int[] { R.id.btnDeal, R.id.btnUndo, R.id.btnRedo, R.id.btnHint, R.id.btnConfig })
			assertEquals(View.VISIBLE, game.findViewById(id).getVisibility());
		assertTrue(yukon.cardsReady);
	}
}
