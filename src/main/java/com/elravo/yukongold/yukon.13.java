package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.SystemClock;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class yukon extends Activity {
	public enum GameType { Canfield, DoubleKlondike, DoubleYukon, FortyThieves, FreeCell, Golf, Klondike, Scorpion, Spider, TriPeaks, Yukon };
	public enum Scoring { None, TimedGame, TimeAttack };
	public static Scoring scoring;
	public static boolean autoPlay;
	public static boolean playAnimations;
	public static int animDuration;
	public static int animDelay;
	public static AtomicInteger cardsInFlight;
	public static boolean vegas;
	public static int redeals;
	public static int vegasBank;
	public static int vegasScore;
	public static int klondikeScore;
	public static int golfScore;
	public static int klondikeBestScore;
	public static int golfBestScore;
	public static int triPeaksBestScore;
	public static boolean newHighScore;
	private static StringBuilder score;
	public static int freeCellGame;
	public static int klondikeStockCards;
	public static int deckCount;
	public static long startTime;
	//We need to allow references from standalone classes, so we need the context
	public static yukon context = null;
	public static GameType gameType;
	public static int tableauCount;
	public static Foundation[] foundations;
	public static Tableau[] tableaus;
	public static Cell[] cells;
	public static Stock stock;
	public static Waste waste;

	private boolean gameInProgress = false;
	private boolean gameOver = false;
	private String winMsg = "";
	private ArrayList<UndoItem> undoStack = new ArrayList<UndoItem>();
	private ArrayList<UndoItem> redoStack = new ArrayList<UndoItem>();
	public static String gameName;
	public static CardBase selectedBase;
	public static String baseScoreFormat;
	public static String timeBonusFormat;
	public static String totalScoreFormat;
	public static String golfScoreFormat;
	public static int yOfs;

	private HashMap<String, ArrayList<String>> highScores = new HashMap<String, ArrayList<String>>();
	private HashMap<String, Integer> gamesWon = new HashMap<String, Integer>();
	private HashMap<String, Integer> consGames = new HashMap<String, Integer>();
	private HashMap<String, Integer> bestConsGames = new HashMap<String, Integer>();

	private void SetUndoAndRedoStates() {
		ImageButton button = (ImageButton)findViewById(R.id.btnUndo);
		if (button != null)
			button.setEnabled(!undoStack.isEmpty());
		button = (ImageButton)findViewById(R.id.btnRedo);
		if (button != null)
			button.setEnabled(!redoStack.isEmpty());
	}

	private void RecalcSpecialScore() {
		int cardCount;
		cardCount = Foundation.GetCardCount();
		if (gameType == GameType.Canfield) {
			if (cardCount == 52)
				vegasScore = vegasBank + 450; //all cards on the foundation: the bank gains $450
			else
				vegasScore =  vegasBank - 50 + cardCount * 5; //If you haven't gone out, you lose the $50; you get $5 per card in foundation
		} else if (gameType == GameType.Golf) {
			//grab the score for Golf if the user leaves this screen before going out
			golfScore = Tableau.GetCardCount();
		} else if (gameType == GameType.Klondike) {
			if (vegas) {
				vegasScore = vegasBank - 52 + cardCount * 5; //$52 to play Vegas Klondike, $5 for each card in foundation
			} else {
				klondikeScore = GetKlondikeScore();
			}
		} else if (gameType == GameType.TriPeaks) {
			//grab score for TriPeaks in case the user leaves this screen before clearing the board
			golfScore = GetTriPeaksStreakScore();
		}
	}

	private int GetKlondikeScore() {
		int result;
		long delta;
		result = 0;
		for (UndoItem undoItem : undoStack) {
			// Foundation-to-foundation moves score nothing.
			if (undoItem.src instanceof Foundation) {
				//you get penalized for moving cards off the foundation back to tableau
				if (!(undoItem.dest instanceof Foundation))
					result += -15;
			} else if (undoItem.dest instanceof Tableau
					  && (undoItem.src instanceof Waste || undoItem.flipTopCard)) {
				//you get 5 points for moving from waste to tableau or for revealing a tableau card
				result += 5;
			} else if (undoItem.dest instanceof Foundation) {
				//you get 10 points for moving to foundation
				result += 10;
			}
		}
		//less points for each 10 seconds in a timed mode
		if (scoring == Scoring.TimeAttack || scoring == Scoring.TimedGame) {
			delta = SystemClock.elapsedRealtime() - startTime;
			// Integer division counts whole 10-second steps, e.g. 95000 ms gives 9 steps, a loss
			// of 18 points.
			result -= (2L * (delta / 10000L)); //2 points for each 10 seconds
		}
		//100 point penalty per redeal when drawing one card at a time
		if (klondikeStockCards == 1)
			result -= (redeals * 100);
		//cap score at minimum of zero
		if (result < 0)
			result = 0;
		return result;
	}

	private int  GetTriPeaksStreakScore() {
		int result = 0, removed = 0;

		for (UndoItem undoItem : undoStack) {
			//if it's a stock draw there was no streak
			if (undoItem.src instanceof Stock) {
				// A stock draw breaks the streak and adds nothing.
				removed = 0;
			} else {
				//not starting a new streak, take into account both
				removed = undoItem.currentStreak + undoItem.streakDelta;
			}
			//add to our total score
			result += removed;
		}
		// The stock starts with 23 cards, e.g. 5 left means 18 drawn, so 90 points are lost.
		result -= (23 - stock.cards.size()) * 5; //lose 5 points for each card drawn from the stock
		int emptyCount = 0;
		// Only tableaus 0, 3 and 6 count toward the empty-peak bonus.
		if (tableaus[0].cards.size() == 0)
			emptyCount++;
		if (tableaus[3].cards.size() == 0)
			emptyCount++;
		if (tableaus[6].cards.size() == 0)
			emptyCount++;
		result += emptyCount * 15; //15 points for each empty tableau
		//bonus when all three peaks are cleared
		if (emptyCount == 3)
			result += 15;
		return result;
	}

	private void UnselectAll()
	{
		selectedBase = null;
		//Always deselect all tableaus to avoid issues
		for (CardBase i : tableaus)
			i.Select(false);

		int i;
		//Always deselect all foundations to avoid issues
		for (i = 0; i < foundations.length; i++)
			foundations[i].Select(false);

		// Only these game types have a stock and waste to deselect.
		if (gameType == GameType.Canfield || gameType == GameType.DoubleKlondike || gameType == GameType.FortyThieves ||
			gameType == GameType.Golf || gameType == GameType.Klondike || gameType == GameType.Scorpion || gameType == GameType.Spider || gameType == GameType.TriPeaks)
		{
			stock.Select(false);
			waste.Select(false);
		}
		// Only Canfield and FreeCell have cells.
		if (gameType == GameType.Canfield || gameType == GameType.FreeCell)
			for (i = 0; i < cells.length; i++)
				cells[i].Select(false);
   	 }

   	 private void ClearUndoAndRedo()
   	 {
   		 undoStack.clear();
		 redoStack.clear();
   		 SetUndoAndRedoStates();
   	 }

   	 private void TestForFinishedTableau()
   	 {
   		 UndoItem undo;
		 Card card;
   		 int i, j, k;

   		 for (i = 0; i < tableauCount; i++)
   		 {
			 //Find the topmost face-up king; a finished run of 13 cards would start there
			 j = tableaus[i].cards.size();
			 for (k = tableaus[i].cards.size() - 1; k >= 0; k--)
				 if (tableaus[i].cards.get(k).faceUp && tableaus[i].cards.get(k).rank == Card.Rank.King)
				 {
					 j = k;
					 break;
				 }
			 // If no face-up king was found, j stays at the stack size and size == j + 13 is
			 // false, so the stack is skipped.
			 if (tableaus[i].cards.size() == j + 13 && tableaus[i].SpiderStackInOrder(j))
			 {
				 UnselectAll();
				 //Find empty foundation - it may not be the last foundation
				 for (k = 0; foundations[k].cards.size() > 0; k++) {}
				 //Grab the most recent undo item to add the auto-stacked cards to it
				 //IOW, this extra moving of cards doesn't create their own undo items but is considered a side effect
				 //of the last move
				 undo = undoStack.get(undoStack.size() - 1);
				 undo.groupUndo += 13;
				 while (tableaus[i].cards.size() > j) {
					 card = tableaus[i].cards.get(tableaus[i].cards.size() - 1);
					 // With animation on, point selectedCardIndex at the top card for
					 // AnimatedMove, then reset it to -1; otherwise the card is moved between the
					 // lists directly.
					 if (animDuration > 0) {
						 tableaus[i].selectedCardIndex = tableaus[i].cards.size() - 1;
						 tableaus[i].AnimatedMove(foundations[k]);
						 tableaus[i].selectedCardIndex = -1;
					 } else {
						 foundations[k].cards.add(card);
						 tableaus[i].cards.remove(tableaus[i].cards.size() - 1);
					 }
					 // Only the last of the 13 moves can record a flip: it leaves exactly j cards
					 // and the card under the run is face down.
					 undoStack.add(new UndoItem(tableaus[i], foundations[k], 1, undo.groupUndo, tableaus[i].cards.size() == j && j > 0 && !tableaus[i].cards.get(j - 1).faceUp));
				 }
				 //reveal the new top tableau card
				 if (tableaus[i].cards.size() > 0)
					 tableaus[i].cards.get(tableaus[i].cards.size() - 1).faceUp = true;
			 }
   	     }
   	 }

   	 private boolean WouldFinishTableau(CardBase tableau, int selectedIndex, CardBase dest)
   	 {
   		 boolean result = false;
   		 Card fromCard = tableau.cards.get(selectedIndex);
   		 Card card;
   		 //Find the topmost face-up king so that we can test whether the destination stack is in order
   		 int bottom;
   		 // bottom ends at -1 when dest has no face-up king, and then nothing can finish.
   		 for (bottom = dest.cards.size() - 1; bottom >= 0; bottom--)
   			 if (dest.cards.get(bottom).faceUp && dest.cards.get(bottom).rank == Card.Rank.King)
   				 break;
   		 if (bottom < 0)
   			 return false;
   		 // dest is not empty here because bottom >= 0.
   		 card = dest.cards.get(dest.cards.size() - 1);
   		 Card cardBelow = null;
   		 if (selectedIndex > 0)
   			 cardBelow = tableau.cards.get(selectedIndex - 1);
   		 //The selected card must continue the destination run in the same suit, the card below it must not be
   		 //the same card as the destination's top card (unless the moved run ends in an ace), and both runs must be in order
   		 if (fromCard.suit == card.suit && 
   			 fromCard.rank.ordinal() == card.rank.ordinal() - 1 &&
   			 (cardBelow == null || (cardBelow.rank != card.rank || cardBelow.suit != card.suit || 
   					                tableau.cards.get(tableau.cards.size() - 1).rank == Card.Rank.Ace)) &&
                 dest.SpiderStackInOrder(bottom) && tableau.SpiderStackInOrder(selectedIndex))
   			 result = true;
   		 return result;
   	 }

	 private void SetVegasBank(boolean force) {
		//Only save the Vegas bank when forced or once a game has been played
		if ((gameType == GameType.Canfield || (gameType == GameType.Klondike && vegas)) && (force || gameInProgress || !undoStack.isEmpty() || !redoStack.isEmpty()))
	        vegasBank = vegasScore;
	}

	private void SetGameOver(boolean gameOver) {
		this.gameOver = gameOver;
		ImageButton button = (ImageButton)findViewById(R.id.btnDeal);
		if (button != null)
			button.setEnabled(!gameOver);
		button = (ImageButton)findViewById(R.id.btnHint);
		if (button != null)
			button.setEnabled(!gameOver);
	}

	private boolean TestForGameOver(boolean autoMove) {
		boolean TimerFound = true;

		RecalcSpecialScore();
		// Golf and TriPeaks are won by clearing the tableau and the others by filling the
		// foundations. AutoPlay is only tried when autoPlay is on and the game is not already won.
		if (gameType == GameType.Golf || gameType == GameType.TriPeaks) {
			//Handle condition where all tableau cards have been removed
			if (Tableau.GetCardCount() == 0 || (autoPlay && AutoPlay()))
				SetGameOver(true);
		} else {
			//Handle condition where we've moved all the cards up
			if (Foundation.GetCardCount() == 52 * deckCount || (autoPlay && AutoPlay()))
				SetGameOver(true);
		}

		if (gameOver && autoMove) {
			final TextView timerTextView = (TextView)findViewById(R.id.gameTimer);
			// TimerFound stays true unless this branch checks the timer view.
			TimerFound = timerTextView != null && timerTextView.isEnabled();
			//Need to freeze the time
			if (TimerFound)
				StopGameTimer();
			// Taken before the delay so that waiting for animations does not add to the recorded
			// time.
			final long elapsed = SystemClock.elapsedRealtime() - startTime;
			final MainRelativeLayout mainLayout = (MainRelativeLayout)findViewById(R.id.main);
			if (mainLayout != null) {
				int animationCount = cardsInFlight.get();
				// Waits for the cards still in flight, e.g. animDuration 300, animDelay 50 and 4
				// cards give 500 ms.
				int animationTime = animDuration + (animDelay * animationCount);
				// A final copy so the Runnable can read it.
				final boolean TimerFound1 = TimerFound;
				mainLayout.postDelayed(new Runnable() {
				  @SuppressLint("DefaultLocale")
				  @Override
				  public void run() {
					boolean newBestCons = false;

					winMsg = "";
					// gamesWon, consGames and bestConsGames must already hold an entry for
					// gameName, or unboxing the null fails.
					gamesWon.put(gameName, gamesWon.get(gameName) + 1);
					consGames.put(gameName, consGames.get(gameName) + 1);
					// Tested before the put below, so equalling the best streak does not count as
					// a new best.
					if (consGames.get(gameName) > bestConsGames.get(gameName))
						newBestCons = true;
					bestConsGames.put(gameName, Math.max(bestConsGames.get(gameName), consGames.get(gameName)));
					switch (gameType) {
						case Klondike:
							if (!vegas)
								klondikeBestScore = Math.max(klondikeBestScore, klondikeScore);
							break;
						case Golf:
							//subtract the remaining stock cards from the score
							golfScore -= stock.cards.size();
							// Lower Golf scores are better, so the best is the minimum.
							golfBestScore = Math.min(golfBestScore, golfScore);
							break;
						case TriPeaks:
							//grab the score for TriPeaks
							triPeaksBestScore = Math.max(triPeaksBestScore, golfScore);
							break;
						default:
							break;
					}
					// The scores used below were already computed, so the undo history can be
					// dropped here.
					ClearUndoAndRedo();
					if (gameType == GameType.Canfield || (gameType == GameType.Klondike && vegas)) {
						// The sign goes before the dollar sign, e.g. -25 shows as "-$25".
						String score = (vegasScore < 0 ? "-" : "") + String.format("$%d", Math.abs(vegasScore));
						winMsg += "Vegas " + getString(R.string.bank) + ": " + score + "\n";
					}
					newHighScore = false;
					if (TimerFound1 || gameType == GameType.Klondike) {
						String newScoreString = TimeToString(elapsed);
						timerTextView.setText(newScoreString);
						if (autoMove && TimerFound1)
							winMsg += getString(R.string.Time) + ": " + newScoreString;
						ArrayList<String> highScore = highScores.get(gameName);
						int newTime, oldTime = 0, i, k;
						switch (gameType) {
						case Klondike:
							if (!vegas) {
								//Time bonus for timed games lasting at least 30 seconds; the faster the game, the bigger the bonus
								int timeBonus = 0;
								if (TimerFound1 && elapsed >= 30000)
									timeBonus = (int)(700000000 / elapsed);
								klondikeBestScore = Math.max(klondikeBestScore, klondikeScore + timeBonus);
								if (TimerFound1)
									newScoreString += " / " + (klondikeScore + timeBonus) + "\n";
								else
									newScoreString = (klondikeScore + timeBonus) + "\n";
								if (timeBonus > 0) {
									winMsg += "\n" + baseScoreFormat + klondikeScore;
									winMsg += "\n" + timeBonusFormat + timeBonus;
									winMsg += "\n" + totalScoreFormat + (klondikeScore + timeBonus);
								} else {
									winMsg += "\n" + golfScoreFormat + klondikeScore;
								}
							}
							break;
						case Golf:
							if (scoring != Scoring.None)
								newScoreString += " / " + golfScore + "\n";
							winMsg += "\n" + golfScoreFormat + golfScore;
							break;
						case FreeCell:
							if (scoring != Scoring.None)
								newScoreString += " / #" + freeCellGame + "\n";
							break;
						case TriPeaks:
							if (scoring != Scoring.None)
								newScoreString += " / " + golfScore + "\n";
							winMsg += "\n" + golfScoreFormat + golfScore;
							break;
						default:
							break;
						}
						if (TimerFound1 || (gameType == GameType.Klondike && !vegas)) {
							newScoreString += " / " + android.text.format.DateFormat.getDateFormat(context).format(new Date());
							// The first run of digits is the sort key: the time text when timed,
							// otherwise the Klondike score.
							Pattern exp = Pattern.compile("\\d+");
							Matcher matcher = exp.matcher(newScoreString);
							matcher.find();
							newTime = Integer.parseInt(matcher.group(0));
							i = 0;
							// highScore must hold five entries; empty strings mark unused slots.
							while (i < 5) {
								matcher = exp.matcher(highScore.get(i));
								if (matcher.find())
									oldTime = Integer.parseInt(matcher.group(0));
								else
									oldTime = 0;
								//If we found an empty high score, a higher score or a newer score, then insert here
								if (highScore.get(i).length() == 0 || ((TimerFound1 && newScoreString.substring(0, 5).compareTo(highScore.get(i).substring(0, 5)) <= 0) || (!TimerFound1 && newTime >= oldTime)))
									break;
								i++;
							}
							if (i < 5) {
								// Shifts entries down from the bottom, dropping the fifth; empty
								// slots are not copied over.
								for (k = 5 - 1; k > i; k--)
									if (highScore.get(k - 1).length() > 0)
										highScore.set(k, highScore.get(k - 1));
								highScore.set(i, newScoreString);
								//circled digit showing the high score position
								winMsg += "\n\n" + Character.toString((char)(0x2460 + i)) + " " + getString(R.string.HighScore);
								newHighScore = true;
								SaveHighScores();
							}
						}
					}
					if (newBestCons) {
						if (newHighScore)
							winMsg += "\n";
						else
							winMsg += "\n\n";
						winMsg += "\u2605 " + getString(R.string.BestConsGames);
					}
					yOfs = MainRelativeLayout.minY;
					if (playAnimations)
						StartGameOverAnimation();
					else
						DisplayWinMsg(getString(R.string.GameOver), winMsg, true, false);
				  }
				}, animationTime);
			}
		}
		return gameOver;
	}
}
