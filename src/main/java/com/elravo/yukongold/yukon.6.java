package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.TextView;
import com.elravo.yukongold.Card.Rank;
import com.elravo.yukongold.Card.Suit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("DefaultLocale")
public class yukon extends Activity {

	public static yukon context = null;
	public static int _currentBackground = 1;
	public static int bgDominantColor = 0;
	public static boolean isDark = false;
	public static int darkIs = 256;
	public static int darkInversionPoint = 512;
	public static int[] _bgColors = { -16777216, -15708144, -11522032, -7311296, -14671840, -10473472, -5205936,
			-7331824, -8355712, -11318716, -14638944, -5210032 };
	public static int[] _defaultBgColors = { -16777216, -15708144, -11522032, -7311296, -14671840, -10473472,
			-5205936, -7331824, -8355712, -11318716, -14638944, -5210032 };
	public static boolean[] _bgIsDark;
	public static int tableauCount;
	public static int foundationCount;
	public static int cellCount;
	public static int dpi;
	public static GameType gameType;
	public static String gameName;
	public static int canfieldBaseRank;
	public static Scoring scoring;
	public static int redeals;
	public static Handedness handedness;
	public static AtomicInteger cardsInFlight;
	public static int freeCellGame;
	public static Deck deck;
	public static int deckCount;
	public static Foundation[] foundations;
	public static Tableau[] tableaus;
	public static Cell[] cells;
	public static Stock stock;
	public static Waste waste;
	public static int golfBestScore;
	public static int golfLongestStreak;
	public static int klondikeBestScore;
	public static int triPeaksBestScore;
	public static int triPeaksLongestStreak;
	public static boolean highVisibility;
	private static int gameTimerColor;
	public static boolean isHoneycomb;
	public static long startTime;
	public static int vegasBank;
	public static int vegasScore;
	public static int klondikeScore;
	public static int currentStreak;
	public static int golfScore;

	private boolean gameInProgress = false;
	private boolean gameOver = false;
	private long countdownTimer = 0;

	private ArrayList<UndoItem> undoStack = new ArrayList<UndoItem>();
	private ArrayList<UndoItem> redoStack = new ArrayList<UndoItem>();

	public enum Handedness {
		left, right
	}

	public enum GameType {
		Canfield, DoubleKlondike, DoubleYukon, FortyThieves, FreeCell, Golf, Klondike, Scorpion, Spider, TriPeaks, Yukon
	}

	public enum Scoring {
		None, TimedGame, TimeAttack
	}

