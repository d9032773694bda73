package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public class yukon extends Activity {

	private static int[] $SWITCH_TABLE$com$elravo$yukongold$yukon$AppType;
	/**
	 * Static handle to the running activity, which the static helpers use for string resources.
	 */
	public static yukon context = null;

	/**
	 * Counts, and dimensions when asked, are set before the board is built, and the saved game is
	 * cleared before a new deck replaces it. The loops fill arrays that must already have their
	 * lengths. Deal runs last because it needs every pile, the stock and the waste to exist.
	 */
	private void SetupNewGame(boolean setDimensions) {

		// game structure
		yukon.SetCounts();

		if (setDimensions) {
			yukon.SetDimensions();
		}

		// discard any saved game and build a new deck
		ClearSavedGame();

		SetupNewDeck();

		// create board elements
		for (int i = 0; i < yukon.foundations.length; i++)
			if (gameType == GameType.Golf)
				yukon.foundations[i] = new FoundationGolf(i);
			else if (gameType == GameType.TriPeaks)
				yukon.foundations[i] = new FoundationTriPeaks(i);
			else
				yukon.foundations[i] = new Foundation(i);
		for (int i = 0; i < yukon.tableaus.length; i++)
			if (gameType == GameType.Canfield)
				yukon.tableaus[i] = new TableauCanfield(i);
			else if (gameType == GameType.Golf)
				yukon.tableaus[i] = new TableauGolf(i);
			else if (gameType == GameType.TriPeaks)
				yukon.tableaus[i] = new TableauTriPeaks(i);
			else
				yukon.tableaus[i] = new Tableau(i);
		for (int i = 0; i < yukon.cells.length; i++)
			if (gameType == GameType.Canfield)
				yukon.cells[i] = new CellCanfield(i);
			else
				yukon.cells[i] = new Cell(i);
		if (gameType == GameType.Golf)
			yukon.stock = new StockGolf();
		else if (gameType == GameType.Scorpion)
			yukon.stock = new StockScorpion();
		else if (gameType == GameType.Spider)
			yukon.stock = new StockSpider();
		else if (gameType == GameType.TriPeaks)
			yukon.stock = new StockTriPeaks();
		else
			yukon.stock = new Stock();
		yukon.waste = new Waste();

		// deal the cards
		Deal(true);
	}

	private void ResetGameTimer() {
		// Stop any running timer before the display and countdown are reset.
		StopGameTimer();
		TextView gameTimer = (TextView) findViewById(R.id.gameTimer);
		if (yukon.scoring == Scoring.TimedGame) {
			if (gameTimer != null) {
				gameTimer.setText("00:00");
				gameTimer.setTextColor(gameTimerColor);
			}
		} else if (yukon.scoring == Scoring.TimeAttack) {
			// start the countdown from the best time, if there is one
			String initTime = "";
			try {
				// The first stored high score for this game is read as "mm:ss" from its first five
				// characters. A missing entry, an empty list or a shorter string throws, leaving
				// initTime empty.
				initTime = highScores.get(yukon.gameName).get(0).substring(0, 5);
			} catch (Exception e) {
			}
			if (initTime.length() == 0)
				initTime = "99:59";
			if (gameTimer != null)
				gameTimer.setText(initTime);
			// Converts "mm:ss" to milliseconds. For example, "03:07" gives 3 * 60000 + 7 * 1000 =
			// 187000 ms.
			try {
				int minutes, seconds;
				String minutesString = initTime.substring(0, 2);
				if (minutesString.startsWith("0"))
					minutesString = minutesString.substring(1);
				String secondsString = initTime.substring(3);
				if (secondsString.startsWith("0"))
					secondsString = secondsString.substring(1);
				minutes = Integer.parseInt(minutesString);
				seconds = Integer.parseInt(secondsString);
				countdownTimer = minutes * 60 * 1000 + seconds * 1000;
			} catch (Exception e) {
				// Any parse failure counts down from 99:59, which is 5999000 ms.
				countdownTimer = 99 * 60 * 1000 + 59 * 1000;
			}
			if (gameTimer != null)
				gameTimer.setTextColor(Color.GREEN);
		}
		// Canfield always charges 45 against the bank, and Klondike charges 52 only when vegas is
		// set. Other games leave vegasScore unchanged.
		if (yukon.gameType == GameType.Canfield)
			yukon.vegasScore = yukon.vegasBank - 45;
		else if (yukon.gameType == GameType.Klondike && yukon.vegas)
			yukon.vegasScore = yukon.vegasBank - 52;
		// Zero is View.VISIBLE, so the timer is hidden only when scoring is None.
		int visibility = 0;
		if (yukon.scoring == Scoring.None)
			visibility = View.INVISIBLE;
		if (gameTimer != null)
			gameTimer.setVisibility(visibility);

	}

	private void FirstMove() {
		// An enabled timer view is treated as already running, so later moves do not restart it.
		final TextView gameTimer = (TextView) findViewById(R.id.gameTimer);
		// if a game timer resides on-screen, start it only if in valid mode and
		// not already enabled...
		if (gameTimer != null)
			if (yukon.scoring != Scoring.None && !gameTimer.isEnabled())
				StartGameTimer();
		// gameInProgress makes only the first move of a game count toward games played.
		if (gameInProgress == false) {
			gameInProgress = true;
			UpdateStatistics(1);
		}
	}

	/**
	 * Set by the first move of a game, so its statistic is updated once.
	 */
	private boolean gameInProgress = false;

	public static AppType app_type;

	static public enum GameType {
		Canfield, DoubleKlondike, DoubleYukon, FortyThieves, FreeCell, Golf, Klondike, Scorpion, Spider, TriPeaks, Yukon
	}

	public static GameType gameType;
	public static String gameName;

	public static int canfieldStockCards;

	public static int klondikeStockCards;

	public static boolean vegas;

	public static int doubleKlondikeStockCards;

	static public enum Scoring {
		None, TimedGame, TimeAttack
	}

	public static Scoring scoring;

	public enum FortyThievesVariant {
		Regular, Streets, Relaxed, RelaxedStreets
	}

	public static FortyThievesVariant fortyThievesVariant;

	public static boolean yukonBuildBySuit;

	public static boolean yukonAlaska;

	public static boolean relaxedFreeCell;

	public static boolean bakersGame;

	public static boolean golfPuttPutt;

	public static int spiderSuits;

	public enum ScorpionVariant {
		Regular, ScorpionII, Wasp
	}

	public static ScorpionVariant scorpionVariant;

	public static Foundation[] foundations;
	public static Tableau[] tableaus;
	public static Cell[] cells;
	public static Stock stock;
	public static Waste waste;

	private HashMap<String, ArrayList<String>> highScores = new HashMap<String, ArrayList<String>>();

	private HashMap<String, Integer> gamesPlayed = new HashMap<String, Integer>();

	private static int gameTimerColor;

	/**
	 * Milliseconds left in a Time Attack game.
	 */
	private long countdownTimer = 0;

	public static int vegasScore, vegasBank;

	private void UpdateStatistics(int ofs) {
		// gameName must already have an entry. A missing one unboxes null and throws.
		gamesPlayed.put(gameName, gamesPlayed.get(gameName) + ofs);
	}

	public static boolean IsAlaska() {
		// Alaska needs both yukonAlaska and yukonBuildBySuit, in either Yukon or Double Yukon.
		return ((gameType == GameType.Yukon && yukonAlaska && yukonBuildBySuit) || (gameType == GameType.DoubleYukon
				&& yukonAlaska && yukonBuildBySuit));
	}

	public static boolean IsCanfield() {
		return (gameType == GameType.Canfield);
	}

	public static boolean IsFortyThieves() {
		return (gameType == GameType.FortyThieves);
	}

	public static boolean IsFreeCell() {
		return (gameType == GameType.FreeCell);
	}

	public static boolean IsScorpion() {
		return (gameType == GameType.Scorpion);
	}

	public static boolean IsSpider() {
		return (gameType == GameType.Spider);
	}

	public static int GetGameIndex() {
		int gameIndex = 0;
		// Maps the current variant flags to a position in the list GetGameNames returns for the
		// same app type, so the two orderings must change together. For example, app type 2 index
		// 21 is "Spider" in the default names list. Any combination not matched here falls through
		// to index 0.
		switch ($SWITCH_TABLE$com$elravo$yukongold$yukon$AppType()[app_type.ordinal()]) {
		case 1:
		case 3:
			if (gameType == GameType.Canfield)
				gameIndex = 0;
			else if (gameType == GameType.FortyThieves)
				gameIndex = 1;
			else if (gameType == GameType.FreeCell)
				gameIndex = 2;
			else if (gameType == GameType.Golf)
				gameIndex = 3;
			else if (gameType == GameType.Klondike)
				gameIndex = 4;
			else if (gameType == GameType.Scorpion)
				gameIndex = 5;
			else if (gameType == GameType.Spider)
				gameIndex = 6;
			else if (gameType == GameType.TriPeaks)
				gameIndex = 7;
			else if (gameType == GameType.Yukon)
				gameIndex = 8;
			break;
		case 2:
			if (gameType == GameType.Yukon && yukonAlaska && yukonBuildBySuit)
				gameIndex = 0;
			else if (gameType == GameType.DoubleYukon && yukonAlaska && yukonBuildBySuit)
				gameIndex = 1;
			else if (gameType == GameType.FreeCell && !relaxedFreeCell && bakersGame)
				gameIndex = 2;
			else if (gameType == GameType.Canfield && canfieldStockCards == 3)
				gameIndex = 3;
			else if (gameType == GameType.Canfield && canfieldStockCards == 1)
				gameIndex = 4;
			else if (gameType == GameType.FortyThieves && fortyThievesVariant == FortyThievesVariant.Regular)
				gameIndex = 5;
			else if (gameType == GameType.FortyThieves && fortyThievesVariant == FortyThievesVariant.Relaxed)
				gameIndex = 6;
			else if (gameType == GameType.FreeCell && !relaxedFreeCell && !bakersGame)
				gameIndex = 7;
			else if (gameType == GameType.FreeCell && relaxedFreeCell && !bakersGame)
				gameIndex = 8;
			else if (gameType == GameType.Golf && !golfPuttPutt)
				gameIndex = 9;
			else if (gameType == GameType.Golf && golfPuttPutt)
				gameIndex = 10;
			else if (gameType == GameType.Klondike && !vegas && klondikeStockCards == 3)
				gameIndex = 11;
			else if (gameType == GameType.Klondike && !vegas && klondikeStockCards == 1)
				gameIndex = 12;
			else if (gameType == GameType.Klondike && vegas && klondikeStockCards == 3)
				gameIndex = 13;
			else if (gameType == GameType.Klondike && vegas && klondikeStockCards == 1)
				gameIndex = 14;
			else if (gameType == GameType.DoubleKlondike && doubleKlondikeStockCards == 3)
				gameIndex = 15;
			else if (gameType == GameType.DoubleKlondike && doubleKlondikeStockCards == 1)
				gameIndex = 16;
			else if (gameType == GameType.Yukon && !yukonAlaska && yukonBuildBySuit)
				gameIndex = 17;
			else if (gameType == GameType.DoubleYukon && !yukonAlaska && yukonBuildBySuit)
				gameIndex = 18;
			else if (gameType == GameType.Scorpion && scorpionVariant == ScorpionVariant.Regular)
				gameIndex = 19;
			else if (gameType == GameType.Scorpion && scorpionVariant == ScorpionVariant.ScorpionII)
				gameIndex = 20;
			else if (gameType == GameType.Spider && spiderSuits == 2)
				gameIndex = 21;
			else if (gameType == GameType.Spider && spiderSuits == 1)
				gameIndex = 22;
			else if (gameType == GameType.Spider && spiderSuits == 0)
				gameIndex = 23;
			else if (gameType == GameType.FortyThieves && fortyThievesVariant == FortyThievesVariant.Streets)
				gameIndex = 24;
			else if (gameType == GameType.FortyThieves && fortyThievesVariant == FortyThievesVariant.RelaxedStreets)
				gameIndex = 25;
			else if (gameType == GameType.TriPeaks)
				gameIndex = 26;
			else if (gameType == GameType.Scorpion && scorpionVariant == ScorpionVariant.Wasp)
				gameIndex = 27;
			else if (gameType == GameType.Yukon && !yukonAlaska && !yukonBuildBySuit)
				gameIndex = 28;
			else if (gameType == GameType.DoubleYukon && !yukonAlaska && !yukonBuildBySuit)
				gameIndex = 29;
			break;
		case 4:
		case 5:
			if (gameType == GameType.FreeCell && !relaxedFreeCell && bakersGame)
				gameIndex = 0;
			else if (gameType == GameType.FreeCell && !relaxedFreeCell && !bakersGame)
				gameIndex = 1;
			else if (gameType == GameType.FreeCell && relaxedFreeCell && !bakersGame)
				gameIndex = 2;
			else if (gameType == GameType.Klondike && !vegas && klondikeStockCards == 3)
				gameIndex = 3;
			else if (gameType == GameType.Klondike && !vegas && klondikeStockCards == 1)
				gameIndex = 4;
			else if (gameType == GameType.Klondike && vegas && klondikeStockCards == 3)
				gameIndex = 5;
			else if (gameType == GameType.Klondike && vegas && klondikeStockCards == 1)
				gameIndex = 6;
			else if (gameType == GameType.DoubleKlondike && doubleKlondikeStockCards == 3)
				gameIndex = 7;
			else if (gameType == GameType.DoubleKlondike && doubleKlondikeStockCards == 1)
				gameIndex = 8;
			else if (gameType == GameType.Spider && spiderSuits == 2)
				gameIndex = 9;
			else if (gameType == GameType.Spider && spiderSuits == 1)
				gameIndex = 10;
			else if (gameType == GameType.Spider && spiderSuits == 0)
				gameIndex = 11;
			break;
		default:
			break;
		}
		return gameIndex;
	}

	/**
	 * The order of each list is what GetGameIndex numbers against, so entries may not be reordered
	 * or inserted alone. The static context must be set before this is called, since each list
	 * reads localized strings from it.
	 */
	static public List<String> GetGameNames() {
		List<String> gameNames = null;
		switch ($SWITCH_TABLE$com$elravo$yukongold$yukon$AppType()[app_type.ordinal()]) {
		case 3:
			gameNames = Arrays.asList("Canfield: " + context.getString(R.string.Draw3), "Forty Thieves", "FreeCell",
					"Golf", "Klondike: " + context.getString(R.string.Draw3), "Scorpion", "Spider", "Tri-Peaks", "Yukon");
			break;
		case 4:
		case 5:
			gameNames = Arrays.asList("Baker's Game", "FreeCell", "Relaxed FreeCell",
					"Klondike: " + context.getString(R.string.Draw3),
					"Klondike: " + context.getString(R.string.Draw1),
					"Klondike: Vegas " + context.getString(R.string.Draw3),
					"Klondike: Vegas " + context.getString(R.string.Draw1),
					"Double Klondike: " + context.getString(R.string.Draw3),
					"Double Klondike: " + context.getString(R.string.Draw1), "Spider",
					"Spider: " + context.getString(R.string.Spades) + " & " + context.getString(R.string.Hearts),
					"Spider: " + context.getString(R.string.Spades));
			break;
		default:
			gameNames = Arrays.asList("Alaska", "Double Alaska", "Baker's Game",
					"Canfield: " + context.getString(R.string.Draw3),
					"Canfield: " + context.getString(R.string.Draw1), "Forty Thieves", "Relaxed Forty Thieves",
					"FreeCell", "Relaxed FreeCell", "Golf", "Putt Putt",
					"Klondike: " + context.getString(R.string.Draw3),
					"Klondike: " + context.getString(R.string.Draw1),
					"Klondike: Vegas " + context.getString(R.string.Draw3),
					"Klondike: Vegas " + context.getString(R.string.Draw1),
					"Double Klondike: " + context.getString(R.string.Draw3),
					"Double Klondike: " + context.getString(R.string.Draw1), "Russian", "Double Russian", "Scorpion",
					"Scorpion II", "Spider",
					"Spider: " + context.getString(R.string.Spades) + " & " + context.getString(R.string.Hearts),
					"Spider: " + context.getString(R.string.Spades), "Streets", "Relaxed Streets", "Tri-Peaks", "Wasp",
					"Yukon", "Double Yukon");
			break;
		}
		return gameNames;
	}

}
