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
import android.graphics.Color;
import android.os.Message;
import java.text.DateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint.Join;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.elravo.yukongold.Card.Rank;
import com.elravo.yukongold.Card.Suit;
import java.util.Locale;
import android.app.backup.BackupManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.ViewGroup;
import java.util.List;
import java.util.Collections;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.widget.Button;
import android.content.res.ColorStateList;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.InsetDrawable;
import android.view.Menu;
import android.app.AlertDialog;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import java.util.Arrays;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import java.util.Iterator;
import android.widget.RelativeLayout;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import android.net.MailTo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
	// parameters that must be set within each variant of the source
	public static String app_name = "";

	/**
	 * Compile-time constants. Every branch guarded by them is fixed at build time, so changing one
	 * alters behaviour wherever it is referenced.
	 */
	private static final boolean TESTING = false;
	private static final boolean DEBUGGING = false;

	private boolean _splashClosed = false;					// used on startup with the splash screen

	public enum AppType { None, YukonGold, YukonGoldDemo, PopTrio, SoliScare };
	public static int app_icon = 0;
	public static int splash_screen = 0;
	public static AppType app_type = AppType.None;

	/**
	 * The Boolean type argument is the result type the task hands back when it finishes.
	 */
	public static AsyncTask<Void, Void, Boolean> bitmapsTask = null;

	public static boolean rebuild = false;
	public static boolean buildingCards = false;
	public static boolean cardsReady = false;
	public static Bitmap cardBackImage = null;
	public static Bitmap cardFaceImages[] = new Bitmap[13];
	public static Bitmap foundationImage = null;
	public static Bitmap canfieldBaseImages[] = new Bitmap[13];
	public static Bitmap stockImage = null;
	public static Bitmap stockXImage = null;
	public static Bitmap wasteImage = null;


	//  Values below are set per variation
	public static int tableauCount = 0;
	public static int tableauSpaces = 0;
	public static int foundationCount = 0;
	public static int cellCount = 0;

	public static boolean invalidateAndDraw = true;

	//  Screen and card size, margins, spacing, etc.
	public static int dpi = 160;
	public static int buttonBarWidth = 0;
	public static int cardMargin = 0;
	public static int cardSpacing = 0;
	public static int cardWidth = 0;
	public static int cardHeight = 0;
	public static int cardVSpacing = 0;
	public static int cardVOffset = 0;
	public static int defaultCardVOffset = 0;
	public static int halfVOffset = 0;
	public static int cornerRadius = 0;
	public static boolean collapseCards = false;

	/**
	 * The suit and rank arrays are static finals as well. The array references are fixed, but
	 * their elements stay writable.
	 *
	 * Sixteen sizes, indexed alike with suitOffsets below.
	 */
	public static final int[] suitSizes = { 7, 9, 11, 14, 17, 19, 21, 23, 26, 28, 31, 33, 36, 38, 41, 44 };
	/**
	 * Each entry is the running total of the earlier suitSizes: 0, 7, 7+9=16, 16+11=27, and so on
	 * up to 313+41=354. Changing any size means recomputing every offset after it.
	 */
	public static final int[] suitOffsets = { 0, 7, 16, 27, 41, 58, 77, 98, 121, 147, 175, 206, 239, 275, 313, 354 };
	/**
	 * Thirteen labels, one per rank from ace to king, matching the 13 slots of cardFaceImages.
	 */
	public static final String[] rankLabels = { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K" };
	private static String suitNames[] = new String[4];
	private static String rankNames[] = new String[14];

	public static Paint whitePen = null;
	public static Paint blackPen = null;
	public static Paint yellowPen = null;

	public static Paint gamePen = null;
	public static Paint hintDestPen = null;
	public static Paint hintFill = null;
	public static Paint hintPen1 = null;
	public static Paint hintPen2 = null;
	public static Paint hintPen3 = null;
	public static Paint hintPen4 = null;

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

	// options
	public static GameType gameType = GameType.Klondike;
	public static String gameName = "Klondike: Draw 3";

	public static boolean dynamicallyScaleImages = false;
	/**
	 * Declared before its enum type. Java allows this.
	 */
	public static Orientation orientation = Orientation.Auto;

	public enum Orientation { Auto, Portrait, Landscape, ReverseLandscape };

	public enum CardFaces { LargeSuit, ChubbySuit, JumboSuit,
		Classic, Ardiente, Delarue, Wildflowers, Visible1, Visible2 };

	public static CardFaces cardFaces = CardFaces.LargeSuit;
	public static int cardBackImageIndex = 0;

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
	 * Index it the same way as _backgrounds.
	 *
	 * Indexed in step with _bgTextures, so both arrays must keep the same length of 12.
	 */
	public static boolean[] _bgIsDark = { true, false, true, false, false, true,
			false, false, false, true, false, false };

	public static String[] _bgTextures = new String[12];

	public static Handedness handedness = Handedness.right;
	public static ButtonSide buttonBarSidePort = ButtonSide.bottom;
	public static Handedness buttonBarSideLand = Handedness.right;

	public static boolean autoPlay = true;
	public static boolean autoMove = true;
	public static boolean autoMaxPoints = false;
	public static boolean singleTap = true;
	public static boolean testForNoMoves = true;
	public static boolean showTestForNoMoves = true;
	public static int hintMode = 1;
	public static boolean playHint = true;
	public static boolean visualHints = true;
	public static boolean foundationsInPlay = true;
	public static boolean playAnimations = true;
	public static int animDuration = 250;
	public static int animDelay = 50;
	/**
	 * Atomic, so the count can be changed from more than one thread without lost updates.
	 */
	public static AtomicInteger cardsInFlight = new AtomicInteger(0);

	// These are game specific, but they are easier to handle as globals
	/**
	 * Held as the enum's ordinal, not as the Rank value.
	 */
	public static int canfieldBaseRank = Card.Rank.Ace.ordinal();
	public static int canfieldStockCards = 3;
	public static int klondikeStockCards = 3;
	public static boolean vegas = false;
	public static int doubleKlondikeStockCards = 3;
	public static Scoring scoring = Scoring.TimedGame;
	public static boolean strictStats = true;
	public static int redeals = 0;

	// Rules
	public static boolean yukonBuildBySuit = false;
	public static boolean yukonAlaska = false;
	public static boolean relaxedFreeCell = false;
	public static boolean bakersGame = false;
	public static int freeCellGame = 1;
	public static boolean golfPuttPutt = false;
	public static int spiderSuits = 2;
	public static FortyThievesVariant fortyThievesVariant = FortyThievesVariant.Regular;
	public static ScorpionVariant scorpionVariant = ScorpionVariant.Regular;

	// global arrays
	public static Deck deck = null;
	public static int deckCount = 1;
	public static Foundation foundations[] = new Foundation[8];
	public static Tableau tableaus[] = new Tableau[10];
	public static Cell cells[] = new Cell[4];
	public static Stock stock = null;
	public static Waste waste = null;

	public static ArrayList<Card> fallingCards = new ArrayList<Card>();

	public static CardBase selectedBase = null;
	public static CardBase newBase = null;

	// statistics
	public static int golfBestScore = 35;
	public static int golfLongestStreak = 0;
	public static int klondikeBestScore = 0;

	public static int triPeaksBestScore = -999;
	public static int triPeaksLongestStreak = 0;

	// global session variables
	public static int dialogTheme = 1;
	public static boolean transparent = true;
	public static boolean animatedMenus = true;
	public static boolean increaseContrast = false;
	public static boolean highVisibility = false;
	private static int gameTimerColor = Color.WHITE;

	// Advanced preferences
	public static enum AnimationType { Slide, Swirl, Swoop, Swarm }; // types available in multitype animations
	public static boolean fullscreen = false;
	public static boolean showCardCount = true;
	public static boolean showCardCountOnStock = true;
	public static boolean showGameName = false;
	public static boolean enableSound = true;
	public static boolean showSoundIcon = true;
	public static boolean playSlideSound = true;
	public static boolean showSpecialMsg = true;

	// Device information 
	public static boolean isGingerbread = false;
	public static boolean isHoneycomb = false;
	public static boolean isKitKat = false;
	public static boolean isLollipop = false;
	public static boolean isMarshmallow = false;
	public static boolean isNougat = false;
	public static boolean isOreo = false;
	public static boolean isPie = false;

	//  Screen, workspace, status bar and nav bar sizes
	public static int realScreenWidth = 0;
	public static int realScreenHeight = 0;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int workspaceWidth = 0;
	public static int workspaceHeight = 0;
	public static int statusBarHeight = 0;
	public static int navBarThickness = 0;

	public static boolean landscape = false;
	
	public static int scrollTouchSlop = 0;
	public static int moveTouchSlop = 0;

	// local session variables
	public static boolean needNewDeal = false;
	public static int menuId = 0;


	// Splash screen handler messages
	private static final int FADESPLASH = 0;
	private static final int HIDESPLASH = 1;
	// Controls for slide down animations
	private static Random animationRandom;
	private static boolean welcome = false;
	private static AnimationType animationType = AnimationType.Slide;
	private static Card fallingCard;
	private static double animationAccel = 0.0;
	private static double animationStartAngle = 0.0;
	private static double animationDeltaAngle = 0.0;

	// Game type dependent timer, counter, etc.
	private static int gameTimerPeriod = 10;
	private static boolean isStarted = false;
	private static boolean stoppingGame;
	public static long startTime = 0;
	public static boolean stoppingGameTimer;


	/**
	 * Per-instance game state, reset whenever a new activity object is created.
	 */
	private boolean gameInProgress = false;
	private boolean gameOver = false;
	private String winMsg = "";
	private long countdownTimer = 0;

	public static int vegasBank = 0;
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
	private static int nextHint = 0;

	private static long lastTouch = 0;
	public static Rect hintDestRect = null;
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
	public static boolean cardPlayed = false;
	public static int yOfs = 0;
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

	static {
		stoppingGame = false;
		stoppingGameTimer = false;

		// game variables
		vegasBank = 0;
		vegasScore = 0;
		klondikeScore = 0;
		currentStreak = 0;
		golfScore = 0;

		// interaction
		hintCard = null;
		hintDestRect = null;
		toastHint = null;
		touchUp = false;
		startX = 0;
		startY = 0;
		scrolling = false;
		startScrolling = false;
		moving = false;
		moved = false;
		startMoving = false;
		cardPlayed = false;
		yOfs = 0;
		xDrag = 0;
		yDrag = 0;

		// dialog variables
		winDlgTitle = "";
		winDlgMessage = "";
		winDlgGameWon = false;
		winDlgYesNo = false;
		newHighScore = false;

		// devices
		kindle = false;
		kindleFire = false;
		kindleFire2G = false;
		kindleFireHD7 = false;
		kindleFireHD89 = false;
		kindleFire3HD7 = false;
		kindleFireHDX7 = false;
		kindleFireHDX89 = false;
		nookColor = false;
		nookTablet = false;

		// Orders score strings. Entries with a colon sort by their first five characters. Others
		// sort by the integer on their first line, larger first. Ties fall back to the embedded
		// date, later first.
		scoreComparator = new Comparator<String>() {
			@Override
			public int compare(String score1, String score2) {
				int result = 0;

				// First sort by time
				if (score1.contains(":")) {
					// This is a plain string comparison, so times only order correctly while both
					// share the same fixed width in these five characters.
					result = score1.substring(0, 5).compareTo(score2.substring(0, 5));
				} else {
					// Next sort by best score
					String[] scores;
					// If either first line is not an integer, result stays 0 and the date decides.
					try {
						scores = score1.split("\n");
						int s1 = Integer.parseInt(scores[0]);

						scores = score2.split("\n");
						int s2 = Integer.parseInt(scores[0]);

						if (s2 < s1)
							result = -1;
						else if (s2 != s1)
							result = 1;
					} catch (Exception ex) {
						// don't crash if there is a parse error
					}
				}

				if (result == 0) {
					// Finally sort by date
					try {
						// Matches three runs of one to four digits separated by one or two
						// non-digit characters. Only the first such run in each string is used.
						String dateExp = "\\d{1,4}[^0-9]{1,2}\\d{1,4}[^0-9]{1,2}\\d{1,4}";

						String s1, s2;
						Matcher m1 = Pattern.compile(dateExp).matcher(score1);
						Matcher m2 = Pattern.compile(dateExp).matcher(score2);

						// When no date is found, group() throws IllegalStateException. The catch
						// then leaves result at 0, so the entries compare equal.
						m1.find();
						s1 = m1.group(0);
						m2.find();
						s2 = m2.group(0);

						// Parsing uses the device's current date format. Text stored in any other
						// format fails to parse and the tie stands.
						DateFormat fmt = android.text.format.DateFormat.getDateFormat(context);
						Date d1 = fmt.parse(s1);
						Date d2 = fmt.parse(s2);

						// Reversed operands put the later date first.
						result = d2.compareTo(d1);
					} catch (Exception ex) {
						// don't crash if there is a parse error
					}
				}

				return result;
			}
		};
		themeCornerRadius = 0;
		themeBorderSize = 0;

		// hints

		nextHint = 0;
		possibleHints = new ArrayList<Hints>();

		lastTouch = 0;

		// The no-argument Handler binds to the Looper of the thread running this static
		// initializer. The class must therefore first be loaded on a thread that has one, such as
		// the main thread. The same holds for the two handlers below.
		gameTimerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Reposts itself every gameTimerPeriod ms (10) while OnGameTimerTick returns true.
				// Returning false ends the loop until another message is sent. context must be set
				// before the first message arrives.
				if (context.OnGameTimerTick())
					yukon.gameTimerHandler.sendEmptyMessageDelayed(0, gameTimerPeriod);
			}
		};

		// This is only the initial capacity; the builder grows past 8 characters when needed.
		score = new StringBuilder(8);

		animationHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A 40 ms delay gives about 25 ticks per second, and the loop continues only while
				// OnAnimationTick returns true.
				if (context.OnAnimationTick())
					yukon.animationHandler.sendEmptyMessageDelayed(0, 40);
			}
		};

		splashHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any code other than FADESPLASH and HIDESPLASH only reaches the base handler.
				if (msg.what == FADESPLASH)
					context.FadeSplashScreen();
				else if (msg.what == HIDESPLASH)
					context.HideSplashScreen();
				super.handleMessage(msg);
			}
		};
	}

    /*
     * Wrappers for View and Activity calls from newer API levels
     */

    public static class HoneycombHelper {
        /**
         * Calls setLayerType, which needs API 11 and has no guard here, so callers must check
         * SDK_INT first.
         */
        public static void SetSoftwareRendering(View v) {
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        /**
         * Calls setOverScrollMode, which needs API 9. CreateQuickSelectDialog checks for that
         * before calling.
         */
        public static void SetOverScrollMode(View v, int mode) {
            v.setOverScrollMode(mode);
        }

        public static boolean GetIsHardwareAccelerated(View v) {
            // Below API 11 this always reports false.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
                return v.isHardwareAccelerated();
            else
                return false;
        }

        public static boolean IsInMultiWindowMode(Activity activity) {
            // Below API 24 this always reports false.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
                return activity.isInMultiWindowMode();
            else
                return false;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be set before anything below calls dp2px, which reads resources through
		// context.
		context = this;
		if(savedInstanceState != null) {
			RestoreInstanceState(savedInstanceState);
		}
		SharedPreferences prefs = getSharedPreferences("yukonPrefs", MODE_PRIVATE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			isGingerbread = true;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			isHoneycomb = true;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			isKitKat = true;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			isLollipop = true;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			isMarshmallow = true;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			isNougat = true;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			isOreo = true;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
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
		msg.what = FADESPLASH;
		// Delivers FADESPLASH to splashHandler three seconds from now.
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
		SharedPreferences prefs = getSharedPreferences("yukonPrefs", MODE_PRIVATE);
		int index = prefs.getInt("dialogTheme", DIALOGTHEME_GOLD);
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
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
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

	/**
	 * Stops the game loop and releases the shared static bitmaps, so a new instance of this
	 * activity finds them null rather than recycled.
	 */
	@Override
	protected void onDestroy() {
		stoppingGame = true;

		gameTimerHandler.removeMessages(0); // removes any pending posts of
											// Runnable from the message queue

		fallingCards.clear();

		animationHandler.removeMessages(0);

		View p = findViewById(R.id.main);
		if (p != null) {
			UnbindDrawables(p);
		}

		// The layout's bitmaps are static; recycling them without nulling the field would leave a
		// later draw holding a recycled bitmap.
		if (MainRelativeLayout.background != null) {
			MainRelativeLayout.background.recycle();
			MainRelativeLayout.background = null;
		}
		if (MainRelativeLayout.bgTopShadow != null) {
			MainRelativeLayout.bgTopShadow.recycle();
			MainRelativeLayout.bgTopShadow = null;
		}
		if (MainRelativeLayout.bgBottomShadow != null) {
			MainRelativeLayout.bgBottomShadow.recycle();
			MainRelativeLayout.bgBottomShadow = null;
		}
		System.gc();

		super.onDestroy();
	}

	/**
	 * Detaches every background drawable from its view, depth first, so a drawable that outlives
	 * the view holds no reference back to this activity.
	 */
	private static void UnbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				UnbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			// AdapterView subclasses throw UnsupportedOperationException from removeAllViews, so
			// that case is ignored.
			try {
				((ViewGroup) view).removeAllViews();
			} catch (UnsupportedOperationException ex) {
			}
		}
	}

	/**
	 * Starts the game activity, then kills this process with exit status 255. Needs yukon.context
	 * to be set already.
	 */
	public static void RestartApp() {
		Intent iMain = new Intent(Intent.ACTION_VIEW);
		iMain.setClassName(yukon.context, "com.elravo.yukongold." + "YukonGame");

		yukon.context.startActivity(iMain);
		System.exit(255);
	}

	@Override
	public void onAttachedToWindow() {
		// Asks for a 32-bit RGBA window surface instead of the device default.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onPause() {
		super.onPause();

		DoPause(true);
	}

	/**
	 * Called from onPause. It saves everything, stops the timer and records hideSplash.
	 */
	private void DoPause(boolean hideSplash) {
		SoundManager.unloadSounds();

		// Failures while saving are swallowed so the timer, hint and preferences below are still
		// handled.
		try {
			SaveGame();
			SaveStats();
			// Only when a Canfield or Vegas Klondike game was won is the score carried over as the
			// bank.
			if ((gameType == GameType.Canfield || (gameType == GameType.Klondike && vegas))
					&& gameInProgress && gameOver && winDlgGameWon) {
				vegasBank = vegasScore;
			}

			WriteDynamicStats();
		} catch (Exception ignored) {
		}

		PauseGameTimer();

		HideHint();

		SharedPreferences prefs = getSharedPreferences("yukonPrefs",
				MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// Read back by onResume when a game is restored. onPause always writes true.
		prefsEditor.putBoolean("hideSplash", hideSplash);
		prefsEditor.commit();

		BackupManager bm = new BackupManager(this);
		bm.dataChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences prefs = getSharedPreferences("yukonPrefs",
				MODE_PRIVATE);

		// A stored false means the flag written below was not reset after the last resume. The
		// saved game is discarded and the process restarts, so nothing after this runs.
		if (!prefs.getBoolean("cleanShutdown", true)) {
			ClearSavedGame();
			yukon.RestartApp();
		}

		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("cleanShutdown", false);

		// layoutChanged is a one-shot flag. It is consumed here and removed in the same commit.
		boolean layoutChanged = prefs.getBoolean("layoutChanged", false);
		SetupDisplay(layoutChanged);

		prefsEditor.remove("layoutChanged");
		prefsEditor.commit();

		MainRelativeLayout p = (MainRelativeLayout) findViewById(R.id.main);
		if (p != null) {
			p.SetSoundIconRect();
		}

		SoundManager.loadSounds(yukon.context, true);

		stoppingGame = false;
		nextHint = 0;
		hintDestRect = null;
		lastTouch = SystemClock.elapsedRealtime();

		ReadDynamicStats();

		// Bitmaps are rebuilt once, after the display and sounds are set up.
		if (rebuild) {
			BuildBitmaps();
			rebuild = false;
		}

		// Either the saved game is resumed, or a new one is dealt. The splash is hidden only in
		// the cases handled below.
		if (prefs.getBoolean("restoreGame", false)) {
			if (prefs.getBoolean("hideSplash", false)) {
				HideSplashScreen();
			}
			RestoreGame();
		} else {
			if (prefs.getBoolean("calledSettings", false)) {
				HideSplashScreen();
			}
			SetupNewGame(true);
		}
	}

	/**
	 * RestoreSettings runs first, because the version migrations below rewrite the values it
	 * loaded.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		isStarted = true;

		RestoreSettings();

		// If the package lookup fails, version stays 0.
		int version = 0;

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			version = pInfo.versionCode;
		} catch (Exception ignored) {
		}

		SharedPreferences prefs = getSharedPreferences("yukonPrefs",
				MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();

		// releaseNotes holds the versionCode of the last run, and 0 on a first install.
		int releaseNotes = prefs.getInt("releaseNotes", 0);

		// Each block runs once, for users upgrading across its version. Example: stored 240,
		// current 255 runs the card-face and hint blocks. The fresh-install case (0) is excluded.
		if (releaseNotes > 0 && releaseNotes <= 244 && version > 244
				&& app_type != AppType.YukonGoldDemo) {
			switch (cardFaces) {
			// LargeSuit only advances on screens at least 480 wide. The other faces move one step
			// regardless.
			case LargeSuit: {
				if (screenWidth >= 480) {
					cardFaces = CardFaces.ChubbySuit;
				}
			}
				break;
			case ChubbySuit:
				cardFaces = CardFaces.JumboSuit;
				break;
			case JumboSuit:
				cardFaces = CardFaces.Classic;
				break;
			case Classic:
				cardFaces = CardFaces.Wildflowers;
				break;
			case Ardiente:
				cardFaces = CardFaces.Delarue;
				break;
			default:
				break;
			}

			prefsEditor.putInt("cardFaces", cardFaces.ordinal());
			prefsEditor.commit();
		}

		// hintMode split into hintMode and playHint:
		if (releaseNotes > 0 && releaseNotes <= 250 && version > 250) {
			playHint = hintMode == 1; // previous hintMode 1 is new playHint
			hintMode = 1;

			prefsEditor.putInt("hintMode", hintMode);
			prefsEditor.putBoolean("playHint", playHint);
			prefsEditor.commit();
		}

		// Pre-Honeycomb devices get a 250 ms animation and static menus after this upgrade.
		if (releaseNotes > 0 && releaseNotes <= 260 && version > 260
				&& !isHoneycomb) {
			animDuration = 250;
			animatedMenus = false;

			prefsEditor.putInt("animDuration", animDuration);
			prefsEditor.putBoolean("animatedMenus", animatedMenus);
			prefsEditor.commit();
		}

		// A fresh install shows the tutorial on API 8 and above. Any other version change, including
		// a fresh install below API 8, shows the release notes.
		if (releaseNotes == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			yukon.welcome = true;
			PostDialog(DIALOG_TUTORIAL);
		} else if (releaseNotes != version) {
			PostDialog(DIALOG_RELEASENOTES);
		}

		// Stores the version so the dialogs and migrations above run only once per upgrade.
		if (releaseNotes != version) {
			prefsEditor.putInt("releaseNotes", version);
			prefsEditor.putBoolean("showSpecialMsg", true);

			prefsEditor.commit();
		}
	}

	/**
	 * Shows the dialog after 2000 ms. The Handler binds to the calling thread's Looper, so call
	 * this from the UI thread.
	 */
	private void PostDialog(final int dialogID) {
		Handler hnd = new Handler();

		hnd.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the dialog if the activity stopped during the delay. removeDialog forces
				// the dialog to be rebuilt rather than reused.
				if (isStarted) {
					removeDialog(dialogID);
					showDialog(dialogID);
				}
			}
		}, 2000);
	}

	/**
	 * Saves again here, alongside onPause. Failures are swallowed so super.onStop is always
	 * reached.
	 */
	@Override
	protected void onStop() {
		try {
			SaveGame();
			SaveStats();

			WriteDynamicStats();
		} catch (Exception ignored) {
		}

		isStarted = false;

		super.onStop();
	}

	/**
	 * Centres the tableau row in the workspace. Example: width 480, cards 60 wide, spacing 2, 7
	 * spaces gives a row of 62*7-2 = 432, leftover 48 and margin 24. In landscape the left button
	 * bar width is added.
	 */
	public static void SetMargin() {
		if (landscape && (buttonBarSideLand == Handedness.left)) {
			buttonBarWidth = MainRelativeLayout.buttonBarWidth;
		} else {
			buttonBarWidth = 0;
		}
		int width = workspaceWidth - ((cardWidth + cardSpacing) * tableauSpaces - cardSpacing);
		int margin = Math.round(width / 2f);
		cardMargin = buttonBarWidth + margin;
	}

	/**
	 * Needs tableauSpaces nonzero, so SetCounts must run first. Order matters: the offset needs
	 * cardHeight, and the margin needs width and spacing.
	 */
	public static void SetDimensions() {
		if (workspaceWidth > 0) {
			// Uses the current cardSpacing. Example: 480/7 = 68, minus 2 gives 66, then height
			// (int)(66*1.3) = 85 and corner radius 3.
			int newWidth = (workspaceWidth / tableauSpaces) - cardSpacing;
			if (newWidth > 0) {
				// Bitmaps and layout are rebuilt only when the card width actually changes.
				if (cardWidth != newWidth){
					cardWidth = newWidth;
					cardHeight = (int) (cardWidth * 1.3);
					cornerRadius = (int) (cardWidth / 18.);
	
					SetCardVOffset();
					SetCardSpacing();
					SetMargin();
					BuildBitmaps();
					SetLocationAndSize();
				} else if (landscape) {
					SetCardVOffset();
					SetCardSpacing();
					SetMargin();
				} else {
					// no SetCardSpacing for portrait
					SetCardVOffset();
					SetMargin();
				}
				SetFontSizes();
			}
		}
	}

	/**
	 * 16 dp rounded to pixels. Example: density 1.5 gives 24, and the game pen gets 30.
	 */
	private static void SetFontSizes() {
		int dip = (int) (16f * yukon.context.getResources()
				.getDisplayMetrics().density + 0.5f);
		whitePen.setTextSize(dip);
		blackPen.setTextSize(dip);
		gamePen.setTextSize((int) (dip * 1.25));
	}

	private static void SetCardSpacing() {
		if (landscape) {
			// Leaves one spare card width across the row. Example: width 800, cards 90, 7 spaces
			// gives (800-720)/7 = 11.
			cardSpacing = (workspaceWidth - (cardWidth * (tableauSpaces + 1)))
					/ tableauSpaces;
			// Can go to zero or negative when cards nearly fill the width.
			if (cardSpacing < 1) {
				cardSpacing = 1;
			}
		} else {
			// Portrait spacing depends only on screen width, not on card size.
			if (yukon.screenWidth > 800)
				cardSpacing = 8;
			else if (yukon.screenWidth > 600)
				cardSpacing = 6;
			else if (yukon.screenWidth > 480)
				cardSpacing = 4;
			else if (yukon.screenWidth > 320)
				cardSpacing = 2;
			else
				cardSpacing = 1;
		}
	}

	public static void SetCardVOffset() {
		// A cardVSpacing of 0 means automatic. Example: height 85, portrait, dpi 160 gives min(40,
		// 40.47), so 40.
		if (cardVSpacing == 0) {
			float divisor = 2.1f; // portrait
			if (landscape) {
				divisor = 2.5f; // landscape
			}
			cardVOffset = (int) Math.min(dpi / 4, cardHeight / divisor);
		} else {
			// Otherwise cardVSpacing is a percentage of the card height. Example: 30% of 85 is 25.
			cardVOffset = (cardHeight * cardVSpacing / 100);
		}
		defaultCardVOffset = cardVOffset;
		halfVOffset = cardVOffset / 2;
	}

	public static void SetCounts() {
		switch (gameType) {
		case Canfield:
			deckCount = 1;
			// spaces is the number of card columns laid out, and count is the number of piles.
			// Only Canfield differs.
			SetTableauCount(7, 4);
			SetFoundationCount(4);
			SetCellCount(1);
			break;
		case DoubleKlondike:
			deckCount = 2;
			SetTableauCount(9, 9);
			SetFoundationCount(8);
			SetCellCount(0);
			break;
		case DoubleYukon:
		case FortyThieves:
			deckCount = 2;
			SetTableauCount(10, 10);
			SetFoundationCount(8);
			SetCellCount(0);
			break;
		case FreeCell:
			deckCount = 1;
			SetTableauCount(8, 8);
			SetFoundationCount(4);
			SetCellCount(4);
			break;
		case Golf:
			deckCount = 1;
			SetTableauCount(7, 7);
			SetFoundationCount(1);
			SetCellCount(0);
			break;
		case Spider:
			deckCount = 2;
			SetTableauCount(10, 10);
			SetFoundationCount(8);
			SetCellCount(0);
			break;
		case TriPeaks:
			deckCount = 1;
			SetTableauCount(10, 10);
			SetFoundationCount(1);
			SetCellCount(0);
			break;
		default: // Klondike, Scorpion, Yukon
			deckCount = 1;
			SetTableauCount(7, 7);
			SetFoundationCount(4);
			SetCellCount(0);
			break;
		}
	}

	public static void SetTableauCount(int spaces, int count) {
		tableauSpaces = spaces;
		tableauCount = count;
	}

	public static void SetFoundationCount(int count) {
		foundationCount = count;
	}

	public static void SetCellCount(int count) {
		cellCount = count;
	}

	private void RestoreSettings() {
		SharedPreferences prefs = getSharedPreferences("yukonPrefs",
				MODE_PRIVATE);

		// gameType is stored by name. Older installs stored an ordinal, so getString throws and
		// the fallback converts it.
		try {
			String defaultGameType = "Klondike";
			gameType = GameType.valueOf(prefs.getString("gameType", defaultGameType));
		} catch (Exception ignored) {
			try {
				int i = prefs.getInt("gameType", GameType.Klondike.ordinal());
				if ((i >= 0) && i < GameType.values().length) {
					gameType = GameType.values()[i];
				}

				// convert from int to String
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.remove("gameType");
				prefsEditor.putString("gameType", gameType.name());
				prefsEditor.commit();
			} catch (Exception ignoredInner) {
				// Also reached when a stored name is unknown, or when the int is out of range and
				// gameType is still null.
				gameType = GameType.Klondike;
			}
		}

		yukonBuildBySuit = prefs.getBoolean("yukonBuildBySuit", false);
		yukonAlaska = prefs.getBoolean("yukonAlaska", false);

		relaxedFreeCell = prefs.getBoolean("relaxedFreeCell", false);

		bakersGame = prefs.getBoolean("bakersGame", false);

		// Only 1 or 3 is accepted. Any other stored value leaves the field unchanged.
		int i = prefs.getInt("klondikeStockCards", 3);
		if (i == 1 || i == 3) {
			klondikeStockCards = i;
		}
		vegas = prefs.getBoolean("vegas", false);

		i = prefs.getInt("doubleKlondikeStockCards", 3);
		if (i == 1 || i == 3) {
			doubleKlondikeStockCards = i;
		}

		i = prefs.getInt("canfieldStockCards", 3);
		if (i == 1 || i == 3) {
			canfieldStockCards = i;
		}

		golfPuttPutt = prefs.getBoolean("golfPuttPutt", false);
		spiderSuits = prefs.getInt("spiderSuits", 2);

		// Enum settings are stored as ordinals. Out-of-range values are ignored, so reordering
		// these enums remaps saved choices.
		i = prefs.getInt("fortyThievesVariant", 0);
		if (i >= 0 && i < FortyThievesVariant.values().length) {
			fortyThievesVariant = FortyThievesVariant.values()[i];
		}

		i = prefs.getInt("scorpionVariant", 0);
		if (i >= 0 && i < ScorpionVariant.values().length) {
			scorpionVariant = ScorpionVariant.values()[i];
		}

		i = prefs.getInt("scoring", Scoring.TimedGame.ordinal());
		if ((i >= 0) && i < Scoring.values().length) {
			scoring = Scoring.values()[i];
		} else if (i == Scoring.values().length) {
			// one past the last Scoring value means timed Vegas scoring
			scoring = Scoring.TimedGame;
			vegas = true;
		}

		// Old stats must be converted before LoadStats reads the new format.
		if (!prefs.getBoolean("NewStats", false)) {
			ConvertOldStats(prefs);
		}
		LoadHighScores(prefs);
		LoadStats(prefs);

		autoPlay = prefs.getBoolean("autoplay", true);
		autoMove = prefs.getBoolean("automove", true);
		autoMaxPoints = prefs.getBoolean("automaxpoints", false);

		singleTap = prefs.getBoolean("singleTap", true);

		testForNoMoves = prefs.getBoolean("testForNoMoves", true);
		showTestForNoMoves = prefs.getBoolean("showTestForNoMoves", true);

		i = prefs.getInt("hintMode", 1);
		if ((i >= 0) && (i < 2)) {
			hintMode = i;
		}
		playHint = prefs.getBoolean("playHint", true);

		visualHints = prefs.getBoolean("visualHints", true);

		foundationsInPlay = prefs.getBoolean("foundationsInPlay", true);

		strictStats = prefs.getBoolean("strictStats", true);

		// Keys run bgColor0 to bgColor11. Each missing index falls back to the matching default,
		// so both arrays must have the same length.
		for (i = 0; i < yukon._bgColors.length; i++) {
			yukon._bgColors[i] = prefs.getInt("bgColor" + i,
					yukon._defaultBgColors[i]);
		}

		increaseContrast = prefs.getBoolean("increaseContrast", false);

		highVisibility = prefs.getBoolean("highVisibility", false);

		i = prefs.getInt("background", 1);
		if (i >= 0 && i < _backgrounds.length) {
			SetBackground(i);
		}
		yukon.SetGameTimerColor();

		// Default faces depend on screen width. The demo always forces the default.
		int defaultFaces = CardFaces.LargeSuit.ordinal();
		if (screenWidth >= 480) {
			defaultFaces = CardFaces.Visible1.ordinal();
		}

		i = prefs.getInt("cardFaces", defaultFaces);
		if ((i >= 0) && i < CardFaces.values().length) {
			cardFaces = CardFaces.values()[i];
		}
		
		if (app_type == AppType.YukonGoldDemo) {
			if (screenWidth >= 480) {
				cardFaces = CardFaces.Visible1;
			} else {
				cardFaces = CardFaces.LargeSuit;
			}
		} 
		
		cardBackImageIndex = prefs.getInt("cardBacks", 0);
		
		// Read before SetCardVOffset, which depends on it.
		cardVSpacing = prefs.getInt("cardSpacing", 0);

		collapseCards = prefs.getBoolean("collapseCards", false);

		yukon.SetCardVOffset();

		yukon.showCardCount = prefs.getBoolean("showCardCount", true);
		yukon.showCardCountOnStock = prefs.getBoolean("showCardCountOnStock",
				true);
		yukon.showGameName = prefs.getBoolean("showGameName", false);

		yukon.enableSound = prefs.getBoolean("enableSound", true);
		yukon.showSoundIcon = prefs.getBoolean("showSoundIcon", true);

		yukon.playSlideSound = prefs.getBoolean("playSlideSound", true);

		yukon.animDuration = prefs.getInt("animDuration", 250);
		yukon.playAnimations = prefs.getBoolean("playAnimations", true);

		i = prefs.getInt("handedness", Handedness.right.ordinal());
		if ((i >= 0) && i < Handedness.values().length) {
			yukon.handedness = Handedness.values()[i];
		}

		i = prefs.getInt("buttonBarSidePort", ButtonSide.bottom.ordinal());
		if ((i >= 0) && i < ButtonSide.values().length) {
			yukon.buttonBarSidePort = ButtonSide.values()[i];
		}

		// The landscape side is stored under "buttonBarSide" and uses the Handedness ordinals.
		i = prefs.getInt("buttonBarSide", Handedness.right.ordinal());
		if ((i >= 0) && i < Handedness.values().length) {
			yukon.buttonBarSideLand = Handedness.values()[i];
		}

		SetAppTitle();
	}

	/**
	 * Builds preference-key-safe names. " & " is replaced before single spaces, so "A & B: C's"
	 * becomes "A-B-Cs".
	 */
	private String Dashify(String from) {
		return from.replace(":", "").replace("'", "").replace(" & ", "-")
				.replace(' ', '-');
	}

	/**
	 * Adds one entry per game name, replacing everything loaded before.
	 */
	private void LoadHighScores(SharedPreferences prefs) {
		highScores.clear();

		List<String> gameNames = GetGameNames();

		for (int i = 0; i < gameNames.size(); i++) {
			highScores.put(gameNames.get(i),
					ReadHighScores(prefs, gameNames.get(i)));
		}
	}

	/**
	 * Each game must have an entry with at least five scores. Keys look like "HS0-Name" up to
	 * "HS4-Name".
	 */
	private void SaveHighScores() {
		SharedPreferences prefs = getSharedPreferences("yukonPrefs",
				MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();

		List<String> gameNames = GetGameNames();

		for (int i = 0; i < gameNames.size(); i++) {
			for (int j = 0; j < 5; j++) {
				prefsEditor.putString("HS" + j + "-"
						+ Dashify(gameNames.get(i)), highScores
						.get(gameNames.get(i)).get(j));
			}
		}

		prefsEditor.commit();
	}


	
	/**
	 * Returns exactly five slots for the game: stored scores first, then "" padding. Callers can
	 * index 0..4 without a size check.
	 */
	private ArrayList<String> ReadHighScores(SharedPreferences sPrefs, String sGameName) {
		ArrayList<String> opsHighScores = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			// The dashed name must produce the same key text that ConvertOldStats writes, for
			// example "HS0-Klondike-Draw-3". Otherwise migrated scores are not found.
			String sHighScore = sPrefs.getString("HS" + i + "-" + Dashify(sGameName), "");
			// Missing slots and entries beginning with "00:00" are dropped, not shown as scores.
			if (sHighScore.length() > 0 && !sHighScore.startsWith("00:00")) { opsHighScores.add(sHighScore); }
		}
	 
		// Any name containing "Klondike" is sorted, which includes the Double and Vegas variants.
		// Other games keep their stored slot order. Sorting runs before padding so blank slots
		// always end up last.
		if (opsHighScores.size() > 0 && sGameName.contains("Klondike")) { Collections.sort(opsHighScores, scoreComparator); }
		
		// Pads to five even when every slot was dropped.
		while (opsHighScores.size() < 5) { opsHighScores.add(""); }
		return opsHighScores;
	}
	
	/**
	 * Rebuilds all four maps from storage for every name in GetGameNames. Clearing first drops any
	 * name that is no longer in that list.
	 */
	private void LoadStats(SharedPreferences sPrefs)
	{
		gamesPlayed.clear();
		gamesWon.clear();
		consGames.clear();
		bestConsGames.clear();

		List<String> gameNames = GetGameNames();
		for (int i=0; i<gameNames.size(); i++)
		{
			int nGP = sPrefs.getInt("GP-" + Dashify(gameNames.get(i)), 0);
			int nGW = sPrefs.getInt("GW-" + Dashify(gameNames.get(i)), 0);
			
			// Played is raised to at least the win count, so 3 played with 5 won loads as 5
			// played.
			if (nGW>nGP) nGP = nGW;
			
			gamesPlayed.put(gameNames.get(i), nGP);
			gamesWon.put(gameNames.get(i), nGW);

			int nGC = sPrefs.getInt("CG-" + Dashify(gameNames.get(i)), 0);
			int nBC = sPrefs.getInt("BG-"+ Dashify(gameNames.get(i)), 0);

			// The best streak is raised to at least the current streak, so current 4 with best 2
			// loads as best 4.
			if (nGC > nBC) nBC = nGC;

			consGames.put(gameNames.get(i), nGC);
			bestConsGames.put(gameNames.get(i), nBC);
		}
	}

	/**
	 * Writes all four counters for every game into "yukonPrefs" and commits them together.
	 * Precondition: every name from GetGameNames is present in all four maps. A missing entry
	 * returns null, and unboxing null to int throws NullPointerException.
	 */
	private void SaveStats()
	{
		SharedPreferences sPrefs = getSharedPreferences("yukonPrefs", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = sPrefs.edit();
		
		List<String> gameNames = GetGameNames();
		for (int i=0; i<gameNames.size(); i++)
		{
			prefsEditor.putInt("GP-" + Dashify(gameNames.get(i)), gamesPlayed.get(gameNames.get(i)));
			prefsEditor.putInt("GW-" + Dashify(gameNames.get(i)), gamesWon.get(gameNames.get(i)));
			prefsEditor.putInt("CG-" + Dashify(gameNames.get(i)), consGames.get(gameNames.get(i)));
			prefsEditor.putInt("BG-" + Dashify(gameNames.get(i)), bestConsGames.get(gameNames.get(i)));
		}

		// commit writes synchronously, so the stored values are complete once this returns.
		prefsEditor.commit();
	}
	
	/**
	 * Reads an old high-score entry and keeps only the text before the first "w/". For example,
	 * "abc w/def" becomes "abc ". Entries without "w/" come back unchanged, and a missing key
	 * gives "".
	 */
	private String GetFixedHS(SharedPreferences sPrefs, String hstag) {
		String sRet = sPrefs.getString(hstag, "");
		
		int i = sRet.indexOf("w/");
		if (i>=0) { sRet = sRet.substring(0, i); }
		
		return sRet;
	}
	
	
	/**
	 * One-time move from the old abbreviated keys to per-game dashed keys. One old set of scores
	 * and counters is copied into every game variant that shared it, so each variant starts with
	 * the same history. Old keys that are absent become "" or 0 under the new names.
	 */
	private void ConvertOldStats(SharedPreferences sPrefs)
	{
		// Every change goes through this single editor and is committed once at the end. The
		// "NewStats" flag therefore lands together with the migrated data.
		SharedPreferences.Editor prefsEditor = sPrefs.edit();
			
		// set flag to indicate that we've done conversion
		prefsEditor.putBoolean("NewStats", true);

		// -----------------------------------------------------------
		// Do Canfield Draw 3 and Draw 1
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			// All reads come from sPrefs, which still holds the stored values until commit. The
			// remove queued below therefore does not hide the old value from later reads in this
			// method.
			prefsEditor.putString(("HS" + i + "-Canfield-Draw-3"), GetFixedHS(sPrefs, "CFHS" + i));
			prefsEditor.putString(("HS" + i + "-Canfield-Draw-1"), GetFixedHS(sPrefs, "CFHS" + i));
			// The old key is removed only after every variant has been given its copy.
			prefsEditor.remove("CFHS" + i);
		}
		// The same old counter is written once for each variant. Adding a variant to this group
		// means adding all four GP, GW, CG and BG puts for it.
		prefsEditor.putInt("GP-Canfield-Draw-3", sPrefs.getInt("CFGP",0));
		prefsEditor.putInt("GW-Canfield-Draw-3", sPrefs.getInt("CFGW",0));
		prefsEditor.putInt("CG-Canfield-Draw-3", sPrefs.getInt("CFCG",0));
		prefsEditor.putInt("BG-Canfield-Draw-3", sPrefs.getInt("CFBG",0));
		prefsEditor.putInt("GP-Canfield-Draw-1", sPrefs.getInt("CFGP",0));
		prefsEditor.putInt("GW-Canfield-Draw-1", sPrefs.getInt("CFGW",0));
		prefsEditor.putInt("CG-Canfield-Draw-1", sPrefs.getInt("CFCG",0));
		prefsEditor.putInt("BG-Canfield-Draw-1", sPrefs.getInt("CFBG",0));
		prefsEditor.remove("CFGP");
		prefsEditor.remove("CFGW");
		prefsEditor.remove("CFCG");
		prefsEditor.remove("CFBG");
		
		
		// -----------------------------------------------------------
		// Do Double Klondike Draw 3 and Draw 1
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			prefsEditor.putString(("HS" + i + "-Double-Klondike-Draw-3"), GetFixedHS(sPrefs, "DKHS" + i));
			prefsEditor.putString(("HS" + i + "-Double-Klondike-Draw-1"), GetFixedHS(sPrefs, "DKHS" + i));
			prefsEditor.remove("DKHS" + i);
		}
		prefsEditor.putInt("GP-Double-Klondike-Draw-3", sPrefs.getInt("DKGP",0));
		prefsEditor.putInt("GW-Double-Klondike-Draw-3", sPrefs.getInt("DKGW",0));
		prefsEditor.putInt("CG-Double-Klondike-Draw-3", sPrefs.getInt("DKCG",0));
		prefsEditor.putInt("BG-Double-Klondike-Draw-3", sPrefs.getInt("DKBG",0));
		prefsEditor.putInt("GP-Double-Klondike-Draw-1", sPrefs.getInt("DKGP",0));
		prefsEditor.putInt("GW-Double-Klondike-Draw-1", sPrefs.getInt("DKGW",0));
		prefsEditor.putInt("CG-Double-Klondike-Draw-1", sPrefs.getInt("DKCG",0));
		prefsEditor.putInt("BG-Double-Klondike-Draw-1", sPrefs.getInt("DKBG",0));
		prefsEditor.remove("DKGP");
		prefsEditor.remove("DKGW");
		prefsEditor.remove("DKCG");
		prefsEditor.remove("DKBG");
		
		
		// -----------------------------------------------------------
		// Do Double Yukon and Double Alaska and Double Russian
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			// The Yukon, Alaska and Russian double variants all inherit the single old "DY" set.
			prefsEditor.putString(("HS" + i + "-Double-Yukon"), GetFixedHS(sPrefs, "DYHS" + i));
			prefsEditor.putString(("HS" + i + "-Double-Alaska"), GetFixedHS(sPrefs, "DYHS" + i));
			prefsEditor.putString(("HS" + i + "-Double-Russian"), GetFixedHS(sPrefs, "DYHS" + i));
			prefsEditor.remove("DYHS" + i);
		}
		prefsEditor.putInt("GP-Double-Yukon", sPrefs.getInt("DYGP",0));
		prefsEditor.putInt("GW-Double-Yukon", sPrefs.getInt("DYGW",0));
		prefsEditor.putInt("CG-Double-Yukon", sPrefs.getInt("DYCG",0));
		prefsEditor.putInt("BG-Double-Yukon", sPrefs.getInt("DYBG",0));
		prefsEditor.putInt("GP-Double-Alaska", sPrefs.getInt("DYGP",0));
		prefsEditor.putInt("GW-Double-Alaska", sPrefs.getInt("DYGW",0));
		prefsEditor.putInt("CG-Double-Alaska", sPrefs.getInt("DYCG",0));
		prefsEditor.putInt("BG-Double-Alaska", sPrefs.getInt("DYBG",0));
		prefsEditor.putInt("GP-Double-Russian", sPrefs.getInt("DYGP",0));
		prefsEditor.putInt("GW-Double-Russian", sPrefs.getInt("DYGW",0));
		prefsEditor.putInt("CG-Double-Russian", sPrefs.getInt("DYCG",0));
		prefsEditor.putInt("BG-Double-Russian", sPrefs.getInt("DYBG",0));
		prefsEditor.remove("DYGP");
		prefsEditor.remove("DYGW");
		prefsEditor.remove("DYCG");
		prefsEditor.remove("DYBG");
		
		
		// -----------------------------------------------------------
		// Do Forty Thieves and Streets, plain and relaxed
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			// Forty Thieves, Streets and their relaxed forms all start from the same old "FT"
			// record.
			prefsEditor.putString(("HS" + i + "-Forty-Thieves"), GetFixedHS(sPrefs, "FTHS" + i));
			prefsEditor.putString(("HS" + i + "-Relaxed-Forty-Thieves"), GetFixedHS(sPrefs, "FTHS" + i));
			prefsEditor.putString(("HS" + i + "-Streets"), GetFixedHS(sPrefs, "FTHS" + i));
			prefsEditor.putString(("HS" + i + "-Relaxed-Streets"), GetFixedHS(sPrefs, "FTHS" + i));
			prefsEditor.remove("FTHS" + i);
		}
		prefsEditor.putInt("GP-Forty-Thieves", sPrefs.getInt("FTGP",0));
		prefsEditor.putInt("GW-Forty-Thieves", sPrefs.getInt("FTGW",0));
		prefsEditor.putInt("CG-Forty-Thieves", sPrefs.getInt("FTCG",0));
		prefsEditor.putInt("BG-Forty-Thieves", sPrefs.getInt("FTBG",0));
		prefsEditor.putInt("GP-Relaxed-Forty-Thieves", sPrefs.getInt("FTGP",0));
		prefsEditor.putInt("GW-Relaxed-Forty-Thieves", sPrefs.getInt("FTGW",0));
		prefsEditor.putInt("CG-Relaxed-Forty-Thieves", sPrefs.getInt("FTCG",0));
		prefsEditor.putInt("BG-Relaxed-Forty-Thieves", sPrefs.getInt("FTBG",0));
		prefsEditor.putInt("GP-Streets", sPrefs.getInt("FTGP",0));
		prefsEditor.putInt("GW-Streets", sPrefs.getInt("FTGW",0));
		prefsEditor.putInt("CG-Streets", sPrefs.getInt("FTCG",0));
		prefsEditor.putInt("BG-Streets", sPrefs.getInt("FTBG",0));
		prefsEditor.putInt("GP-Relaxed-Streets", sPrefs.getInt("FTGP",0));
		prefsEditor.putInt("GW-Relaxed-Streets", sPrefs.getInt("FTGW",0));
		prefsEditor.putInt("CG-Relaxed-Streets", sPrefs.getInt("FTCG",0));
		prefsEditor.putInt("BG-Relaxed-Streets", sPrefs.getInt("FTBG",0));
		prefsEditor.remove("FTGP");
		prefsEditor.remove("FTGW");
		prefsEditor.remove("FTCG");
		prefsEditor.remove("FTBG");
		
		
		// -----------------------------------------------------------
		// Do FreeCell and Relaxed FreeCell and Baker's Game
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			prefsEditor.putString(("HS" + i + "-FreeCell"), GetFixedHS(sPrefs, "FHS" + i));
			prefsEditor.putString(("HS" + i + "-Relaxed-FreeCell"), GetFixedHS(sPrefs, "FHS" + i));
			prefsEditor.putString(("HS" + i + "-Bakers-Game"), GetFixedHS(sPrefs, "FHS" + i));
			prefsEditor.remove("FHS" + i);
		}
		prefsEditor.putInt("GP-FreeCell", sPrefs.getInt("FGP",0));
		prefsEditor.putInt("GW-FreeCell", sPrefs.getInt("FGW",0));
		prefsEditor.putInt("CG-FreeCell", sPrefs.getInt("FCG",0));
		prefsEditor.putInt("BG-FreeCell", sPrefs.getInt("FBG",0));
		prefsEditor.putInt("GP-Relaxed-FreeCell", sPrefs.getInt("FGP",0));
		prefsEditor.putInt("GW-Relaxed-FreeCell", sPrefs.getInt("FGW",0));
		prefsEditor.putInt("CG-Relaxed-FreeCell", sPrefs.getInt("FCG",0));
		prefsEditor.putInt("BG-Relaxed-FreeCell", sPrefs.getInt("FBG",0));
		prefsEditor.putInt("GP-Bakers-Game", sPrefs.getInt("FGP",0));
		prefsEditor.putInt("GW-Bakers-Game", sPrefs.getInt("FGW",0));
		prefsEditor.putInt("CG-Bakers-Game", sPrefs.getInt("FCG",0));
		prefsEditor.putInt("BG-Bakers-Game", sPrefs.getInt("FBG",0));
		prefsEditor.remove("FGP");
		prefsEditor.remove("FGW");
		prefsEditor.remove("FCG");
		prefsEditor.remove("FBG");
		
		
		// -----------------------------------------------------------
		// Do Golf and Putt-Putt
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			prefsEditor.putString(("HS" + i + "-Golf"), GetFixedHS(sPrefs, "GHS" + i));
			prefsEditor.putString(("HS" + i + "-Putt-Putt"), GetFixedHS(sPrefs, "GHS" + i));
			prefsEditor.remove("GHS" + i);
		}
		prefsEditor.putInt("GP-Golf", sPrefs.getInt("GGP",0));
		prefsEditor.putInt("GW-Golf", sPrefs.getInt("GGW",0));
		prefsEditor.putInt("CG-Golf", sPrefs.getInt("GCG",0));
		prefsEditor.putInt("BG-Golf", sPrefs.getInt("GBG",0));
		prefsEditor.putInt("GP-Putt-Putt", sPrefs.getInt("GGP",0));
		prefsEditor.putInt("GW-Putt-Putt", sPrefs.getInt("GGW",0));
		prefsEditor.putInt("CG-Putt-Putt", sPrefs.getInt("GCG",0));
		prefsEditor.putInt("BG-Putt-Putt", sPrefs.getInt("GBG",0));
		prefsEditor.remove("GGP");
		prefsEditor.remove("GGW");
		prefsEditor.remove("GCG");
		prefsEditor.remove("GBG");
		
		
		// -----------------------------------------------------------
		// Do Klondike and Klondike Vegas, Draw 3 and Draw 1
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			// Regular and Vegas Klondike, in both draw counts, all copy the old "K" scores.
			// ReadHighScores later sorts all four lists, because each name contains "Klondike".
			prefsEditor.putString(("HS" + i + "-Klondike-Draw-3"), GetFixedHS(sPrefs, "KHS" + i));
			prefsEditor.putString(("HS" + i + "-Klondike-Draw-1"), GetFixedHS(sPrefs, "KHS" + i));
			prefsEditor.putString(("HS" + i + "-Klondike-Vegas-Draw-3"), GetFixedHS(sPrefs, "KHS" + i));
			prefsEditor.putString(("HS" + i + "-Klondike-Vegas-Draw-1"), GetFixedHS(sPrefs, "KHS" + i));
			prefsEditor.remove("KHS" + i);
		}
		prefsEditor.putInt("GP-Klondike-Draw-3", sPrefs.getInt("KGP",0));
		prefsEditor.putInt("GW-Klondike-Draw-3", sPrefs.getInt("KGW",0));
		prefsEditor.putInt("CG-Klondike-Draw-3", sPrefs.getInt("KCG",0));
		prefsEditor.putInt("BG-Klondike-Draw-3", sPrefs.getInt("KBG",0));
		prefsEditor.putInt("GP-Klondike-Draw-1", sPrefs.getInt("KGP",0));
		prefsEditor.putInt("GW-Klondike-Draw-1", sPrefs.getInt("KGW",0));
		prefsEditor.putInt("CG-Klondike-Draw-1", sPrefs.getInt("KCG",0));
		prefsEditor.putInt("BG-Klondike-Draw-1", sPrefs.getInt("KBG",0));
		prefsEditor.putInt("GP-Klondike-Vegas-Draw-3", sPrefs.getInt("KGP",0));
		prefsEditor.putInt("GW-Klondike-Vegas-Draw-3", sPrefs.getInt("KGW",0));
		prefsEditor.putInt("CG-Klondike-Vegas-Draw-3", sPrefs.getInt("KCG",0));
		prefsEditor.putInt("BG-Klondike-Vegas-Draw-3", sPrefs.getInt("KBG",0));
		prefsEditor.putInt("GP-Klondike-Vegas-Draw-1", sPrefs.getInt("KGP",0));
		prefsEditor.putInt("GW-Klondike-Vegas-Draw-1", sPrefs.getInt("KGW",0));
		prefsEditor.putInt("CG-Klondike-Vegas-Draw-1", sPrefs.getInt("KCG",0));
		prefsEditor.putInt("BG-Klondike-Vegas-Draw-1", sPrefs.getInt("KBG",0));
		prefsEditor.remove("KGP");
		prefsEditor.remove("KGW");
		prefsEditor.remove("KCG");
		prefsEditor.remove("KBG");
		
		
		// -----------------------------------------------------------
		// Do Spider
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			// The "S" prefix keys (SHS, SGP and the rest) are distinct from the "SC" Scorpion keys
			// below, so the two groups cannot overwrite each other.
			prefsEditor.putString(("HS" + i + "-Spider"), GetFixedHS(sPrefs, "SHS" + i));
			prefsEditor.putString(("HS" + i + "-Spider-Spades-Hearts"), GetFixedHS(sPrefs, "SHS" + i));
			prefsEditor.putString(("HS" + i + "-Spider-Spades"), GetFixedHS(sPrefs, "SHS" + i));
			prefsEditor.remove("SHS" + i);
		}
		prefsEditor.putInt("GP-Spider", sPrefs.getInt("SGP",0));
		prefsEditor.putInt("GW-Spider", sPrefs.getInt("SGW",0));
		prefsEditor.putInt("CG-Spider", sPrefs.getInt("SCG",0));
		prefsEditor.putInt("BG-Spider", sPrefs.getInt("SBG",0));
		prefsEditor.putInt("GP-Spider-Spades-Hearts", sPrefs.getInt("SGP",0));
		prefsEditor.putInt("GW-Spider-Spades-Hearts", sPrefs.getInt("SGW",0));
		prefsEditor.putInt("CG-Spider-Spades-Hearts", sPrefs.getInt("SCG",0));
		prefsEditor.putInt("BG-Spider-Spades-Hearts", sPrefs.getInt("SBG",0));
		prefsEditor.putInt("GP-Spider-Spades", sPrefs.getInt("SGP",0));
		prefsEditor.putInt("GW-Spider-Spades", sPrefs.getInt("SGW",0));
		prefsEditor.putInt("CG-Spider-Spades", sPrefs.getInt("SCG",0));
		prefsEditor.putInt("BG-Spider-Spades", sPrefs.getInt("SBG",0));
		prefsEditor.remove("SGP");
		prefsEditor.remove("SGW");
		prefsEditor.remove("SCG");
		prefsEditor.remove("SBG");
		
		
		// -----------------------------------------------------------
		// Do Scorpion and Scorpion II and Wasp
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			prefsEditor.putString(("HS" + i + "-Scorpion"), GetFixedHS(sPrefs, "SCHS" + i));
			prefsEditor.putString(("HS" + i + "-Scorpion-II"), GetFixedHS(sPrefs, "SCHS" + i));
			prefsEditor.putString(("HS" + i + "-Wasp"), GetFixedHS(sPrefs, "SCHS" + i));
			prefsEditor.remove("SCHS" + i);
		}
		prefsEditor.putInt("GP-Scorpion", sPrefs.getInt("SCGP",0));
		prefsEditor.putInt("GW-Scorpion", sPrefs.getInt("SCGW",0));
		prefsEditor.putInt("CG-Scorpion", sPrefs.getInt("SCCG",0));
		prefsEditor.putInt("BG-Scorpion", sPrefs.getInt("SCBG",0));
		prefsEditor.putInt("GP-Scorpion-II", sPrefs.getInt("SCGP",0));
		prefsEditor.putInt("GW-Scorpion-II", sPrefs.getInt("SCGW",0));
		prefsEditor.putInt("CG-Scorpion-II", sPrefs.getInt("SCCG",0));
		prefsEditor.putInt("BG-Scorpion-II", sPrefs.getInt("SCBG",0));
		prefsEditor.putInt("GP-Wasp", sPrefs.getInt("SCGP",0));
		prefsEditor.putInt("GW-Wasp", sPrefs.getInt("SCGW",0));
		prefsEditor.putInt("CG-Wasp", sPrefs.getInt("SCCG",0));
		prefsEditor.putInt("BG-Wasp", sPrefs.getInt("SCBG",0));
		prefsEditor.remove("SCGP");
		prefsEditor.remove("SCGW");
		prefsEditor.remove("SCCG");
		prefsEditor.remove("SCBG");
		
		
		// -----------------------------------------------------------
		// Do TriPeaks
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			// Tri-Peaks is the only game here that maps to exactly one new name.
			prefsEditor.putString(("HS" + i + "-Tri-Peaks"), GetFixedHS(sPrefs, "THS" + i));
			prefsEditor.remove("THS" + i);
		}
		prefsEditor.putInt("GP-Tri-Peaks", sPrefs.getInt("TGP",0));
		prefsEditor.putInt("GW-Tri-Peaks", sPrefs.getInt("TGW",0));
		prefsEditor.putInt("CG-Tri-Peaks", sPrefs.getInt("TCG",0));
		prefsEditor.putInt("BG-Tri-Peaks", sPrefs.getInt("TBG",0));
		prefsEditor.remove("TGP");
		prefsEditor.remove("TGW");
		prefsEditor.remove("TCG");
		prefsEditor.remove("TBG");
		
		
		// -----------------------------------------------------------
		// Do Yukon and Alaska and Russian
		// -----------------------------------------------------------
		for (int i=0; i<5; i++) {
			prefsEditor.putString(("HS" + i + "-Yukon"), GetFixedHS(sPrefs, "YHS" + i));
			prefsEditor.putString(("HS" + i + "-Alaska"), GetFixedHS(sPrefs, "YHS" + i));
			prefsEditor.putString(("HS" + i + "-Russian"), GetFixedHS(sPrefs, "YHS" + i));
			prefsEditor.remove("YHS" + i);
		}
		prefsEditor.putInt("GP-Yukon", sPrefs.getInt("YGP",0));
		prefsEditor.putInt("GW-Yukon", sPrefs.getInt("YGW",0));
		prefsEditor.putInt("CG-Yukon", sPrefs.getInt("YCG",0));
		prefsEditor.putInt("BG-Yukon", sPrefs.getInt("YBG",0));
		prefsEditor.putInt("GP-Alaska", sPrefs.getInt("YGP",0));
		prefsEditor.putInt("GW-Alaska", sPrefs.getInt("YGW",0));
		prefsEditor.putInt("CG-Alaska", sPrefs.getInt("YCG",0));
		prefsEditor.putInt("BG-Alaska", sPrefs.getInt("YBG",0));
		prefsEditor.putInt("GP-Russian", sPrefs.getInt("YGP",0));
		prefsEditor.putInt("GW-Russian", sPrefs.getInt("YGW",0));
		prefsEditor.putInt("CG-Russian", sPrefs.getInt("YCG",0));
		prefsEditor.putInt("BG-Russian", sPrefs.getInt("YBG",0));
		prefsEditor.remove("YGP");
		prefsEditor.remove("YGW");
		prefsEditor.remove("YCG");
		prefsEditor.remove("YBG");
		
		// Nothing above is stored until this commit, including the removes and the NewStats flag.
		prefsEditor.commit();
	}

	private void SaveGame() {
		SharedPreferences prefs = getSharedPreferences("yukonPrefs", MODE_PRIVATE);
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
		SharedPreferences prefs = getSharedPreferences("yukonPrefs", MODE_PRIVATE);

		// These defaults apply only when no statistic has been saved yet.
		golfBestScore = prefs.getInt("GBS", 35);
		golfLongestStreak = prefs.getInt("GLS", 0);

		klondikeBestScore = prefs.getInt("KBS", 0);

		triPeaksBestScore = prefs.getInt("TBS", -999);
		triPeaksLongestStreak = prefs.getInt("TLS", 0);

		vegasBank = prefs.getInt("BANK", 0);
	}

	private void WriteDynamicStats() {
		SharedPreferences prefs = getSharedPreferences("yukonPrefs", MODE_PRIVATE);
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

		SharedPreferences prefs = getSharedPreferences("yukonPrefs", MODE_PRIVATE);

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
				String[] codes = s.split(",");
				for (String code : codes) {
					Card card = DecodeCard(code);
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
				String[] codes = s.split(",");
				for (String code : codes) {
					Card card = DecodeCard(code);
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
				String[] codes = s.split(",");
				for (String code : codes) {
					Card card = DecodeCard(code);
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
			String[] codes = s.split(",");
			for (String code : codes) {
				Card card = DecodeCard(code);
				if (card == null)
					continue;
				deck.cards.add(card);
				stock.cards.add(card);
			}

			waste = new Waste();
			s = prefs.getString("Waste", "");
			codes = s.split(",");
			for (String code : codes) {
				Card card = DecodeCard(code);
				if (card == null)
					continue;
				deck.cards.add(card);
				waste.cards.add(card);
			}

			undoStack.clear();
			s = prefs.getString("Undo", "");
			codes = s.split(",");
			for (String code : codes) {
				UndoItem item = DecodeUndoItem(code);
				if (item == null)
					continue;
				undoStack.add(item);
			}

			redoStack.clear();
			s = prefs.getString("Redo", "");
			codes = s.split(",");
			for (String code : codes) {
				UndoItem item = DecodeUndoItem(code);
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

			ResumeGameTimer(InitStartTime(prefs));
		} catch (Exception e) {
			SetupNewGame(true);
		}
	}

	private boolean InitStartTime(SharedPreferences prefs) throws Exception {
		boolean timerEnabled = prefs.getBoolean("gameTimerEnabled", false);

		long now = SystemClock.elapsedRealtime();
		// The default is now, so a missing value also gives diff 0 when the timer is disabled.
		long savedRealtime = prefs.getLong("elapsedRealtime", now);

		if (timerEnabled)
			startTime = prefs.getLong("startTime", 0);
		else
			startTime = savedRealtime;

		if ((scoring == Scoring.TimedGame) || (scoring == Scoring.TimeAttack)) {
			// adjust down for time spent not running the application
			long diff = savedRealtime - startTime;
			startTime = SystemClock.elapsedRealtime() - diff;

			// The limit is 99:59, i.e. 5,999,000 ms. A longer game throws, and RestoreGame falls
			// back to a new game.
			if (diff > (99L * 60 + 59) * 1000)
				throw new Exception();

			countdownTimer = prefs.getLong("countdownTimer", 0);
		}

		return (timerEnabled);
	}

	private void ClearSavedGame() {
		SharedPreferences prefs = getSharedPreferences("yukonPrefs", MODE_PRIVATE);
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
		// The game index selects the entry in the same order as GetGameNames.
		yukon.gameName = GetGameNames().get(i);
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

		if ((r + g + b) < darkInversionPoint + 3 * diff)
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

	/**
	 * Takes a letter plus index, such as "T3" for tableaus[3]. An unknown letter or an index at or
	 * past the count gives null. An empty string or a non-numeric suffix throws.
	 */
	private CardBase GetStackOfType(String stack)
	{
		CardBase result = null;
		switch (stack.charAt(0))
		{
			case 'S':
				result = stock;
				break;
			case 'W':
				result = waste;
				break;
			case 'T':
			{
				int pos = Integer.parseInt(stack.substring(1));
				if (pos < tableauCount)
				{
					result = tableaus[pos];
				}
				break;
			}
			case 'F':
			{
				int pos = Integer.parseInt(stack.substring(1));
				if (pos < foundationCount)
				{
					result = foundations[pos];
				}
				break;
			}
			case 'C':
			{
				int pos = Integer.parseInt(stack.substring(1));
				if (pos < cellCount)
				{
					result = cells[pos];
				}
				break;
			}
		}
		return result;
	}

	/**
	 * This is the reverse of GetStackOfType. "%1d" sets a minimum width of 1, so position 12 gives
	 * "T12" with no padding. An unrecognised type yields the digits alone.
	 */
	private String GetTypeOfStack(CardBase stack)
	{
		String result = "";
		if (stack instanceof Tableau)
		{
			result = "T";
		}
		else if (stack instanceof Foundation)
		{
			result = "F";
		}
		else if (stack instanceof Stock)
		{
			result = "S";
		}
		else if (stack instanceof Waste)
		{
			result = "W";
		}
		else if (stack instanceof Cell)
		{
			result = "C";
		}
		return result + String.format("%1d", stack.position);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dlg = null;

		switch (id)
		{
			case DIALOG_HIGHSCORES:
				dlg = CreateHighScoresDialog();
				break;
			case DIALOG_CLEARHIGHSCORES:
				dlg = CreateClearHighScoresDialog();
				break;
			case DIALOG_WINMSG:
				dlg = CreateWinMsgDialog();
				break;
			case DIALOG_RELEASENOTES:
				dlg = CreateReleaseNotesDialog(this);
				break;
			case DIALOG_QUICKSELECT:
				dlg = CreateQuickSelectDialog();
				break;
			case DIALOG_GAMENUMBER:
				dlg = CreateGameNumberDialog();
				break;
			case DIALOG_DEALMENU:
				dlg = CreateDealMenuDialog();
				break;
			case DIALOG_CONFIGMENU:
				dlg = CreateConfigMenuDialog();
				break;
			case DIALOG_TUTORIAL:
				dlg = CreateTutorialDialog();
				break;
			case DIALOG_RULES:
				dlg = CreateRulesDialog();
				break;
			case DIALOG_CONFIRMCLEARBANK:
				dlg = CreateConfirmClearBankDialog();
				break;
			default:
				break;
		}
		// Dialog creation sets lastTouch to MAX_VALUE. Each dismiss listener sets it back to the
		// current uptime.
		lastTouch = Long.MAX_VALUE;
		return dlg;
	}

	private static void SetReleaseNotesTheme(Dialog dlg, View releaseNotesView)
	{
		dlg.getWindow().setBackgroundDrawable(GetDialogBorderInset());

		TextView txt = (TextView)releaseNotesView.findViewById(R.id.specialMsg);
		if (txt != null)
		{
			txt.setTextColor(GetTextColor());
			txt.setLinkTextColor(0xFF0099CC);
		}

		Button btn = (Button)releaseNotesView.findViewById(R.id.btnPositive);
		if (btn != null) btn.setBackgroundResource(GetButtonSelector());
	}
	
	public static Dialog CreateReleaseNotesDialog(Activity activity)
	{
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View releaseNotesView = inflater.inflate(R.layout.specialmsg, (ViewGroup)activity.findViewById(R.id.specialMsg_root));
		final Dialog dlg = new Dialog(activity);
		// Must come before setContentView; requestFeature is rejected once content is added.
		dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		SetFullScreen(dlg.getWindow());
		dlg.setContentView(releaseNotesView);
		dlg.setCanceledOnTouchOutside(false);

		SetReleaseNotesTheme(dlg, releaseNotesView);

		TextView msgText = (TextView)releaseNotesView.findViewById(R.id.specialMsg);
		if (msgText != null)
		{
			msgText.setLineSpacing(0, 1.25f);
		}

		String msg =
			  "Thanks for installing this update! Please take just a minute to read these notes.\n\n"
			+ "Tap the Config button   and pick Settings to see all the ways you can tailor the game to your preferences.\n\n"
			+ "Recent changes:\n"
			+ "\u2022 Bug fixes; The main reason for this update\n"
			+ "\u2022 The autoplay default behavior has been set back to play all available cards, so if you want to use the new option to play for maximum points in Klondike, open the Settings screen and select it under Autoplay\n"
			+ "\u2022 Better support for split-screen mode on devices that have it\n"
			+ "\u2022 Two new card faces     and display settings for players with impaired vision\n\n"
			+ "If you have a question or run into a problem, please email us at help@cardgames.example. We'd love to hear from you, and we'll help or fix the problem as soon as possible.";

		Spannable span = new SpannableString(msg);

		//Sample card images go into the blanks after "faces"
		int charPos = msg.indexOf("faces");
		if (charPos >= 0)
		{
			Drawable d = activity.getResources().getDrawable(R.drawable.visible1_sample);
			int h = (int)(msgText.getTextSize() * 1.25);
			d.setBounds(0, -h / 2, (int)(h * 0.7724137931034483), h / 2);
			// The image replaces the second blank after "faces", and the next span replaces the
			// fourth, so the message must keep those runs of spaces. The width is that fraction of
			// the height: text size 32 gives h = 40, width 30 and bounds (0, -20, 30, 20). This
			// reads msgText's text size, so msgText must exist here.
			span.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), charPos + "faces".length() + 1, charPos + "faces".length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			d = activity.getResources().getDrawable(R.drawable.visible2_sample);
			d.setBounds(0, -h / 2, (int)(h * 0.7724137931034483), h / 2);
			span.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), charPos + "faces".length() + 3, charPos + "faces".length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		int start = msg.indexOf("\n\n");
		while (start >= 0)
		{
			// Halves the height of each blank line so paragraph gaps are smaller than full lines.
			span.setSpan(new RelativeSizeSpan(0.5f), start, start + "\n\n".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = msg.indexOf("\n\n", start + 1);
		}

		start = msg.indexOf("\u2022");
		while (start >= 0)
		{
			// Bullets get a 10 dp indent on the first line and 20 dp on wrapped lines, up to the
			// next newline. Every bullet must be followed by a newline, or the end index is -1 and
			// setSpan throws.
			span.setSpan(new LeadingMarginSpan.Standard(dp2px(10), dp2px(20)), start, msg.indexOf("\n", start + 1), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			start = msg.indexOf("\u2022", start + 1);
		}

		charPos = msg.indexOf("button");
		if (charPos >= 0)
		{
			Drawable d = activity.getResources().getDrawable(R.drawable.tutorial_button_config);
			int h = (int)(msgText.getTextSize() * 1.25);
			d.setBounds(0, -h / 2, h, h / 2);
			// The icon replaces the second of the three blanks after "button". It is square, h by
			// h, centred on the baseline.
			span.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), charPos + "button".length() + 1, charPos + "button".length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (msgText != null)
		{
			msgText.setText(span);
			// Runs after setText because it adds link spans to the view's current text.
			Linkify.addLinks(msgText, Linkify.EMAIL_ADDRESSES);
		}

		Button btnPositive = (Button)releaseNotesView.findViewById(R.id.btnPositive);
		if (btnPositive != null) btnPositive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0)
			{
				dlg.dismiss();
			}
		});

		Button btnNeutral = (Button)releaseNotesView.findViewById(R.id.btnNeutral);
		if (btnNeutral != null)
		{
			btnNeutral.setVisibility(View.GONE);
		}

		dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface arg0)
			{
				SoundManager.playSound(SOUND_SWOOSHOUT);
				// Frees the view's drawables, including the image spans, each time the notes
				// close.
				UnbindDrawables(releaseNotesView);
				lastTouch = android.os.SystemClock.elapsedRealtime();
			}
		});

		dlg.setOnShowListener(new DialogInterface.OnShowListener()
		{
			public void onShow(DialogInterface dialog)
			{
				Button btnPositive = (Button)releaseNotesView.findViewById(R.id.btnPositive);
				if (btnPositive != null)
				{
					// Width is known only once the dialog is shown. The button gets half the view
					// width after a 20 dp allowance: 1000 px at dp2px(20) = 40 gives 480.
					int w = releaseNotesView.getWidth() - dp2px(20);
					ViewGroup.LayoutParams params = btnPositive.getLayoutParams();
					params.width = w / 2;
					btnPositive.requestLayout();
				}

				Window wnd = dlg.getWindow();
				if (wnd != null && wnd.getWindowManager() != null)
				{
					try
					{
						// setLayout can throw while the window is being attached or detached. The
						// dialog is then shown at its default size.
						wnd.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					}
					catch (Exception ex)
					{
						//Continuing
					}
				}
				ScrollerView scroll = (ScrollerView)releaseNotesView.findViewById(R.id.specialMsgScrollable);
				// The Activity keeps dialogs from onCreateDialog and reuses them, so each showing
				// starts back at the top.
				if (scroll != null) scroll.scrollTo(0, 0);
			}
		});
		
		return dlg;
	}

	private void SetRulesTheme(Dialog dlg)
	{
		dlg.getWindow().setBackgroundDrawable(GetDialogBorderInset());
		
		Button btn = (Button)rulesView.findViewById(R.id.btnOK);
		if (btn != null) btn.setBackgroundResource(GetButtonSelector());
	}

	private Dialog CreateRulesDialog()
	{
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rulesView = inflater.inflate(R.layout.help, (ViewGroup)findViewById(R.id.help_root));
		WebScrollerView helpText = (WebScrollerView)rulesView.findViewById(R.id.help_text);
		if (helpText != null)
		{
			helpText.setWebViewClient(new WebClient());

			// Several game types share one rules page, and a type with no case leaves the view
			// with no page loaded.
			switch (gameType)
			{
				case Canfield:
					helpText.loadUrl("file:///android_res/drawable/rules_canfield.html");
					break;
				case DoubleKlondike:
				case Klondike:
					helpText.loadUrl("file:///android_res/drawable/rules_klondike.html");
					break;
				case DoubleYukon:
				case Yukon:
					helpText.loadUrl("file:///android_res/drawable/rules_yukon.html");
					break;
				case FortyThieves:
					helpText.loadUrl("file:///android_res/drawable/rules_fortythieves.html");
					break;
				case FreeCell:
					helpText.loadUrl("file:///android_res/drawable/rules_freecell.html");
					break;
				case Golf:
					helpText.loadUrl("file:///android_res/drawable/rules_golf.html");
					break;
				case Scorpion:
					helpText.loadUrl("file:///android_res/drawable/rules_scorpion.html");
					break;
				case Spider:
					helpText.loadUrl("file:///android_res/drawable/rules_spider.html");
					break;
				case TriPeaks:
					helpText.loadUrl("file:///android_res/drawable/rules_tripeaks.html");
					break;
			}
		}

		final Dialog dlg = new Dialog(this);
		dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		SetFullScreen(dlg.getWindow());
		dlg.setContentView(rulesView);
		dlg.setCanceledOnTouchOutside(false);

		SetRulesTheme(dlg);

		// Only API 11 through 18 get a software layer. Below 11 the call is unavailable.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			HoneycombHelper.SetSoftwareRendering(helpText);
		}
		
		if (helpText != null)
		{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				helpText.setBackgroundColor(Color.argb(1, 0, 0, 0));
			}
			else
			{
				helpText.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		Button btnOK = (Button)rulesView.findViewById(R.id.btnOK);
		if (btnOK != null) btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0)
			{
				dlg.dismiss();
			}
		});

		dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface arg0)
			{
				SoundManager.playSound(SOUND_SWOOSHOUT);
				lastTouch = android.os.SystemClock.elapsedRealtime();
			}
		});

		dlg.setOnShowListener(new DialogInterface.OnShowListener()
		{
			public void onShow(DialogInterface dialog)
			{
				//Hide the system title panel if there is one
				int titleContainerId = 0;
				try
				{
					// Looks up a platform-internal id by reflection. On any failure
					// titleContainerId stays 0, and only a view with that id could be hidden.
					titleContainerId = Class.forName("com.android.internal.R$id").getField("topPanel").getInt(null);
				}
				catch (Exception ex)
				{
					//Handled below
				}
				View view = dlg.findViewById(titleContainerId);
				if (view != null) view.setVisibility(View.GONE);

				Window wnd = dlg.getWindow();
				if (wnd != null && wnd.getWindowManager() != null)
				{
					try
					{
						wnd.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					}
					catch (Exception ex)
					{
						//Continuing
					}
				}
			}
		});

		return dlg;
	}

	private void SetTutorialTheme(Dialog dlg)
	{
		dlg.getWindow().setBackgroundDrawable(GetDialogBorderInset());
		
		Button btn = (Button)tutorialView.findViewById(R.id.btnOK);
		if (btn != null) btn.setBackgroundResource(GetButtonSelector());
	}

	private Dialog CreateTutorialDialog()
	{
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tutorialView = inflater.inflate(R.layout.help, (ViewGroup)findViewById(R.id.help_root));
		WebScrollerView tutorialText = (WebScrollerView)tutorialView.findViewById(R.id.help_text);
		if (tutorialText != null)
		{
			tutorialText.setWebViewClient(new WebClient());

			tutorialText.loadUrl("file:///android_res/drawable/tutorial.html");
		}

		final Dialog dlg = new Dialog(this);
		dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		SetFullScreen(dlg.getWindow());
		dlg.setContentView(tutorialView);
		dlg.setCanceledOnTouchOutside(false);

		SetTutorialTheme(dlg);

		if (tutorialText != null)
		{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				HoneycombHelper.SetSoftwareRendering(tutorialText);
			}
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				tutorialText.setBackgroundColor(Color.argb(1, 0, 0, 0));
			}
			else
			{
				tutorialText.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		Button btnOK = (Button)tutorialView.findViewById(R.id.btnOK);
		if (btnOK != null)
		{
			// The first-run tutorial offers to start playing; later openings return to the game.
			if (welcome)
			{
				btnOK.setText(R.string.OKLetsPlay);
			}
			else
			{
				btnOK.setText(R.string.BackToTheGame);
			}
			
			btnOK.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0)
				{
					dlg.dismiss();
				}
			});
		}

		dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface arg0)
			{
				SoundManager.playSound(SOUND_SWOOSHOUT);
				lastTouch = android.os.SystemClock.elapsedRealtime();
			}
		});

		dlg.setOnShowListener(new DialogInterface.OnShowListener()
		{
			public void onShow(DialogInterface dialog)
			{
				//Hide the system title panel if there is one
				int titleContainerId = 0;
				try
				{
					titleContainerId = Class.forName("com.android.internal.R$id").getField("topPanel").getInt(null);
				}
				catch (Exception ex)
				{
					//Handled below
				}
				View view = dlg.findViewById(titleContainerId);
				if (view != null) view.setVisibility(View.GONE);

				Window wnd = dlg.getWindow();
				if (wnd != null && wnd.getWindowManager() != null)
				{
					try
					{
						wnd.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					}
					catch (Exception ex)
					{
						//Continuing
					}
				}
			}
		});

		return dlg;
	}

	public static Bitmap DecodeBitmapResource(int resId, BitmapFactory.Options options)
	{
		Bitmap bmp = null;
		int tries = 0;
		try
		{
			// Each failed attempt triggers a collection and a 333 ms pause. The post-increment
			// allows six retries after the first try, so up to 7 attempts and about 2.3 s of
			// sleeping before giving up. An exception from the decode ends the retries at once.
			do
			{
				bmp = BitmapFactory.decodeResource(context.getResources(), resId, options);
				if (bmp == null)
				{
					System.gc();
					try { Thread.sleep(333); } catch (Exception e) { /* Continue */ }
				}
			}
			while (bmp == null && tries++ < 6);
		}
		catch (Exception e)
		{
			//Handled below
		}

		// After the last retry, bmp is still null and is returned as null if RestartApp returns.
		// Callers cannot assume a non-null bitmap.
		if (bmp == null)
		{
			//We tried everything
			RestartApp();
		}
		return bmp;
	}

	public static Bitmap CreateBitmap(int width, int height, Bitmap.Config config)
	{
		Bitmap bmp = null;
		int tries = 0;
		try
		{
			// Uses the same retry rule as DecodeBitmapResource: up to 7 attempts with a 333 ms
			// pause after each null.
			do
			{
				bmp = Bitmap.createBitmap(width, height, config);
				if (bmp == null)
				{
					System.gc();
					try { Thread.sleep(333); } catch (Exception e) { /* Continue */ }
				}
			}
			while (bmp == null && tries++ < 6);
		}
		catch (Exception e)
		{
			//Handled below
		}

		if (bmp == null)
		{
			//We tried everything
			RestartApp();
		}
		return bmp;
	}

	public static Bitmap CreateBitmap(Bitmap bmp, int x, int y, int width, int height)
	{
		Bitmap result = null;
		int tries = 0;
		try
		{
			// Uses the same retry rule: up to 7 attempts with a 333 ms pause after each null. An
			// exception from createBitmap skips straight to RestartApp.
			do
			{
				result = Bitmap.createBitmap(bmp, x, y, width, height);
				if (result == null)
				{
					System.gc();
					try { Thread.sleep(333); } catch (Exception e) { /* Continue */ }
				}
			}
			while (result == null && tries++ < 6);
		}
		catch (Exception e)
		{
			//Handled below
		}

		if (result == null)
		{
			//We tried everything
			RestartApp();
		}

		return result;
	}

	/**
	 * cancel(true) may interrupt the running build. The newest request always owns bitmapsTask.
	 */
	public static void BuildBitmaps()
	{
		//Build asynchronously, cancelling any build still in progress
		if (bitmapsTask != null) bitmapsTask.cancel(true);
		bitmapsTask = new BuildBitmapsTask().execute();
	}

	public static GradientDrawable GetCardGradient(int color1, int color2, int color3, float corner)
	{
		// This overload always draws the border.
		return GetCardGradient(color1, color2, color3, corner, true);
	}
	
	public static GradientDrawable GetCardGradient(int color1, int color2, int color3, float corner, boolean border)
	{
		// Only color1 and color2 form the gradient, from top-left to bottom-right. color3 is used
		// for the border alone.
		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] { color1, color2 });
		grad.setDither(true);
		grad.setShape(GradientDrawable.RECTANGLE);
		grad.setCornerRadius(corner);
		// The border is 2 px on screens at least 600 px wide and 1 px otherwise.
		if (border) grad.setStroke(screenWidth >= 600 ? 2 : 1, color3);
		return grad;
	}
	
	private static void BuildLargeSuitCardFaces()
	{
		float radius;
		Canvas g = new Canvas();
		
		if(dynamicallyScaleImages)
		{
			radius = 6;
		}
		else
		{
			// Scaled images use a fixed radius of 6 because they are drawn at source size and
			// resized later; otherwise the radius matches the on-screen card.
			radius = cornerRadius;
		}
		
		GradientDrawable grad;
		
		if(increaseContrast)
		{
			grad = GetCardGradient(Color.WHITE, Color.WHITE, 0xFFA0A0A0, radius);
		}
		else
		{
			grad = GetCardGradient(Color.WHITE, gradientEnd, 0xFFA0A0A0, radius);	
		}
		
		int width, height, offset = (screenWidth >= 600) ? 1 : 0;
		
		if(dynamicallyScaleImages)
		{
			// Scaled images are drawn at the 112x145 source size, plus a 1px border on each side
			// when screenWidth is at least 600, giving 114x147.
			width = offset + 112 + offset;
			height = offset + 145 + offset;
		}
		else
		{
			width = cardWidth;
			height = cardHeight;
		}
		
		Paint paint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
		
		// The rank text is a quarter of the card height but never below 12.5; for example, height
		// 147 gives 36.75.
		paint.setTextSize(Math.max(height / 4f, 12.5f));
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.LEFT);	
		Bitmap suits = DecodeBitmapResource(R.drawable.suits, null);
		
		for(int i = 0; i < 13; ++i)
		{
			// Each rank gets one bitmap holding its four suits stacked vertically, so suit s of
			// rank i starts at y = s * height.
			cardFaceImages[i] = CreateBitmap(width, height * 4, Bitmap.Config.ARGB_4444);
		}
		
		// Small suit symbol beside the rank, large suit symbol below it
		int smallIndex = GetClosestSuitSizeIndex((int)(width / 4.5)), smallSuit = suitSizes[smallIndex], smallOffset = suitOffsets[smallIndex],
		largeIndex = GetClosestSuitSizeIndex((int)(width/2.0)), largeSuit = suitSizes[largeIndex], largeOffset = suitOffsets[largeIndex], rankDivisor = 12;
		Rect bounds = new Rect();
		
		for(int i = 0; i < 13; ++i)
		{
			g.setBitmap(cardFaceImages[i]);
			
			for(int s = 0; s < 4; ++s)
			{
				// Suits 0 and 1 are drawn in black, and suits 2 and 3 in the other colour.
				if(s < 2)
				{
					paint.setColor(Color.BLACK);
				}
				else
				{
					paint.setColor(0xFFC02008);
				}
				
				grad.setBounds(0, s * height, width, (s * height) + height);
				grad.draw(g);
				int x = width / 12, y;				
				// The height of "J" serves as the cap height, because drawText places text by its
				// baseline, not its top.
				paint.getTextBounds("J", 0, 1, bounds);				
				y = s * height + width / rankDivisor + bounds.height();				
				g.drawText(rankLabels[i], x + offset, y + offset, paint);
				// The small suit symbol sits right after the rank text, with a gap of width / 12.
				x += (int)paint.measureText(rankLabels[i]) + width / 12;				
				y = (s * height) + (width / 9);				
				// In the suits sheet, each symbol size has its own row starting at
				// suitOffsets[index], and suit s is the square cell s * size across.
				g.drawBitmap(suits, new Rect(s * smallSuit, smallOffset, (s * smallSuit) + smallSuit, smallOffset + smallSuit), new Rect(x + offset, y + offset, (x + offset) + smallSuit, (y + offset) + smallSuit), null);				
				x = width / 12;				
				// The large symbol starts below the rank text, a further width / 8 down.
				y = (s * height) + (width / rankDivisor) + bounds.height() + (width / 8);				
				g.drawBitmap(suits, new Rect(s * largeSuit, largeOffset, (s * largeSuit) + largeSuit, largeOffset + largeSuit), new Rect(x + offset, y + offset, (x + offset) + largeSuit, (y + offset) + largeSuit), null);
			}
		}
		
		suits.recycle();
	}
	
	/**
	 * Returns the last index whose size is at most idealSuitSize, stopping at the first larger
	 * entry, so suitSizes must be ascending. It returns 0 when no entry fits, even if suitSizes[0]
	 * is too big. For example, width 114 asks for 25 for the small symbol and 57 for the large
	 * one.
	 */
	public static int GetClosestSuitSizeIndex(int idealSuitSize)
	{
		int suitIndex = 0;
		
		for(int i = 1; i < suitSizes.length; ++i)
		{
			if(suitSizes[i] <= idealSuitSize)
			{
				suitIndex = i;
			}
			else
			{
				break;
			}
		}
		
		return suitIndex;
	}
	
	private static void BuildStandardCardFaces(int resourceId)
	{
		int width, height;	
		float radius;
		Canvas g = new Canvas();
		
		if(dynamicallyScaleImages)
		{
			radius = 6;
		}
		else
		{
			radius = cornerRadius;
		}
		
		GradientDrawable grad;
		
		if(increaseContrast || highVisibility)
		{
			grad = GetCardGradient(Color.WHITE, Color.WHITE, 0xFFA0A0A0, radius);
		}
		else
		{
			grad = GetCardGradient(Color.WHITE, gradientEnd, 0xFFA0A0A0, radius);
		}
		
		int offset = (screenWidth >= 600) ? 1 : 0;
				
		if(dynamicallyScaleImages)
		{
			width = offset + 112 + offset;
			height = offset + 145 + offset;
		}
		else
		{
			width = cardWidth;
			height = cardHeight;
		}
		
		Bitmap faces = DecodeBitmapResource(resourceId, null);
		
		for(int i = 0; i < 13; ++i)
		{
			cardFaceImages[i] = CreateBitmap(width, height * 4, Bitmap.Config.ARGB_4444);
		}
		
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
		Rect rectSrc = new Rect(), rectDest = new Rect();
		
		for(int i = 0; i < 13; ++i)
		{
			g.setBitmap(cardFaceImages[i]);	
			
			for(int s = 0; s < 4; ++s)
			{
				grad.setBounds(0, s * height, width, (s * height) + height);
				grad.draw(g);				
				// The faces sheet is 13 columns of 112 by 4 rows of 145, with rank i as the column
				// and suit s as the row. For example, rank 3, suit 2 is x 336 to 448, y 290 to
				// 435.
				rectSrc.set(i * 112, s * 145, (i * 112) + 112, (s * 145) + 145);
				// The inset by offset leaves the gradient's stroke visible as the card edge.
				rectDest.set(offset, (s * height) + offset, width - offset, (s * height) + height - offset);
				
				g.drawBitmap(faces, rectSrc, rectDest, paint);
			}
		}
		
		faces.recycle();
	}
	
	private static void BuildClassicCardFaces()
	{
		int width, height, resourceId = R.drawable.faces, widthSrc = 112, heightSrc = 145;
		Canvas g = new Canvas();
		float radius;
		
		if(dynamicallyScaleImages)
		{
			radius = 6;
		}
		else
		{
			radius = cornerRadius;
		}
		
		GradientDrawable grad;
		
		if(increaseContrast)
		{
			grad = GetCardGradient(Color.WHITE, Color.WHITE, 0xFFA0A0A0, radius);
		}
		else
		{
			grad = GetCardGradient(Color.WHITE, gradientEnd, 0xFFA0A0A0, radius);
		}
		
		int offset = (screenWidth >= 600) ? 1 : 0;
		
		if(dynamicallyScaleImages)
		{
			width = offset + 112 + offset;
			height = offset + 145 + offset;
		}
		else
		{
			width = cardWidth;
			height = cardHeight;
		}
		
		// Only a 480 workspace with 7, 8 or 10 spaces uses a pre-sized sheet. Every other layout
		// keeps the 112x145 sheet and scales it.
		if(workspaceWidth == 480)
		{
			if(tableauSpaces == 7)
			{
				resourceId = R.drawable.faces480x7;
				widthSrc = 66;
				heightSrc = 85;
			}
			else if(tableauSpaces == 8)
			{
				resourceId = R.drawable.faces480x8;
				widthSrc = 58;
				heightSrc = 75;
			}
			else if(tableauSpaces == 10)
			{
				resourceId = R.drawable.faces480x10;
				widthSrc = 46;
				heightSrc = 59;
			}
		}
		
		Bitmap faces = DecodeBitmapResource(resourceId, null);
		
		for(int i = 0; i < 13; ++i)
		{
			cardFaceImages[i] = CreateBitmap(width, height * 4, Bitmap.Config.ARGB_4444);
		}
		
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
		Rect rectSrc = new Rect(), rectDest = new Rect();
		
		for(int i = 0; i < 13; ++i)
		{
			g.setBitmap(cardFaceImages[i]);
			
			for(int s = 0; s < 4; ++s)
			{
				grad.setBounds(0, s * height, width, (s * height) + height);
				grad.draw(g);
				rectSrc.set(i * widthSrc, s * heightSrc, (i * widthSrc) + widthSrc, (s * heightSrc) + heightSrc);
				rectDest.set(offset, (s * height) + offset, width - offset, (s * height) + height - offset);
				g.drawBitmap(faces, rectSrc, rectDest, paint);
			}
		}
		
		faces.recycle();
	}
	
	public static void BuildCardBack(boolean fromSettings)
	{
		float radius;
		int width, height;
		Canvas g = new Canvas();
		
		if(dynamicallyScaleImages)
		{
			radius = 6;
		}
		else
		{
			radius = cornerRadius;
		}
		
		GradientDrawable gradLight, gradMedium, gradDark;
		
		if(increaseContrast || highVisibility)
		{
			gradLight = GetCardGradient(Color.WHITE, Color.WHITE, 0xFFA0A0A0, radius);
		}
		else
		{
			gradLight = GetCardGradient(Color.WHITE, gradientEnd, 0xFFA0A0A0, radius);
		}
		
		gradMedium = GetCardGradient(0xFF808080, 0xFF808080, 0xFF808080, radius);
		gradDark = GetCardGradient(0xFF404040, 0xFF404040, 0xFF404040, radius);	
		// Background gradient for each card back image, by index
		GradientDrawable[] grads = { gradLight, gradLight, gradLight, gradLight, gradLight, gradDark, gradMedium,
		gradMedium, gradDark, gradMedium, gradDark, gradMedium, gradMedium, gradDark, gradLight, gradDark,
		gradMedium, gradDark, gradLight, gradMedium, gradDark, gradMedium, gradDark, gradLight, gradLight
		};
		
		int offset = (screenWidth >= 600) ? 1 : 0;
				
		if(dynamicallyScaleImages)
		{
			width = offset + 112 + offset;
			height = offset + 145 + offset;
		}
		else
		{
			width = cardWidth;
			height = cardHeight;
		}
		
		Bitmap backs = DecodeBitmapResource(R.drawable.backs, null);
		cardBackImage = CreateBitmap(width, height, Bitmap.Config.ARGB_4444);
		g.setBitmap(cardBackImage);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
		Rect rectSrc = new Rect(), rectDest = new Rect();
		Path clipPath = new Path();
		int i;
		
		// High visibility forces back 24 unless the back is being built for the settings screen.
		if(highVisibility && !fromSettings)
		{
			i = 24;
		}
		else
		{
			i = cardBackImageIndex;
		}		
		grads[i].setBounds(0, 0, width, height);
		grads[i].draw(g);
			
		// Clipping to the rounded rect keeps the square back image from covering the gradient's
		// corners. save and restore must stay under the same condition.
		if(!isHoneycomb)
		{
			clipPath.reset();
			clipPath.addRoundRect(new RectF(offset, offset, width - offset, height - offset), radius, radius, Path.Direction.CW);
		    g.save();
		    g.clipPath(clipPath);
		}
		
		// The backs sheet is a single row of 112x145 cells, with back i at x = i * 112.
		rectSrc.set(i * 112, 0, (i * 112) + 112, 145);
		rectDest.set(offset, offset, width - offset, height - offset);
		g.drawBitmap(backs, rectSrc, rectDest, paint);			
		backs.recycle();
		
		if(!isHoneycomb)
		{
			g.restore();
		}
	}
	
	/**
	 * canfieldBaseImages[index] must already be allocated, and this call retargets the shared
	 * canvas g to it.
	 */
	private static void BuildCanfieldBase(int index, int resource, Canvas g, Paint paint, Rect rectSrc, Rect rectDest)
	{
		Bitmap base = DecodeBitmapResource(resource, null);
		g.setBitmap(canfieldBaseImages[index]);
		g.drawBitmap(base, rectSrc, rectDest, paint);
		base.recycle();
	}
	
	/**
	 * These bases have no border offset, so the scaled size is exactly 112x145.
	 */
	private static void BuildCardBases()
	{
		int width, height;
		
		if(dynamicallyScaleImages)
		{
			width = 112;
			height = 145;
		}
		else
		{
			width = cardWidth;
			height = cardHeight;
		}
		
		Bitmap base;
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
		Rect rectSrc = new Rect(0, 0, 112, 145), rectDest = new Rect(0, 0, width, height);
		Canvas g = new Canvas();
		
		// The dark theme uses the _light artwork so the bases stay visible on a dark background.
		base = DecodeBitmapResource(isDark ? R.drawable.foundation_light : R.drawable.foundation, null);
		foundationImage = CreateBitmap(width, height, Bitmap.Config.ARGB_4444);
		g.setBitmap(foundationImage);
		g.drawBitmap(base, rectSrc, rectDest, paint);
		base.recycle();		
		// The plain foundation bitmap is shared as Canfield base 0, and bases 1 to 12 use the
		// foundation2 to foundationk artwork.
		canfieldBaseImages[0] = foundationImage;
		
		for(int i = 1; i < 13; ++i)
		{
			canfieldBaseImages[i] = CreateBitmap(width, height, Bitmap.Config.ARGB_4444);
		}
		
		BuildCanfieldBase(1, isDark ? R.drawable.foundation2_light : R.drawable.foundation2, g, paint, rectSrc, rectDest);
		BuildCanfieldBase(2, isDark ? R.drawable.foundation3_light : R.drawable.foundation3, g, paint, rectSrc, rectDest);
		BuildCanfieldBase(3, isDark ? R.drawable.foundation4_light : R.drawable.foundation4, g, paint, rectSrc, rectDest);
		BuildCanfieldBase(4, isDark ? R.drawable.foundation5_light : R.drawable.foundation5, g, paint, rectSrc, rectDest);
		BuildCanfieldBase(5, isDark ? R.drawable.foundation6_light : R.drawable.foundation6, g, paint, rectSrc, rectDest);
		BuildCanfieldBase(6, isDark ? R.drawable.foundation7_light : R.drawable.foundation7, g, paint, rectSrc, rectDest);
		BuildCanfieldBase(7, isDark ? R.drawable.foundation8_light : R.drawable.foundation8, g, paint, rectSrc, rectDest);
		BuildCanfieldBase(8, isDark ? R.drawable.foundation9_light : R.drawable.foundation9, g, paint, rectSrc, rectDest);
		BuildCanfieldBase(9, isDark ? R.drawable.foundation10_light : R.drawable.foundation10, g, paint, rectSrc, rectDest);
		BuildCanfieldBase(10, isDark ? R.drawable.foundationj_light : R.drawable.foundationj, g, paint, rectSrc, rectDest);
		BuildCanfieldBase(11, isDark ? R.drawable.foundationq_light : R.drawable.foundationq, g, paint, rectSrc, rectDest);
		BuildCanfieldBase(12, isDark ? R.drawable.foundationk_light : R.drawable.foundationk, g, paint, rectSrc, rectDest);
		
		base = DecodeBitmapResource(isDark ? R.drawable.stock_light : R.drawable.stock, null);
		stockImage = CreateBitmap(width, height, Bitmap.Config.ARGB_4444);
		g.setBitmap(stockImage);
		g.drawBitmap(base, rectSrc, rectDest, paint);
		base.recycle();
		
		base = DecodeBitmapResource(isDark ? R.drawable.stockx_light : R.drawable.stockx, null);
		stockXImage = CreateBitmap(width, height, Bitmap.Config.ARGB_4444);
		g.setBitmap(stockXImage);
		g.drawBitmap(base, rectSrc, rectDest, paint);
		base.recycle();
		
		base = DecodeBitmapResource(isDark ? R.drawable.waste_light : R.drawable.waste, null);
		wasteImage = CreateBitmap(width, height, Bitmap.Config.ARGB_4444);
		g.setBitmap(wasteImage);
		g.drawBitmap(base, rectSrc, rectDest, paint);
		base.recycle();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return false;
	}
	
	/**
	 * Does nothing and returns false until the card images are built. Item 0 (new deal) plays no
	 * sound.
	 */
	public boolean OptionsItemSelected(int itemId)
	{
		if(!cardsReady)
		{
			return false;
		}
		
		boolean result = true;
		HideHint();
		
		if(itemId != MENU_NEWGAME) SoundManager.playSound(SOUND_TICK);
		
		if(itemId == MENU_NEWGAME)
		{
			// The Vegas bank is reset and the stats are written before Deal so the new deal starts
			// from them.
			SetVegasBank(false);
			WriteDynamicStats();
			Deal(true);
		}
		else if(itemId == MENU_RESTART)
		{
			RestartGame();
		}
		else if(itemId == MENU_GAMENUMBER)
		{
			// removeDialog drops the cached dialog, so showDialog rebuilds it with the current
			// theme and state.
			removeDialog(DIALOG_GAMENUMBER);
			showDialog(DIALOG_GAMENUMBER);
		}
		else if(itemId == MENU_QUICKSELECT)
		{
			QuickSelect();
		}
		else if(itemId == MENU_HIGHSCORES)
		{
			removeDialog(DIALOG_HIGHSCORES);
			showDialog(DIALOG_HIGHSCORES);
		}
		else if(itemId == MENU_SETTINGS)
		{
			// The timer is paused before the settings screen takes over.
			PauseGameTimer();
			
			try
			{
				Thread.sleep(150);
			}
			catch(Exception e)
			{
				
			}
			
			Intent iSettings = new Intent(this, Settings.class);
			startActivity(iSettings);
			overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
		}
		else if(itemId == MENU_RULES)
		{
			removeDialog(DIALOG_RULES);
			showDialog(DIALOG_RULES);
		}
		else if(itemId == MENU_HELP)
		{
			welcome = false;
			removeDialog(DIALOG_TUTORIAL);
			showDialog(DIALOG_TUTORIAL);
		}
		else if(itemId == MENU_EXIT)
		{
			try
			{
				Thread.sleep(150);
			}
			catch(Exception e)
			{
				
			}
			
			// DoPause runs before System.exit so the game is paused before the process ends.
			DoPause(false);
			System.exit(0);
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	
	public static int GetTitleColor()
	{
		if(highVisibility)
		{
			return GetTitleColor(DIALOGTHEME_WHITE);
		}
		else
		{
			return GetTitleColor(dialogTheme);
		}
	}
	
	/**
	 * Only theme 3 differs from black. High visibility always gives black.
	 */
	public static int GetTitleColor(int theme)
	{
		int color = Color.BLACK;
		
		if(!highVisibility)
		{
			switch(theme)
			{
				case DIALOGTHEME_BLACK:
				{
					if(isHoneycomb)
					{
						color = 0xFF0099CC;
					}
					else
					{
						color = Color.WHITE;
					}
					
					break;
				}
			}
		}
		
		return color;
	}
	
	public static ColorStateList GetTextColor()
	{
		if(highVisibility)
		{
			return GetTextColor(DIALOGTHEME_WHITE);
		}
		else
		{
			return GetTextColor(dialogTheme);
		}
	}
	
	/**
	 * This ignores highVisibility; the overload without arguments maps that case to theme 2. It
	 * needs context to be set.
	 */
	public static ColorStateList GetTextColor(int theme)
	{
		ColorStateList colorStateList;
		
		switch(theme)
		{
			case DIALOGTHEME_BLACK:
			{
				colorStateList = context.getResources().getColorStateList(R.color.light);
				break;
			}
			default:
			{
				colorStateList = context.getResources().getColorStateList(R.color.dark);
			}
		}
		
		return colorStateList;
	}
	
	public static int GetGrayTextColor()
	{
		int color = 0xFF303030;
		
		if(!highVisibility)
		{
			switch(dialogTheme)
			{
				case DIALOGTHEME_BLACK:
				{
					color = 0xFFA0A0A0;
					break;
				}
				default:
				{
					break;
				}
			}
		}
		
		return color;
	}
	
	public static int GetSelectedTextColor()
	{
		// 0x40000000 is black at alpha 64 of 255.
		int color = 0x40000000;
		
		if(!highVisibility)
		{
			switch(dialogTheme)
			{
				case DIALOGTHEME_BLACK:
				{
					color = 0xFF808080;
					break;
				}
				default:
				{
					break;
				}
			}
		}
		
		return color;
	}
	
	/**
	 * Each colour channel becomes alpha minus the channel plus 1, clamped to 0..255, and alpha is
	 * kept. Opaque black becomes 255, opaque white becomes 1, and fully transparent pixels stay
	 * near 0.
	 */
	public static void InvertImage(Drawable img)
	{
		ColorMatrix cm = new ColorMatrix(new float[] {
		-1, 0, 0, 1, 1,
		0, -1, 0, 1, 1,
		0, 0, -1, 1, 1,
		0, 0, 0, 1, 0 });
		
		img.setColorFilter(new ColorMatrixColorFilter(cm));
	}
	
	private Drawable getImg(int res)
	{
		Drawable img = context.getResources().getDrawable(res);
		img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
		
		if((dialogTheme == DIALOGTHEME_BLACK) && (!highVisibility))
		{
			InvertImage(img);
		}
		else
		{
			// Clearing the filter means only theme 3 outside high visibility draws inverted.
			img.clearColorFilter();
		}
		
		return img;
	}
	
	private static Drawable GetDialogBorderDrawable(GradientDrawable.Orientation orientation, int startColor,
	int centerColor, int endColor, int borderColor, int borderSize, int cornerRadius)
	{
		GradientDrawable gradientDrawable = new GradientDrawable(orientation, new int[] { startColor, centerColor, endColor });
		gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// Side effect: the static radius and stroke size in px are overwritten by whichever border
		// was built last.
		themeCornerRadius = dp2px(cornerRadius);
		gradientDrawable.setCornerRadius(themeCornerRadius);
		themeBorderSize = dp2px(borderSize);
		gradientDrawable.setStroke(themeBorderSize, borderColor);	
		return gradientDrawable;
	}
	
	/**
	 * High visibility always gets theme 2 at full opacity.
	 */
	private static Drawable GetDialogBorder(int transparency, int borderSize)
	{
		if(highVisibility)
		{
			return GetDialogBorder(DIALOGTHEME_WHITE, Color.BLACK, borderSize);
		}
		else
		{
			return GetDialogBorder(dialogTheme, transparency, borderSize);
		}
	}
	
	private static Drawable GetDialogBorder(int theme, int transparency, int borderSize)
	{
		Drawable drawable;
		
		switch(theme)
		{
			case DIALOGTHEME_SILVER:
			{
				// transparency holds only an alpha byte and is ORed with an RGB value. The border
				// colour Integer.MIN_VALUE is black at alpha 128.
				drawable = GetDialogBorderDrawable(GradientDrawable.Orientation.TL_BR, 0xFF707070,
				transparency | 0xd0d0d0, 0xFF606060, 0x80000000, borderSize, 10);
				
				break;
			}
			
			case DIALOGTHEME_WHITE:
			{
				drawable = GetDialogBorderDrawable(GradientDrawable.Orientation.TL_BR, 0xffffff | transparency,
				0xffffff | transparency, 0xffffff | transparency, 0x80000000, borderSize, 10);
				
				break;
			}
			
			case DIALOGTHEME_BLACK:
			{
				// The start colour is the alpha byte alone, which is black at that alpha.
				drawable = GetDialogBorderDrawable(GradientDrawable.Orientation.TOP_BOTTOM, transparency,
				transparency | 0x13171a, transparency | 0x2b2c30, 0xFE2B2C30, borderSize, 2);
				
				break;
			}
			
			default:
			{
				drawable = GetDialogBorderDrawable(GradientDrawable.Orientation.TL_BR, 0xFFB88D3C,
				transparency | 0xede8af, 0xFFA87D2C, 0x80000000, borderSize, 10);
				
				break;
			}
		}
		
		return drawable;
	}
	
	public static Drawable GetDialogBorder()
	{
		if(highVisibility)
		{
			return GetDialogBorder(DIALOGTHEME_WHITE, false);
		}
		else
		{
			return GetDialogBorder(dialogTheme, transparent);
		}
	}
	
	public static Drawable GetDialogBorder(int theme, boolean tran)
	{
		// 0xD8000000 is black at alpha 216; Color.BLACK is fully opaque. Theme 3 gets a 1dp
		// stroke, and the others get 2dp.
		int transparency = tran ? 0xD8000000 : Color.BLACK;
		return GetDialogBorder(theme, transparency, theme == DIALOGTHEME_BLACK ? 1 : 2);
	}
	
	public static Drawable GetDialogBorderInset()
	{
		if(highVisibility)
		{
			return GetDialogBorderInset(DIALOGTHEME_WHITE, false);
		}
		else
		{
			return GetDialogBorderInset(dialogTheme, transparent);
		}
	}
	
	public static Drawable GetDialogBorderInset(int theme, boolean tran)
	{
		int transparency = tran ? 0xD8000000 : Color.BLACK;
		Drawable drawable = GetDialogBorder(theme, transparency, theme == DIALOGTHEME_BLACK ? 1 : 2);
		// The border is inset by 10dp on every side.
		return new InsetDrawable(drawable, dp2px(10));
	}
    
    private class YukonMenuItem {
    	private Drawable _img;
    	private String _name;
    	
    	public YukonMenuItem(String name, Drawable img) {
    		_name = name;
    		_img = img;
    	}
    	
    	public String getName() {
    		// The name is returned with a leading space, and that space is part of the displayed
    		// label.
    		return " " + _name;
    	}
    	
    	public Drawable getImg() {
    		return _img;
    	}
    }

    public static Drawable GetDialogBorderSettings(boolean isInMultiWindowMode) {
		// A 2px border, dropped only for theme 3 when high visibility is off.
		int border = 2;
		if (dialogTheme == DIALOGTHEME_BLACK && !highVisibility)
			border = 0;
		Drawable dialogSettings = null;
		// On Lollipop and later, outside multi-window, the border is inset so the dialog clears
		// the system bars. The top inset applies only when the status bar is at the top and not
		// hidden. The bottom nav-bar inset applies only in portrait.
		if (isLollipop && !isInMultiWindowMode)
			dialogSettings = (Settings.StatusBarAtTop() && !fullscreen)
				?
					new InsetDrawable(GetDialogBorder(0xFF000000, border), 0, statusBarHeight, 0, (landscape ?  0 : navBarThickness))
				:
					new InsetDrawable(GetDialogBorder(0xFF000000, border), 0, 0, 0, (landscape ?  0 : navBarThickness));
		else
			dialogSettings = GetDialogBorder(0xFF000000, border);
		return dialogSettings;
    }

    public static int GetCheckBoxSelector() {
    	// High visibility forces theme 2, which hits the default branch. Only theme 3 selects the
    	// dark resources.
    	return highVisibility ? GetCheckBoxSelector(DIALOGTHEME_WHITE) : GetCheckBoxSelector(dialogTheme);
    }

    public static int GetCheckBoxSelector(int theme) {
        switch (theme) {
        case DIALOGTHEME_BLACK:
        	return R.drawable.checkbox_dark_selector;

	default:
        	return R.drawable.checkbox_selector;
        }
    }

    public static int GetButtonSelector() {
    	return highVisibility ? GetButtonSelector(DIALOGTHEME_WHITE) : GetButtonSelector(dialogTheme);
    }

    public static int GetButtonSelector(int theme) {
        switch (theme) {
        case DIALOGTHEME_BLACK:
        	return R.drawable.button_dark_selector;

	default:
        	return R.drawable.button_selector;
        }
    }

    public static int GetButtonColorDrawable() {
    	int resId = R.drawable.button_color_normal;
		if (!highVisibility)
			switch (dialogTheme) {
			case DIALOGTHEME_BLACK:
	        	resId = R.drawable.button_dark_color_normal;
	        	break;
			}
    	return resId;
    }
    
    public static int GetButtonClearSelector() {
    	// Outside the dark theme this falls back to the ordinary button selector, not a clear
    	// variant.
    	int resId = R.drawable.button_selector;
		if (!highVisibility)
			switch (dialogTheme) {
			case DIALOGTHEME_BLACK:
	        	resId = R.drawable.button_dark_clear_selector;
	        	break;
			}
    	return resId;
    }
    
    public static int GetListItemNormalDrawable() {
    	return highVisibility ? GetListItemNormalDrawable(DIALOGTHEME_WHITE) : GetListItemNormalDrawable(dialogTheme);
    }
    
    public static int GetListItemNormalDrawable(int theme) {
    	switch (theme) {
        case DIALOGTHEME_BLACK:
        	return R.drawable.listitem_dark_normal;

        default:
        	return R.drawable.listitem_normal;
        }
    }
    
    public static int GetListItemSelectedDrawable() {
    	return highVisibility ? GetListItemSelectedDrawable(DIALOGTHEME_WHITE) : GetListItemSelectedDrawable(dialogTheme);
    }
    
    public static int GetListItemSelectedDrawable(int theme) {
    	switch (theme) {
        case DIALOGTHEME_BLACK:
        	return R.drawable.listitem_dark_selected;

        default:
        	return R.drawable.listitem_selected;
        }
    }
    
    public static int GetListItemSelector() {
    	return highVisibility ? GetListItemSelector(DIALOGTHEME_WHITE) : GetListItemSelector(dialogTheme);
    }

    public static int GetListItemSelector(int theme) {
    	switch (theme) {
        case DIALOGTHEME_BLACK:
        	return R.drawable.listitem_dark_selector;
        	
        default:
        	return R.drawable.listitem_selector;
        }
    }

    public static int GetMenuItemNormalDrawable() {
    	int resId = R.drawable.menuitem_normal;
		if (!highVisibility)
			switch (dialogTheme) {
			case DIALOGTHEME_BLACK:
				resId = R.drawable.menuitem_dark_normal;
				break;
			}
    	return resId;
    }
    
    public static int GetMenuItemSelectedDrawable() {
    	int resId = R.drawable.menuitem_selected;
		if (!highVisibility)
			switch (dialogTheme) {
			case DIALOGTHEME_BLACK:
				resId = R.drawable.menuitem_dark_selected;
				break;
			}
    	return resId;
    }
    
    public static int GetMenuItemSelector() {
    	int resId = R.drawable.menuitem_selector;
		if (!highVisibility)
			switch (dialogTheme) {
			case DIALOGTHEME_BLACK:
				resId = R.drawable.menuitem_dark_selector;
				break;
			}
    	return resId;
    }
    
	private Dialog CreateDealMenuDialog() {
		final YukonMenuItem[] items = gameType == GameType.FreeCell
				?
					new YukonMenuItem[] {
						new YukonMenuItem(getString(R.string.NewGame), getImg(R.drawable.menu_new_game)),
						new YukonMenuItem(getString(R.string.SelectGameNumber), getImg(R.drawable.ic_menu_game_number)),
						new YukonMenuItem(getString(R.string.RestartGame), getImg(R.drawable.ic_menu_refresh)),
						new YukonMenuItem(getString(R.string.QuickSelect), getImg(R.drawable.menu_quick_select)),
					}
				:
					new YukonMenuItem[] {
						new YukonMenuItem(getString(R.string.NewGame), getImg(R.drawable.menu_new_game)),
						new YukonMenuItem(getString(R.string.RestartGame), getImg(R.drawable.ic_menu_refresh)),
						new YukonMenuItem(getString(R.string.QuickSelect), getImg(R.drawable.menu_quick_select)),
					};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ListAdapter adapter = new YukonMenuItemAdapter(this, items);
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
				// Menu rows map to fixed action ids so both lists drive the same
				// OptionsItemSelected cases. FreeCell rows 0..3 map to 0,2,1,3 (2 is the extra
				// SelectGameNumber row); other games' rows 0..2 map to 0,1,3. Reordering either
				// array needs this table changed too.
				int itemId = MENU_NEWGAME;
				if (gameType == GameType.FreeCell)
					switch (item) {
					case 1:
						itemId = MENU_GAMENUMBER;
						break;
	
					case 2:
						itemId = MENU_RESTART;
						break;
	
					case 3:
						itemId = MENU_QUICKSELECT;
						break;
					}
				else
					switch (item) {
					case 1:
						itemId = MENU_RESTART;
						break;

					case 2:
						itemId = MENU_QUICKSELECT;
						break;
					}
				OptionsItemSelected(itemId);
				dialog.dismiss();
		    }
		});
		final AlertDialog dlg = builder.create();
		SetFullScreen(dlg.getWindow());
		dlg.getWindow().setBackgroundDrawable(GetDialogBorder());
		dlg.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				SoundManager.playSound(SOUND_SWOOSHOUT);
			}
	    });
		dlg.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// Releases the menu's drawables when it closes. lastTouch uses elapsedRealtime,
				// which wall-clock changes do not shift.
				UnbindDrawables(dlg.getListView());
				lastTouch = SystemClock.elapsedRealtime();
			}
		});
		dlg.setOnShowListener(new OnShowListener () {
			public void onShow(DialogInterface dialog) {
				// Hide the platform's title panel, if there is one
				int titleContainerId = 0;
				// The title panel id is internal to the platform. Any reflection failure is
				// swallowed so the menu still shows.
				try {
					titleContainerId = (Integer) Class.forName("com.android.internal.R$id").getField("topPanel").get(null);
				} catch (Exception e) {};
				View title = dlg.findViewById(titleContainerId);
				if (title != null)
					title.setVisibility(View.GONE);
			    ListView listview = dlg.getListView();
			    if (listview != null) {
				    ViewGroup view = (ViewGroup) listview.getParent();
				    // A transparent parent lets the window's border drawable show around the list.
				    if (view != null)
				    	view.setBackgroundColor(Color.TRANSPARENT);
				    listview.setFocusable(false);
				    listview.setFocusableInTouchMode(false);
				    listview.setDivider(null);
				    listview.setSelector(GetMenuItemSelector());
			    }
			    SetMenuDialogPosition(dlg, R.id.btnDeal);
			}
		});
		return dlg;
	}

	private Dialog CreateConfigMenuDialog() {
		final YukonMenuItem[] items = new YukonMenuItem[] {
			new YukonMenuItem(getString(R.string.HighScores), getImg(R.drawable.menu_high_scores)),
			new YukonMenuItem(getString(R.string.Settings), getImg(R.drawable.ic_menu_preferences)),
			new YukonMenuItem(getString(R.string.Rules), getImg(R.drawable.menu_new_game)),
			new YukonMenuItem(getString(R.string.Help), getImg(R.drawable.ic_menu_help)),
			new YukonMenuItem(getString(R.string.Exit), getImg(R.drawable.ic_lock_power_off)),
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ListAdapter adapter = new YukonMenuItemAdapter(this, items);
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
				// Starts at 4 so row 0 (HighScores) needs no case; rows 1..4 map to 5..8.
				int itemId = MENU_HIGHSCORES;
				switch (item) {
				case 1:
					itemId = MENU_SETTINGS;
					break;

				case 2:
					itemId = MENU_RULES;
					break;

				case 3:
					itemId = MENU_HELP;
					break;

				case 4:
					itemId = MENU_EXIT;
					break;
				}
				OptionsItemSelected(itemId);
				dialog.dismiss();
		    }
		});
		final AlertDialog dlg = builder.create();
		SetFullScreen(dlg.getWindow());
		dlg.getWindow().setBackgroundDrawable(GetDialogBorder());
		dlg.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				SoundManager.playSound(SOUND_SWOOSHOUT);
			}
	    });
		dlg.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				UnbindDrawables(dlg.getListView());
				lastTouch = SystemClock.elapsedRealtime();
			}
		});
		dlg.setOnShowListener(new OnShowListener () {
			public void onShow(DialogInterface dialog) {
				// Hide the platform's title panel, if there is one
				int titleContainerId = 0;
				try {
					titleContainerId = (Integer) Class.forName("com.android.internal.R$id").getField("topPanel").get(null);
				} catch (Exception e) {};
				View title = dlg.findViewById(titleContainerId);
				if (title != null)
					title.setVisibility(View.GONE);
			    ListView listview = dlg.getListView();
			    if (listview != null) {
				    ViewGroup view = (ViewGroup) listview.getParent();
				    if (view != null)
				    	view.setBackgroundColor(Color.TRANSPARENT);
				    listview.setFocusable(false);
				    listview.setFocusableInTouchMode(false);
				    listview.setDivider(null);
				    listview.setSelector(GetMenuItemSelector());
			    }
			    SetMenuDialogPosition(dlg, R.id.btnConfig);
			}
		});
		return dlg;
	}

	/**
	 * Anchors the menu next to its toolbar button. Leaves the window unchanged if the bar or the
	 * button is not found.
	 */
	private void SetMenuDialogPosition(AlertDialog dlg, int button) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Copies the current attributes so only gravity, offsets and width are changed when they
		// are written back.
		params.copyFrom(dlg.getWindow().getAttributes());
		View buttons = findViewById(R.id.buttons);
		View btn = findViewById(button);
		if (buttons != null && btn != null) {
			int iconWidth = 72;
			if (landscape) {
				if (buttonBarSideLand == Handedness.left) {
					// In multi-window on Nougat and later, the config menu is anchored from the
					// far edge instead. Here y is the gap below the button, bar height minus
					// button bottom.
					if (button == R.id.btnConfig && isNougat && HoneycombHelper.IsInMultiWindowMode(context)) {
						params.gravity = Gravity.BOTTOM | Gravity.LEFT;
						params.y = buttons.getHeight() - (btn.getTop() + btn.getHeight());
					} else {
						params.gravity = Gravity.TOP | Gravity.LEFT;
						params.y = btn.getTop();
					}
					// Places the menu 4dp beyond the bar. With RIGHT gravity, x counts from the
					// right edge, so the same formula works for both sides.
					params.x = buttons.getWidth() + dp2px(4);
				} else {
					if (button == R.id.btnConfig && isNougat && HoneycombHelper.IsInMultiWindowMode(context)) {
						params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
						params.y = buttons.getHeight() - (btn.getTop() + btn.getHeight());
					} else {
						params.gravity = Gravity.TOP | Gravity.RIGHT;
						params.y = btn.getTop();
					}
					params.x = buttons.getWidth() + dp2px(4);
				}
			} else {
				if (buttonBarSidePort == ButtonSide.top) {
					if (button == R.id.btnConfig && isNougat && HoneycombHelper.IsInMultiWindowMode(context)) {
						params.gravity = Gravity.TOP | Gravity.RIGHT;
						// x here is the gap from the button's right edge to the bar's right edge,
						// measured from the right.
						params.x = buttons.getWidth() - (btn.getLeft() + btn.getWidth());
					} else {
						params.gravity = Gravity.TOP | Gravity.LEFT;
						params.x = btn.getLeft();
					}
					params.y = buttons.getHeight() + dp2px(4);
				} else {
					if (button == R.id.btnConfig && isNougat && HoneycombHelper.IsInMultiWindowMode(context)) {
						params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
						params.x = buttons.getWidth() - (btn.getLeft() + btn.getWidth());
					} else {
						params.gravity = Gravity.BOTTOM | Gravity.LEFT;
						params.x = btn.getLeft();
					}
					params.y = buttons.getHeight() + dp2px(4);
				}
			}
			SetListViewSizeParams(dlg.getListView(), iconWidth, params);
			dlg.getWindow().setAttributes(params);
		}
	}

	/**
	 * Sizes the menu to its widest label. Each item view must be a TextView or the cast throws.
	 * Passing null builds a fresh view per row.
	 */
	private static void SetListViewSizeParams(ListView view, int iconWidth, WindowManager.LayoutParams params) {
		int maxWidth = 0;
		int items = view.getAdapter().getCount();
		for (int i = 0; i < items; i++) {
			TextView menuitem = (TextView) view.getAdapter().getView(i, null, view);
			if (menuitem != null) {
				maxWidth = Math.max(maxWidth, (int) menuitem.getPaint().measureText(menuitem.getText().toString()));
			}
		}
		// With no measurable text, falls back to three quarters of the shorter screen side, e.g.
		// 1080 gives 810.
		if (maxWidth == 0)
			params.width = Math.min(screenWidth, screenHeight) * 3 / 4;
		else
			params.width = dp2px(20) + dp2px(28) + dp2px(iconWidth) + maxWidth + dp2px(6);
		if (kindleFire) {
			ViewGroup.LayoutParams listParams = view.getLayoutParams();
			listParams.width = dp2px(28) + dp2px(iconWidth) + maxWidth + dp2px(8);
			view.setLayoutParams(listParams);
		}
	}
	/**
	 * gameNumberView must already be inflated. Theme 3 passes the edit background through
	 * InvertImage.
	 */
	private void SetGameNumberTheme(Dialog dlg) {
		dlg.getWindow().setBackgroundDrawable(GetDialogBorderInset());
		TextView txt = (TextView) gameNumberView.findViewById(R.id.gameNumberMsg);
		if (txt != null)
			txt.setTextColor(GetTextColor());
		EditText edit = (EditText) gameNumberView.findViewById(R.id.gameNumber);
		if (edit != null) {
			edit.setTextColor(GetTextColor());
			edit.setHighlightColor(GetSelectedTextColor());
			Drawable editBg = getResources().getDrawable(R.drawable.edittext);
			if (dialogTheme == DIALOGTHEME_BLACK)
				InvertImage(editBg);
			edit.setBackgroundDrawable(editBg);	
		}
		Button btn = (Button) gameNumberView.findViewById(R.id.btnOK);
		if (btn != null) {
			btn.setBackgroundResource(GetButtonSelector());
		}
	}
	
	private Dialog CreateGameNumberDialog() {
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		gameNumberView = li.inflate(R.layout.game_number, (ViewGroup) findViewById(R.id.gn_root));
		EditTextNumeric gameNumberEdit = (EditTextNumeric) gameNumberView.findViewById(R.id.gameNumber);
		if (gameNumberEdit != null) {
		    gameNumberEdit.setMinValue(1);
		    gameNumberEdit.setMaxValue(1000000);
			gameNumberEdit.setText(Integer.toString(freeCellGame));
		}
		final Dialog dlg = new Dialog(this);
		// requestFeature must run before setContentView, or the platform throws.
		dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		SetFullScreen(dlg.getWindow());
		dlg.setContentView(gameNumberView);
		dlg.setCanceledOnTouchOutside(false);
		SetGameNumberTheme(dlg);
		int minWidth = Math.min(screenWidth, screenHeight);
		// Screens wider than 320px get a dialog three quarters of the shorter side, e.g. 720 gives
		// 540. Smaller ones use the full width.
		if (minWidth > 320)
			dlg.getWindow().getAttributes().width =  minWidth * 3 / 4;
		else
			dlg.getWindow().getAttributes().width =  minWidth;
		Button btnOK = (Button) gameNumberView.findViewById(R.id.btnOK);
		if (btnOK != null) {
			btnOK.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					EditTextNumeric gameNumberEdit = (EditTextNumeric) gameNumberView.findViewById(R.id.gameNumber);
					int game = gameNumberEdit.getValue();
					// Values outside 1..1,000,000 are ignored, but the dialog still closes. Stats
					// are written before the new deal starts.
					if (game >= 1 && game <= 1000000) {
						freeCellGame = game;
						WriteDynamicStats();
						Deal(false);
					}
					dlg.dismiss();
				}
			});
		}
		dlg.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				SoundManager.playSound(SOUND_SWOOSHOUT);
			}
	    });
		dlg.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				lastTouch = SystemClock.elapsedRealtime();
			}
		});
		dlg.setOnShowListener(new OnShowListener () {
			public void onShow(DialogInterface dialog) {
				final EditTextNumeric gameNumberEdit = (EditTextNumeric) gameNumberView.findViewById(R.id.gameNumber);
				if (gameNumberEdit != null) {
					gameNumberEdit.selectAll();
					// Posted so the keyboard request runs after the dialog's window is shown.
					// Selecting all first lets typing replace the old number.
					gameNumberEdit.postDelayed(new Runnable() {
					    public void run() {
		                	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		                	imm.showSoftInput(gameNumberEdit, InputMethodManager.SHOW_IMPLICIT);
					    }
					}, 0);
				}
				Button btnOK = (Button) gameNumberView.findViewById(R.id.btnOK);
				if (btnOK != null) {
					// Measured in onShow because the view has no width before layout. The OK
					// button takes half the inner width.
					int dialogWidth = gameNumberView.getWidth() - dp2px(20);
					ViewGroup.LayoutParams params = btnOK.getLayoutParams();
					params.width = dialogWidth / 2;
					btnOK.requestLayout();
				}
			}
		});
		return dlg;
	}
	
	private void SetupNewDeck() {
		int suits = 4;
		if (gameType == GameType.Spider)
			suits = (int) Math.pow(2, spiderSuits);
		deck = new Deck(deckCount, suits);
	}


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
		// The timer is hidden only when scoring is None.
		int visibility = View.VISIBLE;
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
		// same app type, so the two orderings must change together. For example, YukonGold index
		// 21 is "Spider" in the default names list. Any combination not matched here falls through
		// to index 0.
		switch (app_type) {
		case None:
		case YukonGoldDemo:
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
		case YukonGold:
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
		case PopTrio:
		case SoliScare:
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
		switch (app_type) {
		case YukonGoldDemo:
			gameNames = Arrays.asList("Canfield: " + context.getString(R.string.Draw3), "Forty Thieves", "FreeCell",
					"Golf", "Klondike: " + context.getString(R.string.Draw3), "Scorpion", "Spider", "Tri-Peaks", "Yukon");
			break;
		case PopTrio:
		case SoliScare:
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

    /*
     * Add a nice touch and show a "Quick Select" dialog centered on the screen.
     */

    public Dialog CreateQuickSelectDialog()
    {
        final List<String> items = GetGameNames() ;
        final Dialog dlg = new Dialog(this) ;

        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        SetFullScreen(dlg.getWindow());
        dlg.getWindow().setBackgroundDrawable(GetDialogBorderInset());

        quickSelectView = new ListView(this);
        quickSelectView.setBackgroundColor(Color.TRANSPARENT);           // "Borderless" ListView, skin comes from listitem.xml
        quickSelectView.setCacheColorHint(Color.TRANSPARENT);
        quickSelectView.setFocusable(false);
        quickSelectView.setFocusableInTouchMode(false);
        quickSelectView.setDivider(null);
        quickSelectView.setVerticalScrollBarEnabled(false);
        quickSelectView.setHorizontalScrollBarEnabled(false);
        quickSelectView.setVerticalFadingEdgeEnabled(false);
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD )
            HoneycombHelper.SetOverScrollMode(quickSelectView, View.OVER_SCROLL_NEVER);

        quickSelectFrame = new FrameLayout(this);
        quickSelectFrame.addView(quickSelectView);

        int padding = dp2px(10);

        quickSelectFrame.setPadding(padding, padding, padding, padding);

        ImageView scroll = new ImageView(context) ;
        scroll.setId(R.id.scrollerStart);
        scroll.setImageDrawable(yukon.this.getResources().getDrawable(R.drawable.scroll_up)) ;
        scroll.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams sparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) ;
        scroll.setLayoutParams(sparams);
        quickSelectFrame.addView(scroll);

        ImageView scrollEnd = new ImageView(context) ;
        scrollEnd.setId(R.id.scrollerEnd);
        scrollEnd.setImageDrawable(yukon.this.getResources().getDrawable(R.drawable.scroll_down)) ;
        scrollEnd.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams sparamsEnd = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) ;
        scrollEnd.setLayoutParams(sparamsEnd);
        quickSelectFrame.addView(scrollEnd);

        dlg.setContentView(quickSelectFrame);

        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SoundManager.playSound(SOUND_SWOOSHOUT);
            }
        });

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                lastTouch = SystemClock.elapsedRealtime();
            }
        });

        quickSelectView.setAdapter(
            new ArrayAdapter<String>(this, R.layout.listitem, items) {
                @Override
                @SuppressLint("InflateParams")
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Recycled rows are reused as they are. Every row's background, text and
                    // colour is set below, so no stale state carries over.
                    View v = convertView;
                    if (v == null) {
                        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = vi.inflate(R.layout.listitem, null);
                    }

                    TextView label = (TextView) v.findViewById(R.id.listitem_text);
                    if (label != null) {
                        // Indicate the current game with a highlight
                        if (GetGameIndex() == position)
                            label.setBackgroundResource(GetListItemSelectedDrawable());
                        else
                            label.setBackgroundResource(GetListItemNormalDrawable());

                        label.setText(getItem(position));
                        label.setTextColor(GetTextColor());
                        label.setGravity(Gravity.CENTER);               // Center the text
                    }

                    return v;
                }
            }
        );

        quickSelectView.setOnItemClickListener(
            new android.widget.AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
                {
                    // Order matters here. The timer is stopped and the stats written while
                    // gameType still names the old game, so they are charged to it. The new choice
                    // is then applied and saved, and counts are rebuilt before the layout is
                    // resized and the new game dealt.
                    StopGameTimer();
                    yukon.this.SetVegasBank(false);
                    WriteDynamicStats();
                    SetQuickSelectGame(position);
                    SaveSettings();

                    SetCounts();

                    MainRelativeLayout p = (MainRelativeLayout)findViewById(R.id.main);
                    if ( p != null ) {
                        int wWidth = workspaceWidth;             // Assume Portrait
                        // In landscape the workspace width excludes the button bar and navigation
                        // bar, so they are added back to give the full width onSizeChanged
                        // expects.
                        if ( landscape )
                            wWidth += MainRelativeLayout.buttonBarWidth + navBarThickness ;   // For Landscape

                        p.onSizeChanged(wWidth, workspaceHeight, 0, 0);
                    }
                    SetupNewGame(false);
                    dlg.dismiss();
                }
            }
        );

        quickSelectView.setOnScrollListener(
            new AbsListView.OnScrollListener()
            {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                    // With no visible children, getChildAt would return null, so no indicator
                    // state is computed.
                    if (visibleItemCount > 0)
                    {
                        boolean atStart = true;
                        boolean atEnd = true;

                        View firstView = view.getChildAt(0);        // "first" if things are in order
                        // Start counts as reached only when item 0 is showing and its top sits at
                        // least dp2px(6) - 1 pixels down. Any further scrolling shows the up
                        // indicator.
                        if ( firstVisibleItem > 0 || (firstVisibleItem == 0 && firstView.getTop() < (dp2px(6) - 1)) )
                            atStart = false;

                        // This is one past the last visible position, so equality with
                        // totalItemCount means the final row is on screen.
                        int lastVisibleItem = firstVisibleItem + visibleItemCount;
                        View lastView = view.getChildAt(visibleItemCount - 1);
                        // End counts as reached only when the last row's bottom is within dp2px(6)
                        // - 1 pixels of the list's bottom edge.
                        if ( lastVisibleItem < totalItemCount || (lastVisibleItem == totalItemCount && (view.getHeight() - (dp2px(6) - 1)) < lastView.getBottom()) )
                            atEnd = false;

                        // If the start indicator cannot be found, the end indicator is left
                        // untouched as well.
                        View scroll = quickSelectFrame.findViewById(R.id.scrollerStart) ;
                        if ( scroll != null ) {
                            scroll.setVisibility(atStart ? View.INVISIBLE : View.VISIBLE);
                            scroll = quickSelectFrame.findViewById(R.id.scrollerEnd);
                            scroll.setVisibility(atEnd ? View.INVISIBLE : View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {
                }
            }
        );

        // Wait until the dialog is shown before applying the perfect size

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog)
            {
                quickSelectView.setSelector(GetListItemSelector());     // Apply the themed selector

                // Sizing is deferred to onShow because the dialog window has to exist before
                // setLayout can take effect.
                int width = SetQuickSelectSize(dlg);

                // Patch-up the start and end scroll indicators

                try {
                    View scroll = quickSelectFrame.findViewById(R.id.scrollerStart);
                    if ( scroll != null ) {
                        // Center the indicators horizontally; the width already excludes the frame padding

                        int leftPad = (width - scroll.getWidth()) / 2;
                        scroll.setPadding(leftPad, 0, 0, 0);

                        scroll = quickSelectFrame.findViewById(R.id.scrollerEnd);
                        // The top padding pushes the down arrow to the bottom edge of the list.
                        scroll.setPadding(leftPad, quickSelectView.getHeight() - scroll.getHeight(), 0, 0);
                    }
                }
                catch(Exception ignored) {}

                quickSelectView.clearFocus();

                // Ensure the currently selected item is visible

                quickSelectView.post(
                    new Runnable() {
                        @Override
                        public void run()
                        {
                            quickSelectView.requestFocusFromTouch();
                            quickSelectView.setSelection(yukon.GetGameIndex());
                            quickSelectView.requestFocus();
                        }
                    }
                );
            }
        });

        return dlg;
    }

    /*
     * Size the Quick Select dialog to the widest menu item.
     */

    private int SetQuickSelectSize(Dialog dlg)
    {
        int maxWidth = 0;
        int items = quickSelectView.getAdapter().getCount();

        for ( int i = 0 ; i < items ; ++i )
        {
            // Every row is inflated afresh with no parent, only to measure its text. Rows that are
            // not TextViews are skipped.
            TextView menuitem = (TextView)quickSelectView.getAdapter().getView(i, null, null);
            if ( menuitem != null )
                maxWidth = Math.max(maxWidth, (int)menuitem.getPaint().measureText(menuitem.getText().toString()));
        }

        int width;

        // Fallback width is 75% of the shorter screen side: 1080 x 1920 gives 810.
        if ( maxWidth == 0 )        // Measuring failed
            width = (int)(Math.min(screenWidth, screenHeight) * 0.75f);
        else
            width = dp2px(20) + dp2px(48) + maxWidth + dp2px(6);   // frame padding + margins + text width

        Window wnd = dlg.getWindow();
        // setLayout is only attempted when the window is attached to a window manager. A failure
        // keeps the default size.
        if ( wnd != null && wnd.getWindowManager() != null )
            try {
                wnd.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);     // Computed width, height as needed
            }
            catch (Exception ignored) {}

        // The caller gets the width inside the frame padding: 522 - 60 = 462 in the example above.
        return width - dp2px(20);
    }

    /*
     * Show the quick-select game dialog centered on the screen.
     */

    private void QuickSelect() {
        // Removing the cached dialog first makes showDialog build it again, so the list and
        // highlight reflect the current game.
        removeDialog(DIALOG_QUICKSELECT);
        showDialog(DIALOG_QUICKSELECT);
    }

    /*
     * Given an index from the Quick Select dialog this sets all the required game variant globals.
     */

    public static void SetQuickSelectGame(int item) {
        // The item index must follow the order of the names GetGameNames returns for the same app
        // type, since each case hard-codes which variant a row means. App types share a table
        // where cases are grouped (None with YukonGoldDemo, PopTrio with SoliScare). An index
        // with no case leaves every global unchanged. Flags a case does not set keep their
        // previous values.
        switch ( app_type ) {
            case None:
            case YukonGoldDemo:
                switch ( item ) {
                    case 0: gameType = GameType.Canfield; canfieldStockCards = 3; break;
                    case 1: gameType = GameType.FortyThieves; fortyThievesVariant = FortyThievesVariant.Regular; break;
                    case 2: gameType = GameType.FreeCell; relaxedFreeCell = false; bakersGame = false; break;
                    case 3: gameType = GameType.Golf; golfPuttPutt = false; break;
                    case 4: gameType = GameType.Klondike; klondikeStockCards = 3; vegas = false; break;
                    case 5: gameType = GameType.Scorpion; scorpionVariant = ScorpionVariant.Regular; break;
                    case 6: gameType = GameType.Spider; spiderSuits = 2; break;
                    case 7: gameType = GameType.TriPeaks; break;
                    case 8: gameType = GameType.Yukon; yukonBuildBySuit = false; yukonAlaska = false; break;
                }
                break;

            case YukonGold:
                switch ( item ) {
                    case 0: gameType = GameType.Yukon; yukonBuildBySuit = true; yukonAlaska = true; break;
                    case 1: gameType = GameType.DoubleYukon; yukonBuildBySuit = true; yukonAlaska = true; break;
                    case 2: gameType = GameType.FreeCell; relaxedFreeCell = false; bakersGame = true; break;
                    case 3: gameType = GameType.Canfield; canfieldStockCards = 3; break;
                    case 4: gameType = GameType.Canfield; canfieldStockCards = 1; break;
                    case 5: gameType = GameType.FortyThieves; fortyThievesVariant = FortyThievesVariant.Regular; break;
                    case 6: gameType = GameType.FortyThieves; fortyThievesVariant = FortyThievesVariant.Relaxed; break;
                    case 7: gameType = GameType.FreeCell; relaxedFreeCell = false; bakersGame = false; break;
                    case 8: gameType = GameType.FreeCell; relaxedFreeCell = true; bakersGame = false; break;
                    case 9: gameType = GameType.Golf; golfPuttPutt = false; break;
                    case 10: gameType = GameType.Golf; golfPuttPutt = true; break;
                    case 11: gameType = GameType.Klondike; klondikeStockCards = 3; vegas = false; break;
                    case 12: gameType = GameType.Klondike; klondikeStockCards = 1; vegas = false; break;
                    case 13: gameType = GameType.Klondike; klondikeStockCards = 3; vegas = true; break;
                    case 14: gameType = GameType.Klondike; klondikeStockCards = 1; vegas = true; break;
                    case 15: gameType = GameType.DoubleKlondike; doubleKlondikeStockCards = 3; break;
                    case 16: gameType = GameType.DoubleKlondike; doubleKlondikeStockCards = 1; break;
                    case 17: gameType = GameType.Yukon; yukonBuildBySuit = true; yukonAlaska = false; break;
                    case 18: gameType = GameType.DoubleYukon; yukonBuildBySuit = true; yukonAlaska = false; break;
                    case 19: gameType = GameType.Scorpion; scorpionVariant = ScorpionVariant.Regular; break;
                    case 20: gameType = GameType.Scorpion; scorpionVariant = ScorpionVariant.ScorpionII; break;
                    case 21: gameType = GameType.Spider; spiderSuits = 2; break;
                    case 22: gameType = GameType.Spider; spiderSuits = 1; break;
                    case 23: gameType = GameType.Spider; spiderSuits = 0; break;
                    case 24: gameType = GameType.FortyThieves; fortyThievesVariant = FortyThievesVariant.Streets; break;
                    case 25: gameType = GameType.FortyThieves; fortyThievesVariant = FortyThievesVariant.RelaxedStreets; break;
                    case 26: gameType = GameType.TriPeaks; break;
                    case 27: gameType = GameType.Scorpion; scorpionVariant = ScorpionVariant.Wasp; break;
                    case 28: gameType = GameType.Yukon; yukonBuildBySuit = false; yukonAlaska = false; break;
                    case 29: gameType = GameType.DoubleYukon; yukonBuildBySuit= false; yukonAlaska = false; break;
                }
                break;

            case PopTrio:
            case SoliScare:
                switch ( item ) {
                    case 0: gameType = GameType.FreeCell; relaxedFreeCell = false; bakersGame = true; break;
                    case 1: gameType = GameType.FreeCell; relaxedFreeCell = false; bakersGame = false; break;
                    case 2: gameType = GameType.FreeCell; relaxedFreeCell = true; bakersGame = false; break;
                    case 3: gameType = GameType.Klondike; klondikeStockCards = 3; vegas = false; break;
                    case 4: gameType = GameType.Klondike; klondikeStockCards = 1; vegas = false; break;
                    case 5: gameType = GameType.Klondike; klondikeStockCards = 3; vegas = true; break;
                    case 6: gameType = GameType.Klondike; klondikeStockCards = 1; vegas = true; break;
                    case 7: gameType = GameType.DoubleKlondike; doubleKlondikeStockCards = 3; break;
                    case 8: gameType = GameType.DoubleKlondike; doubleKlondikeStockCards = 1; break;
                    case 9: gameType = GameType.Spider; spiderSuits = 2; break;
                    case 10: gameType = GameType.Spider; spiderSuits = 1; break;
                    case 11: gameType = GameType.Spider; spiderSuits = 0; break;
                }
                break;
        }
    }

    /*
     * Save the game type and variant details to the preferences file.
     */

    private void SaveSettings()
    {
        SharedPreferences prefs = getSharedPreferences("yukonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        // Stored by constant name, so renaming a GameType constant stops a saved value from
        // matching.
        prefsEditor.putString("gameType", gameType.name());
        prefsEditor.putInt("doubleKlondikeStockCards", doubleKlondikeStockCards);
        prefsEditor.putBoolean("golfPuttPutt", golfPuttPutt);
        prefsEditor.putInt("canfieldStockCards", canfieldStockCards);
        prefsEditor.putInt("klondikeStockCards", klondikeStockCards);
        prefsEditor.putBoolean("vegas", vegas);
        // Variants and scoring are stored by ordinal. Reordering or inserting enum constants
        // changes what previously saved values mean.
        prefsEditor.putInt("fortyThievesVariant", fortyThievesVariant.ordinal());
        prefsEditor.putInt("scorpionVariant", scorpionVariant.ordinal());
        prefsEditor.putInt("spiderSuits", spiderSuits);
        prefsEditor.putBoolean("yukonBuildBySuit", yukonBuildBySuit);
        prefsEditor.putBoolean("yukonAlaska", yukonAlaska);
        prefsEditor.putBoolean("relaxedFreeCell", relaxedFreeCell);
        prefsEditor.putBoolean("bakersGame", bakersGame);
        prefsEditor.putInt("scoring", scoring.ordinal());

        // These flags are written on every save.
        prefsEditor.putBoolean("calledSettings", true);
        prefsEditor.putBoolean("restoreGame", true);

        // commit blocks until the write finishes. Its success result is not checked.
        prefsEditor.commit();                // Write synchronously
    }

    /*
     * Set up a new deck, init and set position of all Bases, and deal out cards.
     */

    private void Deal(boolean newFreeCellGame)
    {
        SoundManager.playSound(SOUND_SHUFFLE);

        // ClearConsGames runs only when a game that had started but not finished is being
        // abandoned.
        if ( gameInProgress && !gameOver )
            ClearConsGames();

        SetAppTitle();

        yOfs = MainRelativeLayout.minY;
        gameInProgress = false;
        SetGameOver(false);
        redeals = 0;
        lastCardMoved = null;
        HideHint();
        nextHint = 0;
        hintDestRect = null;

        ResetGameTimer();
        ClearUndoAndRedo();

        // Any running game-over animation is stopped before the bases are cleared.
        if ( fallingCards.size() > 0 )
            StopGameOverAnimation();

        // Foundations, cells, stock and waste are emptied and repositioned. Tableaus are only
        // emptied here.
        for ( int i = 0 ; i < foundationCount ; ++i )
        {
            foundations[i].Clear();
            foundations[i].SetLocationAndSize();
        }

        for ( int i = 0 ; i < tableauCount ; ++i )
            tableaus[i].Clear();

        for ( int i = 0 ; i < cellCount ; ++i )
        {
            cells[i].Clear();
            cells[i].SetLocationAndSize();
        }

        stock.Clear();
        stock.SetLocationAndSize();

        waste.Clear();
        waste.SetLocationAndSize();

        // The selection is dropped and every base emptied before a fresh deck is built and dealt.
        selectedBase = null;
        SetupNewDeck();

        // A GameType with no case here gets no cards dealt. Klondike and DoubleKlondike share one
        // dealer.
        switch ( gameType )
        {
            case Canfield: DealCanfield(); break;
            case Klondike: case DoubleKlondike: DealKlondike(); break;
            case TriPeaks: DealTriPeaks(); break;
            case FortyThieves: DealFortyThieves(); break;
            case FreeCell: DealFreeCell(newFreeCellGame); break;
            case Golf: DealGolf(); break;
            case Scorpion: DealScorpion(); break ;
            case Spider: DealSpider(); break;
            case Yukon: DealYukon(); break ;
            case DoubleYukon: DealDoubleYukon(); break ;
        }

        cardPlayed = false;
        Stock.hopeless = false;

        Redraw();
    }

    /*
     * Restart the current game.  Assumes the caller has already determined if we should do it.
     */

    private void RestartGame()
    {
        // A game that was in progress is passed to UpdateStatistics with -1 unless strictStats is
        // set. gameInProgress is cleared either way, so a repeated restart does not report it
        // again.
        if ( gameInProgress )
        {
            if ( !strictStats )
                UpdateStatistics(-1);
            gameInProgress = false;
        }

        yOfs = MainRelativeLayout.minY;
        SetGameOver(false);
        HideHint();
        ResetGameTimer();

        if ( fallingCards.size() > 0 )
            StopGameOverAnimation();

        // Undoing every move returns to the original deal, so the restarted game keeps the same
        // card layout.
        UndoAll();
        lastCardMoved = null ;
        cardPlayed = false;
        Stock.hopeless = false;
        redeals = 0;

        UnselectAll();
        Redraw();
    }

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
		if (scorpionVariant == ScorpionVariant.Wasp) {
			loopCount = 0;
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
		// There are always seven rows of seven, 49 cards, whatever the variant; Wasp deals no
		// face-down rows, and Scorpion II turns column 3 face up.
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
			// A recycle's item holds the count from before its own redeal, so redoing it adds one.
			redeals = undoItem.redeals + (undoItem.dest instanceof Stock ? 1 : 0);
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
		for (CardBase tableau : tableaus)
			tableau.Select(false);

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
				final boolean timerWasRunning = TimerFound;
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
					if (timerWasRunning || gameType == GameType.Klondike) {
						String newScoreString = TimeToString(elapsed);
						if (timerTextView != null)
							timerTextView.setText(newScoreString);
						if (autoMove && timerWasRunning)
							winMsg += getString(R.string.Time) + ": " + newScoreString;
						ArrayList<String> highScore = highScores.get(gameName);
						int newTime, oldTime = 0, i, k;
						switch (gameType) {
						case Klondike:
							if (!vegas) {
								//Time bonus for timed games lasting at least 30 seconds; the faster the game, the bigger the bonus
								int timeBonus = 0;
								if (timerWasRunning && elapsed >= 30000)
									timeBonus = (int)(700000000 / elapsed);
								klondikeBestScore = Math.max(klondikeBestScore, klondikeScore + timeBonus);
								if (timerWasRunning)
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
						if (timerWasRunning || (gameType == GameType.Klondike && !vegas)) {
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
								if (highScore.get(i).length() == 0 || ((timerWasRunning && newScoreString.substring(0, 5).compareTo(highScore.get(i).substring(0, 5)) <= 0) || (!timerWasRunning && newTime >= oldTime)))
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

	private boolean AutoPlay() {
		boolean result = true;

		if (gameType == GameType.Canfield) {
			// AutoPlay only starts once nothing is left to deal. Canfield and the waste-based
			// games still allow one card in the waste, and Canfield also one card in cells[0].
			if (stock.cards.size() != 0 || waste.cards.size() >= 2 || cells[0].cards.size() >= 2)
				result = false;
		}
		else if (gameType == GameType.Klondike) {
			if (stock.cards.size() != 0 || waste.cards.size() != 0)
				result = false;
		}
		else if (gameType == GameType.DoubleKlondike || gameType == GameType.FortyThieves || gameType == GameType.Scorpion || gameType == GameType.Spider) {
			if (stock.cards.size() != 0 || waste.cards.size() >= 2)
				result = false;
		}
		else if (gameType == GameType.Golf  || gameType == GameType.TriPeaks) {
			if (Tableau.GetCardCount() != 0)
				result = false;
		}

		if (result) {
			// Every column must already be built in order. Each card must move onto the one
			// beneath it, so empty and one-card columns always pass.
			for (int j = 0; j < tableauCount && result; j++) {
				for (int i = 1; i < tableaus[j].cards.size() && result; i++) {
					result = tableaus[j].cards.get(i).CanMoveTo(tableaus[j].cards.get(i - 1), true);
				}
			}
		}

		if (result) {
			yOfs = MainRelativeLayout.minY;

			MainRelativeLayout p = (MainRelativeLayout) findViewById(R.id.main);
			if (p != null) {
				// wait until all other animations are complete
				int count = cardsInFlight.get();
				// Waits for the cards still animating, e.g. animDuration 300, animDelay 50 and 4
				// cards in flight give a delay of 500 ms.
				int delay = animDuration + animDelay * count;

				p.postDelayed(	new Runnable() {
									@Override
									public void run() {
										boolean moved;
										// Repeats until a whole pass moves nothing, since one card
										// reaching a foundation can free the next one.
										do {
											moved = false;

											if (gameType == GameType.Klondike && waste.cards.size() > 0) {
												for (int k = 0; k < tableauCount && !moved; k++) {
													waste.selected = true;
													moved = waste.MoveStack(tableaus[k], undoStack);
													waste.selected = false;
												}												
											}
											
											for (int j = 0; j < tableauCount; j++) {
												for (int i = 0; i < foundationCount; i++) {
													// Reset to the current top card on every try,
													// because a successful move shrinks the column and
													// leaves the old index past its end.
													tableaus[j].selectedCardIndex = tableaus[j].cards.size() - 1;
													// OR-ing with moved keeps the flag true once any
													// move in this pass succeeded, so one failed
													// foundation try cannot cancel an earlier success
													// and end the do-while too soon.
													if (tableaus[j].MoveCardToFoundation(foundations[i], undoStack, true) || moved)
														moved = true;
													else
														moved = false;
												}
												// Clears the selection so no column is left marked
												// after the pass.
												tableaus[j].selectedCardIndex = -1;
											}											

											if (gameType == GameType.Canfield || gameType == GameType.FreeCell) {
												for (int j = 0; j < cellCount; j++) {
													if (cells[j].cards.size() > 0) {
														for (int i = 0; i < foundationCount; i++) {
															cells[j].selected = true;
															if (cells[j].MoveCardToFoundation(foundations[i], undoStack) || moved)
																moved = true;
															else
																moved = false;
														}
													}
												}
											}
											
											if ((gameType == GameType.Canfield || gameType == GameType.DoubleKlondike || gameType == GameType.FortyThieves) && waste.cards.size() > 0) {
												for (int i = 0; i < foundationCount; i++) {
													waste.selected = true;
													if (waste.MoveCardToFoundation(foundations[i], undoStack) || moved)
														moved = true;
													else
														moved = false;
													waste.selected = false;
												}
											}
										} while (moved);

										RecalcSpecialScore();
										WriteDynamicStats();
										OnGameTimerTick();
									}
								}, 
								delay);
			}
		}

		return result;
	}

	/**
	 * Adds one hint for each tableau that can take the card at selectedIndex and returns true if
	 * any hint was added. allowAnyMove loosens the rules of most games.
	 */
	private boolean FindAllTableauMoves(CardBase source, int selectedIndex, boolean allowAnyMove) {
		boolean result = false;

		// move to another tableau if possible
		for (int k = 0; k < tableauCount; k++) {
			// A tableau cannot be its own target.
			if (tableaus[k] == source)
				continue;

			boolean shouldMove;

			Card thisCard = source.cards.get(selectedIndex);
			Card topCard = tableaus[k].GetTopCard();
			Card cardBelow = null;
			if (selectedIndex > 0)
				cardBelow = source.cards.get(selectedIndex - 1);

			if (IsAlaska()) {
				if (!allowAnyMove && (cardBelow == null || thisCard.rank.ordinal() != cardBelow.rank.ordinal() + 1) &&
						(cardBelow != null && cardBelow.faceUp || topCard == null) && 
						thisCard.CanMoveTo(cardBelow) ||
						!thisCard.CanMoveTo(topCard))
					shouldMove = false;
				else
					shouldMove = true;
			}
			else if (IsCanfield()) {
				if (!allowAnyMove && (cardBelow != null || topCard == null) &&
						!(source instanceof Waste) &&
						thisCard.CanMoveTo(cardBelow) ||
						(source instanceof Waste &&
								topCard == null &&
								cells[0].cards.size() > 0) ||
						!thisCard.CanMoveTo(topCard))
					shouldMove = false;
				else
					shouldMove = true;
			}
			else if (IsFortyThieves()) {
				if (!allowAnyMove && (cardBelow != null || topCard == null) &&
						!(source instanceof Waste) &&
						thisCard.CanMoveTo(cardBelow) ||
						((selectedIndex != source.cards.size() - 1) &&
								!source.StackInOrderWithFreeCells(topCard == null, selectedIndex)) ||
						!thisCard.CanMoveTo(topCard))
					shouldMove = false;
				else
					shouldMove = true;
			}
			else if (IsFreeCell()) {
				if ((source instanceof Cell && topCard == null) || 
						(thisCard.CanMoveTo(topCard) &&
								source.StackInOrderWithFreeCells(topCard == null, selectedIndex) &&
								(allowAnyMove || cardBelow == null && topCard != null ||
								!thisCard.CanMoveTo(cardBelow))))
					shouldMove = true;
				else
					shouldMove = false;
			}
			else if (IsScorpion()) {
				if (thisCard.CanMoveTo(topCard) && topCard != null && thisCard.suit == topCard.suit ||
						(cardBelow == null && topCard != null ||
								!thisCard.CanMoveTo(cardBelow) ||
								topCard == null && cardBelow != null && thisCard.suit != cardBelow.suit ||
								WouldFinishTableau(source, selectedIndex, tableaus[k])) &&
						thisCard.CanMoveTo(topCard))
					shouldMove = true;
				else
					shouldMove = false;
			}
			else if (IsSpider()) {
				if (thisCard.CanMoveTo(topCard) &&
						source.SpiderStackInOrder(selectedIndex) &&
						(topCard != null && cardBelow != null && (thisCard.suit == topCard.suit && thisCard.suit != cardBelow.suit ||
								!thisCard.CanMoveTo(cardBelow)) ||
						topCard == null && cardBelow != null && thisCard.suit != cardBelow.suit ||
						cardBelow == null || !thisCard.CanMoveTo(cardBelow) ||
						WouldFinishTableau(source, selectedIndex, tableaus[k])))
					shouldMove = true;
				else
					shouldMove = false;
			}
			else {
				if (!allowAnyMove && (cardBelow != null || topCard == null) && !(source instanceof Waste) && 
						thisCard.CanMoveTo(cardBelow) || 
						!thisCard.CanMoveTo(topCard))
					shouldMove = false;
				else
					shouldMove = true;
			}

			if (shouldMove) {
				boolean shouldPlay = false;

				if (cardBelow != null && cardBelow.faceUp) {
					for (int i = 0; i < foundationCount && !shouldPlay; i++) {
						Card foundTopCard = foundations[i].GetTopCard();
						shouldPlay = cardBelow.CanMoveToFoundation(foundTopCard);
					}
				}

				int reserve;
				// With a face-down card underneath, the weight counts the cards beneath that card.
				// Otherwise it counts the cards in the moved stack.
				if (cardBelow != null && !cardBelow.faceUp) 
					reserve = selectedIndex - 1;
				else
					reserve = source.cards.size() - selectedIndex;

				if (IsAlaska() && topCard != null && thisCard.rank.ordinal() == topCard.rank.ordinal() - 1) {
					reserve += deckCount * 104;
				}
				else if ((IsScorpion() || IsSpider()) && topCard != null &&
						WouldFinishTableau(source, selectedIndex, tableaus[k])) {
					// Finishing a suit run gets a deckCount * 156 bonus, and a same-suit build
					// gets deckCount * 157.
					reserve += deckCount * 156;
				}
				else if ((IsScorpion() || IsSpider()) && topCard != null && thisCard.suit == topCard.suit) {
					reserve += deckCount * 157;
				}
				else if (cardBelow != null && !cardBelow.faceUp) 
					reserve += deckCount * 156;
				else
				if (shouldPlay)
					// the card below could then go to a foundation
					reserve += deckCount * 104;
				else if (topCard == null)
					// a move into an empty tableau gets the lowest weight
					reserve = -2;

				// Moving a whole column into an empty tableau changes nothing, so it is never
				// offered as a hint.
				if (cardBelow != null || topCard != null || source instanceof Waste || source instanceof Cell) {
					possibleHints.add(new Hints(thisCard, source, selectedIndex, topCard, tableaus[k], reserve));
					result = true;
				}
			}
		}

		return result;
	}

	private Hints FindBestMove(int which) {
		// Hints are ranked by their own ordering, which uses the reserve weight given when each
		// hint was made.
		Collections.sort(possibleHints);

		// which must be below possibleHints.size(), or ArrayList.get throws
		// IndexOutOfBoundsException.
		return possibleHints.get(which);
	}

	private boolean AccountForUnplayedLowerCards(int destFoundation, Card card) {
		boolean result = true;

		// Cards up to this rank may always go up. That is Two by default and Ace for Yukon,
		// DoubleYukon and Scorpion.
		int r = Card.Rank.Two.ordinal();
		if (gameType == GameType.Yukon || gameType == GameType.DoubleYukon || gameType == GameType.Scorpion)
			r = Card.Rank.Ace.ordinal();

		// Example: a Five is held back while another foundation shows only a Three, since 3 < 5 -
		// 1.
		if (card.rank.ordinal() > r) {
			for (int i = 0; i < foundationCount && result; i++) {
				Card topCard = foundations[i].GetTopCard();

				if (i == destFoundation)
					continue;

				// blocked while another foundation is empty or lags more than one rank behind
				if (topCard == null ||
						(card.CanBuildSuit(topCard, false) && topCard.rank.ordinal() < card.rank.ordinal() - 1)) {
					result = false;
				}
			}
		}

		return result;
	}

    /**
     * Looks for the best move and either shows it, plays it (autoPlay) or just reports whether one
     * exists. Returns true only when autoPlay actually moved a card to a foundation. It makes up
     * to three passes and stops at the first pass that finds something; pass index 2 is the only
     * one that allows any tableau move and the only one that offers the stock, free-cell or
     * fill-space fallback hints.
     */
    private boolean Hint(boolean autoPlay, boolean display) {
        boolean result = false, hintFound = false, canMoveToFoundation = false;
        CardBase hintSrc = null, hintDest = null;
        String message = "";

        // Cleared only once, so tableau hints found in an earlier pass are still in the list
        // during later passes.
        possibleHints.clear();

        // up to three passes; the last one allows any tableau move
        for(int i=0; !hintFound && i<3; i++) {
            // try to move the waste card to the foundation
            if((gameType == GameType.Canfield ||
                    gameType == GameType.Klondike ||
                    gameType == GameType.DoubleKlondike ||
                    gameType == GameType.FortyThieves) &&
                    waste.cards.size() > 0) {
                boolean found = false;
                // With autoMaxPoints, Klondike offers waste-to-tableau moves before the
                // foundation. If any are found, the waste card is not offered to a foundation in
                // this pass.
                if(autoMaxPoints && gameType == GameType.Klondike)
                    found = FindAllTableauMoves(waste,waste.cards.size() - 1, i == 2);
                if(!found) {
                    for (int j = 0; j < foundationCount && !canMoveToFoundation; j++) {
                        Card f = foundations[j].GetTopCard();
                        canMoveToFoundation = waste.GetTopCard().CanMoveToFoundation(f);
                        // On the first pass an automatic foundation play is checked by
                        // AccountForUnplayedLowerCards before it is accepted; Canfield skips that
                        // check. Later passes and manual hints take any legal foundation move.
                        if(i == 0 && canMoveToFoundation && autoPlay) {
                            if(gameType != GameType.Canfield)
                                canMoveToFoundation = AccountForUnplayedLowerCards(j,waste.GetTopCard());
                        }
                        if (canMoveToFoundation) {
                            hintSrc = waste;
                            hintDest = foundations[j];
                            String dest;
                            if (f == null)
                                dest = getString(R.string.AnEmptyFoundation);
                            else
                                dest = String.format(getString(R.string.TheSuitFoundation), f.suit);
                            hintCard = waste.GetTopCard();
                            hintDestRect = new Rect(foundations[j].rect);
                            message = String.format(getString(R.string.MoveTheRankOfSuitToDest),
                                    String.format(getString(R.string.TheRankOfSuit),
                                            rankNames[hintCard.rank.ordinal()],
                                            suitNames[hintCard.suit.ordinal()]), dest);
                        }
                    }
                }
                // with autoMaxPoints, klondike already looked for waste-to-tableau moves above
                if (!(autoMaxPoints && gameType == GameType.Klondike) && !canMoveToFoundation)
                    FindAllTableauMoves(waste,waste.cards.size() - 1, i == 2);
            }

            if(gameType == GameType.Canfield || gameType == GameType.FreeCell) {
                for (int j = 0; j < cellCount && !canMoveToFoundation; j++) {
                    if (cells[j].cards.size() > 0) {
                        for (int k = 0; k < foundationCount && !canMoveToFoundation; k++) {
                            Card f = foundations[k].GetTopCard();
                            canMoveToFoundation = cells[j].GetTopCard().CanMoveToFoundation(f);
                            if(i == 0&& canMoveToFoundation && autoPlay) {
                                if(gameType != GameType.Canfield)
                                    canMoveToFoundation = AccountForUnplayedLowerCards(k,cells[j].GetTopCard());
                            }
                            if (canMoveToFoundation) {
                                hintSrc = cells[j];
                                hintDest = foundations[k];
                                String dest;
                                if (f == null)
                                    dest = getString(R.string.AnEmptyFoundation);
                                else
                                    dest = String.format(getString(R.string.TheSuitFoundation), f.suit);
                                hintCard = cells[j].GetTopCard();
                                hintDestRect = new Rect(foundations[k].rect);
                                message = String.format(getString(R.string.MoveTheRankOfSuitToDest),
                                        String.format(getString(R.string.TheRankOfSuit),
                                                rankNames[hintCard.rank.ordinal()],
                                                suitNames[hintCard.suit.ordinal()]), dest);
                            }
                        }
                        // otherwise look for tableau moves from this cell
                        if (!canMoveToFoundation)
                            FindAllTableauMoves(cells[j],cells[j].cards.size() - 1, i == 2);
                    }
                }
            }

            for (int j = 0; j < tableauCount && !canMoveToFoundation; j++) {
                for (int k = 0; k < tableaus[j].cards.size() && !canMoveToFoundation; k++) {
                    // for only the upturned card, except in scorpion and spider
                    if (gameType != GameType.Scorpion && gameType != GameType.Spider &&
                            k == tableaus[j].cards.size() - 1)
                        for (int l = 0; l < foundationCount && !canMoveToFoundation; l++) {
                            Card f = foundations[l].GetTopCard();
                            // Only the top card is offered to a foundation, and only when the pile
                            // allows it to move.
                            if (tableaus[j].TopCardMovable() && tableaus[j].cards.get(k).CanMoveToFoundation(f))
                                canMoveToFoundation = true;
                            else
                                canMoveToFoundation = false;
                            if (i == 0 && canMoveToFoundation && autoPlay) {
                                if (gameType != GameType.Canfield)
                                    canMoveToFoundation = AccountForUnplayedLowerCards(l, tableaus[j].cards.get(k));
                            }
                            if (canMoveToFoundation) {
                                hintSrc = tableaus[j];
                                hintDest = foundations[l];
                                String dest;
                                // In Golf and TriPeaks the foundation pile acts as the waste, so
                                // the message names it that way.
                                if (gameType == GameType.Golf || gameType == GameType.TriPeaks)
                                    dest = getString(R.string.Waste);
                                else if (f == null)
                                    dest = getString(R.string.AnEmptyFoundation);
                                else
                                    dest = String.format(getString(R.string.TheSuitFoundation), f.suit);
                                hintCard = tableaus[j].cards.get(k);
                                hintDestRect = new Rect(foundations[l].rect);
                                message = String.format(getString(R.string.MoveTheRankOfSuitToDest),
                                        String.format(getString(R.string.TheRankOfSuit),
                                                rankNames[hintCard.rank.ordinal()],
                                                suitNames[hintCard.suit.ordinal()]), dest);
                            }
                        }
                    // retarget to tableau
                    if (!canMoveToFoundation && gameType != GameType.Golf && gameType != GameType.TriPeaks) {
                        FindAllTableauMoves(tableaus[j],k, i == 2);
                        // On the final pass each candidate is kept only if it frees something
                        // useful, and hintWeight ranks it: 1000 when the card under it can go to a
                        // foundation, 999 when another column's face-up run can go onto that under
                        // card, 998 when a card from the destination pile can, and 997 when a
                        // lower card of the source pile can land on its top card.
                        if(i == 2 && possibleHints.size() > 0) {
                            Iterator<Hints> iter = possibleHints.iterator();
                            while(iter.hasNext()) {
                                Hints hint = iter.next();
                                boolean canMoveCardBelow = false;
                                Card f = hint.toCardBase.GetTopCard();
                                // keep a move onto a card of the same suit
                                if((yukon.IsScorpion() || yukon.IsSpider()) && f != null && hint.fromCardBase.cards.get(hint.fromCardIndex).suit == f.suit)
                                    canMoveCardBelow = true;
                                // handle the case of this card further down the chain
                                if(hint.fromCardIndex > 0) {
                                    Card under = hint.fromCardBase.cards.get(hint.fromCardIndex - 1);
                                    // can we move the under card to the foundation?
                                    for (int l = 0; l < foundationCount && !canMoveCardBelow; l++) {
                                        f = foundations[l].GetTopCard();
                                        canMoveCardBelow = under.CanMoveToFoundation(f);
                                        // if so, encourage this card to be moved
                                        if (canMoveCardBelow)
                                            hint.hintWeight = 1000;
                                    }
                                    // can we move another column atop the under card?
                                    for (int l = 0; l < tableauCount && !canMoveCardBelow; l++) {
                                        // The source column is skipped, since its own run cannot
                                        // move onto a card inside it.
                                        if (l == hint.fromCardBase.position)
                                            continue;
                                        // A negative index means the column has no face-up card,
                                        // so it has nothing to move.
                                        int index = tableaus[l].GetFirstFaceUpCardIndex();
                                        if (index >= 0 && tableaus[l].CouldMoveStack(index) &&
                                                tableaus[l].cards.get(index).CanMoveTo(under))
                                            canMoveCardBelow = true;
                                        else
                                            canMoveCardBelow = false;
                                        if (canMoveCardBelow)
                                            hint.hintWeight = 999;
                                    }
                                    // can we move the destination card just under our card atop the under card?
                                    if(hint.toCardBase instanceof Tableau) {
                                        under = hint.fromCardBase.cards.get(hint.fromCardIndex - 1);
                                        for (int l = 0; l < hint.toCardBase.cards.size() && !canMoveCardBelow; l++) {
                                            f = hint.toCardBase.cards.get(l);
                                            if (f.faceUp && f.CanMoveTo(under) && ((Tableau) hint.toCardBase).CouldMoveStack(l))
                                                canMoveCardBelow = true;
                                            else
                                                canMoveCardBelow = false;
                                            if (canMoveCardBelow)
                                                hint.hintWeight = 998;
                                        }
                                    }
                                    // can a lower card of this pile move atop its top card?
                                    f = hint.fromCardBase.GetTopCard();
                                    for (int l = 0; l < hint.fromCardIndex && !canMoveCardBelow; l++) {
                                        Card c1 = hint.fromCardBase.cards.get(l);
                                        Card c2 = null;
                                        // c2 is the card directly under c1. The move counts only
                                        // if c1 is not already sitting on a card it could legally
                                        // go on, so an existing run is not split for no gain.
                                        if(l > 0)
                                            c2 = hint.fromCardBase.cards.get(l - 1);
                                        if (hint.fromCardBase instanceof Tableau && ((Tableau) hint.fromCardBase).CouldMoveStack(l) && c1.CanMoveTo(f) &&
                                                (c2 == null || !c1.CanMoveTo(c2)))
                                            canMoveCardBelow = true;
                                        else
                                            canMoveCardBelow = false;
                                        // if so, encourage this card to be moved
                                        if (canMoveCardBelow)
                                            hint.hintWeight = 997;
                                    }
                                }
                                if (!canMoveCardBelow)
                                    iter.remove();
                            }
                        }
                    }
                }
            }

            // Filters hints against the most recent undo entry. The size checks keep the index
            // size() - count from going below zero.
            if(undoStack.size() > 0) {
                UndoItem undo = undoStack.get(undoStack.size() - 1);
                Iterator<Hints> iter = possibleHints.iterator();
                while(iter.hasNext()) {
                    Hints hint = iter.next();
                    // Drops the move that would simply send the last moved cards back to where
                    // they came from. When they came from a pile that is now empty, any move to an
                    // empty spot counts as sending them back.
                    if(hint.fromCardBase instanceof Tableau && undo.dest.cards.size() > 0 && undo.dest.cards.size() >= undo.count &&
                            hint.fromCard == undo.dest.cards.get(undo.dest.cards.size() - undo.count) && !undo.flipTopCard &&
                            (undo.src == hint.toCardBase || (undo.src.cards.size() == 0 && hint.toCard == null))) {
                        // don't return the hint of the last card moved, or any card under it when the
                        // only card was moving from one empty spot to another
                        iter.remove();
                    }
                    else if(hint.fromCardBase instanceof Tableau && hint.fromCardIndex == 0 && hint.toCard == null) {
                        // don't let a move to an empty position from an empty position occur
                        iter.remove();
                    }
                }
            }

            if (canMoveToFoundation) {
                if (autoPlay || display) {
                    UnselectAll();
                    hintSrc.selected = true;
                    // A foundation move always takes the top card of the source.
                    hintSrc.selectedCardIndex = hintSrc.cards.size() - 1;
                    selectedBase = hintSrc;
                    if(autoPlay) {
                        // A failed move leaves nothing selected, but the redo stack is still
                        // cleared and the card is still counted as played.
                        if(!hintSrc.MoveCardToFoundation((Foundation)hintDest, undoStack))
                            selectedBase = null;
                        redoStack.clear();
                        cardPlayed = true;
                        result = true;
                    }
                    else if(display)
                        DisplayHint(message);
                }
                hintFound = true;
            }
            else if(possibleHints.size() > 0) {
                if(display) {
                    // In hint mode 0 the best move is shown every time. In other modes each call
                    // advances nextHint, so repeated presses step through the candidates.
                    if (hintMode == 0)
                        nextHint = 0;

                    Hints bestHint = FindBestMove(nextHint++);

                    UnselectAll();
                    bestHint.fromCardBase.selected = true;
                    selectedBase = bestHint.fromCardBase;
                    selectedBase.selectedCardIndex = bestHint.fromCardIndex;
                    String dest;
                    if (bestHint.toCard == null)
                        dest = getString(R.string.AnEmptySpace);
                    else
                        dest = String.format(getString(R.string.TheRankOfSuit),
                                rankNames[bestHint.toCard.rank.ordinal()],
                                suitNames[bestHint.toCard.suit.ordinal()]);
                    hintCard = bestHint.fromCard;
                    if (bestHint.toCard == null)
                        hintDestRect = new Rect(bestHint.toCardBase.rect);
                    else
                        hintDestRect = new Rect(bestHint.toCard.rect);
                    message = String.format(getString(R.string.MoveTheRankOfSuitToDest),
                            String.format(getString(R.string.TheRankOfSuit),
                                    rankNames[hintCard.rank.ordinal()],
                                    suitNames[hintCard.suit.ordinal()]), dest);
                    DisplayHint(message);
                    // don't increment beyond the end
                    if (nextHint >= possibleHints.size())
                        nextHint = 0;
                }
                hintFound = true;
            }
            else if(gameType == GameType.Canfield && i == 2) {
                // everything failed, so hint to deal from the stock
                if((stock.cards.size() > 0 || waste.cards.size() > 0) && !Stock.hopeless) {
                    // if we can't deal anymore, quit now
                    if(stock.cards.size() == 0 && canfieldStockCards == 1) {
                    }
                    // otherwise, hint to deal
                    else {
                        hintCard = null;
                        hintDestRect = null;
                        message = getString(R.string.TurnOverStock);
                        if(display)
                            DisplayHint(message);
                        hintFound = true;
                    }
                }
            }
            else if(gameType == GameType.Klondike && i == 2) {
                // everything failed, so hint to flip the stock
                if((stock.cards.size() > 0 || waste.cards.size() > 0) && !Stock.hopeless) {
                    // if we can't deal anymore, quit now
                    if(vegas && stock.cards.size() == 0 && redeals == klondikeStockCards - 1) {
                    }
                    // otherwise, hint to deal
                    else {
                        hintCard = null;
                        hintDestRect = null;
                        message = getString(R.string.TurnOverStock);
                        if(display)
                            DisplayHint(message);
                        hintFound = true;
                    }
                }
            }
            else if(gameType == GameType.DoubleKlondike && i == 2) {
                // everything failed, so hint to flip the stock
                if((stock.cards.size() > 0 || waste.cards.size() > 0) && !Stock.hopeless) {
                    hintCard = null;
                    hintDestRect = null;
                    message = getString(R.string.TurnOverStock);
                    if(display)
                        DisplayHint(message);
                    hintFound = true;
                }
            }
            // everything failed, so deal from the stock
            else if((gameType == GameType.FortyThieves || gameType == GameType.Golf || gameType == GameType.TriPeaks) &&
                    i == 2) {
                if(stock.cards.size() > 0) {
                    hintCard = null;
                    hintDestRect = null;
                    message = getString(R.string.TurnOverStock);
                    if(display)
                        DisplayHint(message);
                    hintFound = true;
                }
            }
            else if(gameType == GameType.FreeCell && i == 2) {
                // FreeCell only says to try again while at least one free cell or empty column
                // remains.
                if(Cell.GetFreeCellCount() + Tableau.GetFreeTableauCount() > 0) {
                    hintCard = null;
                    hintDestRect = null;
                    message = getString(R.string.FreeCellTryAgain);
                    if(display)
                        DisplayHint(message);
                    hintFound = true;
                }
            }
            // everything failed, so deal from the stock
            else if(gameType == GameType.Spider && i == 2) {
                if(stock.cards.size() > 0) {
                    // Spider hints a deal only when no column is empty. With empty columns it asks
                    // for them to be filled, but only if there are at least as many cards as
                    // columns; otherwise it gives no hint.
                    if(Tableau.GetFreeTableauCount() == 0) {
                        hintCard = null;
                        hintDestRect = null;
                        message = getString(R.string.DealFromStock);
                        if(display)
                            DisplayHint(message);
                        hintFound = true;
                    }
                    else if(Tableau.GetCardCount() >= tableauCount) {	// empty tableaus left: hint to fill them first
                        hintCard = null;
                        hintDestRect = null;
                        message = getString(R.string.FillTableauSpaces);
                        if(display)
                            DisplayHint(message);
                        hintFound = true;
                    }
                }
            }
            else if(gameType == GameType.Scorpion && i == 2) {
                if(stock.cards.size() > 0) {
                    hintCard = null;
                    hintDestRect = null;
                    message = getString(R.string.DealFromStock);
                    if(display)
                        DisplayHint(message);
                    hintFound = true;
                }
            }
            // Reset per pass, because every search loop above stops as soon as this is true.
            canMoveToFoundation = false;
        }
        if(autoPlay) {
            TestForGameOver(false);
            RecalcSpecialScore();
        }
        // The no-moves message appears only when nothing was found on any pass. It is shown during
        // autoplay only if testForNoMoves is set.
        if(!hintFound && !gameOver && (testForNoMoves || display)) {
            message = getString(R.string.ThereAreNoObviousMoves) + "\n\n" + getString(R.string.DealAgain);
            DisplayWinMsg(app_name, message, false, true);
        }
        else if(result && animDuration == 0)
            PlayRandomDeal();
        // A hint that was not displayed must not leave a target rectangle behind for the board to
        // draw.
        if(!display)
            hintDestRect = null;
        return result;
    }

    private void DisplayHint(String message) {
        // The hint toast and its layout are built once and reused. Only the border, icon and text
        // are refreshed on each call.
        if(toastHint == null) {
            toastHint = new Toast(context);
            toastHint.setDuration(Toast.LENGTH_LONG);
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast, (ViewGroup)findViewById(R.id.toast_root));
            toastHint.setView(layout);
        }
        toastHint.getView().setBackgroundDrawable(GetDialogBorderInset());
        ImageView icon = (ImageView)toastHint.getView().findViewById(R.id.toast_icon);
        if(icon != null) {
            if(hintCard != null) {
                final int pad = 0;
                Canvas g = new Canvas();
                Bitmap bmpCard = CreateBitmap(yukon.cardWidth, yukon.cardHeight + pad + pad, Bitmap.Config.ARGB_4444);
                g.setBitmap(bmpCard);
                Rect rectSave = new Rect();
                // Draw positions the card at the given point, so its board rectangle is saved and
                // restored to keep its layout intact.
                rectSave.set(hintCard.rect);
                // Drawn at y = -yOfs so the card lands at the top of the bitmap, with the board's
                // vertical offset removed.
                hintCard.Draw(g,0,pad - yOfs);
                hintCard.rect.set(rectSave);
                int height = Math.max(dp2px(40), yukon.cardWidth);
                // The icon is at least 40dp high and is given a 112:145 width-to-height ratio. For
                // example, a height of 145 gives a width of 112, and a height of 100 gives
                // 11200/145 = 77 with integer division.
                icon.setImageBitmap(Bitmap.createScaledBitmap(bmpCard, height * 112 / 145, height, true));
                icon.setVisibility(View.VISIBLE);
            }
            else
                icon.setVisibility(View.GONE);
        }
        // When visual hints are on and there is a target rectangle, the hint is drawn on the board
        // by Redraw instead of shown as text.
        if(!yukon.visualHints || hintDestRect == null) {
            TextView toast = (TextView)toastHint.getView().findViewById(R.id.toast_text);
            if(toast != null) {
                toast.setTextColor(GetTextColor());
                toast.setText(message);
                TextView hintCount = (TextView)toastHint.getView().findViewById(R.id.hint_count);
                hintCount.setTextColor(GetTextColor());
                String hintNum = "";
                // The "n/m" counter appears only when cycling through more than one hint. nextHint
                // has already been advanced by the time it is shown.
                if(hintMode == 1 && possibleHints.size() > 1)
                    hintNum = Integer.toString(nextHint) + "/" + Integer.toString(possibleHints.size());
                hintCount.setText(hintNum);
            }
            SetToastPosition(toastHint);
            toastHint.show();
        }
        if(hintDestRect != null)
            Redraw();
    }

    private void HideHint() {
        if(toastHint != null)
            toastHint.cancel();
    }

    /**
     * Places the toast beside the button bar, 10dp clear of it, on whichever side the bar sits for
     * the current orientation. The x and y offsets are measured inward from the gravity edge.
     */
    private void SetToastPosition(Toast toast) {
        int x = 0;
        int y = 0;
        int gravity = Gravity.CENTER;
        // Without the button bar the toast stays centred with no offset.
        View buttons = findViewById(R.id.buttons);
        if(buttons != null) {
            if(yukon.landscape) {
                if(yukon.buttonBarSideLand == Handedness.left) {
                    gravity = Gravity.CENTER_VERTICAL|Gravity.LEFT;
                    x = buttons.getWidth() + yukon.dp2px(10);
                    y = 0;
                }
                else {
                    gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
                    x = buttons.getWidth() + yukon.dp2px(10);
                    y = 0;
                }
            }
            else {
                if(yukon.buttonBarSidePort == ButtonSide.top) {
                    gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
                    x = 0;
                    y = buttons.getHeight() + yukon.dp2px(10);
                }
                else {
                    gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                    x = 0;
                    y = buttons.getHeight() + yukon.dp2px(10);
                }
            }
        }
        toast.setGravity(gravity,x,y);
    }

    /**
     * Unlike the hint toast, the layout is inflated again on every call. Only the Toast object is
     * reused.
     */
    private void DisplayProgress(String message) {
        if(toastProgress == null)
            toastProgress = new Toast(context);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, (ViewGroup)findViewById(R.id.toast_root));
        layout.setBackgroundDrawable(GetDialogBorderInset());
        ImageView icon = (ImageView)layout.findViewById(R.id.toast_icon);
        if(icon != null)
            icon.setVisibility(View.GONE);
        TextView toast = (TextView)layout.findViewById(R.id.toast_text);
        if(toast != null) {
            toast.setTextColor(GetTextColor());
            toast.setText(message);
        }
        toastProgress.setView(layout);
        toastProgress.setDuration(Toast.LENGTH_LONG);
        toastProgress.show();
    }

    private void HideProgress() {
        if(toastProgress != null)
            toastProgress.cancel();
    }

    /**
     * Requires highScoresView to have been inflated first.
     */
    private void SetHSTextColor(int id) {
        TextView txt = (TextView)highScoresView.findViewById(id);
        if(txt != null) txt.setTextColor(GetTextColor());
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

		Button btnPositive = (Button) highScoresView.findViewById(R.id.btnPositive);

		if (btnPositive != null) {
			btnPositive.setBackgroundResource(GetButtonSelector());
		}

		Button btnNegative = (Button) highScoresView.findViewById(R.id.btnNegative);

		if (btnNegative != null) {
			btnNegative.setBackgroundResource(GetButtonSelector());
		}

		Button btnNeutral = (Button) highScoresView.findViewById(R.id.btnNeutral);

		if (btnNeutral != null) {
			btnNeutral.setBackgroundResource(GetButtonSelector());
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

		// The smaller screen dimension is used so the dialog fits in either orientation.
		dlg.getWindow().getAttributes().width = Math.min(screenHeight, screenWidth);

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

			LinearLayout hsBankView = (LinearLayout) highScoresView.findViewById(R.id.hsBank);

			if (hsBankView != null) {
				hsBankView.setVisibility(showBank ? View.VISIBLE : View.GONE);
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

			LinearLayout hsGolfView = (LinearLayout) highScoresView.findViewById(R.id.hsGolf);

			if (hsGolfView != null) {
				hsGolfView.setVisibility(((gameType == GameType.Golf) || (gameType == GameType.TriPeaks)) ? View.VISIBLE : View.GONE);
			}
		}
		catch (Exception e) {
		}

		Button btnPositive = (Button) highScoresView.findViewById(R.id.btnPositive);

		if (btnPositive != null) {
			btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SoundManager.playSound(SOUND_SWOOSHOUT);
					dlg.dismiss();
				}
			});
		}

		Button btnNegative = (Button) highScoresView.findViewById(R.id.btnNegative);

		if (btnNegative != null) {
			btnNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SoundManager.playSound(SOUND_TICK);
					dlg.dismiss();
					// Removing the dialog first makes the next showDialog build it fresh through
					// onCreateDialog instead of reusing the cached instance.
					removeDialog(DIALOG_CLEARHIGHSCORES);
					showDialog(DIALOG_CLEARHIGHSCORES);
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
						SoundManager.playSound(SOUND_TICK);
						dlg.dismiss();
						removeDialog(DIALOG_CONFIRMCLEARBANK);
						showDialog(DIALOG_CONFIRMCLEARBANK);
					}
				});
			}
		}

		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				SoundManager.playSound(SOUND_SWOOSHOUT);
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
	private void ScaleHSWidths(int hsId, int hsBId, float scale) {
		TextView hs = (TextView) highScoresView.findViewById(hsId);

		if (hs != null) {
			ViewGroup.LayoutParams params = hs.getLayoutParams();

			params.width = (int) (params.width * scale);
			hs.requestLayout();
		}

		TextView hsB = (TextView) highScoresView.findViewById(hsBId);

		if (hsB != null) {
			ViewGroup.LayoutParams params = hsB.getLayoutParams();

			params.width = (int) (params.width * scale);
			hsB.requestLayout();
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

		Button btnPositive = (Button) clearHSView.findViewById(R.id.btnPositive);

		if (btnPositive != null) {
			btnPositive.setBackgroundResource(GetButtonSelector());
		}

		Button btnNegative = (Button) clearHSView.findViewById(R.id.btnNegative);

		if (btnNegative != null) {
			btnNegative.setBackgroundResource(GetButtonSelector());
		}
	}
	  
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
					SoundManager.playSound(SOUND_TICK);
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
					SoundManager.playSound(SOUND_SWOOSHOUT);
					dlg.dismiss();
				}
			});
		}
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog)
			{
				SoundManager.playSound(SOUND_SWOOSHOUT);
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
					SoundManager.playSound(SOUND_TICK);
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
					SoundManager.playSound(SOUND_SWOOSHOUT);
					dlg.dismiss();
				}
			});
		}
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog)
			{
				SoundManager.playSound(SOUND_SWOOSHOUT);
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
			SoundManager.playSound(SOUND_SWOOSHIN);
			menuId = 1;
			// Removing the dialog first makes showDialog build it again rather than reuse the
			// cached instance. menuId is set beforehand for that reason.
			removeDialog(DIALOG_DEALMENU);
	        showDialog(DIALOG_DEALMENU);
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
		if(rect.top < (MainRelativeLayout.minY - yOfs + 6))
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
			SoundManager.playSound(SOUND_SWOOSHIN);
			menuId = 0;
			removeDialog(DIALOG_CONFIGMENU);
	        showDialog(DIALOG_CONFIGMENU);
		}
	}
	
	public void soundIconOnClick(View v) {
		MainRelativeLayout.ToggleSound();
	}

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
					FindAllTableauMoves(selectedBase, selectedBase.cards.size() - 1, true);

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

	private void DisplayWinMsg(final String title, final String msg, final boolean gameWon, final boolean yesno) {
		// CreateWinMsgDialog reads these statics rather than parameters, so they must be set
		// before showDialog(DIALOG_WINMSG) runs.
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
				SoundManager.playSound(SOUND_BLOOP);
				// removeDialog drops the cached dialog so showDialog rebuilds it from the statics
				// just set; without it an earlier dialog's text and buttons would show again.
				removeDialog(DIALOG_WINMSG);
				showDialog(DIALOG_WINMSG);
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
					SoundManager.playSound(SOUND_SWOOSHOUT);
					dlg.dismiss();
				}});
			}

			if (btnNeutral != null) {
				btnNeutral.setVisibility(View.VISIBLE);
				btnNeutral.setText(R.string.Restart);
				btnNeutral.setOnClickListener(new View.OnClickListener() { public void onClick(View arg0) {
					SoundManager.playSound(SOUND_TICK);
					RestartGame();
					dlg.dismiss();
				}});
			}

			dlg.setOnCancelListener(new DialogInterface.OnCancelListener() { public void onCancel(DialogInterface dialog) {
				SoundManager.playSound(SOUND_SWOOSHOUT);
				dlg.dismiss();
			}});
		}
		else {
			if (btnPositive != null) {
				btnPositive.setVisibility(View.VISIBLE);
				btnPositive.setText(R.string.OK);
				btnPositive.setOnClickListener(new View.OnClickListener() { public void onClick(View arg0) {
					SoundManager.playSound(SOUND_SWOOSHOUT);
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
					// Rebuilds the high scores dialog each time so it reflects the current state.
					removeDialog(DIALOG_HIGHSCORES);
					showDialog(DIALOG_HIGHSCORES);
					dlg.dismiss();
				}});
			}

			dlg.setOnCancelListener(new DialogInterface.OnCancelListener() { public void onCancel(DialogInterface dialog) {
				SoundManager.playSound(SOUND_SWOOSHOUT);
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
		SoundManager.playSound(SOUND_TICK);

		testForNoMoves = !testForNoMoves;

		SetTestForNoMoves();
		UpdateTestForNoMovesPref(false);
	}

	/**
	 * Checkbox click: the box has already toggled, so its state is read back.
	 */
	public void chkTestForNoMovesOnClick(View v) {
		SoundManager.playSound(SOUND_TICK);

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
			SOUND_DEAL1, SOUND_DEAL2, SOUND_DEAL3, SOUND_DEAL4, SOUND_DEAL5, SOUND_DEAL6,
		};
		SoundManager.playSound(sounds[num]);
	}

	public static void PlayRandomSlide() {
		if (playSlideSound) {
			int[] sounds = { SOUND_SLIDE1, SOUND_SLIDE2, SOUND_SLIDE3, SOUND_SLIDE4, SOUND_SLIDE5, SOUND_SLIDE6 };
			final int num = animationRandom.nextInt(sounds.length);
			SoundManager.playSound(sounds[num]);
		}
		else
			PlayRandomDeal();
	}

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

		int visibility = View.VISIBLE;
		if (scoring == Scoring.None)
			visibility = View.INVISIBLE;

		if (gameTimer != null) {
			gameTimer.setVisibility(visibility);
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
	
	private void StartGameOverAnimation()
	{
		animationType = AnimationType.values()[animationRandom.nextInt(AnimationType.values().length)];
		
		switch (animationType) {
		case Slide : 
			animationAccel = 1.20;
			animationStartAngle = -Math.PI / 2;
			animationDeltaAngle = 0.00;
			break;
		case Swirl : 
			animationAccel = 1.08;
			animationStartAngle = Math.PI;
			animationDeltaAngle = Math.PI / 9.0; //in radians - 20 degrees!
			break;
		case Swoop : 
			animationAccel = 1.10;
			animationStartAngle = Math.PI;
			animationDeltaAngle = 0.05; //in radians - ~3 degrees per movement step!
			break;
		case Swarm : 
			break;
		}

		for (Card card : deck.cards)
		{
			if (animationType == AnimationType.Swarm)
			{
				// Swarm gives each card its own values: accel in [1.08, 1.28), start angle in
				// [-PI, PI), turn per tick in [0, PI/9).
				animationAccel = 1.08 + (animationRandom.nextDouble() / 5.0);
				animationStartAngle = Math.PI * 2.0 * animationRandom.nextDouble() - Math.PI; //random between -180 and 180 degrees...
				animationDeltaAngle = Math.PI / 9.0 * animationRandom.nextDouble();
			}
			
			card.animationAccel = animationAccel;
			card.animationStartAngle = animationStartAngle;
			card.animationDeltaAngle = animationDeltaAngle;
		}
		
		fallingCards.clear();
		
		MainRelativeLayout mainLayout = (MainRelativeLayout) context.findViewById(R.id.main);
		if (mainLayout != null)
		{			
			// Waits until cards already in flight have landed. For example, animDuration 300,
			// animDelay 20 and 5 cards in flight give 400 ms.
			int count = cardsInFlight.get();
			int delay = animDuration + (animDelay * count);
			
			mainLayout.postDelayed(new Runnable() {
				@Override public void run() 
				{
					SoundManager.playSound(SOUND_SLIDE);
				}
			}, delay);

			animationHandler.sendEmptyMessageDelayed(0, delay);
		}
	}
	
	private void StopGameOverAnimation()
	{
		// Drops any queued tick so no tick runs after the foundations are cleared.
		animationHandler.removeMessages(0);
		
		fallingCards.clear();
		for (int i = 0; i < foundationCount; i++)
		{
			foundations[i].Clear();
		}
		
		DisplayWinMsg(getString(R.string.GameOver), winMsg, true, false);
	}

	private boolean OnAnimationTick()
	{
		int fallingCount;
		boolean anyFalling = false;
		
		if (!stoppingGame)
		{
			// At most one card leaves the foundations per tick, taken from the top of a random
			// foundation. An empty foundation just skips that tick's launch.
			if (fallingCards.size() < 52 * deckCount)
			{
				int f = animationRandom.nextInt(foundationCount);
				int c = foundations[f].cards.size();
				if (c > 0)
				{
					fallingCard = foundations[f].cards.get(c - 1);
					fallingCard.fallingOfs = 2;
					fallingCard.fallingAngle = fallingCard.animationStartAngle;
					fallingCard.fallingOrigin = new Point(fallingCard.rect.left, fallingCard.rect.top);
					
					fallingCards.add(fallingCard);
					foundations[f].cards.remove(c - 1);
				}
			}
			
			fallingCount = fallingCards.size();
			boolean drawCard;
			for (int i = 0; i < fallingCount; i++)
			{
				fallingCard = fallingCards.get(i); 
				drawCard = false;

				// Only cards with some part inside the workspace plus button bar are moved; a card
				// that has left the screen stays where it is and no longer counts as falling.
				if (((yOfs + fallingCard.rect.bottom) >= 0) && ((yOfs + fallingCard.rect.top) < workspaceHeight + MainRelativeLayout.buttonBarHeight))
				{
					if ((fallingCard.rect.right >= 0) && (fallingCard.rect.left < workspaceWidth + MainRelativeLayout.buttonBarWidth))
					{
						anyFalling = true;
						drawCard = true;
					}
				}
					
				if(drawCard)
				{
					// Position is the origin plus fallingOfs along fallingAngle. Sine is
					// subtracted because screen y grows downward, so Slide's start angle of -PI/2
					// moves the card straight down.
					fallingCard.rect.left = fallingCard.fallingOrigin.x + (int)(fallingCard.fallingOfs * Math.cos(fallingCard.fallingAngle));
					fallingCard.rect.right = fallingCard.rect.left + cardWidth;
					fallingCard.rect.top = fallingCard.fallingOrigin.y - (int)(fallingCard.fallingOfs * Math.sin(fallingCard.fallingAngle));
					fallingCard.rect.bottom = fallingCard.rect.top + cardHeight;
					
					// The offset grows geometrically: with Slide's 1.20 it goes 2, 2.4, 2.88, so
					// cards speed up each tick.
					fallingCard.fallingOfs *= fallingCard.animationAccel;
					fallingCard.fallingAngle += fallingCard.animationDeltaAngle;
				}
			}
			
			// Returning true makes the handler schedule the next tick; once no card is visible the
			// animation ends and the game-over message is shown.
			if (anyFalling)
			{
				Redraw();
				return true;
			}

			context.StopGameOverAnimation();
		}
		
		return false;
	}
	
	private void FadeSplashScreen()
	{
		// Guard makes this run once; the pending fade and hide messages are removed so neither
		// fires a second time.
		if (!_splashClosed)
		{
			_splashClosed = true;
			splashHandler.removeMessages(FADESPLASH);
			splashHandler.removeMessages(HIDESPLASH);
	
			ImageView imgSplash = (ImageView) findViewById(R.id.brass_key_banner);
			if (imgSplash != null)
			{
				Animation fade = AnimationUtils.loadAnimation(this, R.anim.splashfade);
				fade.reset();
	
				imgSplash.clearAnimation();
				imgSplash.startAnimation(fade);
			}
	
			// Hides the banner 250 ms later, after the fade has had time to play.
			Message msg = new Message();
			msg.what = HIDESPLASH;
			splashHandler.sendMessageDelayed(msg, 250);
		}
	}

	private void HideSplashScreen() 
	{
		ImageView imgSplash = (ImageView) findViewById(R.id.brass_key_banner);
		if (imgSplash != null)
		{
			// Relies on the banner's parent being a RelativeLayout.
			RelativeLayout parent = (RelativeLayout)imgSplash.getParent();
			parent.removeView(imgSplash);
		}
	}

	private class YukonMenuItemAdapter extends ArrayAdapter<YukonMenuItem> {
		private LayoutInflater inflater;
		
		public YukonMenuItemAdapter(Context context, YukonMenuItem[] objects) {
			super(context, R.layout.menuitem, objects);
			inflater = LayoutInflater.from(context);
		}
		
		private class ViewHolder {
			TextView nameTxVw;
		}
		
		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
		    // Row views are reused; the holder stored in the tag saves a findViewById on each
		    // reuse.
		    if (convertView == null) 
		    {
		    	convertView = inflater.inflate(R.layout.menuitem,  null);
		    	holder = new ViewHolder();
		    	holder.nameTxVw = (TextView)convertView.findViewById(R.id.menuitem_text);
		    	convertView.setTag(holder);
		    } 
		    else 
		    {
		    	holder = (ViewHolder) convertView.getTag();
		    }
			
			YukonMenuItem item = getItem(position);
			if (item != null) 
			{
				holder.nameTxVw.setText(item.getName());
				holder.nameTxVw.setCompoundDrawables(item.getImg(), null, null, null);
				holder.nameTxVw.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
				holder.nameTxVw.setTextColor(GetTextColor());
			}

			return convertView;
		}
	}

	  private static class BuildBitmapsTask extends AsyncTask<Void, Void, Boolean> {

		  @Override protected void onPreExecute()
		  {
			  // Drawing treats cards as not ready until the bitmaps are rebuilt.
			  cardsReady = false;
			  invalidateAndDraw = true;
			  Redraw();
			  
			  context.DisplayProgress(context.getString(R.string.LoadingCards));
		  }

	    @Override protected Boolean doInBackground(Void... x) {
	    	Boolean result = false;
	    	
	    	// Waits up to 20 x 100 ms, about 2 s, for layout to set the card size, then goes on
	    	// even if it is still zero.
	    	int tries = 0;
			while ((cardWidth == 0) || (cardHeight == 0)) 
			{
				if (tries++ >= 20)
					break;
				try 
				{
					Thread.sleep(100);
				} 
				catch (Exception e) 
				{
				}
		  	}

			// Cancellation is checked between stages, so a cancel stops before the next stage
			// starts.
			if (!isCancelled())
			{
				// High visibility overrides the chosen card faces.
				if (highVisibility)
					BuildStandardCardFaces(R.drawable.facesvisible2);
				else
					switch (cardFaces)
					{
						case LargeSuit : BuildLargeSuitCardFaces(); break;
						case ChubbySuit : BuildStandardCardFaces(R.drawable.faceschubby); break;
						case JumboSuit : BuildStandardCardFaces(R.drawable.facesjumbo); break;
						case Classic : BuildClassicCardFaces(); break;
						case Ardiente : BuildStandardCardFaces(R.drawable.facesardiente); break;
						case Delarue : BuildStandardCardFaces(R.drawable.facesdelarue); break;
						case Wildflowers : BuildStandardCardFaces(R.drawable.faceswildflowers); break;
						case Visible1 : BuildStandardCardFaces(R.drawable.facesvisible1); break;
						case Visible2 : BuildStandardCardFaces(R.drawable.facesvisible2); break;
					}
			}

			if (!isCancelled())
				BuildCardBack(false);

	    	if (!isCancelled())
	    	{
	    		BuildCardBases();
	    		result = true;
			}

	    	return result;
	    }

	    @Override protected void onPostExecute(Boolean result) 
	    {
		  context.HideProgress();
	      cardsReady = result;
		  invalidateAndDraw = true;
		  Redraw();
	    }
	    
	    @Override protected void onCancelled(Boolean result) 
	    {
		  context.HideProgress();
		  cardsReady = false;
		  invalidateAndDraw = true;
		  Redraw();
	    }
	  }
	
	private class WebClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // mailto links open an email app; the page is reloaded rather than navigated. Every
	        // other link loads inside the same WebView.
	        if (url.startsWith("mailto:")) {
	            MailTo mt = MailTo.parse(url);
	            Intent i = NewEmailIntent(context, mt.getTo());
	            try {
	                context.startActivity(i);
	            }
	            catch (ActivityNotFoundException ignored) {}
	            view.reload();
	        } else {
	            view.loadUrl(url);
	        }
	        return true;
	    }

	    private Intent NewEmailIntent(Context context, String address) {
	        Intent intent = new Intent(Intent.ACTION_SEND);
	        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
	        intent.putExtra(Intent.EXTRA_SUBJECT, app_name);
	        intent.setType("message/rfc822");
	        return intent;
	    }

	    @SuppressLint("SetJavaScriptEnabled") @Override
	    public void onPageFinished(final WebView view, String url) {
	    	// With dialogTheme 3 the text of the page's "main" element is recolored light grey
	    	// through JavaScript.
	    	if (dialogTheme == DIALOGTHEME_BLACK)
	    	{
	    		view.getSettings().setJavaScriptEnabled(true);
	    		view.loadUrl("javascript:document.getElementById('main').style.color='#E0E0E0';");
	    	}
	    	
	    	// Scrolls back to the top after 250 ms, once the page has laid out.
	    	view.postDelayed(new Runnable() 
	    	{
				@Override 
				public void run() 
				{
					view.scrollTo(0, 0); 
				}
	          }, 250);  
	    }
	}

}
