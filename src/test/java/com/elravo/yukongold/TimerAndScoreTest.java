/*
 * Drives the board under Robolectric, moving the main looper's clock forward to check the timer
 * text in timed, time-attack and untimed modes, and the Klondike and Golf scores and streak after
 * moves, undo and stock taps. Preferences are committed before Start.launch so the game starts
 * with them.
 */
package com.elravo.yukongold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The game timer in each scoring mode and the score line on the board. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimerAndScoreTest {

	@Test
	public void timedGameCountsUpFromTheFirstMove() {
		YukonGame game = Start.launch();
		TextView timer = game.findViewById(R.id.gameTimer);
		// Ten idle seconds leave the timer at 00:00, since it counts only from the first move.
		idle(10);
		assertEquals("00:00", timer.getText().toString());
		Screen.tap(game, yukon.stock.rect);
		// 65 seconds after the stock tap show as 01:05, minutes then seconds.
		idle(65);
		assertEquals("01:05", timer.getText().toString());
	}

	@Test
	public void timeAttackCountsDownAndEndsTheGameAt0() {
		// The countdown starts from the best time
		Screen.prefs().edit().putInt("scoring", yukon.Scoring.TimeAttack.ordinal()).putBoolean("NewStats", true)
				.putString("HS0-Klondike-Draw-3", "00:05 / 100 / 01/02/2020").commit();
		YukonGame game = Start.launch();
		TextView timer = game.findViewById(R.id.gameTimer);
		assertEquals("00:05", timer.getText().toString());
		Screen.tap(game, yukon.stock.rect);
		idle(2);
		assertEquals("00:02", timer.getText().toString());
		idle(3);
		// Five seconds in all bring the countdown to zero.
		Start.settle(game, 500);
		assertEquals("00:00", timer.getText().toString());
		assertFalse(game.findViewById(R.id.btnDeal).isEnabled());
		Dialog over = ShadowDialog.getLatestDialog();
		String message = Screen.text(over, R.id.winMsg);
		assertTrue(message, message.contains(game.getString(R.string.TimeHasExpired)));
		assertEquals(View.GONE, over.findViewById(R.id.btnNeutral).getVisibility());
		// Confirming deals again: the stock is back to 24 and the countdown restarts from the best
		// time.
		Screen.pressIn(game, R.id.btnPositive);
		assertEquals(24, yukon.stock.cards.size());
		assertEquals("00:05", timer.getText().toString());
	}

	@Test
	public void untimedGameHidesTheTimerAndTheScoreFollowsPlay() {
		Screen.prefs().edit().putInt("scoring", yukon.Scoring.None.ordinal()).putBoolean("automove", false).commit();
		YukonGame game = Start.launch();
		assertEquals(View.INVISIBLE, game.findViewById(R.id.gameTimer).getVisibility());
		assertEquals(0, yukon.klondikeScore);
		// With automove off, tapping the spade ace sends it to a foundation for 10 points, and
		// undo removes them.
		Screen.tap(game, toTop(yukon.FindCard(Card.Suit.Spades, Card.Rank.Ace)).rect);
		assertEquals(1, Foundation.GetCardCount());
		assertEquals(10, yukon.klondikeScore);
		Screen.press(game, R.id.btnUndo);
		assertEquals(0, yukon.klondikeScore);

		Screen.quickSelect(game, 9);
		assertEquals(0, yukon.currentStreak);
		Card waste = yukon.foundations[0].GetTopCard();
		// The next rank is one step from the waste card: a King takes the rank below it, any other
		// rank the one above, so a 5 takes a 6.
		Card.Rank next = Card.Rank.values()[waste.rank.ordinal() + (waste.rank == Card.Rank.King ? -1 : 1)];
		Screen.tap(game, toTop(yukon.FindCard(Card.Suit.Spades, next)).rect);
		assertEquals(2, yukon.foundations[0].cards.size());
		assertEquals(1, yukon.currentStreak);
		assertEquals(Tableau.GetCardCount(), yukon.golfScore);
		Screen.tap(game, yukon.stock.rect);
		assertEquals(0, yukon.currentStreak);
	}

	/** Moves the card from wherever it lies to the top of the first column, face up. */
	private static Card toTop(Card card) {
		// The card leaves its current pile first so that it never sits in two piles.
		card.GetCardBase().cards.remove(card);
		yukon.tableaus[0].Add(card);
		Start.settle(yukon.context, 100);
		return card;
	}

	private static void idle(int seconds) {
		// Running the tasks that come due lets the timer update as if the seconds had passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
