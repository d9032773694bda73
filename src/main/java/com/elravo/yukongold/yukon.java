package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Silences the lint check for locale-less string formatting and case conversion, so those calls
 * use the device's default locale.
 */
@SuppressLint("DefaultLocale")
public class yukon extends Activity {
	/**
	 * Static reference typed as this Activity. Readers get whatever instance was last stored, or
	 * null before any assignment.
	 */
	public static yukon context = null;


	//  Platform specific app information
	public static String app_name;

	/**
	 * Compile-time constants. Every branch guarded by them is fixed at build time, so changing one
	 * alters behaviour wherever it is referenced.
	 */
	private static final boolean TESTING = false;
	private static final boolean DEBUGGING = false;

	private boolean _splashClosed = false;					// used on startup with the splash screen

	public enum AppType { None, YukonGold, YukonGoldDemo, PopTrio, SoliScare };
	public static int app_icon;
	public static int splash_screen;
	public static AppType app_type;

	/**
	 * The Boolean type argument is the result type the task hands back when it finishes.
	 */
	public static AsyncTask<Void, Void, Boolean> bitmapsTask;

	public static boolean rebuild;
	public static boolean buildingCards;
	public static boolean cardsReady;
	public static Bitmap cardBackImage;
	public static Bitmap[] cardFaceImages;
	public static Bitmap foundationImage;
	public static Bitmap[] canfieldBaseImages;
	public static Bitmap stockImage;
	public static Bitmap stockXImage;
	public static Bitmap wasteImage;


	//  Values below are set per variation
	public static int tableauCount;
	public static int tableauSpaces;
	public static int foundationCount;
	public static int cellCount;

	public static boolean invalidateAndDraw;

	//  Screen and card size, margins, spacing, etc.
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

	/**
	 * The suit and rank arrays are blank static finals as well. The array references are fixed
	 * once assigned, but their elements stay writable.
	 */
	public static final int[] suitSizes;
	public static final int[] suitOffsets;
	public static final String[] suitLabels;
	private static String[] suitNames;
	private static String[] rankNames;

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

	/**
	 * Android ARGB colour ints. Both have alpha 0xFF, so the gradient ends are fully opaque.
	 */
	public static final int gradientStart = 0xFFFFFFFF;
	public static final int gradientEnd = 0xFFBFBFB8;

	// Display and behavior settings
	public enum GameType { Canfield, DoubleKlondike, DoubleYukon, FortyThieves, FreeCell, Golf, Klondike, Scorpion,
		Spider, TriPeaks, Yukon }
	public enum ScorpionVariant { Regular, ScorpionII, Wasp }
	public enum FortyThievesVariant { Regular, Streets, Relaxed, RelaxedStreets }
	public enum Scoring { None, TimedGame, TimeAttack }
	/**
	 * Constant names are lowercase, and name() returns exactly "left", "right", "top" and
	 * "bottom".
	 */
	public enum Handedness { left, right }
	public enum ButtonSide { top, bottom }

	public static GameType gameType;
	public static String gameName;

	public static boolean dynamicallyScaleImages;
	/**
	 * Declared before its enum type. Java allows this, and the field stays null until assigned.
	 */
	public static Orientation orientation;

	public enum Orientation { Auto, Portrait, Landscape, ReverseLandscape };

	public enum CardFaces { LargeSuit, ChubbySuit, JumboSuit,
		Classic, Ardiente, Delarue, Wildflowers, Visible1, Visible2 };

	public static CardFaces cardFaces;
	public static int cardBackImageIndex;

	/**
	 * Must equal the length of _backgrounds, _bgColors and _defaultBgColors, which all hold 12
	 * entries now (indices 0 to 11).
	 */
	public static int _backgroundCount = 12;	//  The number of backgrounds
	/**
	 * Index into _backgrounds, so it must stay within 0 to _backgroundCount - 1. The value 1
	 * selects tex_felt.
	 */
	public static int _currentBackground = 1;	//  "Felt" is the default