	private void SaveGame() {
		SharedPreferences prefs = (SharedPreferences) getSharedPreferences("yukonPrefs", MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();

		String s = "";

		for (int i = 0; i < foundationCount; i++) {
			s = "";
			for (Card card : foundations[i].cards) {
				String t = EncodeCard(card);
				if (t == "")
					continue;
				if (s != "")
					s += ",";
				s += t;
			}
			prefEditor.putString("F" + i, s);
		}
		// Keys for piles past the current count are removed, so a save from a layout with more
		// piles cannot leave stale piles behind.
		for (int i = foundationCount; i < foundations.length; i++) {
			prefEditor.remove("F" + i);
		}

		for (int i = 0; i < tableauCount; i++) {
			s = "";
			for (Card card : tableaus[i].cards) {
				String t = EncodeCard(card);
				if (t == "")
					continue;
				if (s != "")
					s += ",";
				s += t;
			}
			prefEditor.putString("T" + i, s);
		}
		for (int i = tableauCount; i < tableaus.length; i++) {
			prefEditor.remove("T" + i);
		}

		for (int i = 0; i < cellCount; i++) {
			s = "";
			for (Card card : cells[i].cards) {
				String t = EncodeCard(card);
				if (t == "")
					continue;
				if (s != "")
					s += ",";
				s += t;
			}
			prefEditor.putString("C" + i, s);
		}
		for (int i = cellCount; i < cells.length; i++) {
			prefEditor.remove("C" + i);
		}

		s = "";
		for (Card card : stock.cards) {
			String t = EncodeCard(card);
			if (t == "")
				continue;
			if (s != "")
				s += ",";
			s += t;
		}
		prefEditor.putString("Stock", s);

		s = "";
		for (Card card : waste.cards) {
			String t = EncodeCard(card);
			if (t == "")
				continue;
			if (s != "")
				s += ",";
			s += t;
		}
		prefEditor.putString("Waste", s);

		s = "";
		for (UndoItem undo : undoStack) {
			String t = EncodeUndoItem(undo);
			if (t == "")
				continue;
			if (s != "")
				s += ",";
			s += t;
		}
		prefEditor.putString("Undo", s);

		s = "";
		for (UndoItem undo : redoStack) {
			String t = EncodeUndoItem(undo);
			if (t == "")
				continue;
			if (s != "")
				s += ",";
			s += t;
		}
		prefEditor.putString("Redo", s);

		boolean timerEnabled = false;
		TextView gameTimer = (TextView) findViewById(R.id.gameTimer);
		if (gameTimer != null) {
			timerEnabled = gameTimer.isEnabled();
		}
		prefEditor.putBoolean("gameTimerEnabled", timerEnabled);
		prefEditor.putLong("startTime", startTime);
		prefEditor.putLong("elapsedRealtime", SystemClock.elapsedRealtime());
		prefEditor.putLong("countdownTimer", countdownTimer);

		prefEditor.putBoolean("gameInProgress", gameInProgress);

		prefEditor.putInt("vegasScore", vegasScore);
		prefEditor.putInt("klondikeScore", klondikeScore);
		prefEditor.putInt("currentRun", currentStreak);
		prefEditor.putInt("golfScore", golfScore);
		prefEditor.putInt("redeals", redeals);
		prefEditor.putInt("canfieldBaseRank", canfieldBaseRank);

		prefEditor.putInt("freeCellGame", freeCellGame);

		// These flags tell the next start that saved state exists and that shutdown completed.
		prefEditor.putBoolean("restoreGame", true);
		prefEditor.putBoolean("cleanShutdown", true);

		// commit() writes synchronously, so the save is on disk before this returns.
		prefEditor.commit();
	}

	private void ReadDynamicStats() {
		SharedPreferences prefs = (SharedPreferences) getSharedPreferences("yukonPrefs", MODE_PRIVATE);

		// These defaults apply only when no statistic has been saved yet.
		golfBestScore = prefs.getInt("GBS", 35);
		golfLongestStreak = prefs.getInt("GLS", 0);

		klondikeBestScore = prefs.getInt("KBS", 0);

		triPeaksBestScore = prefs.getInt("TBS", -999);
		triPeaksLongestStreak = prefs.getInt("TLS", 0);

		vegasBank = prefs.getInt("BANK", 0);
	}

	private void WriteDynamicStats() {
		SharedPreferences prefs = (SharedPreferences) getSharedPreferences("yukonPrefs", MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();

		prefEditor.putInt("GBS", golfBestScore);
		prefEditor.putInt("GLS", golfLongestStreak);

		prefEditor.putInt("KBS", klondikeBestScore);

		prefEditor.putInt("TBS", triPeaksBestScore);
		prefEditor.putInt("TLS", triPeaksLongestStreak);

		prefEditor.putInt("BANK", vegasBank);

		prefEditor.commit();
	}

	private void RestoreGame() {
		// Counts must be set first; every loop below depends on them.
		SetCounts();
		SetMargin();
		SetFontSizes();

		SharedPreferences prefs = (SharedPreferences) getSharedPreferences("yukonPrefs", MODE_PRIVATE);

		try {
			deck = new Deck(0, 0);

			for (int i = 0; i < foundationCount; i++) {
				if (gameType == GameType.Golf)
					foundations[i] = new FoundationGolf(i);
				else if (gameType == GameType.TriPeaks)
					foundations[i] = new FoundationTriPeaks(i);
				else
					foundations[i] = new Foundation(i);
				String s = prefs.getString("F" + i, "");
				String[] a1 = s.split(",");
				for (String s0 : a1) {
					Card card = DecodeCard(s0);
					if (card == null)
						continue;
					deck.cards.add(card);
					foundations[i].cards.add(card);
				}
			}

			// Piles beyond the active count are still created, empty, so no array slot is left
			// null.
			for (int i = foundationCount; i < foundations.length; i++) {
				if (gameType == GameType.Golf)
					foundations[i] = new FoundationGolf(i);
				else if (gameType == GameType.TriPeaks)
					foundations[i] = new FoundationTriPeaks(i);
				else
					foundations[i] = new Foundation(i);
			}

			for (int i = 0; i < tableaus.length; i++) {
				if (gameType == GameType.Canfield)
					tableaus[i] = new TableauCanfield(i);
				else if (gameType == GameType.Golf)
					tableaus[i] = new TableauGolf(i);
				else if (gameType == GameType.TriPeaks)
					tableaus[i] = new TableauTriPeaks(i);
				else
					tableaus[i] = new Tableau(i);

				// Every tableau object is built, but only the active ones read saved cards.
				if (i >= tableauCount)
					continue;

				String s = prefs.getString("T" + i, "");
				String[] a1 = s.split(",");
				for (String s0 : a1) {
					Card card = DecodeCard(s0);
					if (card == null)
						continue;
					deck.cards.add(card);
					tableaus[i].cards.add(card);
				}
			}

			for (int i = 0; i < cellCount; i++) {
				if (gameType == GameType.Canfield)
					cells[i] = new CellCanfield(i);
				else
					cells[i] = new Cell(i);
				String s = prefs.getString("C" + i, "");
				String[] a1 = s.split(",");
				for (String s0 : a1) {
					Card card = DecodeCard(s0);
					if (card == null)
						continue;
					deck.cards.add(card);
					cells[i].cards.add(card);
				}
			}

			for (int i = cellCount; i < cells.length; i++) {
				if (gameType == GameType.Canfield)
					cells[i] = new CellCanfield(i);
				else
					cells[i] = new Cell(i);
			}

			if (gameType == GameType.Golf)
				stock = new StockGolf();
			else if (gameType == GameType.Scorpion)
				stock = new StockScorpion();
			else if (gameType == GameType.Spider)
				stock = new StockSpider();
			else if (gameType == GameType.TriPeaks)
				stock = new StockTriPeaks();
			else
				stock = new Stock();

			String s = prefs.getString("Stock", "");
			String[] a1 = s.split(",");
			for (String s0 : a1) {
				Card card = DecodeCard(s0);
				if (card == null)
					continue;
				deck.cards.add(card);
				stock.cards.add(card);
			}

			waste = new Waste();
			s = prefs.getString("Waste", "");
			a1 = s.split(",");
			for (String s0 : a1) {
				Card card = DecodeCard(s0);
				if (card == null)
					continue;
				deck.cards.add(card);
				waste.cards.add(card);
			}

			undoStack.clear();
			s = prefs.getString("Undo", "");
			a1 = s.split(",");
			for (String s0 : a1) {
				UndoItem item = DecodeUndoItem(s0);
				if (item == null)
					continue;
				undoStack.add(item);
			}

			redoStack.clear();
			s = prefs.getString("Redo", "");
			a1 = s.split(",");
			for (String s0 : a1) {
				UndoItem item = DecodeUndoItem(s0);
				if (item == null)
					continue;
				redoStack.add(item);
			}

			SetUndoAndRedoStates();

			// Every decoded card was also added to deck, so a lost or corrupt card shows up here
			// as a short count, e.g. 103 instead of 104 when deckCount is 2. The catch then deals
			// a new game instead.
			if (deck.cards.size() != deckCount * 52) {
				throw new Exception();
			}

			if (gameOver && cardsInFlight.get() > 0)
				throw new Exception();

			int cardsToMove = Waste.CardsToMove();

			// In these games, a left-handed, three-card waste needs its layout recomputed after
			// restore.
			if ((gameType == GameType.Canfield || gameType == GameType.Klondike || gameType == GameType.DoubleKlondike)
					&& (handedness == Handedness.left) && (cardsToMove == 3)) {
				waste.SetLocationAndSize();
			}

			UnselectAll();

			gameInProgress = prefs.getBoolean("gameInProgress", false);

			vegasScore = prefs.getInt("vegasScore", 0);
			klondikeScore = prefs.getInt("klondikeScore", 0);
			currentStreak = prefs.getInt("currentRun", 0);
			golfScore = prefs.getInt("golfScore", 0);
			redeals = prefs.getInt("redeals", 0);
			canfieldBaseRank = prefs.getInt("canfieldBaseRank", Rank.Ace.ordinal());

			freeCellGame = prefs.getInt("freeCellGame", 1);

			boolean b = InitStartTime(prefs);

			ResumeGameTimer(b);
		} catch (Exception e) {
			SetupNewGame(true);
		}
	}

	private boolean InitStartTime(SharedPreferences prefs) throws Exception {
		boolean b = prefs.getBoolean("gameTimerEnabled", false);

		long t1 = SystemClock.elapsedRealtime();
		// The default is now, so a missing value also gives diff 0 when the timer is disabled.
		long t2 = prefs.getLong("elapsedRealtime", t1);

		if (b)
			startTime = prefs.getLong("startTime", 0);
		else
			startTime = t2;

		if ((scoring == Scoring.TimedGame) || (scoring == Scoring.TimeAttack)) {
			// adjust down for time spent not running the application
			long diff = t2 - startTime;
			startTime = SystemClock.elapsedRealtime() - diff;

			// The limit is 99:59, i.e. 5,999,000 ms. A longer game throws, and RestoreGame falls
			// back to a new game.
			if (diff > (99L * 60 + 59) * 1000)
				throw new Exception();

			countdownTimer = prefs.getLong("countdownTimer", 0);
		}

		return (b);
	}

	private void ClearSavedGame() {
		SharedPreferences prefs = (SharedPreferences) getSharedPreferences("yukonPrefs", MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();

		for (int i = 0; i < foundations.length; i++) {
			prefEditor.remove("F" + i);
		}

		for (int i = 0; i < tableaus.length; i++) {
			prefEditor.remove("T" + i);
		}

		for (int i = 0; i < cells.length; i++) {
			prefEditor.remove("C" + i);
		}

		prefEditor.remove("Stock");
		prefEditor.remove("Waste");

		prefEditor.remove("Undo");
		prefEditor.remove("Redo");

		prefEditor.remove("gameTimerEnabled");
		prefEditor.remove("startTime");
		prefEditor.remove("countdownTimer");
		prefEditor.remove("elapsedRealtime");

		prefEditor.remove("gameInProgress");

		prefEditor.remove("hintsUsed");

		prefEditor.remove("vegasScore");
		prefEditor.remove("klondikeScore");
		prefEditor.remove("currentRun");
		prefEditor.remove("golfScore");
		prefEditor.remove("redeals");
		prefEditor.remove("canfieldBaseRank");

		prefEditor.remove("freeCellGame");

		// cleanShutdown stays true while restoreGame is false: nothing to restore, but no crash
		// either.
		prefEditor.putBoolean("calledSettings", false);
		prefEditor.putBoolean("restoreGame", false);
		prefEditor.putBoolean("cleanShutdown", true);

		prefEditor.commit();
	}

	private void SetAppTitle() {
		int i = GetGameIndex();
		List<String> list = GetGameNames();
		// The game index selects the entry in the same order as GetGameNames.
		yukon.gameName = list.get(i);
		yukon.Redraw();
	}

	// draws the background into a small bitmap and scales it down to one pixel
	private static int GetAverageColor(final BitmapDrawable bg) {
		int width = 128;
		int height = 128;
		Bitmap bData = CreateBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bData);
		bg.setBounds(0, 0, width, height);
		bg.draw(canvas);

		Bitmap newBitmap = Bitmap.createScaledBitmap(bData, 1, 1, true);

		final int color = newBitmap.getPixel(0, 0);

		// Both bitmaps are recycled because only the int colour is returned.
		newBitmap.recycle();

		bData.recycle();

		return color;
	}

	private static void SetGameTimerColor() {
		int c = bgDominantColor;

		final int diff = -128;
		int r = Color.red(c) + diff;
		int g = Color.green(c) + diff;
		int b = Color.blue(c) + diff;

		if ((r + g + b) < darkInversionPoint)
			gameTimerColor = Color.WHITE;
		else
			gameTimerColor = Color.BLACK;
	}

	private static void SetBackground(int background) {
		_currentBackground = background;

		// Only on these devices is the drawable applied here; otherwise only the index is
		// recorded.
		if (isHoneycomb) {
			MainRelativeLayout mainView = (MainRelativeLayout) context.findViewById(R.id.main);
			if (mainView != null) {
				BitmapDrawable bg = GetBackgroundDrawable();
				mainView.setBackgroundDrawable(bg);
			}
		}
	}

	/**
	 * Side effects: also sets bgDominantColor and isDark from the drawable it builds.
	 */
	public static BitmapDrawable GetBackgroundDrawable() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = true;
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Background bitmaps are scaled from a source density of 170 to the device dpi.
		options.inDensity = 170;
		options.inTargetDensity = dpi;

		BitmapDrawable bg;
		if (highVisibility) {
			bg = new BitmapDrawable(context.getResources(), DecodeBitmapResource(_backgrounds[0], options));
		} else {
			bg = new BitmapDrawable(context.getResources(), DecodeBitmapResource(_backgrounds[_currentBackground],
					options));
		}
		bg.setGravity(Gravity.TOP);
		bg.setTileModeX(Shader.TileMode.REPEAT);
		bg.setTileModeY(Shader.TileMode.REPEAT);

		if (highVisibility) {
			bg.setColorFilter(Color.BLACK, PorterDuff.Mode.SCREEN);
		} else {
			// SCREEN blending only lightens, so the tint lifts the bitmap toward the chosen
			// colour.
			bg.setColorFilter(_bgColors[_currentBackground], PorterDuff.Mode.SCREEN);
		}

		bgDominantColor = GetAverageColor(bg);

		if (highVisibility)
			isDark = true;
		else if ((_currentBackground >= 0) && (_bgColors[_currentBackground] == _defaultBgColors[_currentBackground]))
			isDark = _bgIsDark[_currentBackground];
		else {
			isDark = ((Color.red(bgDominantColor) + Color.green(bgDominantColor) + Color.blue(bgDominantColor) < darkIs));
		}

		return (bg);
	}

	/**
	 * Three characters: suit letter, rank letter, face-up flag. An unknown letter gives indexOf
	 * -1, whose array lookup throws and so yields null. Splitting an empty saved string gives "",
	 * which also yields null, so empty piles restore as empty.
	 */
	private Card DecodeCard(String s) {
		Card card = null;
		try {
			Suit suit = Suit.values()["SCHD".indexOf(s.charAt(0))];
			Rank rank = Rank.values()["A23456789TJQK".indexOf(s.charAt(1))];
			// Any flag other than '0' counts as face up.
			boolean faceUp = (s.charAt(2) == '0' ? false : true);

			card = new Card(suit, rank, faceUp);
		} catch (Exception e) {

		}
		return (card);
	}

	private String EncodeCard(Card card) {
		String s = "";
		try {
			s = Character.toString("SCHD".charAt(card.suit.ordinal()))
					+ Character.toString("A23456789TJQK".charAt(card.rank.ordinal())) + (card.faceUp ? "1" : "0");
		} catch (Exception e) {

		}
		return (s);
	}

	/**
	 * Returns the first matching card in deck order. With several decks, later duplicates are
	 * never returned. A null deck gives null.
	 */
	public static Card FindCard(Suit suit, Rank rank) {
		try {
			for (Card c : deck.cards) {
				if ((c.suit == suit) && (c.rank == rank))
					return (c);
			}
		} catch (Exception e) {

		}
		return (null);
	}

	// fixed-width fields: src, dest, count, groupUndo, flipTopCard, streakDelta, currentStreak
	private UndoItem DecodeUndoItem(String s) {
		UndoItem undo = null;
		try {
			// The stack codes must be exactly two characters each, or every later offset shifts
			// and the item fails to parse.
			CardBase src = GetStackOfType(s.substring(0, 2));
			CardBase dest = GetStackOfType(s.substring(2, 4));
			int count = Integer.parseInt(s.substring(4, 7).trim());
			int groupUndo = Integer.parseInt(s.substring(7, 10).trim());
			boolean flipTopCard = s.charAt(10) == '0' ? false : true;
			// Only one character is read, so streakDelta must stay within 0 to 9 to round-trip.
			int streakDelta = Integer.parseInt(s.substring(11, 12));

			undo = new UndoItem(src, dest, count, groupUndo, flipTopCard, streakDelta);

			undo.currentStreak = Integer.parseInt(s.substring(12, 14).trim());
		} catch (Exception e) {
			undo = null;
		}
		return (undo);
	}

	private String EncodeUndoItem(UndoItem undo) {
		String s = "";
		try {
			// The format must mirror the offsets in DecodeUndoItem. Items are joined with commas,
			// so no field may contain one.
			s = String.format("%1s%1s%3d%3d%1s%1d%2d", GetTypeOfStack(undo.src), GetTypeOfStack(undo.dest), undo.count,
					undo.groupUndo, (undo.flipTopCard ? "1" : "0"), undo.streakDelta, undo.currentStreak);
		} catch (Exception e) {

		}
		return (s);
	}
}
