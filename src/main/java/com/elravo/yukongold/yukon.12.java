package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import java.util.ArrayList;
import java.util.Random;

@SuppressLint("DefaultLocale")
public class yukon extends Activity {
	// Constants
	public static enum GameType {Canfield, DoubleKlondike, DoubleYukon, FortyThieves, FreeCell, Golf, Klondike, Scorpion, Spider, TriPeaks, Yukon};
	public static enum Handedness {left, right}   // Draw location dependent on handedness
	public static enum ScorpionVariant {Regular, ScorpionII, Wasp}   // Only in Scorpion
		
	// Global stuff
	public static GameType gameType;   
	public static int tableauCount;
	public static int deckCount;
	public static int redeals;
	private static Random gameNumberRandom;
	public static int freeCellGame;    // Game number for FreeCell 
	public static int canfieldBaseRank;
	public static int klondikeScore;   // Klondike scoring
	public static int currentStreak;
	public static int golfScore;       // Golf scoring
	public static Handedness handedness;
	public static ScorpionVariant scorpionVariant;
		
	// Cards and decks
	public static Deck deck;
	private ArrayList<UndoItem> undoStack = new ArrayList<UndoItem>();
	private ArrayList<UndoItem> redoStack = new ArrayList<UndoItem>();

	public static Foundation[] foundations;
	public static Tableau[] tableaus;
	public static Cell[] cells;
	public static Stock stock;
	public static Waste waste;
	
	public static Rect hintDestRect;  // For displaying a hint
	public static boolean cardPlayed;
	private static int nextHint = 0;

	private void DealCanfield() {
		deck.Shuffle();
		int i = 0;
		int nextCard = 0;
		for (i = 0; i < 13; i++) {
			// Only the last of the 13 cards gets true.
			cells[0].Add(deck.cards.get(nextCard++), i == 12);
		}
		foundations[0].Add(deck.cards.get(nextCard++));
		// The rank of the first foundation card sets the base rank for the whole game.
		canfieldBaseRank = foundations[0].cards.get(0).rank.ordinal();
		for (i = 0; i < 4; i++) {
			tableaus[i].Add(deck.cards.get(nextCard++));
		}
		while (nextCard < deckCount * 52) {
			stock.Add(deck.cards.get(nextCard++));
		}
	}
	
	private void DealFortyThieves() {
		deck.Shuffle();
		int i = 0;
		int nextCard = 0;
		for (i = 0; i < 4; i++) {
			int j = 0;
			while (j < tableauCount) {
				tableaus[j].Add(deck.cards.get(nextCard++));
				j++;
			}
		}
		while (nextCard < deckCount * 52) {
			stock.Add(deck.cards.get(nextCard++));
		}
	}

	private void DealFreeCell(boolean generateNew) {
		if (generateNew) {
			// Select a random game number between 1 and 1,000,000
			freeCellGame = gameNumberRandom.nextInt(1000000) + 1;
		}
		deck.FreeCellShuffle(freeCellGame);
		int nextCard = 0;
		int i = 0;
		int j = 0;
		for (i = 0; i < 6; i++) {
			for (j = 0; j < 8; j++) {
				tableaus[j].Add(deck.cards.get(nextCard++));
			}
		}
		// After 6 rows of 8 comes a partial row, so columns 0 to 3 hold 7 cards and 4 to 7 hold 6,
		// all 52 cards with nothing left for a stock.
		for (j = 0; j < 4; j++) {
			tableaus[j].Add(deck.cards.get(nextCard++));
		}
	}

	private void DealGolf() {
		deck.Shuffle();
		int i = 0;
		int j = 0;
		int nextCard = 0;
		for (i = 0; i < 5; i++) {
			for (j = 0; j < tableauCount; j++) {
				tableaus[j].Add(deck.cards.get(nextCard++));
			}
		}
		foundations[0].Add(deck.cards.get(nextCard++));
		while (nextCard < deckCount * 52) {
			stock.Add(deck.cards.get(nextCard++));
		}
		// Reset the streak
		currentStreak = 0;
		// Set golfScore to show number of cards on tableaus
		golfScore = Tableau.GetCardCount();
	}

