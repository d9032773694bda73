package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings({"FieldCanBeLocal", "Convert2Lambda", "Anonymous2MethodRef", "ClosedRunnable"})
@SuppressLint("DefaultLocale")
public class yukon extends Activity
{
	public static int tableauCount;
	public static int foundationCount;
	public static int cellCount;

	public static int cardSpacing;
	public static int cardWidth;
	public static int cardHeight;

	public enum GameType
	{
		Canfield,
		DoubleKlondike,
		DoubleYukon,
		FortyThieves,
		FreeCell,
		Golf,
		Klondike,
		Scorpion,
		Spider,
	    TriPeaks,
		Yukon
	}

	public static GameType gameType;
	public static int canfieldStockCards;
	public static int klondikeStockCards;
	public static boolean vegas;
	public static int redeals;
	public static boolean autoMove;
	public static boolean singleTap;
	public static boolean testForNoMoves;
	public static boolean foundationsInPlay;

	public static int animDuration;
	public static int animDelay;
	public static AtomicInteger cardsInFlight;

	public static Foundation[] foundations;
	public static Tableau[] tableaus;
	public static Cell[] cells;
	public static Stock stock;
	public static Waste waste;
	public static ArrayList<Card> fallingCards;

	public static CardBase selectedBase;
	public static CardBase newBase;

	public static boolean fullscreen;
	public static boolean showSoundIcon;
	public static boolean isLollipop;
	public static int workspaceHeight;
	public static int statusBarHeight;
	public static int navBarThickness;
	public static boolean landscape;

	private boolean gameOver = false;
	private ArrayList<UndoItem> undoStack = new ArrayList<>();
	private ArrayList<UndoItem> redoStack = new ArrayList<>();
	private Card lastCardMoved = null;

	public static int scrollTouchSlop;
	public static int moveTouchSlop;

	public static int currentStreak;

	public static Card hintCard;
	public static Rect hintDestRect;

	private static boolean touchUp;
	private static int startX;
	private static int startY;
	private static boolean scrolling;
	private static boolean startScrolling;
	private static boolean moving;
	private static boolean moved;
	public static boolean startMoving;
	public static boolean cardPlayed;
	public static int yOfs;
	public static int xDrag;
	public static int yDrag;

	public static boolean nookColor;
	private static int nextHint;
	private static ArrayList<Hints> possibleHints;

	private static long lastTouch;

