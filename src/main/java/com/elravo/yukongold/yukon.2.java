package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class yukon extends Activity {
	/**
	 * Indexed in step with _bgTextures, so both arrays must keep the same length of 12.
	 */
	public static boolean[] _bgIsDark = { true, false, true, false, false, true,
			false, false, false, true, false, false };
	public static String[] _bgTextures = new String[12];

	// parameters that must be set within each variant of the source
	public static String app_name = "";
	public static int app_icon = 0;
	public static int splash_screen = 0;
	public static AppType app_type = AppType.None;

	// global variables
	public static yukon context = null;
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
	public static int tableauCount = 0;
	public static int tableauSpaces = 0;
	public static int foundationCount = 0;
	public static int cellCount = 0;
	public static boolean invalidateAndDraw = true;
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
	public static final String[] suitLabels = { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K" };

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

	// options
	public static GameType gameType = GameType.Klondike;
	public static String gameName = "Klondike: Draw 3";
	public static boolean dynamicallyScaleImages = false;
	public static CardFaces cardFaces = CardFaces.LargeSuit;
	public static int cardBackImageIndex = 0;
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
	public static AtomicInteger cardsInFlight = new AtomicInteger(0);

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
	public static Orientation orientation = Orientation.Auto;
	public static boolean fullscreen = false;
	public static boolean showCardCount = true;
	public static boolean showCardCountOnStock = true;
	public static boolean showGameName = false;
	public static boolean enableSound = true;
	public static boolean showSoundIcon = true;
	public static boolean playSlideSound = true;
	public static boolean showSpecialMsg = true;
	public static boolean isGingerbread = false;
	public static boolean isHoneycomb = false;
	public static boolean isKitKat = false;
	public static boolean isLollipop = false;
	public static boolean isMarshmallow = false;
	public static boolean isNougat = false;
	public static boolean isOreo = false;
	public static boolean isPie = false;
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
	private static boolean welcome = false;
	private static AnimationType animationType = AnimationType.Slide;
	private static double animationAccel = 0.0;
	private static double animationStartAngle = 0.0;
	private static double animationDeltaAngle = 0.0;
	private static int gameTimerPeriod = 10;
	private static boolean isStarted = false;
	public static long startTime = 0;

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
				// what 0 fades the splash screen and 1 hides it; any other code only reaches the
				// base handler.
				if (msg.what == 0)
					context.FadeSplashScreen();
				else if (msg.what == 1)
					context.HideSplashScreen();
				super.handleMessage(msg);
			}
		};
	}

}
