package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("DefaultLocale")
public class yukon extends Activity {
	public enum AppType {None, YukonGold, YukonGoldDemo, PopTrio, SoliScare}
	public static AppType app_type;

	public enum GameType {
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

	public enum Scoring {
		None,
		TimedGame,
		TimeAttack
	}

	public static yukon context = null;
	public static boolean vegas;
	public static int animDuration;
	public static int animDelay;
	public static AtomicInteger cardsInFlight;

	public static Foundation[] foundations;
	public static Tableau[] tableaus;
	public static Cell[] cells;
	public static Stock stock;
	public static Waste waste;

	public static boolean playSlideSound;

	public static long startTime;
	public static boolean stoppingGameTimer;
	public static int vegasBank;
	public static int vegasScore;
	public static int klondikeScore;
	public static int currentStreak;
	public static int golfLongestStreak;
	public static int triPeaksLongestStreak;

	public static GameType gameType;

	public static boolean invalidateAndDraw;

	private boolean gameInProgress = false;

	public static boolean testForNoMoves;
	public static boolean showTestForNoMoves;

	private boolean gameOver = false;
	public static Scoring scoring;
	private String winMsg = "";

	private long countdownTimer = 0;
	private View winMsgView = null;

	/**
	 * Every game type bumps the current streak, but only Golf and TriPeaks keep a longest streak.
	 */
	public static void AddToStreak() {
		++currentStreak;
		if (gameType == GameType.Golf)
			golfLongestStreak = Math.max(golfLongestStreak, currentStreak);
		else if (gameType == GameType.TriPeaks)
			triPeaksLongestStreak = Math.max(triPeaksLongestStreak, currentStreak);
	}

	private static Random animationRandom;

	/**
	 * Requires every pile array plus stock and waste to be created first.
	 */
	public static void SetLocationAndSize() {
		for (Tableau tableau : tableaus)
			tableau.SetLocationAndSize();

		for (Foundation foundation : foundations)
			foundation.SetLocationAndSize();

		stock.SetLocationAndSize();
		waste.SetLocationAndSize();

		for (Cell cell : cells)
			cell.SetLocationAndSize();
	}

	public static void Redraw() {
		// The flag is cleared before invalidating, so repeated calls cause one invalidate until it
		// is set again.
		if (yukon.invalidateAndDraw) {
			yukon.invalidateAndDraw = false;

			MainRelativeLayout p = (MainRelativeLayout) context.findViewById(R.id.main);

			if (p != null)
				p.invalidate();
		}
	}

	private static String winDlgTitle;
	private static String winDlgMessage;
	private static boolean winDlgGameWon;
	private static boolean winDlgYesNo;
	private static long lastTouch;

	private void DisplayWinMsg(final String title, final String msg, final boolean gameWon, final boolean yesno) {
		// CreateWinMsgDialog reads these statics rather than parameters, so they must be set
		// before showDialog(2) runs.
		winDlgTitle = title;
		winDlgMessage = msg;
		winDlgGameWon = gameWon;
		winDlgYesNo = yesno;

		MainRelativeLayout p = (MainRelativeLayout) context.findViewById(R.id.main);
		if (p != null) {
			int cards = yukon.cardsInFlight.get();
			// Waits until every card still animating has landed, e.g. animDuration 300, animDelay
			// 50 and 4 cards in flight gives 500 ms.
			int delay = yukon.animDuration + (yukon.animDelay * cards);
			p.postDelayed(new Runnable() { public void run() {
				SoundManager.playSound(15);
				// removeDialog drops the cached dialog so showDialog rebuilds it from the statics
				// just set; without it an earlier dialog's text and buttons would show again.
				removeDialog(2);
				showDialog(2);
			} }, delay);
		}
	}

	private void SetWinMsgTheme(Dialog dlg) {
		dlg.getWindow().setBackgroundDrawable(GetDialogBorderInset());

		TextView txt = (TextView) winMsgView.findViewById(R.id.bigYouWon);
		if (txt != null)
			txt.setTextColor(GetTextColor());

		txt = (TextView) winMsgView.findViewById(R.id.winMsg);
		if (txt != null)
			txt.setTextColor(GetTextColor());

		txt = (TextView) winMsgView.findViewById(R.id.testForNoMovesLine1);
		if (txt != null)
			txt.setTextColor(GetTextColor());

		txt = (TextView) winMsgView.findViewById(R.id.testForNoMovesLine2);
		if (txt != null)
			txt.setTextColor(GetGrayTextColor());

		CheckBox chk = (CheckBox) winMsgView.findViewById(R.id.setChkTestForNoMoves);
		if (chk != null) {
			chk.setTextColor(GetTextColor());
			chk.setButtonDrawable(GetCheckBoxSelector());
		}

		Button btn = (Button) winMsgView.findViewById(R.id.btnPositive);
		if (btn != null)
			btn.setBackgroundResource(GetButtonSelector());

		btn = (Button) winMsgView.findViewById(R.id.btnNegative);
		if (btn != null)
			btn.setBackgroundResource(GetButtonSelector());

		btn = (Button) winMsgView.findViewById(R.id.btnNeutral);
		if (btn != null)
			btn.setBackgroundResource(GetButtonSelector());
	}

