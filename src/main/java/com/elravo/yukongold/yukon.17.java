package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("DefaultLocale")
public class yukon extends Activity {
	
	private boolean gameInProgress = false;
	
	public static yukon context = null;
	
	public static boolean cardsReady = false;
	
	public static String gameName;
	public static GameType gameType;
	public static boolean vegas = false;
	public static Scoring scoring;
	
	public static boolean playHint = false;
	
	private HashMap<String, ArrayList<String>> highScores = new HashMap<String, ArrayList<String>>();
	private HashMap<String, Integer> gamesPlayed = new HashMap<String, Integer>();
	private HashMap<String, Integer> gamesWon = new HashMap<String, Integer>();
	private HashMap<String, Integer> consGames = new HashMap<String, Integer>();
	private HashMap<String, Integer> bestConsGames = new HashMap<String, Integer>();
	
	public static CardBase selectedBase = null;
	
	private View clearHSView = null;
	private View clearVegasView = null;
	
	public static int golfBestScore;
	public static int golfLongestStreak = 0;
	public static int klondikeBestScore = 0;
	public static int triPeaksBestScore;
	public static int triPeaksLongestStreak = 0;
	
	public static int workspaceWidth = 0;
	public static int workspaceHeight = 0;
	
	public static int menuId;
	
	public static int vegasBank = 0;
	
	public static Rect hintDestRect = null;
	
	public static boolean cardPlayed = false;
	
	public static int yOfs = 0;
	
	private static long lastTouch = 0;
	
	public enum GameType
	  {
		  Canfield, DoubleKlondike, DoubleYukon, FortyThieves, FreeCell, Golf, Klondike, Scorpion, Spider, TriPeaks, Yukon
	  };

	  public enum Scoring
	  {
		  None, TimedGame, TimeAttack
	  };
	  
	private Dialog CreateClearHighScoresDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		clearHSView = inflater.inflate(R.layout.clearhs, (ViewGroup) findViewById(R.id.clearHS_root));
		final Dialog dlg = new Dialog(this);
		// The window feature must be requested before setContentView below, or Android throws at
		// that call.
		dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		SetFullScreen(dlg.getWindow());		
		dlg.setContentView(clearHSView);
		dlg.setCanceledOnTouchOutside(false);
		SetClearHighScoresTheme(dlg);

