package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("DefaultLocale")
public class yukon extends Activity {
	public static GameType gameType;
	public static String gameName;
	public static boolean vegas;
	public static Scoring scoring;
	public static int golfBestScore;
	public static int golfLongestStreak;
	public static int klondikeBestScore;
	public static int triPeaksBestScore;
	public static int triPeaksLongestStreak;
	public static int screenWidth;
	public static int screenHeight;
	public static int vegasBank;
	public static int klondikeScore;
	public static int golfScore;
	private static long lastTouch;
	private static StringBuilder score;

	private HashMap<String, ArrayList<String>> highScores = new HashMap<String, ArrayList<String>>();
	private HashMap<String, Integer> gamesPlayed = new HashMap<String, Integer>();
	private HashMap<String, Integer> gamesWon = new HashMap<String, Integer>();
	private HashMap<String, Integer> consGames = new HashMap<String, Integer>();
	private HashMap<String, Integer> bestConsGames = new HashMap<String, Integer>();
	private int hsGamesPlayed = 0;
	private int hsGamesWon = 0;
	private int hsConsGames = 0;
	private int hsBestConsGames = 0;
	private View highScoresView = null;
	private View clearHSView = null;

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

	/**
	 * Applies theme colors and button backgrounds to the high-score layout. Views absent from the
	 * layout are skipped.
	 */
	private void SetHighScoresTheme(final Dialog dlg) {
		dlg.getWindow().setBackgroundDrawable(GetDialogBorderInset());

		ScrollerView view = (ScrollerView) highScoresView.findViewById(R.id.hsScrollable);

		if (view != null) {
			view.setVerticalScrollBarEnabled(false);
			view.setHorizontalScrollBarEnabled(false);
		}

		TextView txt = (TextView) highScoresView.findViewById(R.id.hsTitle);

		if (txt != null) {
			txt.setTextColor(GetTitleColor());
		}

		SetHSTextColor(R.id.hs1);
		SetHSTextColor(R.id.hs1b);
		SetHSTextColor(R.id.hs1c);
		SetHSTextColor(R.id.hs2);
		SetHSTextColor(R.id.hs2b);
		SetHSTextColor(R.id.hs2c);
		SetHSTextColor(R.id.hs3);
		SetHSTextColor(R.id.hs3b);
		SetHSTextColor(R.id.hs3c);
		SetHSTextColor(R.id.hs4);
		SetHSTextColor(R.id.hs4b);
		SetHSTextColor(R.id.hs4c);
		SetHSTextColor(R.id.hs5);
		SetHSTextColor(R.id.hs5b);
		SetHSTextColor(R.id.hs5c);
		SetHSTextColor(R.id.gamesPlayedLabel);
		SetHSTextColor(R.id.gp);
		SetHSTextColor(R.id.gamesWonLabel);
		SetHSTextColor(R.id.gw);
		SetHSTextColor(R.id.ConsGamesLabel);
		SetHSTextColor(R.id.cg);
		SetHSTextColor(R.id.BestConsGamesLabel);
		SetHSTextColor(R.id.bg);
		SetHSTextColor(R.id.bankLabel);
		SetHSTextColor(R.id.bank);
		SetHSTextColor(R.id.klondikeScoreLabel);
		SetHSTextColor(R.id.klondikeScore);
		SetHSTextColor(R.id.longestStreakLabel);
		SetHSTextColor(R.id.longestStreak);
		SetHSTextColor(R.id.golfScoreLabel);
		SetHSTextColor(R.id.golfScore);

		Button btn = (Button) highScoresView.findViewById(R.id.btnPositive);

		if (btn != null) {
			btn.setBackgroundResource(GetButtonSelector());
		}

		Button btn1 = (Button) highScoresView.findViewById(R.id.btnNegative);

		if (btn1 != null) {
			btn1.setBackgroundResource(GetButtonSelector());
		}

		Button btn2 = (Button) highScoresView.findViewById(R.id.btnNeutral);

		if (btn2 != null) {
			btn2.setBackgroundResource(GetButtonSelector());
		}
	}

	/**
	 * Builds the high-score dialog for the current gameName and gameType. It must run after
	 * gameName and the statistics maps are filled. Any lookup failure inside the try block leaves
	 * the remaining views at their layout defaults, and the dialog is still returned.
	 */
	private Dialog CreateHighScoresDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		highScoresView = inflater.inflate(R.layout.highscores, (ViewGroup) findViewById(R.id.hs_root));