	public static int bgDominantColor = 0;
	public static boolean isDark = false;
	public static int darkIs = 256;
	public static int darkInversionPoint = 512;

	//  Setup the array of backgrounds
	public static final int[] _backgrounds = { R.drawable.tex_none,		//  0
		R.drawable.tex_felt,		//  1
		R.drawable.tex_leather,		//  2
		R.drawable.tex_parchment,	//  3
		R.drawable.tex_stone,		//  4
		R.drawable.tex_wood,		//  5
		R.drawable.tex_canvas,		//  6
		R.drawable.tex_paisley,		//  7
		R.drawable.tex_aluminum,	//  8
		R.drawable.tex_steel,		//  9
		R.drawable.tex_water,		// 10
		R.drawable.tex_sand			// 11
	};

	/**
	 * Parallel to _backgrounds by index: entry i is the colour paired with _backgrounds[i]. It is
	 * a public, non-final array, so any code can overwrite single entries.
	 */
	public static int[] _bgColors = { 0xFF000000, 0xFF105010, 0xFF503010, 0xFF907040, 0xFF202020, 0xFF603000, 0xFFB09050, 0xFF902010, 0xFF808080, 0xFF534A44, 0xFF20A0A0, 0xFFB08050  };

	/**
	 * Starts with the same values as _bgColors but is a separate array. Writes to _bgColors never
	 * change these values, and adding a background means extending both arrays.
	 */
	public static int[] _defaultBgColors = { 0xFF000000, 0xFF105010, 0xFF503010, 0xFF907040, 0xFF202020, 0xFF603000, 0xFFB09050, 0xFF902010, 0xFF808080, 0xFF534A44, 0xFF20A0A0, 0xFFB08050  };

	/**
	 * No array is allocated here, so this stays null until assigned. Index it the same way as
	 * _backgrounds.
	 */
	public static boolean[] _bgIsDark;

	/**
	 * Null until assigned, like _bgIsDark.
	 */
	public static String[] _bgTextures;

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
	public static int animDelay;
	/**
	 * Atomic, so the count can be changed from more than one thread without lost updates. It is
	 * null until an AtomicInteger is assigned.
	 */
	public static AtomicInteger cardsInFlight;

	// These are game specific, but they are easier to handle as globals
	public static int canfieldBaseRank;
	public static int canfieldStockCards;
	public static int klondikeStockCards;
	public static boolean vegas;		//  Vegas score vs. regular score
	public static int doubleKlondikeStockCards;
	public static Scoring scoring;
	public static boolean strictStats;
	public static int redeals;

	public static boolean yukonBuildBySuit;
	public static boolean yukonAlaska;
	public static boolean relaxedFreeCell;
	public static boolean bakersGame;
	public static int freeCellGame;
	public static boolean golfPuttPutt;
	public static int spiderSuits;
	public static FortyThievesVariant fortyThievesVariant;
	public static ScorpionVariant scorpionVariant;

	public static Deck deck;
	public static int deckCount;
	public static Foundation[] foundations;
	public static Tableau[] tableaus;
	public static Cell[] cells;
	public static Stock stock;
	public static Waste waste;

	public static ArrayList<Card> fallingCards;

	public static CardBase selectedBase;
	public static CardBase newBase;

	public static int golfBestScore;
	public static int golfLongestStreak;
	public static int klondikeBestScore;

	public static int triPeaksBestScore;
	public static int triPeaksLongestStreak;

	public static int dialogTheme;
	public static boolean transparent;
	public static boolean animatedMenus;
	public static boolean increaseContrast;
	public static boolean highVisibility;
	private static int gameTimerColor;

	// Advanced preferences
	public static enum AnimationType { Slide, Swirl, Swoop, Swarm }; // types available in multitype animations
	public static boolean fullscreen;
	public static boolean showCardCount;
	public static boolean showCardCountOnStock;
	public static boolean showGameName;
	public static boolean enableSound;
	public static boolean showSoundIcon;
	public static boolean playSlideSound;
	public static boolean showSpecialMsg;