	private void DealKlondike() {
		deck.Shuffle();
		int i = 0;
		int j = 0;
		int nextCard = 0;
		for (i = 0; i < tableauCount; i++) {
			// Row i skips columns before i, so column j gets j + 1 cards and the flag is true only
			// on its last one; seven columns take 28 cards.
			for (j = i; j < tableauCount; j++) {
				tableaus[j].Add(deck.cards.get(nextCard++), j == i);
			}
		}
		while (nextCard < deckCount * 52) {
			stock.Add(deck.cards.get(nextCard++));
		}
		klondikeScore = 0;
	}
	
	private void DealScorpion() {
		int loopCount;
		int i = 0;
		int nextCard = 0;
		if (scorpionVariant == ScorpionVariant.ScorpionII) {
			loopCount = 4;
		}
		else {
			loopCount = 3;
		}
		deck.Shuffle();
		for (i = 0; i < loopCount; i++) {
			tableaus[0].Add(deck.cards.get(nextCard++), false);
			tableaus[1].Add(deck.cards.get(nextCard++), false);
			tableaus[2].Add(deck.cards.get(nextCard++), false);
			tableaus[3].Add(deck.cards.get(nextCard++), scorpionVariant == ScorpionVariant.ScorpionII);
			tableaus[4].Add(deck.cards.get(nextCard++));
			tableaus[5].Add(deck.cards.get(nextCard++));
			tableaus[6].Add(deck.cards.get(nextCard++));
		}
		// There are always seven rows of seven, 49 cards, whatever the variant; the variant only
		// changes how many leading rows pass false for columns 0 to 2.
		for (i = 0; i < 7 - loopCount; i++) {
			tableaus[0].Add(deck.cards.get(nextCard++));
			tableaus[1].Add(deck.cards.get(nextCard++));
			tableaus[2].Add(deck.cards.get(nextCard++));
			tableaus[3].Add(deck.cards.get(nextCard++));
			tableaus[4].Add(deck.cards.get(nextCard++));
			tableaus[5].Add(deck.cards.get(nextCard++));
			tableaus[6].Add(deck.cards.get(nextCard++));
		}
		while (nextCard < deckCount * 52) {
			stock.Add(deck.cards.get(nextCard++));
		}
	}

	private void DealSpider() {
		deck.Shuffle();
		int i = 0;
		int j = 0;
		int nextCard = 0;
		for (i = 0; i < 4; i++) {
			for (j = 0; j < tableauCount; j++) {
				tableaus[j].Add(deck.cards.get(nextCard++), false);
			}
		}
		// Indices up to 9 are hard-coded, so there must be at least ten tableaus; columns 0 to 3
		// end with 6 cards, the rest with 5.
		tableaus[0].Add(deck.cards.get(nextCard++), false);
		tableaus[1].Add(deck.cards.get(nextCard++), false);
		tableaus[2].Add(deck.cards.get(nextCard++), false);
		tableaus[3].Add(deck.cards.get(nextCard++), false);
		tableaus[4].Add(deck.cards.get(nextCard++));
		tableaus[5].Add(deck.cards.get(nextCard++));
		tableaus[6].Add(deck.cards.get(nextCard++));
		tableaus[7].Add(deck.cards.get(nextCard++));
		tableaus[8].Add(deck.cards.get(nextCard++));
		tableaus[9].Add(deck.cards.get(nextCard++));
		tableaus[0].Add(deck.cards.get(nextCard++));
		tableaus[1].Add(deck.cards.get(nextCard++));
		tableaus[2].Add(deck.cards.get(nextCard++));
		tableaus[3].Add(deck.cards.get(nextCard++));
		while (nextCard < deckCount * 52) {
			stock.Add(deck.cards.get(nextCard++));
		}
	}