		final Dialog dlg = new Dialog(this);

		// requestFeature has to come before setContentView, or the window throws.
		dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		SetFullScreen(dlg.getWindow());
		dlg.setContentView(highScoresView);
		dlg.setCanceledOnTouchOutside(false);

		SetHighScoresTheme(dlg);

		int MIN_WIDTH = Math.min(screenHeight, screenWidth);

		// The smaller screen dimension is used so the dialog fits in either orientation.
		dlg.getWindow().getAttributes().width = MIN_WIDTH;

		try {
			// These are reset first because the onShow bar sizing reads these fields. Otherwise a
			// failed lookup below would leave another game's counts in them.
			hsGamesPlayed = 0;
			hsGamesWon = 0;
			hsConsGames = 0;
			hsBestConsGames = 0;

			int bestScore = 0;
			int longestStreak = 0;
			String title = gameName;
			ArrayList<String> scores = highScores.get(gameName);

			// These values are auto-unboxed, so a game name missing from a map throws a
			// NullPointerException. The catch below absorbs it, and the views after this point are
			// not filled.
			hsGamesPlayed = gamesPlayed.get(gameName);
			hsGamesWon = gamesWon.get(gameName);
			hsConsGames = consGames.get(gameName);
			hsBestConsGames = bestConsGames.get(gameName);

			switch (gameType) {
				case Golf:
					bestScore = golfBestScore;
					longestStreak = golfLongestStreak;

					break;

				case Klondike:
					bestScore = klondikeBestScore;

					break;

				case TriPeaks:
					bestScore = triPeaksBestScore;

					// A stored value of -999 is displayed as 0.
					if (bestScore == -999) {
						bestScore = 0;
					}

					longestStreak = triPeaksLongestStreak;

					break;

				default:
					break;
			}

			TextView hs = (TextView) highScoresView.findViewById(R.id.hsTitle);

			if (hs != null) {
				hs.setText(title + "    ");
				hs.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
				hs.setCompoundDrawablesWithIntrinsicBounds(getImg(R.drawable.menu_high_scores), null, null, null);
			}

			RelativeLayout highScores = (RelativeLayout) highScoresView.findViewById(R.id.highScores);

			if (highScores != null) {
				boolean showHighScores = true;

				// The ranked list is hidden for untimed games. Non-Vegas Klondike is the exception
				// and keeps its list.
				if ((scoring == Scoring.None) && ((gameType != GameType.Klondike) || vegas)) {
					showHighScores = false;
				}

				highScores.setVisibility(showHighScores ? View.VISIBLE : View.GONE);
			}

			// When entries carry a third part, the second and third columns swap places.
			int bPart = 1;
			int cPart = 2;

			// Only the first entry is checked, and its layout decides the columns for all five
			// rows. If the list has fewer than five entries, get() throws and the rest of the
			// fill-in is skipped.
			if (GetHighScorePart(scores.get(0), 2).length() > 0) {
				bPart = 2;
				cPart = 1;
			}

			hs = (TextView) highScoresView.findViewById(R.id.hs1);

			if (hs != null) {
				hs.setText("\u2460  " + GetHighScorePart(scores.get(0), 0));
			}

			hs = (TextView) highScoresView.findViewById(R.id.hs1b);

			if (hs != null) {
				hs.setText(GetHighScorePart(scores.get(0), bPart));
			}

			hs = (TextView) highScoresView.findViewById(R.id.hs1c);

			if (hs != null) {
				hs.setText(GetHighScorePart(scores.get(0), cPart));
			}

			hs = (TextView) highScoresView.findViewById(R.id.hs2);

			if (hs != null) {
				hs.setText("\u2461  " + GetHighScorePart(scores.get(1), 0));
			}

			hs = (TextView) highScoresView.findViewById(R.id.hs2b);

			if (hs != null) {
				hs.setText(GetHighScorePart(scores.get(1), bPart));
			}

			hs = (TextView) highScoresView.findViewById(R.id.hs2c);

			if (hs != null) {
				hs.setText(GetHighScorePart(scores.get(1), cPart));
			}

			hs = (TextView) highScoresView.findViewById(R.id.hs3);

			if (hs != null) {
				hs.setText("\u2462  " + GetHighScorePart(scores.get(2), 0));
			}

			hs = (TextView) highScoresView.findViewById(R.id.hs3b);

			if (hs != null) {
				hs.setText(GetHighScorePart(scores.get(2), bPart));
			}

			hs = (TextView) highScoresView.findViewById(R.id.hs3c);

			if (hs != null) {
				hs.setText(GetHighScorePart(scores.get(2), cPart));
			}

			hs = (TextView) highScoresView.findViewById(R.id.hs4);

			if (hs != null) {
				hs.setText("\u2463  " + GetHighScorePart(scores.get(3), 0));
			}

			hs = (TextView) highScoresView.findViewById(R.id.hs4b);

			if (hs != null) {
				hs.setText(GetHighScorePart(scores.get(3), bPart));
			}

			hs = (TextView) highScoresView.findViewById(R.id.hs4c);

			if (hs != null) {
				hs.setText(GetHighScorePart(scores.get(3), cPart));
			}

			hs = (TextView) highScoresView.findViewById(R.id.hs5);

			if (hs != null) {
				hs.setText("\u2464  " + GetHighScorePart(scores.get(4), 0));
			}

			hs = (TextView) highScoresView.findViewById(R.id.hs5b);

			if (hs != null) {
				hs.setText(GetHighScorePart(scores.get(4), bPart));
			}

			hs = (TextView) highScoresView.findViewById(R.id.hs5c);

			if (hs != null) {
				hs.setText(GetHighScorePart(scores.get(4), cPart));
			}

			hs = (TextView) highScoresView.findViewById(R.id.gp);

			if (hs != null) {
				hs.setText(Integer.toString(hsGamesPlayed));
			}

			hs = (TextView) highScoresView.findViewById(R.id.gw);

			if (hs != null) {
				int percent = 0;

				if (hsGamesPlayed > 0) {
					// Rounded percentage, for example 3 won of 7 played gives 42.86, shown as 43%.
					// The guard avoids dividing by zero before any game is played.
					percent = Math.round(100.0f * (float) hsGamesWon / (float) hsGamesPlayed);
				}

				hs.setText(Integer.toString(hsGamesWon) + " (" + Integer.toString(percent) + "%)");
			}

			hs = (TextView) highScoresView.findViewById(R.id.cg);

			if (hs != null) {
				hs.setText(Integer.toString(hsConsGames));
			}

			hs = (TextView) highScoresView.findViewById(R.id.bg);

			if (hs != null) {
				hs.setText(Integer.toString(hsBestConsGames));
			}

			LinearLayout hsView = (LinearLayout) highScoresView.findViewById(R.id.hsScore);
			// For Klondike, the bank and the score rows are mutually exclusive, depending on
			// vegas.
			boolean showBank = (gameType == GameType.Canfield) || ((gameType == GameType.Klondike) && vegas);
			boolean showScore = (gameType == GameType.Klondike) && !vegas;

			if (hsView != null) {
				hsView.setVisibility((showBank || showScore) ? View.VISIBLE : View.GONE);
			}

			hs = (TextView) highScoresView.findViewById(R.id.bank);

			// The sign is written before the dollar sign. For example, -25 gives "-$25".
			String score = (vegasBank < 0) ? "-" : "";

			score += String.format("$%d", Math.abs(vegasBank));

			if (hs != null) {
				hs.setText(score);
			}

			LinearLayout hsView1 = (LinearLayout) highScoresView.findViewById(R.id.hsBank);

			if (hsView1 != null) {
				hsView1.setVisibility(showBank ? View.VISIBLE : View.GONE);
			}

			hs = (TextView) highScoresView.findViewById(R.id.klondikeScoreLabel);

			if (hs != null) {
				hs.setVisibility(showScore ? View.VISIBLE : View.GONE);
			}

			hs = (TextView) highScoresView.findViewById(R.id.klondikeScore);

			score = Integer.toString(bestScore);

			if (hs != null) {
				hs.setText(score);
				hs.setVisibility(showScore ? View.VISIBLE : View.GONE);
			}

			hs = (TextView) highScoresView.findViewById(R.id.golfScore);

			// The golf field shows the same bestScore as the Klondike field. The switch above
			// picks which game's value that is.
			score = Integer.toString(bestScore);

			if (hs != null) {
				hs.setText(score);
			}

			hs = (TextView) highScoresView.findViewById(R.id.longestStreak);

			score = Integer.toString(longestStreak);

			if (hs != null) {
				hs.setText(score);
			}

			LinearLayout hsView2 = (LinearLayout) highScoresView.findViewById(R.id.hsGolf);

			if (hsView2 != null) {
				hsView2.setVisibility(((gameType == GameType.Golf) || (gameType == GameType.TriPeaks)) ? View.VISIBLE : View.GONE);
			}
		}
		catch (Exception e) {
		}