	// Device information 
	public static boolean isGingerbread;
	public static boolean isHoneycomb;
	public static boolean isKitKat;
	public static boolean isLollipop;
	public static boolean isMarshmallow;
	public static boolean isNougat;
	public static boolean isOreo;
	public static boolean isPie;

	//  Screen, workspace, status bar and nav bar sizes
	public static int realScreenWidth;
	public static int realScreenHeight;
	public static int screenWidth;
	public static int screenHeight;
	public static int workspaceWidth;
	public static int workspaceHeight;
	public static int statusBarHeight;
	public static int navBarThickness;

	public static boolean landscape;
	
	public static int scrollTouchSlop;
	public static int moveTouchSlop;

	public static boolean needNewDeal;
	public static int menuId;


	// Splash screen handler messages
	private static final int FADESPLASH = 0;
	private static final int HIDESPLASH = 1;
	// Controls for slide down animations
	private static Random animationRandom;
	private static boolean welcome;
	private static AnimationType animationType;
	private static Card fallingCard;
	private static double animationAccel;
	private static double animationStartAngle;
	private static double animationDeltaAngle;

	// Game type dependent timer, counter, etc.
	private static int gameTimerPeriod;
	private static boolean isStarted;
	private static boolean stoppingGame;
	public static long startTime;
	public static boolean stoppingGameTimer;


	/**
	 * Per-instance game state, reset whenever a new activity object is created.
	 */
	private boolean gameInProgress = false;
	private boolean gameOver = false;
	private String winMsg = "";
	private long countdownTimer = 0;

	public static int vegasBank;
	public static int vegasScore;
	public static int klondikeScore;
	public static int currentStreak;
	public static int golfScore;

	public static Card hintCard;
	private static ArrayList<Hints> possibleHints;

	/**
	 * Both stacks grow at the end of the list. The undo and redo entries belong to this instance,
	 * not to the class.
	 */
	private ArrayList<UndoItem> undoStack = new ArrayList<UndoItem>();
	private ArrayList<UndoItem> redoStack = new ArrayList<UndoItem>();

	private Card lastCardMoved = null;

	// Game number specials
	private static Random gameNumberRandom;
	private static int nextHint;

	private static long lastTouch;
	public static Rect hintDestRect;
	private static Toast toastHint;

	// Toasts
	private Toast toastProgress = null;

	private static boolean touchUp;
	private static int startX, startY;
	private static boolean scrolling;
	private static boolean startScrolling;
	private static boolean moving;
	private static boolean moved;
	public static boolean startMoving;
	public static boolean cardPlayed;
	public static int yOfs;
	public static int xDrag;
	public static int yDrag;

	// Win message dialog contents
	private static String winDlgTitle;
	private static String winDlgMessage;
	private static boolean winDlgGameWon;
	private static boolean winDlgYesNo;

	/**
	 * Menu ids 0 to 8. Each must be distinct because menuId holds one of them.
	 */
	public static final int MENU_NEWGAME = 0;
	public static final int MENU_RESTART = 1;
	public static final int MENU_GAMENUMBER = 2;
	public static final int MENU_QUICKSELECT = 3;
	public static final int MENU_HIGHSCORES = 4;
	public static final int MENU_SETTINGS = 5;
	public static final int MENU_RULES = 6;
	public static final int MENU_HELP = 7;
	public static final int MENU_EXIT = 8;
	
	public static final int PREFSMODE = 0;