	public boolean mainOnTouchDown(View v, MotionEvent e)
	{
		long now = SystemClock.elapsedRealtime();

		// On nookColor, touches less than 100 ms after the last accepted one are dropped.
		// lastTouch only advances on accepted touches.
		if (!nookColor || now - lastTouch >= 100)
		{
			lastTouch = now;

			if (gameOver)
			{
				// During the game-over animation, a tap only stops the falling cards. Touch-up
				// events are swallowed.
				if (fallingCards.size() > 0 && !touchUp)
				{
					StopGameOverAnimation();
					Redraw();
				}

				return true;
			}

			int foundationHit = -1;
			int cellHit;
			boolean hitTest = false;
			boolean foundationCardSelected = false;
			boolean foundationCardPlayed = false;
			int tableauHit = -1;

			int x = (int)e.getX();
			int y = (int)e.getY();

			if (showSoundIcon && !MainRelativeLayout.useButtonBarSound && !touchUp && MainRelativeLayout.soundIconRect.contains(x, y))
			{
				MainRelativeLayout.ToggleSound();
				return true;
			}

			moved = false;

			// On touch-up, newBase from the down is kept so the drop logic can compare against it.
			if (!touchUp)
				newBase = null;

			// Touches beside the outer columns count as that column. Within a third of a card
			// width (30 px for a 90 px card), x is pulled one pixel inside so HitTest can still
			// find a card.
			if (x < tableaus[0].rect.left)
			{
				tableauHit = 0;

				if (x > tableaus[0].rect.left - cardWidth / 3)
					x = tableaus[0].rect.left + 1;
			}
			else if (x > tableaus[tableauCount - 1].rect.right)
			{
				tableauHit = tableauCount - 1;

				if (x < tableaus[tableauCount - 1].rect.right + cardWidth / 3)
					x = tableaus[tableauCount - 1].rect.right - 1;
			}
			else
			{
				for (int i = 0; i < tableauCount; i++)
				{
					if (gameType == GameType.TriPeaks)
					{
						if (tableaus[i].HitTest(x, y - yOfs))
						{
							tableauHit = i;
							break;
						}
					}
					else if (tableaus[i].rect.top <= y - yOfs && tableaus[i].rect.left - cardSpacing / 2 <= x && tableaus[i].rect.right + cardSpacing / 2 >= x)
					{
						tableauHit = i;
						break;
					}
				}
			}

			if (tableauHit >= 0)
			{
				hitTest = tableaus[tableauHit].HitTest(x, y - yOfs);

				if (selectedBase != null)
				{
					if (selectedBase instanceof Foundation)
						foundationCardSelected = true;

					// A stack is never moved onto the tableau it came from.
					if (!selectedBase.cards.isEmpty() && (selectedBase.position != tableauHit || !(selectedBase instanceof Tableau)))
						moved = selectedBase.MoveStack(tableaus[tableauHit], undoStack);

					// While dragging, a drop that misses its column also tries the left neighbour
					// and then the right one. The column actually hit always comes first.
					if (startMoving && !moved && tableauHit > 0 && !selectedBase.cards.isEmpty() &&
							(selectedBase.position != tableauHit - 1 || !(selectedBase instanceof Tableau)))
						moved = selectedBase.MoveStack(tableaus[tableauHit - 1], undoStack);

					if (startMoving && !moved && tableauHit < tableauCount - 1 && !selectedBase.cards.isEmpty() &&
							(selectedBase.position != tableauHit + 1 || !(selectedBase instanceof Tableau)))
						moved = selectedBase.MoveStack(tableaus[tableauHit + 1], undoStack);
				}

				if (tableaus[tableauHit].cards.size() > 0 && hitTest && !moved && !startMoving)
				{
					if (!touchUp && (singleTap || gameType == GameType.Golf || gameType == GameType.TriPeaks))
					{
						if (selectedBase != null)
						{
							selectedBase.Select(false);
							selectedBase = null;
						}

						tableaus[tableauHit].Select(true, x, y - yOfs);

						// lastCardMoved stops a repeat tap on the card that was just auto-moved
						// from moving it again. It is reset to null when nothing moved, so the
						// next tap tries again.
						if (tableaus[tableauHit].selectedCardIndex >= 0 && tableaus[tableauHit].cards.get(tableaus[tableauHit].selectedCardIndex) != lastCardMoved)
						{
							lastCardMoved = tableaus[tableauHit].cards.get(tableaus[tableauHit].selectedCardIndex);

							// Single-tap priority is foundations first, then the best tableau
							// move, then a FreeCell cell.
							for (int j = 0; j < foundationCount && !moved; j++)
								moved = tableaus[tableauHit].MoveCardToFoundation(foundations[j], undoStack);

							if (!moved && gameType != GameType.Golf && gameType != GameType.TriPeaks)
							{
								possibleHints.clear();
								FindAllTableauMoves(tableaus[tableauHit], tableaus[tableauHit].selectedCardIndex, true);

								if (!possibleHints.isEmpty())
								{
									Hints bestHint = FindBestMove(0);
									moved = tableaus[tableauHit].MoveStack(bestHint.toCardBase, undoStack);
								}
							}

							if (!moved && gameType == GameType.FreeCell)
							{
								for (int j = 0; j < cellCount && !moved; j++)
									moved = tableaus[tableauHit].MoveCardToCell(cells[j], undoStack);
							}
						}

						tableaus[tableauHit].Select(false);

						if (!moved)
							lastCardMoved = null;
					}

					if (!moved)
						newBase = tableaus[tableauHit];
				}

				if (moved && foundationCardSelected)
					foundationCardPlayed = true;
			}

			// Foundations are only tried when no tableau source was picked, or when a drag is
			// being dropped.
			if (!moved && (newBase == null || (touchUp && startMoving)))
			{
				// The top-row band covers the foundation bottom plus two card heights.
				if (y - yOfs < foundations[0].rect.bottom + cardHeight + cardHeight)
				{
					if (x < foundations[0].rect.left)
						foundationHit = 0;
					else if (x <= foundations[foundationCount - 1].rect.right)
					{
						for (int i = 0; i < foundationCount; i++)
						{
							if (foundations[i].rect.left - cardSpacing / 2 <= x && foundations[i].rect.right + cardSpacing / 2 >= x)
							{
								foundationHit = i;
								break;
							}
						}
					}
					else
					{
						foundationHit = foundationCount - 1;
					}
				}

				// Cells, waste and stock share the top row, so a touch on any of them is not
				// counted as a foundation hit.
				if (foundationHit >= 0 && CellHitTest(x, y, true) < 0 && !WasteHitTest(x, y) && !StockHitTest(x, y))
				{
					hitTest = foundations[foundationHit].HitTest(x, y - yOfs);

					if (selectedBase != null)
					{
						moved = selectedBase.MoveCardToFoundation(foundations[foundationHit], undoStack);

						if (startMoving && !moved && foundationHit > 0)
							moved = selectedBase.MoveCardToFoundation(foundations[foundationHit - 1], undoStack);

						if (startMoving && !moved && foundationHit < foundationCount - 1)
							moved = selectedBase.MoveCardToFoundation(foundations[foundationHit + 1], undoStack);
					}

					if (foundationsInPlay && foundations[foundationHit].cards.size() > 0 && hitTest && !moved && !startMoving)
						newBase = foundations[foundationHit];
				}
			}

			if (!moved && (gameType == GameType.Canfield || gameType == GameType.FreeCell) && (newBase == null || (touchUp && startMoving)))
			{
				cellHit = CellHitTest(x, y, false);

				if (cellHit >= 0)
				{
					hitTest = cells[cellHit].HitTest(x, y - yOfs);

					// Canfield cells can act as a source but never receive cards here.
					if (selectedBase != null && gameType != GameType.Canfield)
					{
						moved = selectedBase.MoveCardToCell(cells[cellHit], undoStack);

						if (startMoving && !moved && cellHit > 0)
							moved = selectedBase.MoveCardToCell(cells[cellHit - 1], undoStack);

						if (startMoving && !moved && cellHit < cellCount - 1)
							moved = selectedBase.MoveCardToCell(cells[cellHit + 1], undoStack);
					}

					if (cells[cellHit].cards.size() > 0 && hitTest && !moved && !startMoving)
					{
						if (singleTap && !touchUp)
						{
							if (selectedBase != null)
							{
								selectedBase.Select(false);
								selectedBase = null;
							}

							cells[cellHit].Select(true, x, y - yOfs);

							if (cells[cellHit].selectedCardIndex >= 0 && cells[cellHit].cards.get(cells[cellHit].selectedCardIndex) != lastCardMoved)
							{
								lastCardMoved = cells[cellHit].cards.get(cells[cellHit].selectedCardIndex);

								for (int i = 0; i < foundationCount && !moved; i++)
									moved = cells[cellHit].MoveCardToFoundation(foundations[i], undoStack);

								if (!moved)
								{
									possibleHints.clear();
									FindAllTableauMoves(cells[cellHit], cells[cellHit].selectedCardIndex, true);

									if (!possibleHints.isEmpty())
									{
										Hints bestHint = FindBestMove(0);
										moved = cells[cellHit].MoveStack(bestHint.toCardBase, undoStack);
									}
								}
							}

							cells[cellHit].Select(false);

							if (!moved)
								lastCardMoved = null;
						}

						if (!moved)
							newBase = cells[cellHit];
					}
				}
			}

			if (!moved && !startMoving && !touchUp && (gameType == GameType.Canfield || gameType == GameType.Klondike || gameType == GameType.DoubleKlondike || gameType == GameType.FortyThieves) && WasteHitTest(x, y))
			{
				hitTest = true;

				if (singleTap && !touchUp)
				{
					if (selectedBase != null)
					{
						selectedBase.Select(false);
						selectedBase = null;
					}

					waste.Select(true, x, y - yOfs);

					if (waste.selectedCardIndex >= 0 && waste.cards.get(waste.selectedCardIndex) != lastCardMoved)
					{
						lastCardMoved = waste.cards.get(waste.selectedCardIndex);
						possibleHints.clear();
						// The waste always plays its top card, whatever index was selected.
						FindAllTableauMoves(waste, waste.cards.size() - 1, true);

						if (!possibleHints.isEmpty())
						{
							Hints bestHint = FindBestMove(0);
							moved = waste.MoveStack(bestHint.toCardBase, undoStack);
						}

						if (!moved)
						{
							for (int i = 0; i < foundationCount && !moved; i++)
								moved = waste.MoveCardToFoundation(foundations[i], undoStack);
						}
					}

					waste.Select(false);

					if (!moved)
						lastCardMoved = null;
				}

				if (!moved)
					newBase = waste;
			}

			if (moved)
			{
				cardPlayed = true;
				Stock.hopeless = false;
			}

			if (!moved && !startMoving && !touchUp && StockHitTest(x, y))
			{
				switch (gameType)
				{
					case Canfield:
						// A tap on the stock counts as a move even when it only recycles the
						// waste. The exceptions are one-card Canfield and Vegas Klondike once the
						// redeal limit is reached, where an empty stock does nothing.
						if (canfieldStockCards == 1)
							moved = stock.cards.size() > 0;
						else
							moved = true;

						stock.MoveCardsToWaste(waste, undoStack);
						break;

					case DoubleKlondike:
					case Klondike:
						if (gameType == GameType.Klondike && vegas && redeals >= klondikeStockCards - 1)
							moved = stock.cards.size() > 0;
						else
							moved = true;

						stock.MoveCardsToWaste(waste, undoStack);
						break;

					case FortyThieves:
						moved = stock.cards.size() > 0;
						stock.MoveCardsToWaste(waste, undoStack);
						break;

					case Golf:
				    case TriPeaks:
						moved = stock.cards.size() > 0;
						// Drawing from the stock in Golf and TriPeaks breaks the current streak.
						stock.MoveCardToFoundation(foundations[0], undoStack);
						currentStreak = 0;
						break;

					case Scorpion:
						if (stock.cards.size() > 0)
						{
							moved = true;
							stock.DealCardsToTableaus(undoStack);
						}
						break;

					case Spider:
						if (stock.cards.size() > 0)
						{
							// Spider deals only when no tableau is empty. With an empty tableau
							// and at least tableauCount cards on the tableaus, it asks the player
							// to fill the spaces instead. Otherwise the tap does nothing.
							if (Tableau.GetFreeTableauCount() == 0)
							{
								moved = true;
								stock.DealCardsToTableaus(undoStack);
							}
							else if (Tableau.GetCardCount() >= tableauCount)
							{
								hintCard = null;
								DisplayHint(getString(R.string.FillTableauSpaces));
							}
						}
						break;
				}

				hitTest = true;

				if (selectedBase != null)
				{
					selectedBase.Select(false);
					selectedBase = null;
				}

				if (moved)
					PlayRandomDeal();
			}

			// Releasing without a new target, and not after a scroll, drops the selection and any
			// pending hint.
			if ((newBase == null || startMoving) && touchUp && !startScrolling && selectedBase != null)
			{
				selectedBase.Select(false);
				selectedBase = null;
				nextHint = 0;
				hintDestRect = null;
			}

			if (newBase != null && !touchUp)
			{
				int orgSelectedCardIndex = newBase.selectedCardIndex;

				if (selectedBase != null)
				{
					selectedBase.Select(false);
					selectedBase = null;
				}

				int newSelectedCardIndex = newBase.Select(true, x, y - yOfs);
				selectedBase = newBase;
				nextHint = 0;
				hintDestRect = null;

				// A second tap that selects the same card index acts as "play this card": first to
				// a foundation, then in FreeCell to a free cell, then from a cell to the best
				// tableau spot.
				if (orgSelectedCardIndex == newSelectedCardIndex && !(selectedBase instanceof Foundation))
				{
					for (int i = 0; i < foundationCount && !moved; i++)
					{
						moved = selectedBase.MoveCardToFoundation(foundations[i], undoStack);

						if (moved)
						{
							cardPlayed = true;
							Stock.hopeless = false;
						}
					}
				}

				if (gameType == GameType.FreeCell && orgSelectedCardIndex == newSelectedCardIndex && !(selectedBase instanceof Cell))
				{
					for (int i = 0; i < cellCount && !moved; i++)
					{
						moved = selectedBase.MoveCardToCell(cells[i], undoStack);

						if (moved)
							cardPlayed = true;
					}
				}

				if ((gameType == GameType.Canfield || gameType == GameType.FreeCell) && orgSelectedCardIndex == newSelectedCardIndex && selectedBase instanceof Cell && !moved)
				{
					possibleHints.clear();
					FindAllTableauMoves(selectedBase, 0, true);

					if (!possibleHints.isEmpty())
					{
						Hints bestHint = FindBestMove(0);
						moved = selectedBase.MoveStack(bestHint.toCardBase, undoStack);
					}

					if (moved)
						cardPlayed = true;
				}
			}

			if (!gameOver)
			{
				if (hitTest)
					FirstMove();

				if (gameType == GameType.Spider || gameType == GameType.Scorpion)
					TestForFinishedTableau();

				TestForGameOver(true);
			}

			HideHint();

			if (moved)
			{
				if (animDuration == 0)
					PlayRandomDeal();

				// Any new move makes the redo history invalid.
				redoStack.clear();
				nextHint = 0;
				hintDestRect = null;
				MainRelativeLayout p = (MainRelativeLayout)findViewById(R.id.main);

				if (p != null)
				{
					// Copied into a final local so the delayed Runnable can read it.
					final boolean foundCardPlayed = foundationCardPlayed;
					int count = cardsInFlight.get();
					// Waits for every card still animating before the follow-up runs. For example,
					// animDuration 300 with animDelay 50 and 3 cards in flight gives a 450 ms
					// delay.
					int delay = animDuration + animDelay * count;
					p.postDelayed(new Runnable()
					{
						public void run()
						{
							if (!gameOver)
							{
								// There is no auto-move after a card was taken off a foundation,
								// so it is not sent straight back. Golf and TriPeaks never
								// auto-move but can still check for no moves.
								if (autoMove && !foundCardPlayed && gameType != GameType.Golf && gameType != GameType.TriPeaks)
									HintClick(true, false);
								else if (testForNoMoves)
									Hint(false, false);
							}
						}
					}, delay);
				}
			}

			SetUndoAndRedoStates();
			Redraw();
			// If the down hit no card, later motion scrolls the layout; otherwise it drags.
			scrolling = !hitTest;
			moving = hitTest;
			startX = x;
			startY = y;
		}

		return true;
	}

