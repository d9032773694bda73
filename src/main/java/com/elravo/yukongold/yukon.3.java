package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Join;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.elravo.yukongold.Card.Rank;
import com.elravo.yukongold.Card.Suit;
import java.util.Locale;
import java.util.Random;

@SuppressLint("DefaultLocale")
public class yukon extends Activity {
	public enum AppType {
		None, YukonGold, YukonGoldDemo, PopTrio, SoliScare
	}

	public enum GameType {
		Canfield, DoubleKlondike, DoubleYukon, FortyThieves, FreeCell, Golf, Klondike, Scorpion, Spider, TriPeaks, Yukon
	}

	public enum Orientation {
		Auto, Portrait, Landscape, ReverseLandscape
	}

	/**
	 * SetSoftwareRendering needs API 11 and SetOverScrollMode needs API 9. Callers must check the
	 * level first; the two getters check it themselves.
	 */
	public static class HoneycombHelper {
		public static void SetSoftwareRendering(View v) {
			v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		public static void SetOverScrollMode(View v, int overScrollMode) {
			v.setOverScrollMode(overScrollMode);
		}

		public static boolean GetIsHardwareAccelerated(View v) {
			boolean isHardwareAccelerated = false;
			if (Build.VERSION.SDK_INT >= 11) {
				isHardwareAccelerated = v.isHardwareAccelerated();
			}
			return isHardwareAccelerated;
		}

		public static boolean IsInMultiWindowMode(Activity activity) {
			boolean isInMultiWindowMode = false;
			if (Build.VERSION.SDK_INT >= 24) {
				isInMultiWindowMode = activity.isInMultiWindowMode();
			}
			return isInMultiWindowMode;
		}
	}

	private static Random animationRandom;
	private static Random gameNumberRandom;
	public static String baseScoreFormat;
	public static String golfScoreFormat;
	public static String golfStreakFormat;
	public static String stockFormat;
	public static String timeBonusFormat;
	public static String totalScoreFormat;
	public static yukon context = null;
	public static String app_name;
	public static int app_icon;
	public static int splash_screen;
	public static AppType app_type;
	public static int dpi;
	private static String[] rankNames;
	private static String[] suitNames;
	public static Paint whitePen;
	public static Paint blackPen;
	public static Paint yellowPen;
	public static Paint gamePen;
	public static Paint hintDestPen;
	public static Paint hintFill;
	public static Paint hintPen1;
	public static Paint hintPen2;
	public static Paint hintPen3;
	public static Paint hintPen4;
	public static GameType gameType;
	public static boolean dynamicallyScaleImages;
	public static int canfieldBaseRank;
	public static boolean	testForNoMoves;
	public static boolean	showTestForNoMoves;
	public static int freeCellGame;
	public static int dialogTheme;
	public static boolean transparent;
	public static boolean animatedMenus;
	public static Orientation orientation;
	public static boolean fullscreen;
	public static boolean showSpecialMsg;
	public static boolean isGingerbread;
	public static boolean isHoneycomb;
	public static boolean isKitKat;
	public static boolean isLollipop;
	public static boolean isMarshmallow;
	public static boolean isNougat;
	public static boolean isOreo;
	public static boolean isPie;
	public static int realScreenWidth;
	public static int realScreenHeight;
	public static int screenWidth;
	public static int screenHeight;
	public static int workspaceWidth;
	public static int workspaceHeight;
	public static int statusBarHeight;
	public static int buttonBarWidth;
	public static int navBarThickness;
	public static boolean landscape;
	public static int scrollTouchSlop;
	public static int moveTouchSlop;
	private static int gameTimerPeriod;
	public static int vegasBank;
	public static int vegasScore;
	private static String winDlgTitle;
	private static String winDlgMessage;
	private static boolean winDlgGameWon;
	private static boolean winDlgYesNo;
	public static boolean kindle;
	public static boolean kindleFire;
	public static boolean kindleFire2G;
	public static boolean kindleFireHD7;
	public static boolean kindleFireHD89;
	public static boolean kindleFire3HD7;
	public static boolean kindleFireHDX7;
	public static boolean kindleFireHDX89;
	public static boolean nookColor;
	public static boolean nookTablet;
	private static final Handler splashHandler;