	private void DealTriPeaks() {
		deck.Shuffle();
		int nextCard = 0;
		// Cards are dealt row by row down the peaks, so tableaus 0, 3 and 6 get 4 cards, 1, 4 and
		// 7 get 3, 2, 5 and 8 get 2, and 9 gets 1, 28 in all.
		tableaus[0].Add(deck.cards.get(nextCard++));
		tableaus[3].Add(deck.cards.get(nextCard++));
		tableaus[6].Add(deck.cards.get(nextCard++));
		tableaus[0].Add(deck.cards.get(nextCard++));
		tableaus[1].Add(deck.cards.get(nextCard++));
		tableaus[3].Add(deck.cards.get(nextCard++));
		tableaus[4].Add(deck.cards.get(nextCard++));
		tableaus[6].Add(deck.cards.get(nextCard++));
		tableaus[7].Add(deck.cards.get(nextCard++));
		tableaus[0].Add(deck.cards.get(nextCard++));
		tableaus[1].Add(deck.cards.get(nextCard++));
		tableaus[2].Add(deck.cards.get(nextCard++));
		tableaus[3].Add(deck.cards.get(nextCard++));
		tableaus[4].Add(deck.cards.get(nextCard++));
		tableaus[5].Add(deck.cards.get(nextCard++));
		tableaus[6].Add(deck.cards.get(nextCard++));
		tableaus[7].Add(deck.cards.get(nextCard++));
		tableaus[8].Add(deck.cards.get(nextCard++));
		tableaus[0].Add(deck.cards.get(nextCard++));
		tableaus[1].Add(deck.cards.get(nextCard++));
		tableaus[2].Add(deck.cards.get(nextCard++));
		tableaus[3].Add(deck.cards.get(nextCard++));
		tableaus[4].Add(deck.cards.get(nextCard++));
		tableaus[5].Add(deck.cards.get(nextCard++));
		tableaus[6].Add(deck.cards.get(nextCard++));
		tableaus[7].Add(deck.cards.get(nextCard++));
		tableaus[8].Add(deck.cards.get(nextCard++));
		tableaus[9].Add(deck.cards.get(nextCard++));
		foundations[0].Add(deck.cards.get(nextCard++));
		while (nextCard < deckCount * 52) {
			stock.Add(deck.cards.get(nextCard++));
		}
		// Reset the streak and the score
		currentStreak = 0;
		golfScore = 0;
	}
	
	private void DealYukon() {
		deck.Shuffle();
		int i = 0;
		int j = 0;
		int nextCard = 0;
		tableaus[0].Add(deck.cards.get(nextCard++));
		// Columns 1 and up each get one card per row; column i gets i cards with the flag false
		// and the rest true, while column 0 holds a single card.
		for (j = 1; j < tableauCount; j++) {
			for (i = 1; i < tableauCount; i++) {
				tableaus[i].Add(deck.cards.get(nextCard++), i < j);
			}
		}
		// This tops column i up with i - 1 more cards; with seven columns that is 1 + 6 + 7 + ...
		// + 11 = 52, so no stock is dealt.
		for (j = 2; j < tableauCount; j++) {
			for (i = j; i < tableauCount; i++) {
				tableaus[i].Add(deck.cards.get(nextCard++));
			}
		}
	}

	private void DealDoubleYukon() {
		deck.Shuffle();
		int nextCard = 0;
		// This loop only ends once every card is placed, making as many passes across the columns
		// as the tallest column needs.
		while (nextCard < deck.cards.size()) {
			int colIndex = 0;
			while (colIndex < tableauCount) {
				// Column 0 stops at 5 cards and column c > 0 at c + 6, so the column limits must
				// add up to the deck size; ten columns give 5 + (7 + ... + 15) = 104.
				if (tableaus[colIndex].cards.size() < colIndex+5 || colIndex > 0 && tableaus[colIndex].cards.size() < colIndex+6) {
					// The flag uses the column size before this card is added, so column c gets
					// its first c cards with false and the rest with true.
					tableaus[colIndex].Add(deck.cards.get(nextCard++), tableaus[colIndex].cards.size() >= colIndex);
				}
				colIndex++;
			}
		}
	}