		Button btnPositive = (Button) clearHSView.findViewById(R.id.btnPositive);
		if(btnPositive != null) {
			btnPositive.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {					
					SoundManager.playSound(18);
					for (int i = 0; i < 5; i++)
					{
						// This assumes highScores already holds a list of at least five entries
						// for gameName. Otherwise this throws.
						highScores.get(gameName).set(i, "");
					}
					SaveHighScores();
					// If a game is under way, the played count restarts at 1 so the current game
					// is still counted.
					gamesPlayed.put(gameName, (gameInProgress) ? 1 : 0);
					gamesWon.put(gameName, 0);
					bestConsGames.put(gameName, 0);
					switch(gameType)
					{
					case Golf:
						golfBestScore = 35;
						golfLongestStreak = 0;
					break;
					case Klondike:
						klondikeBestScore = 0;
					break;
					case TriPeaks:
						triPeaksBestScore = -999;
						triPeaksLongestStreak = 0;
					break;
					default:
					break;
					}
					ClearConsGames();
					WriteDynamicStats();
					// Only these modes redeal after a reset. All other modes keep the current
					// layout.
					if (gameType == GameType.Canfield || (gameType == GameType.Klondike && vegas) || scoring == Scoring.TimeAttack)
					{
						Deal(true);
					}
					dlg.dismiss();
				}
			});
		}
		Button btnNegative = (Button) clearHSView.findViewById(R.id.btnNegative);
		if(btnNegative != null) {
			btnNegative.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {					
					SoundManager.playSound(17);
					dlg.dismiss();
				}
			});
		}
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog)
			{
				SoundManager.playSound(17);
			}
		});
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog)
			{
				// Stamping lastTouch on every dismissal matches what the toolbar buttons do after
				// a tap.
				lastTouch = SystemClock.elapsedRealtime(); 
			}
		});
		dlg.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog)
			{				
				// The view only has a width once it is shown, so the buttons are sized here. The
				// width less 20dp is split evenly between the two buttons. For example, with a 620
				// px view and dp2px(20) at 40, each button gets 290 px.
				int dialogWidth = clearHSView.getWidth() - dp2px(20);
				Button btnPositive = (Button) clearHSView.findViewById(R.id.btnPositive);
				if(btnPositive != null) {
					ViewGroup.LayoutParams params = btnPositive.getLayoutParams();
					params.width = dialogWidth / 2;
					btnPositive.requestLayout();
				}
				Button btnNegative = (Button) clearHSView.findViewById(R.id.btnNegative);
				if(btnNegative != null) {
					ViewGroup.LayoutParams params = btnNegative.getLayoutParams();
					params.width = dialogWidth / 2;
					btnNegative.requestLayout();
				}
			}
		});
		return dlg;
	}
  
	/**
	 * Only the current game's streak is reset. Other games keep theirs.
	 */
	private void ClearConsGames()
	{
		consGames.put(gameName, 0);
	}

	private void SetConfirmClearBankTheme(Dialog dlg) {
		dlg.getWindow().setBackgroundDrawable(GetDialogBorderInset());
		TextView txt = (TextView)clearVegasView.findViewById(R.id.clearHSMsg);
		if(txt != null) {
			txt.setTextColor(GetTextColor());
		}
		Button btn = (Button)clearVegasView.findViewById(R.id.btnPositive);
		if(btn != null) {
	        btn.setBackgroundResource(GetButtonSelector());
		}
	    Button btnNegative = (Button)clearVegasView.findViewById(R.id.btnNegative );
	    if(btnNegative != null) {
	    	btnNegative.setBackgroundResource(GetButtonSelector());
	    }
	}

	private Dialog CreateConfirmClearBankDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The same clearhs layout is reused, with its message replaced below.
		clearVegasView = inflater.inflate(R.layout.clearhs,(ViewGroup) findViewById(R.id.clearHS_root));
		TextView clearMsg = (TextView) clearVegasView.findViewById(R.id.clearHSMsg);
		if(clearMsg != null) {
			clearMsg.setText(R.string.ConfirmClearVegasBank);
		}
		final Dialog dlg = new Dialog(this);
		dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		SetFullScreen(dlg.getWindow());
		dlg.setContentView(clearVegasView);
		dlg.setCanceledOnTouchOutside(false);
		SetConfirmClearBankTheme(dlg);

		Button btnPositive = (Button) clearVegasView.findViewById(R.id.btnPositive);
		if(btnPositive != null) {
			btnPositive.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SoundManager.playSound(18);
					// clear the bank
					vegasBank = 0;
					// The zeroed bank is committed synchronously, so it is stored before the
					// redeal starts.
					SharedPreferences prefs = yukon.context
							.getSharedPreferences("yukonPrefs",
									Activity.MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = prefs.edit();

					prefsEditor.putInt("BANK", vegasBank);

					// Commit all the changes to preferences
					prefsEditor.commit();
					Deal(true);
					dlg.dismiss();
				}
			});
		}
		Button btnNegative = (Button) clearVegasView.findViewById(R.id.btnNegative);
		if(btnNegative != null) {
			btnNegative.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SoundManager.playSound(17);
					dlg.dismiss();
				}
			});
		}
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog)
			{
				SoundManager.playSound(17);
			}
		});
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog)
			{
				lastTouch = SystemClock.elapsedRealtime(); 
			}
		});
		dlg.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog)
			{
				int dialogWidth = clearVegasView.getWidth() - dp2px(20);
				Button btnPositive = (Button) clearVegasView.findViewById(R.id.btnPositive);
				if(btnPositive != null) {
					ViewGroup.LayoutParams params = btnPositive.getLayoutParams();
					params.width = dialogWidth / 2;
					btnPositive.requestLayout();
				}
				Button btnNegative = (Button) clearVegasView.findViewById(R.id.btnNegative);
				if(btnNegative != null) {
					ViewGroup.LayoutParams params = btnNegative.getLayoutParams();
					params.width = dialogWidth / 2;
					btnNegative.requestLayout();
				}
			}
		});
		return dlg;
	}
	
	// Splash Screen event handlers ------------
	public void splashOnClick(View v) {
		FadeSplashScreen();
	}
	
	// Main Panel event handlers ---------------
	public void btnDealOnClick(View v) {
		if (cardsReady) {
			SoundManager.playSound(16);
			menuId = 1;
			// Removing the dialog first makes showDialog build it again rather than reuse the
			// cached instance. menuId is set beforehand for that reason.
			removeDialog(7);
	        showDialog(7);
		}
	}
	
	public void btnUndoOnClick(View v) {
		if (cardsReady) {
			PlayRandomDeal();
			Undo();
		}
		lastTouch = SystemClock.elapsedRealtime(); 
	}
	
	public void btnRedoOnClick(View v) {
		if(cardsReady) {
			PlayRandomDeal();
			Redo();
		}
		lastTouch = SystemClock.elapsedRealtime(); 
	}
	
	public void btnHintOnClick(View v) {
		if (cardsReady) {
			HintClick(playHint, true);
		}
		lastTouch = SystemClock.elapsedRealtime(); 
	}
	
	private void HintClick(boolean autoPlay, boolean display)
	{
		// Hint is called repeatedly until it reports no further move. cardPlayed records that at
		// least one move was found.
		while(Hint(autoPlay, display)) {
			cardPlayed = true;
		}
		// Undo/redo states and the game-over check are refreshed only when hints actually play
		// moves.
		if (autoPlay)
		{
			SetUndoAndRedoStates();
			FirstMove();
			TestForGameOver(true);
		}
		if (hintDestRect != null)
		{
			ScrollRectIntoView(hintDestRect);
		}
		// The index is range-checked because a base can hold a selection index that is outside its
		// current card list.
		if (selectedBase != null && selectedBase.selectedCardIndex >= 0 && selectedBase.selectedCardIndex < selectedBase.cards.size())
		{
			Card selectedCard = selectedBase.cards.get(selectedBase.selectedCardIndex);
			ScrollRectIntoView(selectedCard.rect);
		}
		Redraw();
	}
	
	// adjusts the vertical offset so that the rect lies within the visible workspace
	private void ScrollRectIntoView(Rect rect) {
		int buttonBarHeight = 0;
		// The button bar is subtracted only in portrait, where it overlaps the workspace.
		if (workspaceHeight > workspaceWidth)
		{ // portrait mode
			buttonBarHeight = MainRelativeLayout.buttonBarHeight;
		}
		int height = workspaceHeight - buttonBarHeight;
		// A 6-pixel margin keeps the rect clear of the visible edges.
		if(rect.top < (-yOfs + 6))
		{
			// scroll down
			yOfs = (MainRelativeLayout.minY - rect.top) + 6;
		}
		else if(rect.bottom > (MainRelativeLayout.minY + height) - yOfs - 6)
		{
			// For example, with height 800, minY 0, yOfs 0 and rect.bottom 900, the check fails
			// (900 > 794). yOfs then becomes -(900 - 800 + 6) = -106.
			yOfs = MainRelativeLayout.minY - (rect.bottom - height + 6);
		}
	}
	
	public void btnConfigOnClick(View v) {
		if(cardsReady) {
			SoundManager.playSound(16);
			menuId = 0;
			removeDialog(8);
	        showDialog(8);
		}
	}
	
	public void soundIconOnClick(View v) {
		MainRelativeLayout.ToggleSound();
	}

}