	private Dialog CreateWinMsgDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Kept in a field because the theme, checkbox and show-listener code all look buttons up
		// through it.
		winMsgView = inflater.inflate(R.layout.winmsg,(ViewGroup) findViewById(R.id.winMsg_root));

		if (winDlgGameWon) {
			TextView txt = (TextView) winMsgView.findViewById(R.id.bigYouWonAnimation);
			if (txt != null)
				txt.setVisibility(View.VISIBLE);

			txt = (TextView) winMsgView.findViewById(R.id.bigYouWon);
			if (txt != null)
				txt.setVisibility(View.VISIBLE);

			txt = (TextView) winMsgView.findViewById(R.id.winMsgPadding);
			if (txt != null)
				txt.setVisibility(View.GONE);
		}

		final Dialog dlg = new Dialog(this);
		// requestFeature has to come before setContentView or the window rejects it.
		dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		SetFullScreen(dlg.getWindow());
		dlg.setContentView(winMsgView);
		dlg.setCanceledOnTouchOutside(false);

		SetWinMsgTheme(dlg);

		Spannable span = new SpannableString(winDlgMessage);

		// Halves the height of each blank-line pair so paragraphs get a smaller gap. The search
		// restarts at index+1, so three newlines in a row get two overlapping spans.
		for (int index = winDlgMessage.indexOf("\n\n"); index >= 0; index = winDlgMessage.indexOf("\n\n", index+1))
			span.setSpan(new RelativeSizeSpan(0.5f), index, index+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView txt = (TextView) winMsgView.findViewById(R.id.winMsg);
		if (txt != null)
			txt.setText(span);

		// The no-moves prompt is offered once, only after a loss and never in the demo; passing
		// true clears and saves the show flag so it does not come back.
		if (!winDlgGameWon && showTestForNoMoves && testForNoMoves && app_type != AppType.YukonGoldDemo) {
			SetTestForNoMoves();
			UpdateTestForNoMovesPref(true);
		}
		else {
			LinearLayout testForNoMovesGroup = (LinearLayout) winMsgView.findViewById(R.id.testForNoMovesGroup);
			if (testForNoMovesGroup != null)
				testForNoMovesGroup.setVisibility(View.GONE);
		}

		Button btnPositive = (Button) winMsgView.findViewById(R.id.btnPositive);
		Button btnNegative = (Button) winMsgView.findViewById(R.id.btnNegative);
		Button btnNeutral = (Button) winMsgView.findViewById(R.id.btnNeutral);

		if (winDlgYesNo) {
			if (btnPositive != null) {
				btnPositive.setVisibility(View.VISIBLE);
				btnPositive.setOnClickListener(new View.OnClickListener() { public void onClick(View arg0) {
					DealNewGame();
					dlg.dismiss();
				}});
			}

			if (btnNegative != null) {
				btnNegative.setVisibility(View.VISIBLE);
				btnNegative.setOnClickListener(new View.OnClickListener() { public void onClick(View arg0) {
					SoundManager.playSound(17);
					dlg.dismiss();
				}});
			}

			if (btnNeutral != null) {
				btnNeutral.setVisibility(View.VISIBLE);
				btnNeutral.setText(R.string.Restart);
				btnNeutral.setOnClickListener(new View.OnClickListener() { public void onClick(View arg0) {
					SoundManager.playSound(18);
					RestartGame();
					dlg.dismiss();
				}});
			}

			dlg.setOnCancelListener(new DialogInterface.OnCancelListener() { public void onCancel(DialogInterface dialog) {
				SoundManager.playSound(17);
				dlg.dismiss();
			}});
		}
		else {
			if (btnPositive != null) {
				btnPositive.setVisibility(View.VISIBLE);
				btnPositive.setText(R.string.OK);
				btnPositive.setOnClickListener(new View.OnClickListener() { public void onClick(View arg0) {
					SoundManager.playSound(17);
					// A fresh deal only happens if a game was still in progress.
					if (gameInProgress)
						DealNewGame();
					dlg.dismiss();
				}});
			}

			if (winDlgGameWon && btnNeutral != null) {
				btnNeutral.setVisibility(View.VISIBLE);
				btnNeutral.setOnClickListener(new View.OnClickListener() { public void onClick(View arg0) {
					if (gameInProgress)
						DealNewGame();
					// Rebuilds dialog 0 each time so it reflects the current state.
					removeDialog(0);
					showDialog(0);
					dlg.dismiss();
				}});
			}

			dlg.setOnCancelListener(new DialogInterface.OnCancelListener() { public void onCancel(DialogInterface dialog) {
				SoundManager.playSound(17);
				if (gameInProgress)
					DealNewGame();
				dlg.dismiss();
			}});
		}

		// Stamps the time the dialog closed into lastTouch.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() { public void onDismiss(DialogInterface dialog) {
			lastTouch = SystemClock.elapsedRealtime(); } });

		dlg.setOnShowListener(new DialogInterface.OnShowListener() { public void onShow(DialogInterface dialog) {
			Button btnPositive = (Button) winMsgView.findViewById(R.id.btnPositive);
			Button btnNegative = (Button) winMsgView.findViewById(R.id.btnNegative);
			Button btnNeutral = (Button) winMsgView.findViewById(R.id.btnNeutral);

			// If the layout lacks any of the three buttons, their widths are left as inflated.
			if (btnPositive == null || btnNegative == null || btnNeutral == null)
				return;

			int numVisible = 0;
			if (btnPositive.getVisibility() == View.VISIBLE)
				++numVisible;
			if (btnNeutral.getVisibility() == View.VISIBLE)
				++numVisible;
			if (btnNegative.getVisibility() == View.VISIBLE)
				++numVisible;

			// Measured widths are only known once the dialog is shown, which is why sizing happens
			// in the show listener.
			int dialogWidth = winMsgView.getWidth() - dp2px(20);

			if (btnNeutral.getVisibility() == View.VISIBLE) {
				// The width left after the neutral button is shared by the other visible buttons,
				// e.g. 600 px, a 120 px neutral and 3 visible gives 240; since that exceeds 120,
				// all three become 600/3 = 200.
				int posWidth = (dialogWidth - btnNeutral.getWidth()) / (numVisible - 1);

				if (posWidth > btnNeutral.getWidth()) {
					ViewGroup.LayoutParams params = btnNeutral.getLayoutParams();
					params.width = dialogWidth / numVisible;
					posWidth = dialogWidth / numVisible;
					btnNeutral.requestLayout();
				}

				ViewGroup.LayoutParams params = btnPositive.getLayoutParams();
				params.width = posWidth;
				btnPositive.requestLayout();

				params = btnNegative.getLayoutParams();
				params.width = posWidth;
				btnNegative.requestLayout();
			}
			else {
				ViewGroup.LayoutParams params = btnPositive.getLayoutParams();
				params.width = dialogWidth / 2;
				btnPositive.requestLayout();

				params = btnNegative.getLayoutParams();
				params.width = dialogWidth / 2;
				btnNegative.requestLayout();
			}
		} });

		return dlg;
	}

	private void DealNewGame() {
		// Must run before Deal, which restarts the timer and recomputes vegasScore from this bank.
		if (gameType == GameType.Canfield || (gameType == GameType.Klondike && vegas))
			vegasBank = yukon.vegasScore;

		WriteDynamicStats();

		Deal(true);
	}

	/**
	 * Label click: flips the flag and pushes it to the checkbox, which did not change by itself.
	 */
	public void testForNoMovesOnClick(View v) {
		SoundManager.playSound(18);

		testForNoMoves = !testForNoMoves;

		SetTestForNoMoves();
		UpdateTestForNoMovesPref(false);
	}

	/**
	 * Checkbox click: the box has already toggled, so its state is read back.
	 */
	public void chkTestForNoMovesOnClick(View v) {
		SoundManager.playSound(18);

		testForNoMoves = ((CheckBox) v).isChecked();
		UpdateTestForNoMovesPref(false);
	}

	/**
	 * true saves only the show flag, false only the checkbox value; commit writes synchronously.
	 */
	private void UpdateTestForNoMovesPref(boolean clearShowFlag) {
		SharedPreferences prefs = getSharedPreferences("yukonPrefs", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();

		if (clearShowFlag) {
			showTestForNoMoves = false;
			prefsEditor.putBoolean("showTestForNoMoves", showTestForNoMoves);
		}
		else
			prefsEditor.putBoolean("testForNoMoves", testForNoMoves);

		prefsEditor.commit();
	}

	private void SetTestForNoMoves() {
		CheckBox chkTestForNoMoves = (CheckBox) winMsgView.findViewById(R.id.setChkTestForNoMoves);

		if (chkTestForNoMoves != null)
			chkTestForNoMoves.setChecked(testForNoMoves);
	}

	public static void PlayRandomDeal() {
		// The bound 6 must match the length of the sounds array.
		int num = animationRandom.nextInt(6);
		int[] sounds = {
			1, 2, 3, 4, 5, 6,
		};
		SoundManager.playSound(sounds[num]);
	}

	public static void PlayRandomSlide() {
		if (playSlideSound) {
			int[] sounds = { 7, 8, 9, 10, 11, 12 };
			final int num = animationRandom.nextInt(sounds.length);
			SoundManager.playSound(sounds[num]);
		}
		else
			PlayRandomDeal();
	}

	private static int gameTimerColor;
	private static int gameTimerPeriod;
	private static boolean stoppingGame;
	private static final Handler gameTimerHandler;
	private static StringBuilder score;

	private void StartGameTimer() {
		TextView gameTimer = (TextView) findViewById(R.id.gameTimer);
		if (gameTimer != null)
			gameTimer.setEnabled(true);

		stoppingGameTimer = false;

		// Untimed modes keep the old start time.
		if (yukon.scoring == Scoring.TimedGame || yukon.scoring == Scoring.TimeAttack)
			startTime = SystemClock.elapsedRealtime();

		// A deal debits the bank, 45 for Canfield and 52 for Vegas Klondike; DealNewGame copies
		// vegasScore back into vegasBank, so the balance carries across deals.
		if (gameType == GameType.Canfield)
			vegasScore = vegasBank - 45;
		else if (gameType == GameType.Klondike && vegas)
			vegasScore = vegasBank - 52;

		gameTimerHandler.sendEmptyMessageDelayed(0, gameTimerPeriod);
	}

	private void StopGameTimer() {
		TextView gameTimer = (TextView) findViewById(R.id.gameTimer);
		if (gameTimer != null)
			gameTimer.setEnabled(false);

		PauseGameTimer();
	}

	/**
	 * Unlike StopGameTimer, the timer text stays enabled.
	 */
	private void PauseGameTimer() {
		stoppingGameTimer = true;
		gameTimerHandler.removeMessages(0);
	}

	private void ResumeGameTimer(boolean start) {
		TextView gameTimer = (TextView) findViewById(R.id.gameTimer);

		int hidden = View.VISIBLE;
		if (scoring == Scoring.None)
			hidden = View.INVISIBLE;

		if (gameTimer != null) {
			gameTimer.setVisibility(hidden);
			gameTimer.setEnabled(start);
		}

		stoppingGameTimer = false;

		if (start)
			gameTimerHandler.sendEmptyMessageDelayed(0, gameTimerPeriod);
		else
			OnGameTimerTick();
	}

	/**
	 * Returns false once the timer is paused or the game ends on time, true otherwise.
	 */
	private boolean OnGameTimerTick() {
		// A paused timer returns false; while only the game is stopping it returns true but draws
		// nothing.
		if (stoppingGameTimer || stoppingGame)
			return !stoppingGameTimer;

		TextView gameTimer = (TextView) yukon.context.findViewById(R.id.gameTimer);
		if (gameTimer == null)
			return true;

		long tplus = SystemClock.elapsedRealtime() - startTime;
		long tminus = 0;

		// One shared builder is cleared and reused on every tick.
		yukon.score.setLength(0);

		if (scoring == Scoring.TimedGame) {
			int mm = MinutesPart(tplus);
			int ss = SecondsPart(tplus);
			if (mm < 10)
				yukon.score.append('0');
			yukon.score.append(mm);
			yukon.score.append(':');
			if (ss < 10)
				yukon.score.append('0');
			yukon.score.append(ss);
			gameTimer.setTextColor(gameTimerColor);
			gameTimer.setText(yukon.score);
		}
		else if (scoring == Scoring.TimeAttack) {
			tminus = countdownTimer - tplus;
			// Clamping to zero keeps the display from going negative and lets the expiry check
			// below test for exactly zero.
			if (tminus < 0)
				tminus = 0;

			int mm = MinutesPart(tminus);
			int ss = SecondsPart(tminus);
			if (mm < 10)
				yukon.score.append('0');
			yukon.score.append(mm);
			yukon.score.append(':');
			if (ss < 10)
				yukon.score.append('0');
			yukon.score.append(ss);
			// Colour runs green to yellow to red as time is used: color = elapsed/limit * 510, red
			// = min(255, color), green = min(255, 510 - color). Halfway gives 255, so yellow; at
			// zero it stays 510, pure red.
			int color = 510;
			if (tminus > 0 && countdownTimer > 0)
				color = (int) ((tplus / (double) countdownTimer) * 510);
			gameTimer.setTextColor(Color.argb(255, Math.min(255, color), Math.min(255, 510 - color), 0));
			gameTimer.setText(yukon.score);
		}

		// Redraws only when the Klondike score actually changed.
		if (gameType == GameType.Klondike && (scoring == Scoring.TimeAttack || scoring == Scoring.TimedGame)) {
			int score = GetKlondikeScore();
			if (score != klondikeScore) {
				klondikeScore = score;
				yukon.Redraw();
			}
		}

		if (!gameOver) {
			if (scoring == Scoring.TimeAttack) {
				if (tminus == 0) {
					StopGameTimer();

					SetGameOver(true);

					String message = getString(R.string.TimeAttack) + "\n\n" +
							getString(R.string.TimeHasExpired) + "\n" +
							getString(R.string.YouLost);
					DisplayWinMsg(getString(R.string.GameOver), message, false, false);
					return false;
				}
			}
			else if (scoring == Scoring.TimedGame) {
				// 99*60000 + 59000 = 5,999,000 ms, the last value the two-digit minute display can
				// show.
				if (tplus > (99 * 60 * 1000) + 59000) { // past 99:59
					StopGameTimer();

					SetGameOver(true);

					String message = getString(R.string.TimeLimitReached);
					DisplayWinMsg(getString(R.string.GameOver), message, false, false);
					return false;
				}
			}
		}
		return !stoppingGameTimer;
	}

	@SuppressWarnings("unused")
	private String TimeToString(long milli) {
		int mm = MinutesPart(milli);
		int ss = SecondsPart(milli);

		return String.format("%02d:%02d", mm, ss);
	}

	private int MinutesPart(long milli) {
		// Truncates, e.g. 125,400 ms gives 2 minutes; SecondsPart then gives 5.
		return (int) (milli / 60000.0);
	}

	private int SecondsPart(long milli) {
		int m = MinutesPart(milli);
		return (int) ((milli - (m * 60000.0)) / 1000.0);
	}

	/**
	 * Walks up the tree turning off child clipping on each ViewGroup; the topmost view, having no
	 * parent, is left unchanged.
	 */
	private static void DisableClipOnParents(View v) {
		if (v.getParent() == null)
			return;

		if (v instanceof ViewGroup)
			((ViewGroup) v).setClipChildren(false);

		if (v.getParent() instanceof ViewGroup)
			DisableClipOnParents((View) v.getParent());
	}

	public static void ShowButtonSpin(View v) {
		final int duration = 500;
		// Always starts from 0, so a spin still running jumps back.
		ObjectAnimator rotate = ObjectAnimator.ofFloat(v, "rotation", 0f, 360f).setDuration(duration);
		rotate.start();
	}

	/**
	 * Grows to 1.25 over 100 ms, then shrinks back to 1 over 100 ms, 200 ms in all.
	 */
	public static void ShowButtonBling(View v) {
		final int duration = 100;
		ObjectAnimator scale1X = ObjectAnimator.ofFloat(v, "scaleX", 1.25f).setDuration(duration);
		scale1X.setInterpolator(new AccelerateInterpolator());
		ObjectAnimator scale1Y = ObjectAnimator.ofFloat(v, "scaleY", 1.25f).setDuration(duration);
		scale1Y.setInterpolator(new AccelerateInterpolator());
		ObjectAnimator scale2X = ObjectAnimator.ofFloat(v, "scaleX", 1f).setDuration(duration);
		scale2X.setInterpolator(new DecelerateInterpolator());
		ObjectAnimator scale2Y = ObjectAnimator.ofFloat(v, "scaleY", 1f).setDuration(duration);
		scale2Y.setInterpolator(new DecelerateInterpolator());
		AnimatorSet set = new AnimatorSet();
		set.play(scale1X).with(scale1Y);
		set.play(scale2X).after(scale1X);
		set.play(scale2Y).after(scale1Y);
		set.start();
	}
}