	private int CellHitTest(int x, int y, boolean exact)
	{
		int cellHit = -1;

		if ((gameType == GameType.Canfield || gameType == GameType.FreeCell) &&
			y - yOfs < cells[0].rect.bottom + cardHeight + cardHeight)
		{
			if (x < cells[0].rect.left && !exact)
				cellHit = 0;
			else if (x > cells[cellCount - 1].rect.right && !exact)
				cellHit = cellCount - 1;
			else
			{
				for (int i = 0; i < cellCount; i++)
				{
					if (cells[i].rect.left - cardSpacing / 2 <= x && cells[i].rect.right + cardSpacing / 2 >= x)
					{
						cellHit = i;
						break;
					}
				}
			}
		}

		return cellHit;
	}

	private boolean WasteHitTest(int x, int y)
	{
		return (gameType == GameType.Canfield || gameType == GameType.Klondike || gameType == GameType.DoubleKlondike || gameType == GameType.FortyThieves) && waste.cards.size() > 0 && waste.rect.contains(x, y - yOfs);
	}

	private boolean StockHitTest(int x, int y)
	{
		return (gameType == GameType.Canfield || gameType == GameType.DoubleKlondike || gameType == GameType.FortyThieves || gameType == GameType.Golf || gameType == GameType.Klondike || gameType == GameType.Scorpion || gameType == GameType.Spider || gameType == GameType.TriPeaks) && stock.rect.contains(x, y - yOfs);
	}

