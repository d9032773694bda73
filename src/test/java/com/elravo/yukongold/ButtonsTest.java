/*
 * Drives the game screen's buttons through the Start and Screen helpers and checks the results in
 * yukon's static board fields, in the preferences and in Robolectric shadows of the toast, the
 * sound pool and the main looper. Tests that need a fixed outcome write preferences or arrange the
 * board before acting. The splash tests build the activity themselves and advance the looper clock
 * to time the banner.
 */
package com.elravo.yukongold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The buttons of the game screen: Undo, Redo, Hint, the sound icon and the splash banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ButtonsTest {

	@Test
	public void undoTakesBackTheLastMoveAndRedoReplaysIt() {
		YukonGame game = Start.launch();
		View undo = game.findViewById(R.id.btnUndo), redo = game.findViewById(R.id.btnRedo);
		assertFalse(undo.isEnabled());
		assertFalse(redo.isEnabled());
		String dealt = Screen.cards();
		// With the default draw of three, one stock tap turns three cards to the waste. It is the
		// single move that Undo and Redo then take back and replay.
		Screen.tap(game, yukon.stock.rect);
		String moved = Screen.cards();
		assertEquals(3, yukon.waste.cards.size());
		assertTrue(undo.isEnabled());
		assertFalse(redo.isEnabled());

		Screen.press(game, R.id.btnUndo);
		// Undo must restore the exact dealt layout string. With nothing left to undo, Undo turns
		// off and Redo turns on.
		assertEquals(dealt, Screen.cards());
		assertEquals(0, yukon.waste.cards.size());
		assertFalse(undo.isEnabled());
		assertTrue(redo.isEnabled());

		Screen.press(game, R.id.btnRedo);
		assertEquals(moved, Screen.cards());
		assertEquals(3, yukon.waste.cards.size());
		assertTrue(undo.isEnabled());
		assertFalse(redo.isEnabled());
	}

	@Test
	public void hintNamesAMoveAndPlaysACardToAFoundation() {
		// Visual hints are off, so the hint arrives as a toast whose text toast() can read.
		Screen.prefs().edit().putBoolean("visualHints", false).commit();
		YukonGame game = Start.launch();
		// Row 7 is FreeCell, and game number 4 gives a fixed deal, so the hint texts are known in
		// advance.
		Screen.quickSelect(game, 7);
		Screen.gameNumber(game, "4");
		assertFalse(game.findViewById(R.id.btnUndo).isEnabled());

		// Deal 4 has the Ace and the Two of one suit free: Hint plays them, then names a move
		Screen.press(game, R.id.btnHint);
		assertEquals(2, yukon.foundations[0].cards.size());
		assertTrue(game.findViewById(R.id.btnUndo).isEnabled());
		// The count "1/3" marks this as the first of three hints. The next press advances it to
		// "2/3".
		assertEquals("Move the Seven of Diamonds to the Eight of Spades. 1/3", toast());
		assertTrue(yukon.selectedBase.selected);
		assertEquals(Card.Rank.Seven, yukon.selectedBase.GetTopCard().rank);
		// The hint selects the source pile and marks the Eight of Spades' rect as the destination.
		assertEquals(yukon.hintDestRect, yukon.FindCard(Card.Suit.Spades, Card.Rank.Eight).rect);
		Screen.press(game, R.id.btnHint);
		assertEquals("Move the Three of Hearts to the Four of Spades. 2/3", toast());
	}

	@Test
	public void klondikeHintNamesAWasteCardMoveOntoATableau() {
		Screen.prefs().edit().putBoolean("visualHints", false).commit();
		YukonGame game = Start.launch();
		// The Six of Spades on the waste can go onto the Seven of Hearts, the only card on the board
		for (int i = 0; i < yukon.tableauCount; i++)
			yukon.tableaus[i].Clear();
		// Stock and waste are emptied too, so only the two placed cards can take part in a hint.
		yukon.stock.Clear();
		yukon.waste.Clear();
		yukon.tableaus[0].Add(yukon.FindCard(Card.Suit.Hearts, Card.Rank.Seven));
		yukon.waste.Add(yukon.FindCard(Card.Suit.Spades, Card.Rank.Six));
		Screen.press(game, R.id.btnHint);
		// No count is shown here, so the joined string ends in the separating space.
		assertEquals("Move the Six of Spades to the Seven of Hearts. ", toast());
	}

	/** The text of the hint toast shown last and its count. */
	private static String toast() {
		View toast = ShadowToast.getLatestToast().getView();
		// Joins the message view and the count view of the latest toast with one space.
		return ((TextView) toast.findViewById(R.id.toast_text)).getText() + " " + ((TextView) toast.findViewById(R.id.hint_count)).getText();
	}

	@Test
	public void soundIconTurnsTheSoundsOffAndOn() throws Exception {
		YukonGame game = Start.launch();
		// Both fields are read as static fields (get(null)) through reflection.
		Field loaded = SoundManager.class.getDeclaredField("soundsLoaded"), pool = SoundManager.class.getDeclaredField("sndPool");
		loaded.setAccessible(true);
		pool.setAccessible(true);
		// Draws frames and sleeps 20 ms between checks until the sounds report loaded or ten
		// seconds pass. Without this wait, the first play check could run before loading.
		for (long end = System.currentTimeMillis() + 10000; !loaded.getBoolean(null) && System.currentTimeMillis() < end; Thread.sleep(20))
			Start.frame(game);
		// Opening the deal menu plays the swoosh sound. The menu is cancelled at once, because
		// only the sound matters here.
		Screen.press(game, R.id.btnDeal).cancel();
		assertTrue(shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(R.raw.swooshin));

		CompoundButton icon = game.findViewById(R.id.soundIcon);
		Screen.press(game, R.id.soundIcon);
		assertFalse(yukon.enableSound);
		assertFalse(icon.isChecked());
		assertFalse(Screen.prefs().getBoolean("enableSound", true));
		// The played list is cleared, so the next check sees only plays made after the sound was
		// switched off.
		shadowOf((SoundPool) pool.get(null)).clearPlayed();
		Screen.press(game, R.id.btnDeal).cancel();
		assertFalse(shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(R.raw.swooshin));

		// Here the icon would cover the timer, so it is drawn on the board, where a tap toggles it
		assertEquals(View.GONE, icon.getVisibility());
		// The tap lands on the centre of the board-drawn icon's rect.
		Screen.tap(game, MainRelativeLayout.soundIconRect.centerX(), MainRelativeLayout.soundIconRect.centerY());
		assertTrue(yukon.enableSound);
		assertTrue(Screen.prefs().getBoolean("enableSound", false));
		Screen.press(game, R.id.btnDeal).cancel();
		assertTrue(shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(R.raw.swooshin));
	}

	@Test
	public void splashFadesWhenTapped() {
		// Built straight from Robolectric, so the splash banner is still up and the test controls
		// the looper clock from the start.
		YukonGame game = Robolectric.buildActivity(YukonGame.class).setup().get();
		game.findViewById(R.id.brass_key_banner).performClick();
		// 300 ms gives the fade time to finish and remove the banner from the layout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertNull(game.findViewById(R.id.brass_key_banner));
		Start.settle(game, 0);
	}

	@Test
	public void splashFadesAfter3Seconds() {
		YukonGame game = Robolectric.buildActivity(YukonGame.class).setup().get();
		// At 2900 ms the banner is still shown. After 400 ms more (3300 in all), past the 3 second
		// mark plus the fade, it is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNotNull(game.findViewById(R.id.brass_key_banner));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertNull(game.findViewById(R.id.brass_key_banner));
		Start.settle(game, 0);
	}
}