	private void Undo() {
		Undo(undoStack, redoStack, true);
	}

	private void Undo(ArrayList<UndoItem> undoStka, ArrayList<UndoItem> redoStka, boolean redraw) {
		// The stack must not be empty; groupUndo of the top item says how many items are reverted
		// as one step.
		int undoGroup = undoStka.get(undoStka.size()-1).groupUndo;
		
		int group = 1;
		do {
			UndoItem undoItem = undoStka.get(undoStka.size()-1);
			// Popped items are pushed in reverse, so a redo replays them in their first order.
			redoStka.add(undoItem);
			undoStka.remove(undoStka.size()-1);
			currentStreak = undoItem.currentStreak;
			undoItem.src.MoveCards(UndoItem.UndoOp.Undo, undoItem.dest, undoItem.count, undoItem.flipTopCard);
			redeals = undoItem.redeals;
			group++;
		} while (group <= undoGroup && undoStka.size() > 0);
		
		if (redraw) {
			int cardsToMove = Waste.CardsToMove();
			// Waste placement depends on handedness, so it is laid out again for left-handed
			// three-card draws.
			if ((gameType == GameType.Canfield || gameType == GameType.Klondike || gameType == GameType.DoubleKlondike) && handedness == Handedness.left && cardsToMove == 3) {
				waste.SetLocationAndSize();
			}
			SetUndoAndRedoStates();
			RecalcSpecialScore();
			cardPlayed = true;
			Stock.hopeless = false;
			nextHint = 0;
			hintDestRect = null;
			UnselectAll();
			Redraw();
		}
	}
	
	private void Redo() {
		Redo(undoStack, redoStack, true);
	}
	
	private void Redo(ArrayList<UndoItem> undoStka, ArrayList<UndoItem> redoStka, boolean redraw) {
		int redoGroup = redoStka.get(redoStka.size()-1).groupUndo;
		
		int group = 1;
		do {
			UndoItem undoItem = redoStka.get(redoStka.size()-1);
			undoStka.add(undoItem);
			redoStka.remove(redoStka.size()-1);
			// A move from the stock always resets the streak.
			if (undoItem.src instanceof Stock) {
				currentStreak = 0;
			}
			else {
				currentStreak = undoItem.currentStreak;
				currentStreak += undoItem.streakDelta;
			}
			undoItem.dest.MoveCards(UndoItem.UndoOp.Redo, undoItem.src, undoItem.count, undoItem.flipTopCard);
			// Unlike Undo, the group size is read again from each item as it is replayed.
			redoGroup = undoItem.groupUndo;
			redeals = undoItem.redeals;
			group++;
		} while (group <= redoGroup && redoStka.size() > 0);
		
		if (redraw) {
			int cardsToMove = Waste.CardsToMove();
			if ((gameType == GameType.Canfield || gameType == GameType.Klondike || gameType == GameType.DoubleKlondike) && handedness == Handedness.left && cardsToMove == 3) {
				waste.SetLocationAndSize();
			}
			SetUndoAndRedoStates();
			RecalcSpecialScore();
			cardPlayed = true;
			Stock.hopeless = false;
			nextHint = 0;
			hintDestRect = null;
			UnselectAll();
			Redraw();
		}
	}

	private void UndoAll() {
		while (!undoStack.isEmpty()) {
			Undo();
		}
		// After everything is undone, nothing is left to redo.
		ClearUndoAndRedo();
		nextHint = 0;
		hintDestRect = null;
		UnselectAll();
		Redraw();		
	}
}