	// Runs the touch-down logic a second time with touchUp set. In that mode it makes no new
	// selection, ignores the sound icon and keeps newBase, so a dragged stack can be dropped on
	// whatever lies under the finger. The flag is cleared straight after so later downs behave
	// normally.
	private boolean mainOnTouchUp(View v, MotionEvent e)
	{
		touchUp = true;
		mainOnTouchDown(v, e);
		touchUp = false;

		if (startMoving)
		{
			xDrag = 0;
			yDrag = 0;
			moving = false;
			startMoving = false;
		}
		else if (startScrolling)
		{
			scrolling = false;
			startScrolling = false;
		}

		return true;
	}

	private boolean mainOnTouchMove(View v, MotionEvent e)
	{
		int x = (int)e.getX();
		int y = (int)e.getY();

		return mainOnTouchMoveHandler(x, y);
	}

	private boolean mainOnTouchMoveHandler(int x, int y)
	{
		boolean retval = false;

		if (scrolling)
		{
			retval = true;

			// Scrolling starts only once vertical travel passes scrollTouchSlop. After that,
			// startY is re-based on every event so deltas do not add up twice.
			if (startScrolling)
			{
				yOfs += y - startY;
				startY = y;
				ConstrainyOfs();
				Redraw();
			}
			else
				startScrolling = Math.abs(y - startY) > scrollTouchSlop;
		}
		else if (moving)
		{
			retval = true;

			if (startMoving)
			{
				xDrag += x - startX;
				startX = x;
				yDrag += y - startY;
				startY = y;
				nextHint = 0;
				hintDestRect = null;
				Redraw();
			}
			else
				startMoving = Math.abs(x - startX) > moveTouchSlop || Math.abs(y - startY) > moveTouchSlop;
		}

		return retval;
	}