		Button btnPositive = (Button) highScoresView.findViewById(R.id.btnPositive);

		if (btnPositive != null) {
			btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SoundManager.playSound(17);
					dlg.dismiss();
				}
			});
		}

		Button btnNegative = (Button) highScoresView.findViewById(R.id.btnNegative);

		if (btnNegative != null) {
			btnNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SoundManager.playSound(18);
					dlg.dismiss();
					// Removing the dialog first makes the next showDialog build it fresh through
					// onCreateDialog instead of reusing the cached instance.
					removeDialog(1);
					showDialog(1);
				}
			});
		}

		// Same condition as showBank. The extra button is only wired up when the bank row is
		// shown.
		if ((gameType == GameType.Canfield) || ((gameType == GameType.Klondike) && vegas)) {
			Button btnNeutral = (Button) highScoresView.findViewById(R.id.btnNeutral);

			if (btnNeutral != null) {
				btnNeutral.setVisibility(View.VISIBLE);
				btnNeutral.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						SoundManager.playSound(18);
						dlg.dismiss();
						removeDialog(11);
						showDialog(11);
					}
				});
			}
		}

		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				SoundManager.playSound(17);
			}
		});

		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// This runs on both dismiss and cancel, so the drawables are released and
				// lastTouch is stamped on every close path.
				UnbindDrawables(highScoresView);
				lastTouch = SystemClock.elapsedRealtime();
			}
		});

		dlg.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Widths are only valid once the dialog has been laid out, so all sizing happens
				// here rather than at creation.
				int dialogWidth = highScoresView.getWidth();
				float scale = getResources().getConfiguration().fontScale;

				ScaleHSWidths(R.id.hs1, R.id.hs1b, scale);
				ScaleHSWidths(R.id.hs2, R.id.hs2b, scale);
				ScaleHSWidths(R.id.hs3, R.id.hs3b, scale);
				ScaleHSWidths(R.id.hs4, R.id.hs4b, scale);
				ScaleHSWidths(R.id.hs5, R.id.hs5b, scale);

				Button btnPositive = (Button) highScoresView.findViewById(R.id.btnPositive);
				Button btnNegative = (Button) highScoresView.findViewById(R.id.btnNegative);
				Button btnNeutral = (Button) highScoresView.findViewById(R.id.btnNeutral);

				if ((btnPositive != null) && (btnNegative != null) && (btnNeutral != null)) {
					// The positive and negative buttons always count. The neutral one adds a third
					// share only when visible.
					int numVisible = 2;

					if (btnNeutral.getVisibility() == View.VISIBLE) {
						numVisible++;
					}

					int buttonViewWidth = dialogWidth - dp2px(20);

					if (btnNeutral.getVisibility() == View.VISIBLE) {
						// Worked example: with buttonViewWidth 600 and neutral 150, posWidth is
						// (600-150)/2 = 225. Since 225 > 150, neutral becomes 270 and the other
						// two become 165 each, which adds back up to 600.
						int posWidth = (buttonViewWidth - btnNeutral.getWidth()) / (numVisible - 1);

						if (posWidth > btnNeutral.getWidth()) {
							ViewGroup.LayoutParams params = btnNeutral.getLayoutParams();

							params.width = (int) (buttonViewWidth * 0.45f);
							posWidth = (int) (buttonViewWidth * 0.275f);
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

						params.width = buttonViewWidth / 2;
						btnPositive.requestLayout();
						params = btnNegative.getLayoutParams();
						params.width = buttonViewWidth / 2;
						btnNegative.requestLayout();
					}
				}

				int margin = dp2px(15) + dp2px(15);
				int padding = dp2px(6) + dp2px(6);
				int minWidth = dp2px(1);
				TextView gamesPlayedLabel = (TextView) highScoresView.findViewById(R.id.gamesPlayedLabel);
				TextView gamesPlayedBar = (TextView) highScoresView.findViewById(R.id.gamesPlayedBar);
				TextView gp = (TextView) highScoresView.findViewById(R.id.gp);
				TextView gamesWonBar = (TextView) highScoresView.findViewById(R.id.gamesWonBar);
				TextView gw = (TextView) highScoresView.findViewById(R.id.gw);

				if ((gamesPlayedLabel != null) && (gamesPlayedBar != null) && (gp != null) && (gamesWonBar != null) && (gw != null)) {
					// With no games played, both bars stay at 1dp.
					int gpWidth = minWidth;
					int gwWidth = minWidth;

					if (hsGamesPlayed > 0) {
						// The played bar takes whatever the row leaves after 2×15dp margin, 2×6dp
						// padding, the label and the count text. The won bar is that width scaled
						// by the win ratio.
						gpWidth = dialogWidth - margin - padding - gamesPlayedLabel.getWidth() - gp.getWidth();
						gwWidth = Math.max(minWidth, (int) (gpWidth * ((float) hsGamesWon / (float) hsGamesPlayed)));

						// If the won bar plus its longer "n (p%)" text would reach past the played
						// bar plus its count, the played bar is shortened by the overhang and the
						// won bar is recomputed. For example, with gpWidth 300, gp text 40, gw
						// text 100 and every game won: 400 > 340, so gpWidth becomes 240 and
						// gwWidth 240.
						if (gwWidth + gw.getWidth() > gpWidth + gp.getWidth()) {
							gpWidth -= (gwWidth + gw.getWidth() - (gpWidth + gp.getWidth()));
							gwWidth = Math.max(minWidth, (int) (gpWidth * ((float) hsGamesWon / (float) hsGamesPlayed)));
						}
					}

					ViewGroup.LayoutParams params = gamesPlayedBar.getLayoutParams();

					params.width = gpWidth;
					gamesPlayedBar.requestLayout();
					params = gamesWonBar.getLayoutParams();
					params.width = gwWidth;
					gamesWonBar.requestLayout();
				}

				ScrollerView scroll = (ScrollerView) highScoresView.findViewById(R.id.hsScrollable);

				if (scroll != null) {
					scroll.scrollTo(0, 0);
				}
			}
		});

		return dlg;
	}

	/**
	 * Multiplies the current layout width of both views by the font scale, for example 100px at
	 * 1.3 becomes 130px. Calling it twice on the same views compounds the scaling.
	 */
	private void ScaleHSWidths(int hs1, int hs2, float scale) {
		TextView hs = (TextView) highScoresView.findViewById(hs1);

		if (hs != null) {
			ViewGroup.LayoutParams params = hs.getLayoutParams();

			params.width = (int) (params.width * scale);
			hs.requestLayout();
		}

		TextView hs3 = (TextView) highScoresView.findViewById(hs2);

		if (hs3 != null) {
			ViewGroup.LayoutParams params = hs3.getLayoutParams();

			params.width = (int) (params.width * scale);
			hs3.requestLayout();
		}
	}

	/**
	 * Entries are split on " / ". For example, "A / B / C" gives three parts. A part index past
	 * the end yields an empty string rather than throwing.
	 */
	private String GetHighScorePart(String hs, int part) {
		String[] parts = hs.split(" / ");

		return (parts.length > part) ? parts[part] : "";
	}

	/**
	 * Applies theme colors and button backgrounds to the clear-high-scores layout. It requires
	 * clearHSView to be inflated first.
	 */
	private void SetClearHighScoresTheme(final Dialog dlg) {
		dlg.getWindow().setBackgroundDrawable(GetDialogBorderInset());

		TextView txt = (TextView) clearHSView.findViewById(R.id.clearHSMsg);

		if (txt != null) {
			txt.setTextColor(GetTextColor());
		}

		Button btn = (Button) clearHSView.findViewById(R.id.btnPositive);

		if (btn != null) {
			btn.setBackgroundResource(GetButtonSelector());
		}

		Button btn1 = (Button) clearHSView.findViewById(R.id.btnNegative);

		if (btn1 != null) {
			btn1.setBackgroundResource(GetButtonSelector());
		}
	}
}
