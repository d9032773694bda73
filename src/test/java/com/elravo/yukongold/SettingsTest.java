/*
 * Drives the Settings screen over a running game and checks that each choice reaches the game's
 * static yukon fields and its drawing. open and back replay by hand the activity calls the
 * framework makes when the game starts Settings and when Settings finishes, so the game resumes as
 * on a device. Rows are tapped as views and list dialogs are answered through Robolectric's latest
 * dialog. Each test checks the Settings row texts before closing, then checks yukon and pixels
 * from Start.frame afterwards.
 */
package com.elravo.yukongold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.function.Consumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	/** Opens Settings as a user does: the config button, then "Settings" in its menu. */
	private static ActivityController<Settings> open(YukonGame game) {
		// Clicks the config button through its handler, then item 1 of the menu it shows.
		// Robolectric does not start the next activity itself, so the intent from that click is
		// used to build Settings.
		game.btnConfigOnClick(game.findViewById(R.id.btnConfig));
		Start.frame(game);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent intent = shadowOf(game).getNextStartedActivity();
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		// The game is paused and stopped before Settings is built, the order a device follows when
		// a new activity covers it.
		host.callActivityOnPause(game);
		host.callActivityOnStop(game);
		ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class, intent).setup();
		Start.frame(settings.get());
		return settings;
	}

	/** After Settings finished (close row or Back): the game comes back as the framework brings it. */
	private static void back(ActivityController<Settings> settings, YukonGame game) {
		// Settings must already be finishing. The game then restarts, starts and resumes before
		// Settings is stopped and destroyed, the order the framework uses when returning.
		assertTrue(settings.get().isFinishing());
		settings.pause();
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		host.callActivityOnRestart(game);
		host.callActivityOnStart(game);
		host.callActivityOnResume(game);
		settings.stop().destroy();
		// A second of frames lets the game apply the settings and redraw.
		Start.settle(game, 1000);
	}

	private static void close(ActivityController<Settings> settings, YukonGame game) {
		settings.get().closeOnClick(null);
		back(settings, game);
	}

	/** Taps a row or check box of the screen and lets a dialog it opens show. */
	private static void tap(Settings s, int... ids) {
		for (int id : ids) {
			// performClick returns false when no click listener is attached, so the assert catches
			// a row that does nothing.
			assertTrue(s.findViewById(id).performClick());
			Start.frame(s);
		}
	}

	private static void pick(Settings s, int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Start.frame(s);
	}

	/** Taps a row that opens a list, picks an item in it and checks the row's sample text. */
	private static void choose(Settings s, int row, int item, int sample, String shown) {
		tap(s, row);
		pick(s, item);
		assertEquals(shown, text(s, sample));
	}

	/** In the open dialog: picks an item of its list, then taps the given check boxes. */
	private static void pickAndTick(Settings s, int listId, int item, int... checks) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = d.findViewById(listId);
		// getChildAt needs the row already laid out in the dialog's list. The same index serves as
		// both position and id.
		list.performItemClick(list.getChildAt(item), item, item);
		for (int id : checks)
			d.findViewById(id).performClick();
		Start.frame(s);
	}

	/** Taps the tile with the given index in a strip dialog (texture, faces, backs); returns the tile count. */
	private static int pickInStrip(Settings s, int item) {
		// The strip is the first child of the parent of the scrollerStart view, and the strip's
		// own first child holds one tile per choice.
		ViewGroup strip = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.scrollerStart)
				.getParent()).getChildAt(0);
		ViewGroup tiles = (ViewGroup) strip.getChildAt(0);
		int count = tiles.getChildCount();
		tiles.getChildAt(item).performClick();
		Start.frame(s);
		return count;
	}

	/** Moves the card spacing dialog's seek bar as a drag would. */
	private static void spacing(int percent) {
		((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekCardSpacing)).setProgress(percent);
	}

	private static void ok(Settings s, int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		Start.frame(s);
	}

	private static String text(Settings s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	private static String deal() {
		StringBuilder cards = new StringBuilder();
		for (Card c : yukon.stock.cards)
			cards.append(c.rank).append(c.suit);
		return cards.toString();
	}

	@Test
	public void gameRulesAndPlayReachTheGame() {
		YukonGame game = Start.launch();
		// Records the stock order before Settings opens; a different order afterwards shows that a
		// new game was dealt.
		String deal = deal();
		ActivityController<Settings> c = open(game);
		Settings s = c.get();

		choose(s, R.id.scoring, 0, R.id.scoringSample, "None");
		tap(s, R.id.autoplay);
		// The autoplay list has four items. Item 3 turns on autoplay, auto-move and maximum points
		// together, as checked after closing.
		assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		pick(s, 3);
		assertEquals("Play for maximum points", text(s, R.id.autoplaySample));
		// Each tap flips one check box; all of these read false after closing.
		tap(s, R.id.singleTap, R.id.testForNoMoves, R.id.setChkFoundationsInPlay, R.id.strictStats, R.id.visualHints);
		tap(s, R.id.hintMode);
		// Picks hint mode 0 and flips play hint in the hint dialog; OK commits both.
		pickAndTick(s, R.id.hintMode, 0, R.id.setChkPlayHint);
		ok(s, R.id.btnOK);
		assertEquals("Show the best hint", text(s, R.id.hintModeSample));
		choose(s, R.id.cardCount, 1, R.id.cardCountSample, "On the stock pile");
		close(c, game);

		assertEquals(yukon.Scoring.None, yukon.scoring);
		assertTrue(yukon.autoPlay && yukon.autoMove && yukon.autoMaxPoints);
		assertFalse(yukon.singleTap || yukon.testForNoMoves || yukon.foundationsInPlay || yukon.strictStats
				|| yukon.visualHints || yukon.playHint);
		assertEquals(0, yukon.hintMode);
		assertTrue(yukon.showCardCount && yukon.showCardCountOnStock);
		assertEquals(View.INVISIBLE, game.findViewById(R.id.gameTimer).getVisibility());
		assertNotEquals(deal, deal());
	}

	@Test
	public void looksReachTheGame() {
		YukonGame game = Start.launch();
		// Samples pixel (160, 300) of the first frame, to compare with the redrawn background at
		// the end.
		int felt = Start.frame(game).getPixel(160, 300);
		ActivityController<Settings> c = open(game);
		Settings s = c.get();

		// High visibility disables the look rows it overrides, and unticking it enables them
		// again.
		tap(s, R.id.highVisibility);
		for (int id : new int[] { R.id.bgTexture, R.id.bgColor, R.id.increaseContrast, R.id.cardFaces, R.id.cardBacks,
				R.id.menuTheme, R.id.cardCount, R.id.setChkIncreaseContrast })
			assertFalse(s.findViewById(id).isEnabled());
		tap(s, R.id.setChkHighVisibility);
		assertTrue(s.findViewById(R.id.bgTexture).isEnabled());

		tap(s, R.id.bgTexture);
		assertEquals(12, pickInStrip(s, 2));
		assertEquals("Leather", text(s, R.id.bgTextureDescSample));
		tap(s, R.id.bgColor);
		Dialog picker = ShadowDialog.getLatestDialog();
		View box = picker.findViewById(R.id.colorBox);
		View pickerView = box;
		// Climbs from the colour box to the enclosing ColorPickerView, which takes the touch. A
		// press 2 pixels inside the box's top-left corner moves background colour 2 away from its
		// default.
		while (!(pickerView instanceof ColorPickerView))
			pickerView = (View) pickerView.getParent();
		pickerView.dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, box.getLeft() + 2, box.getTop() + 2, 0));
		ok(s, R.id.btnPositive);
		int color = yukon._bgColors[2];
		assertNotEquals(yukon._defaultBgColors[2], color);
		// Ticks increase contrast and opens the faces strip of 9 tiles, where tile 3 is Classic.
		tap(s, R.id.increaseContrast, R.id.cardFaces);
		assertEquals(9, pickInStrip(s, 3));
		assertEquals("Classic", text(s, R.id.cardFacesDescSample));
		tap(s, R.id.cardBacks);
		// The backs sheet holds tiles 112 pixels wide, so its width divided by 112 is the number
		// of backs, and tile 1 starts at x = 112.
		Bitmap backs = yukon.DecodeBitmapResource(R.drawable.backs, null);
		assertEquals(backs.getWidth() / 112, pickInStrip(s, 1));
		tap(s, R.id.menuTheme);
		// Picks theme 3 and flips transparency and dialog animation, which both read false after
		// closing.
		pickAndTick(s, R.id.menuTheme, 3, R.id.setChkTransparent, R.id.setChkDialogAnimation);
		ok(s, R.id.btnOK);
		assertEquals("Black", text(s, R.id.menuThemeSample));
		choose(s, R.id.screenRotation, 1, R.id.screenRotationSample, "Portrait");
		tap(s, R.id.fullScreen, R.id.cardSpacing);
		// Sets spacing to 30%, so after closing cardVOffset is cardHeight * 30 / 100. For example,
		// a 144-pixel card gives 43 after integer division.
		spacing(30);
		ok(s, R.id.btnOK);
		assertEquals("30% of card height", text(s, R.id.cardSpacingSample));
		// Flipping play animations leaves animDuration at 0.
		tap(s, R.id.cardMovement, R.id.setChkPlayAnimations);
		close(c, game);

		assertEquals(2, yukon._currentBackground);
		assertEquals(color, yukon._bgColors[2]);
		assertTrue(yukon.increaseContrast && yukon.fullscreen);
		assertFalse(yukon.highVisibility || yukon.transparent || yukon.animatedMenus || yukon.playAnimations);
		assertEquals(yukon.CardFaces.Classic, yukon.cardFaces);
		assertEquals(1, yukon.cardBackImageIndex);
		assertEquals(3, yukon.dialogTheme);
		assertEquals(yukon.Orientation.Portrait, yukon.orientation);
		assertEquals(30, yukon.cardVSpacing);
		assertEquals(yukon.cardHeight * 30 / 100, yukon.cardVOffset);
		assertEquals(0, yukon.animDuration);
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNotEquals(felt, Start.frame(game).getPixel(160, 300));
		Bitmap drawn = yukon.cardBackImage;
		assertEquals(backs.getPixel(112 + 56, 72), drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
	}

	@Test
	public void layoutReachesTheGameAfterBack() {
		YukonGame game = Start.launch();
		// The stock starts on the right half; left-handed play moves it to the left half.
		int width = game.findViewById(R.id.main).getWidth();
		assertTrue(yukon.stock.rect.centerX() > width / 2);
		int barTop = game.findViewById(R.id.buttons).getTop();
		ActivityController<Settings> c = open(game);
		Settings s = c.get();

		choose(s, R.id.handedness, 0, R.id.handednessSample, "Left-handed play");
		choose(s, R.id.buttonBarSidePort, 0, R.id.buttonBarSidePortSample, "At the top");
		choose(s, R.id.buttonBarSide, 0, R.id.buttonBarSideSample, "On the left");
		tap(s, R.id.setChkShowGameName);
		// Back, instead of the close row, must also finish Settings and apply the changes.
		s.onBackPressed();
		back(c, game);

		assertEquals(yukon.Handedness.left, yukon.handedness);
		assertEquals(yukon.ButtonSide.top, yukon.buttonBarSidePort);
		assertEquals(yukon.Handedness.left, yukon.buttonBarSideLand);
		assertTrue(yukon.showGameName);
		assertTrue(yukon.stock.rect.centerX() < width / 2);
		// The button bar's top falling below half its old value shows the bar moved to the top.
		assertTrue(game.findViewById(R.id.buttons).getTop() < barTop / 2);
	}

	@Test
	public void soundSettingsReachTheGame() {
		YukonGame game = Start.launch();
		// The sound icon's centre pixel must change once the icon is hidden.
		int x = MainRelativeLayout.soundIconRect.centerX(), y = MainRelativeLayout.soundIconRect.centerY();
		int icon = Start.frame(game).getPixel(x, y);
		ActivityController<Settings> c = open(game);
		Settings s = c.get();

		tap(s, R.id.enableSound, R.id.setChkShowSoundIcon, R.id.playSlideSound);
		close(c, game);

		assertFalse(yukon.enableSound || yukon.showSoundIcon || yukon.playSlideSound);
		assertNotEquals(icon, Start.frame(game).getPixel(x, y));
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheReleaseNotes() {
		YukonGame game = Start.launch();
		Settings s = open(game).get();

		assertEquals("Version 2.7.0", text(s, R.id.app_version));
		// The about dialog's message starts with the same text as the app version row. Its neutral
		// button closes it and opens the release notes, which contain a specialMsg view.
		tap(s, R.id.about);
		Dialog about = ShadowDialog.getLatestDialog();
		String message = ((TextView) about.findViewById(R.id.message)).getText().toString();
		assertTrue(message, message.startsWith("Version 2.7.0\nCopyright"));
		ok(s, R.id.btnNeutral);
		assertFalse(about.isShowing());
		Dialog notes = ShadowDialog.getLatestDialog();
		assertTrue(notes.isShowing());
		assertTrue(notes.findViewById(R.id.specialMsg) != null);
	}

	@Test
	public void settingsWithoutAGameHandsStraightBackToTheGame() {
		// yukon.context is static and shared with other tests, so finally restores it even when an
		// assert fails. With it null, Settings starts YukonGame and finishes without inflating its
		// layout, so R.id.settings is absent.
		yukon context = yukon.context;
		yukon.context = null;
		try {
			Settings s = Robolectric.buildActivity(Settings.class).setup().get();
			Intent next = shadowOf(s).getNextStartedActivity();
			assertEquals(YukonGame.class.getName(), next.getComponent().getClassName());
			assertTrue(s.isFinishing());
			assertEquals(null, s.findViewById(R.id.settings));
		} finally {
			yukon.context = context;
		}
	}

	/**
	 * Opens Settings and the dialog of the given row, makes a change in it and cancels it; then
	 * opens the dialog again and presses OK unchanged.
	 */
	private static Settings cancelThenOk(int row, Consumer<Settings> change) {
		// Starts from a fresh game and Settings, so the asserted values are the ones the dialog
		// started with.
		Settings s = open(Start.launch()).get();
		tap(s, row);
		change.accept(s);
		// Cancelling drops the change made in the dialog, and OK on the reopened dialog then
		// commits its starting values.
		ShadowDialog.getLatestDialog().cancel();
		Start.frame(s);
		tap(s, row);
		ok(s, R.id.btnOK);
		return s;
	}

	@Test
	public void hintModeCancelLeavesItUnchanged() {
		Settings s = cancelThenOk(R.id.hintMode, it -> pickAndTick(it, R.id.hintMode, 0, R.id.setChkPlayHint));
		// Hint mode 1 with play hint on are the values from before the cancelled change.
		assertEquals(1, yukon.hintMode);
		assertTrue(yukon.playHint);
		assertEquals("Cycle through the hints", text(s, R.id.hintModeSample));
	}

	@Test
	public void menuThemeCancelLeavesItUnchanged() {
		Settings s = cancelThenOk(R.id.menuTheme, it -> pickAndTick(it, R.id.menuTheme, 3, R.id.setChkTransparent));
		// Theme 1 with transparent and animated menus is left as it was.
		assertEquals(1, yukon.dialogTheme);
		assertTrue(yukon.transparent && yukon.animatedMenus);
		assertEquals("Gold", text(s, R.id.menuThemeSample));
	}

	@Test
	public void cardSpacingCancelLeavesItUnchanged() {
		Settings s = cancelThenOk(R.id.cardSpacing, it -> spacing(30));
		// A spacing of 0 is shown as Auto.
		assertEquals(0, yukon.cardVSpacing);
		assertEquals("Auto", text(s, R.id.cardSpacingSample));
	}
}