	@SuppressWarnings("UnusedReturnValue")
	public static boolean ConstrainyOfs()
	{
		int original = yOfs;

		if (yOfs > MainRelativeLayout.minY)
			yOfs = MainRelativeLayout.minY;

		int buttonBarHeight = 0;
		int maxOfs;

		// Landscape leaves out the button bar and navigation bar thickness from the usable height.
		if (landscape)
			maxOfs = MainRelativeLayout.minY - (MainRelativeLayout.maxY - (workspaceHeight - buttonBarHeight - dp2px(6)));
		else
		{
			buttonBarHeight = MainRelativeLayout.buttonBarHeight;
			maxOfs = MainRelativeLayout.minY - (MainRelativeLayout.maxY - (workspaceHeight - buttonBarHeight - navBarThickness - dp2px(6)));
		}

		if (isLollipop && MainRelativeLayout.StatusBarAtTop() && !fullscreen)
			maxOfs -= statusBarHeight;

		// yOfs is kept between maxOfs and minY. For example, minY 0, maxY 1500 and 1100 px of
		// usable height give maxOfs -400, so yOfs stays in [-400, 0]. If the layout fits (maxOfs
		// >= minY), yOfs is pinned at minY.
		if (maxOfs < MainRelativeLayout.minY)
			yOfs = Math.max(yOfs, maxOfs);
		else
			yOfs = MainRelativeLayout.minY;

		// Returns whether the offset had to be clamped.
		return yOfs != original;
	}
}