	private boolean gameOver = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be set before anything below calls dp2px, which reads resources through
		// context.
		context = this;
		if(savedInstanceState != null) {
			RestoreInstanceState(savedInstanceState);
		}
		SharedPreferences prefs = getSharedPreferences("yukonPrefs", 0);
		if (Build.VERSION.SDK_INT >= 9) {
			isGingerbread = true;
		}
		if (Build.VERSION.SDK_INT >= 11) {
			isHoneycomb = true;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		if (Build.VERSION.SDK_INT >= 19) {
			isKitKat = true;
		}
		if (Build.VERSION.SDK_INT >= 21) {
			isLollipop = true;
		}
		if (Build.VERSION.SDK_INT >= 23) {
			isMarshmallow = true;
		}
		if (Build.VERSION.SDK_INT >= 24) {
			isNougat = true;
		}
		if (Build.VERSION.SDK_INT >= 26) {
			isOreo = true;
		}
		if (Build.VERSION.SDK_INT >= 28) {
			isPie = true;
		}
		// Any Amazon manufacturer sets kindle. The model flags below use substring matches, so a
		// longer model name containing the code also matches.
		kindle = Build.MANUFACTURER.contains("Amazon");
		kindleFire = (Build.MANUFACTURER.contains("Amazon")
				&& Build.MODEL.contains("Kindle Fire"));
		kindleFire2G = (Build.MANUFACTURER.contains("Amazon")
				&& Build.MODEL.contains("KFOT"));
		kindleFireHD7 = (Build.MANUFACTURER.contains("Amazon")
				&& Build.MODEL.contains("KFTT"));
		kindleFireHD89 = (Build.MANUFACTURER.contains("Amazon")
				&& Build.MODEL.contains("WFJW"));
		kindleFire3HD7 = (Build.MANUFACTURER.contains("Amazon")
				&& Build.MODEL.contains("KFSOW"));
		kindleFireHDX7 = (Build.MANUFACTURER.contains("Amazon")
				&& Build.MODEL.contains("KFTHW"));
		kindleFireHDX89 = (Build.MANUFACTURER.contains("Amazon")
				&& Build.MODEL.contains("KFAPW"));
		nookColor = Build.MODEL.contains("BNRV200") || Build.MODEL.contains("NOOKcolor");
		nookTablet = Build.MODEL.contains("BNTV250");
		showSpecialMsg = prefs.getBoolean("showSpecialMsg", true);
		// Runs before setContentView. findViewById returns null here, and the null checks inside
		// SetupDisplay rely on that.
		SetupDisplay(false);
		setContentView(R.layout.main);
		ImageButton splash = (ImageButton) findViewById(R.id.brass_key_banner);
		if (splash != null) {
			splash.setImageResource(splash_screen);
		}
		moveTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		scrollTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		yellowPen = new Paint();
		yellowPen.setColor(0x80FFC226);
		yellowPen.setStyle(Paint.Style.FILL);
		whitePen = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		whitePen.setColor(Color.WHITE);
		whitePen.setTextAlign(Paint.Align.LEFT);
		blackPen = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		blackPen.setColor(Color.BLACK);
		blackPen.setTextAlign(Paint.Align.LEFT);
		gamePen = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		hintDestPen = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		hintDestPen.setColor(0x40000000);
		hintFill = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		hintFill.setColor(0xa0ffff00);
		hintFill.setStyle(Paint.Style.FILL_AND_STROKE);
		hintFill.setStrokeJoin(Join.ROUND);
		// dp2px converts to pixels for the current density; for example, 6 dp is 12 px at density
		// 2.0.
		hintFill.setStrokeWidth(dp2px(6));
		hintPen1 = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		hintPen1.setColor(0x10000000);
		hintPen1.setStyle(Paint.Style.FILL_AND_STROKE);
		hintPen1.setStrokeJoin(Join.ROUND);
		// Hint pens go from widest and faintest (14 dp) to narrowest and darkest (8 dp). Drawing
		// them in that order builds a soft edge.
		hintPen1.setStrokeWidth(dp2px(14));
		hintPen2 = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		hintPen2.setColor(0x18000000);
		hintPen2.setStyle(Paint.Style.FILL_AND_STROKE);
		hintPen2.setStrokeJoin(Join.ROUND);
		hintPen2.setStrokeWidth(dp2px(12));
		hintPen3 = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		hintPen3.setColor(0x1c000000);
		hintPen3.setStyle(Paint.Style.FILL_AND_STROKE);
		hintPen3.setStrokeJoin(Join.ROUND);
		hintPen3.setStrokeWidth(dp2px(10));
		hintPen4 = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		hintPen4.setColor(0x20000000);
		hintPen4.setStyle(Paint.Style.FILL_AND_STROKE);
		hintPen4.setStrokeJoin(Join.ROUND);
		hintPen4.setStrokeWidth(dp2px(8));
		// Names are indexed by enum ordinal, so this table follows the declaration order of Rank
		// and Suit.
		rankNames[Rank.Ace.ordinal()] = getString(R.string.Ace);
		rankNames[Rank.Two.ordinal()] = getString(R.string.Two);
		rankNames[Rank.Three.ordinal()] = getString(R.string.Three);
		rankNames[Rank.Four.ordinal()] = getString(R.string.Four);
		rankNames[Rank.Five.ordinal()] = getString(R.string.Five);
		rankNames[Rank.Six.ordinal()] = getString(R.string.Six);
		rankNames[Rank.Seven.ordinal()] = getString(R.string.Seven);
		rankNames[Rank.Eight.ordinal()] = getString(R.string.Eight);
		rankNames[Rank.Nine.ordinal()] = getString(R.string.Nine);
		rankNames[Rank.Ten.ordinal()] = getString(R.string.Ten);
		rankNames[Rank.Jack.ordinal()] = getString(R.string.Jack);
		rankNames[Rank.Queen.ordinal()] = getString(R.string.Queen);
		rankNames[Rank.King.ordinal()] = getString(R.string.King);
		suitNames[Suit.Spades.ordinal()] = getString(R.string.Spades);
		suitNames[Suit.Clubs.ordinal()] = getString(R.string.Clubs);
		suitNames[Suit.Hearts.ordinal()] = getString(R.string.Hearts);
		suitNames[Suit.Diamonds.ordinal()] = getString(R.string.Diamonds);
		// Each label gets a trailing space so a value can be appended directly.
		golfStreakFormat = getString(R.string.GolfStreak) + " ";
		golfScoreFormat = getString(R.string.GolfScore) + " ";
		baseScoreFormat = getString(R.string.BaseScore) + " ";
		timeBonusFormat = getString(R.string.TimeBonus) + " ";
		totalScoreFormat = getString(R.string.TotalScore) + " ";
		stockFormat = getString(R.string.Stock) + " ";

		Time now = new Time();
		now.setToNow();
		animationRandom = new Random(now.toMillis(false));
		// The modulo limits this seed to 0..320, so there are at most 321 distinct sequences of
		// game numbers. Animation randomness uses the full time value instead.
		gameNumberRandom = new Random(now.toMillis(false) % 321);

		// 16 ms gives about 60 ticks per second; older devices get 200 ms, or 5 per second.
		if (isHoneycomb) {
			gameTimerPeriod = 16;
		} else {
			gameTimerPeriod = 200;
		}

		Message msg = new Message();
		msg.what = 0;
		// Delivers message 0 to splashHandler three seconds from now.
		splashHandler.sendMessageDelayed(msg, 3000);

		Editor prefsEditor = prefs.edit();
		long runCount = prefs.getLong("runCount", 0);
		prefsEditor.putLong("runCount", ++runCount);
		// commit writes synchronously, so the incremented run count is on disk before onCreate
		// returns.
		prefsEditor.commit();
		// Volume keys then adjust the music stream rather than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		MainRelativeLayout mainLayout = (MainRelativeLayout) findViewById(R.id.main);
		if(mainLayout != null) {
			mainLayout.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent e) {
					boolean result = false;
					// Actions other than down, up and move return false, so they are not consumed
					// here.
					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						result = mainOnTouchDown(v, e);
						break;
					case MotionEvent.ACTION_UP:
						result = mainOnTouchUp(v, e);
						break;
					case MotionEvent.ACTION_MOVE:
						result = mainOnTouchMove(v, e);
						break;
					}
					return result;
				}
			});

			SetButtonBling(R.id.btnDeal);
			SetButtonBling(R.id.btnUndo);
			SetButtonBling(R.id.btnRedo);
			SetButtonBling(R.id.btnHint);
			SetButtonSpin(R.id.btnConfig);
			SetButtonBling(R.id.soundIcon);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetupDisplay(true);
		Redraw();
	}

	private void SetButtonSpin(int btnId) {
		final View btn = findViewById(btnId);
		if (btn != null) {
			btn.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					if (e.getAction() == MotionEvent.ACTION_DOWN && animatedMenus) {
						ShowButtonSpin(v);
					}
					// Returns false so the touch still reaches the button's normal click handling
					// after the animation starts.
					return false;
				}
			});
		}
	}

	private void SetButtonBling(int btnId) {
		final View btn = findViewById(btnId);
		if (btn != null) {
			btn.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					if (e.getAction() == MotionEvent.ACTION_DOWN && animatedMenus) {
						ShowButtonBling(v);
					}
					// Returns false so the touch still reaches the button's normal click handling
					// after the animation starts.
					return false;
				}
			});
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("app_name", app_name);
		savedInstanceState.putInt("app_icon", app_icon );
		// AppType is stored by ordinal, so reordering its constants changes which type a saved
		// state restores to.
		savedInstanceState.putInt("app_type", app_type.ordinal());
		savedInstanceState.putString("winDlgTitle", winDlgTitle);
		savedInstanceState.putString("winDlgMessage", winDlgMessage);
		savedInstanceState.putBoolean("winDlgGameWon", winDlgGameWon);
		savedInstanceState.putBoolean("winDlgYesNo", winDlgYesNo);
		savedInstanceState.putBoolean("gameOver", gameOver);
		savedInstanceState.putInt("vegasBank", vegasBank);
		savedInstanceState.putInt("vegasScore", vegasScore);
		savedInstanceState.putBoolean("showTestForNoMoves", showTestForNoMoves);
		savedInstanceState.putBoolean("testForNoMoves", testForNoMoves);
		// GameType is stored by name, so renaming a constant makes restore fall back to Klondike
		// below.
		savedInstanceState.putString("gameType", gameType.name());
		savedInstanceState.putInt("canfieldBaseRank", canfieldBaseRank);
		savedInstanceState.putInt("freeCellGame", freeCellGame);
	}

	private void RestoreInstanceState(Bundle savedInstanceState) {
		// Values already held in the static fields are kept; the bundle fills them only while they
		// are still empty or None.
		if (app_name.length() == 0) {
			app_name = savedInstanceState.getString("app_name");
		}
		// A zero icon id counts as unset.
		if (app_icon == 0) {
			app_icon = savedInstanceState.getInt("app_icon");
		}
		if (app_type == AppType.None) {
			app_type = AppType.values()[savedInstanceState.getInt("app_type")];
		}
		winDlgTitle = savedInstanceState.getString("winDlgTitle");
		winDlgMessage = savedInstanceState.getString("winDlgMessage");
		winDlgGameWon = savedInstanceState.getBoolean("winDlgGameWon");
		winDlgYesNo = savedInstanceState.getBoolean("winDlgYesNo");
		gameOver = savedInstanceState.getBoolean("gameOver");
		vegasBank = savedInstanceState.getInt("vegasBank");
		vegasScore = savedInstanceState.getInt("vegasScore");
		showTestForNoMoves = savedInstanceState.getBoolean("showTestForNoMoves");
		testForNoMoves = savedInstanceState.getBoolean("testForNoMoves");
		// A missing or unknown name throws from valueOf and falls back to Klondike.
		try {
			String gameTypeName = savedInstanceState.getString("gameType");
			gameType = GameType.valueOf(gameTypeName);
		} catch (Exception e) {
			gameType = GameType.Klondike;
		}
		canfieldBaseRank = savedInstanceState.getInt("canfieldBaseRank");
		freeCellGame = savedInstanceState.getInt("freeCellGame");
	}

	private void SetupDisplay(boolean layoutChanged) {
		SharedPreferences prefs = getSharedPreferences("yukonPrefs", 0);
		int index = prefs.getInt("dialogTheme", 1);
		// Only themes 0..3 are accepted; any other stored value leaves dialogTheme as it was.
		if (index >= 0 && index < 4) {
			dialogTheme = index;
		}
		transparent = prefs.getBoolean("transparent", true);
		animatedMenus = prefs.getBoolean("animatedMenus", true);
		// Orientation is stored in preferences as an index, so reordering the enum changes what
		// existing saved settings mean. An out-of-range index leaves the current value unchanged.
		index = prefs.getInt("orientation", 0);
		if (index >= 0 && index < Orientation.values().length) {
			orientation = Orientation.values()[index];
		}
		SetConfiguredOrientation(this);
		GetDisplayMetrics(context);

		fullscreen = prefs.getBoolean("fullscreen", false);
		SetFullScreen(getWindow());
		if (isLollipop) {
			// Lets the layout extend under the status bar, with the window drawing the system bar
			// backgrounds itself.
			if (MainRelativeLayout.StatusBarAtTop()) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
		}
		if (layoutChanged) {
			final MainRelativeLayout mainLayout = (MainRelativeLayout) findViewById(R.id.main);
			if (mainLayout != null) {
				// Runs 500 ms after this call returns. In landscape outside multi-window, the
				// button bar and navigation bar widths are added back onto the workspace width
				// before relayout.
				mainLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						int wWidth = workspaceWidth;
						if ((landscape && isNougat && !HoneycombHelper.IsInMultiWindowMode(context))
								|| (landscape && !isNougat)) {
							wWidth += MainRelativeLayout.buttonBarWidth + navBarThickness;
						}
						mainLayout.onSizeChanged(wWidth, workspaceHeight, 0, 0);
					}
				}, 500);
			}
		}
		// Clipping on the deal button's parents is turned off so the animations can draw outside
		// them.
		if (isHoneycomb && animatedMenus) {
			ImageView btnDeal = (ImageView) findViewById(R.id.btnDeal);
			if(btnDeal != null) {
				DisableClipOnParents(btnDeal);
			}
		}
	}
	
	/**
	 * Exactly one of the two opposing flags is set and the other cleared, so they are never both
	 * active.
	 */
	public static void SetFullScreen(Window wnd) {
		if (fullscreen) {
			wnd.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			wnd.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			wnd.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			wnd.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	public static void SetConfiguredOrientation(Activity context) {
		switch (orientation) {
		case Portrait:
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Landscape:
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		// Reverse landscape needs API 9. Below that, the stored setting itself is changed to
		// Landscape.
		case ReverseLandscape:
			if (Build.VERSION.SDK_INT >= 9) {
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			} else {
				orientation = Orientation.Landscape;
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
		// Auto follows the device sensor.
		default:
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		}		
	}

	public static void GetDisplayMetrics(Activity context) {
		Display display;
		// In multi-window mode the activity's own WindowManager is used, so the metrics describe
		// this window.
		if(isNougat && HoneycombHelper.IsInMultiWindowMode(context)) {
			display = context.getWindowManager().getDefaultDisplay();
		}
		else {
			display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		}
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		dpi = metrics.densityDpi;
		// In multi-window mode the real size is taken from the window metrics, so both differences
		// below come out zero and navBarThickness stays 0.
		if ((isKitKat && !isNougat) || (isNougat && !HoneycombHelper.IsInMultiWindowMode(context))) {
			Point outSize = new Point();
			display.getRealSize(outSize);
			realScreenWidth = outSize.x;
			realScreenHeight = outSize.y;
		}
		else {
			realScreenWidth = metrics.widthPixels;
			realScreenHeight = metrics.heightPixels;
		}
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Both sides must be at least 720 px, so the result is the same in either orientation.
		dynamicallyScaleImages = (isHoneycomb && screenHeight >= 720
				&& screenWidth >= 720);
		
		statusBarHeight = dp2px(25);
		// getIdentifier returns 0 when the system dimension is missing, leaving the 25 dp default
		// (50 px at density 2.0).
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		landscape = (screenWidth > screenHeight);
		navBarThickness = 0;
		if (isLollipop) {
			// Width is checked first. For example, real width 1920 and usable width 1794 gives a
			// 126 px bar at the side. Only when there is no width difference is the height
			// compared.
			int diff = realScreenWidth - screenWidth;
			if (diff > 0) {
				navBarThickness = diff; // Landscape
			} else {
				diff = realScreenHeight - screenHeight;
				if (diff > 0) {
					navBarThickness = diff; // Portrait
				}
			}
		}
	}

	public static int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Only resources loaded after updateConfiguration use the new locale. The game activity is
	 * therefore restarted and this one finished.
	 */
	public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Intent iMain = new Intent(Intent.ACTION_VIEW);
        iMain.setClassName(context, "com.elravo.yukongold.YukonGame");
        context.startActivity(iMain);
        finish();
    }
}
