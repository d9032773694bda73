/*
 * Opens the Config menu by pressing its button, picks rows by index, and checks the dialog or
 * activity each row starts. The web-view dialogs are checked through page(), which also proves
 * that the loaded page ships as a drawable resource. The high-score tests seed statistics or the
 * Vegas bank in preferences before launch, then check both the displayed text and the preferences
 * after clearing.
 */
package com.elravo.yukongold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The Config button's menu and its dialogs: high scores, Settings, Rules, Help; the release notes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigMenuTest {

	@Test
	public void configMenuStartsSettingsAndShowsTheHelp() throws Exception {
		YukonGame game = Start.launch();
		// The menu has five rows: row 0 is high scores, 1 Settings, 2 Rules and 3 Help.
		assertEquals(5, Screen.list(Screen.press(game, R.id.btnConfig)).getCount());
		Screen.pick(game, 1);
		// Settings is an activity, not a dialog, so the test checks the next started intent's
		// class.
		assertEquals(Settings.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		Screen.press(game, R.id.btnConfig);
		Dialog help = Screen.pick(game, 3);
		assertEquals("tutorial", page(game, help));
		assertEquals(game.getString(R.string.BackToTheGame), ((TextView) help.findViewById(R.id.btnOK)).getText().toString());
		// OK closes the help dialog.
		assertFalse(Screen.pressIn(game, R.id.btnOK).isShowing());
	}

	@Test
	public void rulesShowThePageOfEachGame() throws Exception {
		YukonGame game = Start.launch();
		Set<String> pages = new HashSet<>();
		// Alaska, Canfield, Forty Thieves, FreeCell, Golf, Klondike, Scorpion, Spider, Tri-Peaks
		for (int row : new int[] { 0, 3, 5, 7, 9, 11, 19, 21, 26 }) {
			// Each row switches the game, so the Rules row then loads that game's page.
			Screen.quickSelect(game, row);
			Screen.press(game, R.id.btnConfig);
			pages.add(page(game, Screen.pick(game, 2)));
			Screen.pressIn(game, R.id.btnOK);
		}
		// Nine distinct names prove that each game gets its own rules page.
		assertEquals(9, pages.size());
	}

	/** The page that the dialog's web view loads; checks that the app ships it. */
	private static String page(YukonGame game, Dialog dialog) throws Exception {
		// The URL loaded last by the dialog's web view names the page.
		String url = shadowOf((WebView) dialog.findViewById(R.id.help_text)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("file:///android_res/drawable/") && url.endsWith(".html"));
		// Takes the text after the last slash and drops the 5 characters of ".html", so
		// ".../x.html" gives "x".
		String name = url.substring(url.lastIndexOf('/') + 1, url.length() - 5);
		// A name with no drawable resource gets identifier 0, and opening it throws, which fails
		// the test.
		try (InputStream in = game.getResources().openRawResource(game.getResources().getIdentifier(name, "drawable", game.getPackageName()))) {
			assertTrue(name, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("id=\"main\""));
		}
		return name;
	}

	@Test
	public void highScoresShowTheStatisticsAndClearThem() {
		// Seeds Klondike Draw 3 statistics and one high-score entry in the new statistics format.
		Screen.prefs().edit().putBoolean("NewStats", true).putInt("GP-Klondike-Draw-3", 7).putInt("GW-Klondike-Draw-3", 3)
				.putInt("CG-Klondike-Draw-3", 1).putInt("BG-Klondike-Draw-3", 2).putInt("KBS", 1200)
				.putString("HS0-Klondike-Draw-3", "03:20 / 1200 / 01/02/2020").commit();
		YukonGame game = Start.launch();
		Screen.press(game, R.id.btnConfig);
		Dialog scores = Screen.pick(game, 0);
		assertEquals("Klondike: Draw 3", Screen.text(scores, R.id.hsTitle).trim());
		assertEquals("\u2460  03:20 01/02/2020 1200", Screen.text(scores, R.id.hs1, R.id.hs1b, R.id.hs1c));
		// 3 wins of 7 games is 42.86%, shown rounded as 43%.
		assertEquals("7 3 (43%) 1 2 1200", Screen.text(scores, R.id.gp, R.id.gw, R.id.cg, R.id.bg, R.id.klondikeScore));
		// Without the Vegas bank, the bank row and the Clear bank button are hidden.
		assertEquals(View.GONE, scores.findViewById(R.id.hsBank).getVisibility());
		assertEquals(View.GONE, scores.findViewById(R.id.btnNeutral).getVisibility());

		// Negative asks to clear the scores. Positive on that confirmation clears them and closes
		// the dialog.
		Screen.pressIn(game, R.id.btnNegative);
		assertFalse(Screen.pressIn(game, R.id.btnPositive).isShowing());
		Screen.press(game, R.id.btnConfig);
		scores = Screen.pick(game, 0);
		// An emptied entry leaves the medal sign followed by blank fields.
		assertEquals("\u2460    ", Screen.text(scores, R.id.hs1, R.id.hs1b, R.id.hs1c));
		assertEquals("0 0 (0%) 0 0 0", Screen.text(scores, R.id.gp, R.id.gw, R.id.cg, R.id.bg, R.id.klondikeScore));
		// Clearing stores an empty string for the entry and 0 for the best score, rather than
		// removing the keys.
		assertEquals("", Screen.prefs().getString("HS0-Klondike-Draw-3", null));
		assertEquals(0, Screen.prefs().getInt("KBS", -1));
	}

	@Test
	public void clearVegasBankSetsTheBankTo0() {
		Screen.prefs().edit().putInt("BANK", 100).commit();
		YukonGame game = Start.launch();
		// Row 13 is a game that keeps the Vegas bank, so the bank row shows instead of the
		// Klondike score.
		Screen.quickSelect(game, 13);
		Screen.press(game, R.id.btnConfig);
		Dialog scores = Screen.pick(game, 0);
		assertEquals("$100", Screen.text(scores, R.id.bank));
		assertEquals(View.GONE, scores.findViewById(R.id.klondikeScore).getVisibility());
		// The neutral button opens a confirmation before the bank is cleared.
		Dialog confirm = Screen.pressIn(game, R.id.btnNeutral);
		assertEquals(game.getString(R.string.ConfirmClearVegasBank), Screen.text(confirm, R.id.clearHSMsg));
		Screen.pressIn(game, R.id.btnPositive);
		assertEquals(0, yukon.vegasBank);
		assertEquals(0, Screen.prefs().getInt("BANK", -1));
		assertEquals(-52, yukon.vegasScore);
	}

	@Test
	public void releaseNotesShowAfterAVersionChange() {
		// 269 is older than the 270 the app stores afterwards, so the notes show once and the
		// stored value moves up.
		Screen.prefs().edit().putInt("releaseNotes", 269).commit();
		YukonGame game = Start.launch();
		Dialog notes = ShadowDialog.getLatestDialog();
		assertTrue(notes.isShowing());
		assertTrue(Screen.text(notes, R.id.specialMsg).startsWith("Thanks for installing this update!"));
		assertEquals(270, Screen.prefs().getInt("releaseNotes", 0));
		assertFalse(Screen.pressIn(game, R.id.btnPositive).isShowing());
	}
}