	// dialog ID numbers
	public static final int DIALOG_HIGHSCORES = 0;
	public static final int DIALOG_CLEARHIGHSCORES = 1;
	public static final int DIALOG_WINMSG = 2;
	public static final int DIALOG_RELEASENOTES = 3;
	public static final int DIALOG_QUICKSELECT = 4;
	public static final int DIALOG_SPECIALMSG = 5;
	public static final int DIALOG_GAMENUMBER = 6;
	public static final int DIALOG_DEALMENU = 7;
	public static final int DIALOG_CONFIGMENU = 8;
	public static final int DIALOG_TUTORIAL = 9;
	public static final int DIALOG_RULES = 10;
	public static final int DIALOG_CONFIRMCLEARBANK = 11;


	/**
	 * The allowed values for dialogTheme.
	 */
	public static final int DIALOGTHEME_SILVER = 0;
	public static final int DIALOGTHEME_GOLD = 1;
	public static final int DIALOGTHEME_WHITE = 2;
	public static final int DIALOGTHEME_BLACK = 3;

	public static String timeBonusFormat;
	public static String baseScoreFormat;
	public static String totalScoreFormat;
	public static String golfScoreFormat;
	public static String golfStreakFormat;
	public static String stockFormat;

	// For use in a call to playSound
	public static final int SOUND_DEAL1 = 1;
	public static final int SOUND_DEAL2 = 2;
	public static final int SOUND_DEAL3 = 3;
	public static final int SOUND_DEAL4 = 4;
	public static final int SOUND_DEAL5 = 5;
	public static final int SOUND_DEAL6 = 6;
	public static final int SOUND_SLIDE1 = 7;
	public static final int SOUND_SLIDE2 = 8;
	public static final int SOUND_SLIDE3 = 9;
	public static final int SOUND_SLIDE4 = 10;
	public static final int SOUND_SLIDE5 = 11;
	public static final int SOUND_SLIDE6 = 12;
	public static final int SOUND_SILENCE = 13;
	public static final int SOUND_SHUFFLE = 14;
	public static final int SOUND_BLOOP = 15;
	public static final int SOUND_SWOOSHIN = 16;
	public static final int SOUND_SWOOSHOUT = 17;
	public static final int SOUND_TICK = 18;
	public static final int SOUND_SLIDE = 19;

	// dialog, view and widget references
	private View rulesView = null;					// rules view in dialog
	private View tutorialView = null;				// view for tutorial
	private View gameNumberView = null;				// view for game number dealing
	private FrameLayout quickSelectFrame = null;		// frame layout where quick select view is placed
	private ListView quickSelectView = null;			// list view in quick select dialog
	private int hsGamesPlayed = 0;					// "Games Played" that is displayed in high score dialog
	private int hsGamesWon = 0;						// "Games Won" that is displayed in high score dialog
	private int hsConsGames = 0;					// "Consecutive Games" displayed in high score dialog
	private int hsBestConsGames = 0;				// best "Consecutive Games" displayed in high score dialog
	private View highScoresView = null;				// high scores view in high scores dialog
	private View clearHSView = null;				// clear high scores view in clear high score dialog
	private View clearVegasView = null;				// clear vegas view in clear high score dialog
	private View winMsgView = null;					// view for win message dialog

	/**
	 * The high score and statistics maps are all keyed by String. A name missing from a map
	 * returns null from get, not zero.
	 */
	private HashMap<String, ArrayList<String>> highScores = new HashMap<String, ArrayList<String>>();
	private HashMap<String, Integer> gamesPlayed = new HashMap<String, Integer>();
	private HashMap<String, Integer> gamesWon = new HashMap<String, Integer>();
	private HashMap<String, Integer> consGames = new HashMap<String, Integer>();
	private HashMap<String, Integer> bestConsGames = new HashMap<String, Integer>();

	public static boolean newHighScore;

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

	public static Comparator<String> scoreComparator;

	// theme constants
	public static int themeCornerRadius;
	public static int themeBorderSize;

	/**
	 * This and the other two Handlers are blank static finals, so Java requires each to be
	 * assigned exactly once in a static initializer before the class can be used.
	 */
	private static final Handler gameTimerHandler;
	private static StringBuilder score;
	private static final Handler animationHandler;
	private static final Handler splashHandler;

}
