package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public class yukon extends Activity {
	private static int[] $SWITCH_TABLE$com$elravo$yukongold$yukon$GameType;

	public static yukon context = null;

	public static int[] _bgColors = { -16777216, -15708144, -11522032,
			-7311296, -14671840, -10473472, -5205936, -7331824, -8355712,
			-11318716, -14638944, -5210032 };

	public static int[] _defaultBgColors = { -16777216, -15708144,
			-11522032, -7311296, -14671840, -10473472, -5205936, -7331824,
			-8355712, -11318716, -14638944, -5210032 };

	public enum AppType {
		None, YukonGold, YukonGoldDemo, PopTrio, SoliScare
	};

	public static AppType app_type;

	public static boolean rebuild;

	public static int tableauCount;
	public static int tableauSpaces;
	public static int foundationCount;
	public static int cellCount;

	public static int dpi;

	public static int buttonBarWidth;
	public static int cardMargin;
	public static int cardSpacing;
	public static int cardWidth;
	public static int cardHeight;
	public static int cardVSpacing;
	public static int cardVOffset;
	public static int defaultCardVOffset;
	public static int halfVOffset;
	public static int cornerRadius;
	public static boolean collapseCards;

	public static Paint whitePen;
	public static Paint blackPen;
	public static Paint gamePen;

	private static final Handler gameTimerHandler;
	private static final Handler animationHandler;

	public enum GameType {
		Canfield, DoubleKlondike, DoubleYukon, FortyThieves, FreeCell, Golf, Klondike, Scorpion, Spider, TriPeaks, Yukon
	};

	public static GameType gameType;

	public enum CardFaces {
		LargeSuit, ChubbySuit, JumboSuit, Classic, Ardiente, Delarue, Wildflowers, Visible1, Visible2
	};

	public static CardFaces cardFaces;

	public static int cardBackImageIndex; // which card back bitmap is in use

	public static int canfieldStockCards;
	public static int klondikeStockCards;
	public static boolean vegas;

	public static int doubleKlondikeStockCards;

	public static boolean bakersGame;

	// scoring
	public enum Scoring {
		None, TimedGame, TimeAttack
	};

	public static Scoring scoring;
	public static boolean strictStats;

	public enum Handedness {
		left, right
	};

	public enum ButtonSide {
		top, bottom
	};

	public static Handedness handedness;
	public static ButtonSide buttonBarSidePort;
	public static Handedness buttonBarSideLand;
	public static boolean autoPlay;
	public static boolean autoMove;
	public static boolean autoMaxPoints;
	public static boolean singleTap;
	public static boolean testForNoMoves;
	public static boolean showTestForNoMoves;

	public static int hintMode;

	public static boolean playHint;

	public static boolean visualHints;

	public static boolean foundationsInPlay;

	public static boolean playAnimations;

	public static int animDuration;

	public static boolean yukonBuildBySuit;
	public static boolean yukonAlaska;

	public static boolean relaxedFreeCell;

	public static boolean golfPuttPutt;
	public static int spiderSuits;

	public enum FortyThievesVariant {
		Regular, Streets, Relaxed, RelaxedStreets
	};

	public static FortyThievesVariant fortyThievesVariant;

	public enum ScorpionVariant {
		Regular, ScorpionII, Wasp
	};

	public static ScorpionVariant scorpionVariant;

	public static int deckCount;

	public static ArrayList<Card> fallingCards;

	public static boolean animatedMenus;
	public static boolean increaseContrast;
	public static boolean highVisibility;

	public static boolean showCardCount;
	public static boolean showCardCountOnStock;
	public static boolean showGameName;

	public static boolean enableSound;
	public static boolean showSoundIcon;

	public static boolean playSlideSound;

	public static boolean isHoneycomb;

	public static int screenWidth;
	public static int workspaceWidth;

	public static boolean landscape;

	private boolean gameInProgress = false;
	private boolean gameOver = false;

	private static boolean welcome;
	private static boolean isStarted;

	private static boolean stoppingGame;

	public static int vegasBank;
	public static int vegasScore;

	public static Rect hintDestRect;

	private static boolean winDlgGameWon;

	private static int nextHint;

	private static long lastTouch;

	private HashMap<String, ArrayList<String>> highScores = new HashMap<String, ArrayList<String>>();

	/**
	 * Stops the game loop and releases the shared static bitmaps, so a new instance of this
	 * activity finds them null rather than recycled.
	 */
	@Override
	protected void onDestroy() {
		stoppingGame = true;

		gameTimerHandler.removeMessages(0); // removes any pending posts of
											// Runnable from the message queue

		fallingCards.clear();

		animationHandler.removeMessages(0);

		View p = findViewById(R.id.main);
		if (p != null) {
			UnbindDrawables(p);
		}

		// The layout's bitmaps are static; recycling them without nulling the field would leave a
		// later draw holding a recycled bitmap.
		if (MainRelativeLayout.background != null) {
			MainRelativeLayout.background.recycle();
			MainRelativeLayout.background = null;
		}
		if (MainRelativeLayout.bgTopShadow != null) {
			MainRelativeLayout.bgTopShadow.recycle();
			MainRelativeLayout.bgTopShadow = null;
		}
		if (MainRelativeLayout.bgBottomShadow != null) {
			MainRelativeLayout.bgBottomShadow.recycle();
			MainRelativeLayout.bgBottomShadow = null;
		}
		System.gc();

		super.onDestroy();
	}

	/**
	 * Detaches every background drawable from its view, depth first, so a drawable that outlives
	 * the view holds no reference back to this activity.
	 */
	private static void UnbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				UnbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			// AdapterView subclasses throw UnsupportedOperationException from removeAllViews, so
			// that case is ignored.
			try {
				((ViewGroup) view).removeAllViews();
			} catch (UnsupportedOperationException ex) {
			}
		}
	}

	/**
	 * Starts the game activity, then kills this process with exit status 255. Needs yukon.context
	 * to be set already.
	 */
	public static void RestartApp() {
		Intent iMain = new Intent(Intent.ACTION_VIEW);
		iMain.setClassName(yukon.context, "com.elravo.yukongold." + "YukonGame");

		yukon.context.startActivity(iMain);
		System.exit(255);
	}

	@Override
	public void onAttachedToWindow() {
		// Asks for a 32-bit RGBA window surface instead of the device default.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onPause() {
		super.onPause();

		DoPause(true);
	}

	/**
	 * Called from onPause. It saves everything, stops the timer and records hideSplash.
	 */
	private void DoPause(boolean hideSplash) {
		SoundManager.unloadSounds();

		// Failures while saving are swallowed so the timer, hint and preferences below are still
		// handled.
		try {
			SaveGame();
			SaveStats();
			// Only when a Canfield or Vegas Klondike game was won is the score carried over as the
			// bank.
			if ((gameType == GameType.Canfield || (gameType == GameType.Klondike && vegas))
					&& gameInProgress && gameOver && winDlgGameWon) {
				vegasBank = vegasScore;
			}

			WriteDynamicStats();
		} catch (Exception ignored) {
		}

		PauseGameTimer();

		HideHint();

		SharedPreferences prefs = getSharedPreferences("yukonPrefs",
				MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// Read back by onResume when a game is restored. onPause always writes true.
		prefsEditor.putBoolean("hideSplash", hideSplash);
		prefsEditor.commit();

		BackupManager bm = new BackupManager(this);
		bm.dataChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences prefs = getSharedPreferences("yukonPrefs",
				MODE_PRIVATE);

		// A stored false means the flag written below was not reset after the last resume. The
		// saved game is discarded and the process restarts, so nothing after this runs.
		if (!prefs.getBoolean("cleanShutdown", true)) {
			ClearSavedGame();
			yukon.RestartApp();
		}

		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("cleanShutdown", false);

		// layoutChanged is a one-shot flag. It is consumed here and removed in the same commit.
		boolean layoutChanged = prefs.getBoolean("layoutChanged", false);
		SetupDisplay(layoutChanged);

		prefsEditor.remove("layoutChanged");
		prefsEditor.commit();

		MainRelativeLayout p = (MainRelativeLayout) findViewById(R.id.main);
		if (p != null) {
			p.SetSoundIconRect();
		}

		SoundManager.loadSounds(yukon.context, true);

		stoppingGame = false;
		nextHint = 0;
		hintDestRect = null;
		lastTouch = SystemClock.elapsedRealtime();

		ReadDynamicStats();

		// Bitmaps are rebuilt once, after the display and sounds are set up.
		if (rebuild) {
			BuildBitmaps();
			rebuild = false;
		}

		// Either the saved game is resumed, or a new one is dealt. The splash is hidden only in
		// the cases handled below.
		if (prefs.getBoolean("restoreGame", false)) {
			if (prefs.getBoolean("hideSplash", false)) {
				HideSplashScreen();
			}
			RestoreGame();
		} else {
			if (prefs.getBoolean("calledSettings", false)) {
				HideSplashScreen();
			}
			SetupNewGame(true);
		}
	}

	/**
	 * RestoreSettings runs first, because the version migrations below rewrite the values it
	 * loaded.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		isStarted = true;

		RestoreSettings();

		// If the package lookup fails, version stays 0.
		int version = 0;

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			version = pInfo.versionCode;
		} catch (Exception ignored) {
		}

		SharedPreferences prefs = getSharedPreferences("yukonPrefs",
				MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();

		// releaseNotes holds the versionCode of the last run, and 0 on a first install.
		int releaseNotes = prefs.getInt("releaseNotes", 0);

		// Each block runs once, for users upgrading across its version. Example: stored 240,
		// current 255 runs the card-face and hint blocks. The fresh-install case (0) is excluded.
		if (releaseNotes > 0 && releaseNotes <= 244 && version > 244
				&& app_type != AppType.YukonGoldDemo) {
			switch (cardFaces) {
			// LargeSuit only advances on screens at least 480 wide. The other faces move one step
			// regardless.
			case LargeSuit: {
				if (screenWidth >= 480) {
					cardFaces = CardFaces.ChubbySuit;
				}
			}
				break;
			case ChubbySuit:
				cardFaces = CardFaces.JumboSuit;
				break;
			case JumboSuit:
				cardFaces = CardFaces.Classic;
				break;
			case Classic:
				cardFaces = CardFaces.Wildflowers;
				break;
			case Ardiente:
				cardFaces = CardFaces.Delarue;
				break;
			default:
				break;
			}

			prefsEditor.putInt("cardFaces", cardFaces.ordinal());
			prefsEditor.commit();
		}

		// hintMode split into hintMode and playHint:
		if (releaseNotes > 0 && releaseNotes <= 250 && version > 250) {
			playHint = hintMode == 1; // previous hintMode 1 is new playHint
			hintMode = 1;

			prefsEditor.putInt("hintMode", hintMode);
			prefsEditor.putBoolean("playHint", playHint);
			prefsEditor.commit();
		}

		// Pre-Honeycomb devices get a 250 ms animation and static menus after this upgrade.
		if (releaseNotes > 0 && releaseNotes <= 260 && version > 260
				&& !isHoneycomb) {
			animDuration = 250;
			animatedMenus = false;

			prefsEditor.putInt("animDuration", animDuration);
			prefsEditor.putBoolean("animatedMenus", animatedMenus);
			prefsEditor.commit();
		}

		// A fresh install shows dialog 9 on API 8 and above. Any other version change, including a
		// fresh install below API 8, shows dialog 3.
		if (releaseNotes == 0 && Build.VERSION.SDK_INT >= 8) {
			yukon.welcome = true;
			PostDialog(9);
		} else if (releaseNotes != version) {
			PostDialog(3);
		}

		// Stores the version so the dialogs and migrations above run only once per upgrade.
		if (releaseNotes != version) {
			prefsEditor.putInt("releaseNotes", version);
			prefsEditor.putBoolean("showSpecialMsg", true);

			prefsEditor.commit();
		}
	}

	/**
	 * Shows the dialog after 2000 ms. The Handler binds to the calling thread's Looper, so call
	 * this from the UI thread.
	 */
	private void PostDialog(final int dialogID) {
		Handler hnd = new Handler();

		hnd.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the dialog if the activity stopped during the delay. removeDialog forces
				// the dialog to be rebuilt rather than reused.
				if (isStarted) {
					removeDialog(dialogID);
					showDialog(dialogID);
				}
			}
		}, 2000);
	}

	/**
	 * Saves again here, alongside onPause. Failures are swallowed so super.onStop is always
	 * reached.
	 */
	@Override
	protected void onStop() {
		try {
			SaveGame();
			SaveStats();

			WriteDynamicStats();
		} catch (Exception ignored) {
		}

		isStarted = false;

		super.onStop();
	}

	/**
	 * Centres the tableau row in the workspace. Example: width 480, cards 60 wide, spacing 2, 7
	 * spaces gives a row of 62*7-2 = 432, leftover 48 and margin 24. In landscape the left button
	 * bar width is added.
	 */
	public static void SetMargin() {
		if (landscape && (buttonBarSideLand == Handedness.left)) {
			buttonBarWidth = MainRelativeLayout.buttonBarWidth;
		} else {
			buttonBarWidth = 0;
		}
		int width = workspaceWidth - ((cardWidth + cardSpacing) * tableauSpaces - cardSpacing);
		int margin = Math.round(width / 2f);
		cardMargin = buttonBarWidth + margin;
	}

	/**
	 * Needs tableauSpaces nonzero, so SetCounts must run first. Order matters: the offset needs
	 * cardHeight, and the margin needs width and spacing.
	 */
	public static void SetDimensions() {
		if (workspaceWidth > 0) {
			// Uses the current cardSpacing. Example: 480/7 = 68, minus 2 gives 66, then height
			// (int)(66*1.3) = 85 and corner radius 3.
			int newWidth = (workspaceWidth / tableauSpaces) - cardSpacing;
			if (newWidth > 0) {
				// Bitmaps and layout are rebuilt only when the card width actually changes.
				if (cardWidth != newWidth){
					cardWidth = newWidth;
					cardHeight = (int) (cardWidth * 1.3);
					cornerRadius = (int) (cardWidth / 18.);
	
					SetCardVOffset();
					SetCardSpacing();
					SetMargin();
					BuildBitmaps();
					SetLocationAndSize();
				} else if (landscape) {
					SetCardVOffset();
					SetCardSpacing();
					SetMargin();
				} else {
					// no SetCardSpacing for portrait
					SetCardVOffset();
					SetMargin();
				}
				SetFontSizes();
			}
		}
	}

	/**
	 * 16 dp rounded to pixels. Example: density 1.5 gives 24, and the game pen gets 30.
	 */
	private static void SetFontSizes() {
		int dip = (int) (16f * yukon.context.getResources()
				.getDisplayMetrics().density + 0.5f);
		whitePen.setTextSize(dip);
		blackPen.setTextSize(dip);
		gamePen.setTextSize((int) (dip * 1.25));
	}

	private static void SetCardSpacing() {
		if (landscape) {
			// Leaves one spare card width across the row. Example: width 800, cards 90, 7 spaces
			// gives (800-720)/7 = 11.
			cardSpacing = (workspaceWidth - (cardWidth * (tableauSpaces + 1)))
					/ tableauSpaces;
			// Can go to zero or negative when cards nearly fill the width.
			if (cardSpacing < 1) {
				cardSpacing = 1;
			}
		} else {
			// Portrait spacing depends only on screen width, not on card size.
			if (yukon.screenWidth > 800)
				cardSpacing = 8;
			else if (yukon.screenWidth > 600)
				cardSpacing = 6;
			else if (yukon.screenWidth > 480)
				cardSpacing = 4;
			else if (yukon.screenWidth > 320)
				cardSpacing = 2;
			else
				cardSpacing = 1;
		}
	}

	public static void SetCardVOffset() {
		// A cardVSpacing of 0 means automatic. Example: height 85, portrait, dpi 160 gives min(40,
		// 40.47), so 40.
		if (cardVSpacing == 0) {
			float divisor = 2.1f; // portrait
			if (landscape) {
				divisor = 2.5f; // landscape
			}
			cardVOffset = (int) Math.min(dpi / 4, cardHeight / divisor);
		} else {
			// Otherwise cardVSpacing is a percentage of the card height. Example: 30% of 85 is 25.
			cardVOffset = (cardHeight * cardVSpacing / 100);
		}
		defaultCardVOffset = cardVOffset;
		halfVOffset = cardVOffset / 2;
	}

	/**
	 * A change to the GameType order shifts these case numbers.
	 */
	public static void SetCounts() {
		// cases follow the GameType declaration order, starting at 1
		switch ($SWITCH_TABLE$com$elravo$yukongold$yukon$GameType()[gameType.ordinal()]) {
		case 1: // Canfield
			deckCount = 1;
			// spaces is the number of card columns laid out, and count is the number of piles.
			// Only Canfield differs.
			SetTableauCount(7, 4);
			SetFoundationCount(4);
			SetCellCount(1);
			break;
		case 2: // DoubleKlondike
			deckCount = 2;
			SetTableauCount(9, 9);
			SetFoundationCount(8);
			SetCellCount(0);
			break;
		case 3: // DoubleYukon
		case 4: // FortyThieves
			deckCount = 2;
			SetTableauCount(10, 10);
			SetFoundationCount(8);
			SetCellCount(0);
			break;
		case 5: // FreeCell
			deckCount = 1;
			SetTableauCount(8, 8);
			SetFoundationCount(4);
			SetCellCount(4);
			break;
		case 6: // Golf
			deckCount = 1;
			SetTableauCount(7, 7);
			SetFoundationCount(1);
			SetCellCount(0);
			break;
		case 9: // Spider
			deckCount = 2;
			SetTableauCount(10, 10);
			SetFoundationCount(8);
			SetCellCount(0);
			break;
		case 10: // TriPeaks
			deckCount = 1;
			SetTableauCount(10, 10);
			SetFoundationCount(1);
			SetCellCount(0);
			break;
		default: // Klondike, Scorpion, Yukon
			deckCount = 1;
			SetTableauCount(7, 7);
			SetFoundationCount(4);
			SetCellCount(0);
			break;
		}
	}

	public static void SetTableauCount(int spaces, int count) {
		tableauSpaces = spaces;
		tableauCount = count;
	}

	public static void SetFoundationCount(int count) {
		foundationCount = count;
	}

	public static void SetCellCount(int count) {
		cellCount = count;
	}

	private void RestoreSettings() {
		SharedPreferences prefs = getSharedPreferences("yukonPrefs",
				MODE_PRIVATE);

		// gameType is stored by name. Older installs stored an ordinal, so getString throws and
		// the fallback converts it.
		try {
			String defaultGameType = "Klondike";
			String g = prefs.getString("gameType", defaultGameType);
			gameType = GameType.valueOf(g);
		} catch (Exception ignored) {
			try {
				int i = prefs.getInt("gameType", GameType.Klondike.ordinal());
				if ((i >= 0) && i < GameType.values().length) {
					gameType = GameType.values()[i];
				}

				// convert from int to String
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.remove("gameType");
				prefsEditor.putString("gameType", gameType.name());
				prefsEditor.commit();
			} catch (Exception ignoredInner) {
				// Also reached when a stored name is unknown, or when the int is out of range and
				// gameType is still null.
				gameType = GameType.Klondike;
			}
		}

		yukonBuildBySuit = prefs.getBoolean("yukonBuildBySuit", false);
		yukonAlaska = prefs.getBoolean("yukonAlaska", false);

		relaxedFreeCell = prefs.getBoolean("relaxedFreeCell", false);

		bakersGame = prefs.getBoolean("bakersGame", false);

		// Only 1 or 3 is accepted. Any other stored value leaves the field unchanged.
		int i = prefs.getInt("klondikeStockCards", 3);
		if (i == 1 || i == 3) {
			klondikeStockCards = i;
		}
		vegas = prefs.getBoolean("vegas", false);

		i = prefs.getInt("doubleKlondikeStockCards", 3);
		if (i == 1 || i == 3) {
			doubleKlondikeStockCards = i;
		}

		i = prefs.getInt("canfieldStockCards", 3);
		if (i == 1 || i == 3) {
			canfieldStockCards = i;
		}

		golfPuttPutt = prefs.getBoolean("golfPuttPutt", false);
		spiderSuits = prefs.getInt("spiderSuits", 2);

		// Enum settings are stored as ordinals. Out-of-range values are ignored, so reordering
		// these enums remaps saved choices.
		i = prefs.getInt("fortyThievesVariant", 0);
		if (i >= 0 && i < FortyThievesVariant.values().length) {
			fortyThievesVariant = FortyThievesVariant.values()[i];
		}

		i = prefs.getInt("scorpionVariant", 0);
		if (i >= 0 && i < ScorpionVariant.values().length) {
			scorpionVariant = ScorpionVariant.values()[i];
		}

		i = prefs.getInt("scoring", Scoring.TimedGame.ordinal());
		if ((i >= 0) && i < Scoring.values().length) {
			scoring = Scoring.values()[i];
		} else if (i == Scoring.values().length) {
			// one past the last Scoring value means timed Vegas scoring
			scoring = Scoring.TimedGame;
			vegas = true;
		}

		// Old stats must be converted before LoadStats reads the new format.
		if (!prefs.getBoolean("NewStats", false)) {
			ConvertOldStats(prefs);
		}
		LoadHighScores(prefs);
		LoadStats(prefs);

		autoPlay = prefs.getBoolean("autoplay", true);
		autoMove = prefs.getBoolean("automove", true);
		autoMaxPoints = prefs.getBoolean("automaxpoints", false);

		singleTap = prefs.getBoolean("singleTap", true);

		testForNoMoves = prefs.getBoolean("testForNoMoves", true);
		showTestForNoMoves = prefs.getBoolean("showTestForNoMoves", true);

		i = prefs.getInt("hintMode", 1);
		if ((i >= 0) && (i < 2)) {
			hintMode = i;
		}
		playHint = prefs.getBoolean("playHint", true);

		visualHints = prefs.getBoolean("visualHints", true);

		foundationsInPlay = prefs.getBoolean("foundationsInPlay", true);

		strictStats = prefs.getBoolean("strictStats", true);

		// Keys run bgColor0 to bgColor11. Each missing index falls back to the matching default,
		// so both arrays must have the same length.
		for (i = 0; i < yukon._bgColors.length; i++) {
			yukon._bgColors[i] = prefs.getInt("bgColor" + i,
					yukon._defaultBgColors[i]);
		}

		increaseContrast = prefs.getBoolean("increaseContrast", false);

		highVisibility = prefs.getBoolean("highVisibility", false);

		i = prefs.getInt("background", 1);
		if (i >= 0 && i < _backgrounds.length) {
			SetBackground(i);
		}
		yukon.SetGameTimerColor();

		// Default faces depend on screen width. The demo always forces the default.
		int defaultFaces = CardFaces.LargeSuit.ordinal();
		if (screenWidth >= 480) {
			defaultFaces = CardFaces.Visible1.ordinal();
		}

		i = prefs.getInt("cardFaces", defaultFaces);
		if ((i >= 0) && i < CardFaces.values().length) {
			cardFaces = CardFaces.values()[i];
		}
		
		if (app_type == AppType.YukonGoldDemo) {
			if (screenWidth >= 480) {
				cardFaces = CardFaces.Visible1;
			} else {
				cardFaces = CardFaces.LargeSuit;
			}
		} 
		
		cardBackImageIndex = prefs.getInt("cardBacks", 0);
		
		// Read before SetCardVOffset, which depends on it.
		cardVSpacing = prefs.getInt("cardSpacing", 0);

		collapseCards = prefs.getBoolean("collapseCards", false);

		yukon.SetCardVOffset();

		yukon.showCardCount = prefs.getBoolean("showCardCount", true);
		yukon.showCardCountOnStock = prefs.getBoolean("showCardCountOnStock",
				true);
		yukon.showGameName = prefs.getBoolean("showGameName", false);

		yukon.enableSound = prefs.getBoolean("enableSound", true);
		yukon.showSoundIcon = prefs.getBoolean("showSoundIcon", true);

		yukon.playSlideSound = prefs.getBoolean("playSlideSound", true);

		yukon.animDuration = prefs.getInt("animDuration", 250);
		yukon.playAnimations = prefs.getBoolean("playAnimations", true);

		i = prefs.getInt("handedness", Handedness.right.ordinal());
		if ((i >= 0) && i < Handedness.values().length) {
			yukon.handedness = Handedness.values()[i];
		}

		i = prefs.getInt("buttonBarSidePort", ButtonSide.bottom.ordinal());
		if ((i >= 0) && i < ButtonSide.values().length) {
			yukon.buttonBarSidePort = ButtonSide.values()[i];
		}

		// The landscape side is stored under "buttonBarSide" and uses the Handedness ordinals.
		i = prefs.getInt("buttonBarSide", Handedness.right.ordinal());
		if ((i >= 0) && i < Handedness.values().length) {
			yukon.buttonBarSideLand = Handedness.values()[i];
		}

		SetAppTitle();
	}

	/**
	 * Builds preference-key-safe names. " & " is replaced before single spaces, so "A & B: C's"
	 * becomes "A-B-Cs".
	 */
	private String Dashify(String from) {
		return from.replace(":", "").replace("'", "").replace(" & ", "-")
				.replace(' ', '-');
	}

	/**
	 * Adds one entry per game name, replacing everything loaded before.
	 */
	private void LoadHighScores(SharedPreferences prefs) {
		highScores.clear();

		List<String> gameNames = GetGameNames();

		for (int i = 0; i < gameNames.size(); i++) {
			highScores.put(gameNames.get(i),
					ReadHighScores(prefs, gameNames.get(i)));
		}
	}

	/**
	 * Each game must have an entry with at least five scores. Keys look like "HS0-Name" up to
	 * "HS4-Name".
	 */
	private void SaveHighScores() {
		SharedPreferences prefs = getSharedPreferences("yukonPrefs",
				MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();

		List<String> gameNames = GetGameNames();

		for (int i = 0; i < gameNames.size(); i++) {
			for (int j = 0; j < 5; j++) {
				prefsEditor.putString("HS" + j + "-"
						+ Dashify(gameNames.get(i)), highScores
						.get(gameNames.get(i)).get(j));
			}
		}

		prefsEditor.commit();
	}
}
