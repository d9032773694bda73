/*
 * Runs the settings screen. onCreate copies the game's current options out of the shared yukon
 * state, builds the preview bitmaps and lays out the rows, and the Set...Sample and Set... helpers
 * then restyle and refill those rows from that state. A row click either flips a yukon flag
 * directly or opens a dialog through the removeDialog/showDialog pair, which onCreateDialog routes
 * to a Create...Dialog builder; a choice is written back into yukon and the row is redrawn. The
 * hint, menu theme and card spacing dialogs edit working-copy fields and commit them only on OK,
 * resetting them from yukon on cancel. onPause saves everything to the "yukonPrefs" preferences
 * and flags a layout change when the rebuild flag is set or any of five layout options captured at
 * creation has changed.
 */
package com.elravo.yukongold;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elravo.yukongold.Card.Rank;
import com.elravo.yukongold.Card.Suit;
import com.elravo.yukongold.yukon.AppType;
import com.elravo.yukongold.yukon.ButtonSide;
import com.elravo.yukongold.yukon.CardFaces;
import com.elravo.yukongold.yukon.GameType;
import com.elravo.yukongold.yukon.Handedness;
import com.elravo.yukongold.yukon.Orientation;
import com.elravo.yukongold.yukon.Scoring;

/**
 * The static context field points at the most recently created instance. StatusBarAtTop, the
 * SetAlertDialogTitle helpers and animationHandler all reach resources and views through it, so
 * they may be used only after onCreate has run.
 */
public class Settings extends Activity {
    /**
     * Ids for the managed showDialog and removeDialog calls. onCreateDialog switches on them, so
     * each value must stay unique, and an id with no case there makes onCreateDialog return null.
     */
    private static final int DIALOG_DEMOMODE = 0;
    private static final int DIALOG_SCORING = 2;
    private static final int DIALOG_AUTOPLAY = 3;
    private static final int DIALOG_HINTMODE = 4;
    private static final int DIALOG_ABOUT = 5;
    private static final int DIALOG_BGTEXTURE = 6;
    private static final int DIALOG_BGCOLOR = 7;
    private static final int DIALOG_CARDFACES = 8;
    private static final int DIALOG_CARDBACKS = 9;
    private static final int DIALOG_SCREENROTATION = 10;
    private static final int DIALOG_CARDSPACING = 11;
    private static final int DIALOG_HANDEDNESS = 12;
    private static final int DIALOG_BUTTONBARSIDEPORT = 13;
    private static final int DIALOG_BUTTONBARSIDE = 14;
    private static final int DIALOG_RELEASENOTES = 15;
    private static final int DIALOG_MENUTHEME = 16;
    private static final int DIALOG_SHOWCARDCOUNT = 17;

    /**
     * Assigned first thing in onCreate and never cleared in this class, so static code keeps
     * reaching the last instance through it.
     */
    public static Settings context = null;

    /**
     * Snapshot of the five options that change the game's layout, taken in onCreate or restored
     * after recreation. SaveSettings compares each with the live yukon value, so turning an option
     * on and back off leaves layoutChanged false unless something else set rebuild.
     */
    private boolean fullscreenIncoming = false;
    private ButtonSide buttonBarSidePortIncoming = ButtonSide.bottom;
    private Handedness buttonBarSideLandIncoming = Handedness.right;
    private boolean increaseContrastIncoming = false;
    private boolean highVisibilityIncoming = false;
    /**
     * Root views of the dialogs, one field per dialog kind. The Create...Dialog method assigns its
     * field, and the theme helper, listeners and onShow callback find child views through it, so
     * the view must be inflated before its theme helper runs.
     */
    private View demoModeView = null;
    private View hintModeView = null;
    /**
     * Working copies of the hint settings. The hint dialog's list and checkbox change only these;
     * OK copies them into yukon and cancel resets them from yukon, so yukon never holds a choice
     * that was not confirmed.
     */
    private int hintMode = 1;
    private boolean playHint = true;
    /**
     * Kept so the item click listener can call notifyDataSetChanged, which makes getView ask
     * HintModeAdapterPosition again and moves the highlight to the tapped row.
     */
    private ArrayAdapter<String> hintModeAdapter = null;
    private View aboutView = null;
    /**
     * Frame and scroller of the background texture dialog. The scroller holds one tagged tile per
     * background, which SetDlgTextureSample finds by tag, and onDismiss unbinds the whole frame.
     */
    private FrameLayout bgFrame = null;
    private HorizontalScrollerView bgView = null;
    /**
     * Color picker content of the background color dialog; its buttons are found by id, themed by
     * SetBgColorTheme and sized in onShow.
     */
    private ColorPickerView bgColorView = null;
    /**
     * Display labels indexed by CardFaces ordinal and filled in onCreate. CreateCardFacesDialog
     * indexes the array for every CardFaces value and SetCardFacesSample for the current one, so
     * it needs at least as many entries as CardFaces has values.
     */
    private static String[] _cardFaces = new String[9];
    /**
     * Frames and scrollers of the card face and card back dialogs, built the same way as bgFrame
     * and bgView. The tiles inside carry Integer tags equal to their index.
     */
    private FrameLayout cardFacesFrame = null;
    private HorizontalScrollerView cardFacesView = null;
    private FrameLayout cardBacksFrame = null;
    private HorizontalScrollerView cardBacksView = null;
    /**
     * Working copies of the menu theme settings. The menu theme dialog edits them live so it can
     * restyle itself, then copies them to yukon on OK or resets them from yukon on cancel.
     */
    private View menuThemeView = null;
    private int dialogTheme = yukon.DIALOGTHEME_GOLD;
    private boolean transparent = true;
    private boolean animatedMenus = true;
    private ArrayAdapter<String> menuThemeAdapter = null;
    /**
     * Working copy of the vertical card spacing as a percent of card height, where 0 means
     * automatic. The seek bar edits it, and only OK writes it to yukon.cardVSpacing.
     */
    private int cardSpacingPercent = 0;
    private View cardSpacingView = null;
    /**
     * Working copy of the collapse option, which the dialog allows only while spacing is 0.
     * bmpCardSpacingExample is the two-card-high canvas the example is drawn on; it is created for
     * each dialog and recycled on dismiss.
     */
    private boolean collapseCards = false;
    private Bitmap bmpCardSpacingExample = null;
    /**
     * Three cards taken from the live game by FindCard for the spacing example. Their faceUp
     * values are saved here because onShow turns the cards face up to draw them, and onDismiss
     * puts the saved values back so the game's deal is left as it was.
     */
    private Card queen = null;
    private boolean queenFaceUp;
    private Card jack = null;
    private boolean jackFaceUp;
    private Card two = null;
    private boolean twoFaceUp;
    /**
     * Preview bitmaps, one per card face style, built in onCreate and recycled and nulled in
     * onDestroy. They are static, so every instance of this screen shares them.
     */
    private static Bitmap cardFaceLargeSuitImages = null;
    private static Bitmap cardFaceChubbySuitImages = null;
    private static Bitmap cardFaceJumboSuitImages = null;
    private static Bitmap cardFaceClassicImages = null;
    private static Bitmap cardFaceArdienteImages = null;
    private static Bitmap cardFaceDelarueImages = null;
    private static Bitmap cardFaceWildflowersImages = null;
    private static Bitmap cardFaceVisible1Images = null;
    private static Bitmap cardFaceVisible2Images = null;
    /**
     * Size in pixels of one cell in the face and back sprite sheets, which is not the in-game card
     * size. BuildStandardCardFaceSample reads cell (rank, suit) at x = 112 * rank and y = 145 *
     * suit, and CreateCardBacksDialog counts backs as sheet width / 112, so these values must
     * match the drawables.
     */
    private static int cardHeight = 145;
    private static int cardWidth = 112;
    /**
     * Set by SetupDisplay, and in multi-window mode by onConfigurationChanged, to whether the
     * screen is wider than it is tall. LoadLayout, GetCardVOffset and CreateMenuThemeDialog read
     * it.
     */
    public static boolean landscape = false;

    /**
     * Drives the spin of the config button in the menu theme dialog. Each message calls
     * OnAnimationTick on the current instance and, while that returns true, posts the next message
     * 2000 ms later. The dialog's onShow starts the loop and its onDismiss stops it with
     * removeMessages(0), so context and its menuThemeView must be set whenever a message is
     * pending.
     */
    private static final Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (context.OnAnimationTick())
                animationHandler.sendEmptyMessageDelayed(0, 2000);//2 seconds
        }
    };
    /**
     * Corner radius for the preview card gradients and clip paths. With cardWidth 112, integer
     * division gives 112 / 18 = 6 pixels. The value is computed once at class load, so cardWidth
     * has to be declared above it.
     */
    private static int cornerRadius = cardWidth / 18;

    /**
     * Runs the platform finish first and then overrides the pending transition, so the screen
     * slides out to the right however it is closed.
     */
    @Override
    public void finish() {
        super.finish();

        //implement custom screen transition
        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before everything else, because StatusBarAtTop, which SetupDisplay and
        // LoadLayout use, reads resources through this static field.
        context = this;

        // Without the game's shared state there is nothing to show or save, so the screen starts
        // the game activity and finishes. onResume repeats this check because it still runs after
        // onCreate.
        if (yukon.context == null) {
            EndActivity();
        }
        else {
            // Each flag is only ever set to true here, never cleared. Later code branches on these
            // shared yukon flags instead of reading SDK_INT again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                yukon.isGingerbread = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                yukon.isHoneycomb = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                yukon.isKitKat = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                yukon.isLollipop = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                yukon.isMarshmallow = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                yukon.isNougat = true;

            // Taken from yukon before RestoreInstanceState runs. When the activity is being
            // recreated that call overwrites them, so the snapshot keeps the values from the first
            // opening rather than edits made since then.
            fullscreenIncoming = yukon.fullscreen;
            buttonBarSidePortIncoming = yukon.buttonBarSidePort;
            buttonBarSideLandIncoming = yukon.buttonBarSideLand;
            increaseContrastIncoming = yukon.increaseContrast;
            highVisibilityIncoming = yukon.highVisibility;

            // Seeds the dialog working copies from the committed values. RestoreInstanceState
            // below replaces them with any unconfirmed values saved before recreation.
            hintMode = yukon.hintMode;
            playHint = yukon.playHint;
            dialogTheme = yukon.dialogTheme;
            transparent = yukon.transparent;
            animatedMenus = yukon.animatedMenus;
            cardSpacingPercent = yukon.cardVSpacing;
            collapseCards = yukon.collapseCards;

            // Runs only when the activity is being recreated, after seeding, so saved values take
            // precedence over yukon's.
            if (savedInstanceState != null)
                RestoreInstanceState(savedInstanceState);

            // Read here only for the restoreGame flag below.
            SharedPreferences prefs = getSharedPreferences("yukonPrefs", MODE_PRIVATE);

            // With Auto rotation, the screen is locked to the orientation the device is in now, so
            // the settings list does not turn while it is open. On Gingerbread and later the
            // sensor variants are used, which still allow the reversed form of that orientation.
            if (yukon.orientation == Orientation.Auto) {
                if (context.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    if (yukon.isGingerbread)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    else
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                else {
                    if (yukon.isGingerbread)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    else
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            else {
                // Otherwise the user's fixed orientation choice in yukon.orientation is applied to
                // this activity.
                yukon.SetConfiguredOrientation(this);
            }

            // SetupDisplay comes first because it refreshes the screen size and the landscape
            // flag, and LoadLayout uses both to size the window.
            SetupDisplay();

            LoadLayout();

            // restoreGame defaults to true, so with no stored value needNewDeal starts false.
            // SaveSettings writes the inverse back, so a new deal requested on this screen, such
            // as by a scoring change, survives a restart.
            yukon.needNewDeal = !prefs.getBoolean("restoreGame", true);

            // Labels in CardFaces ordinal order. Index i here must name the style whose preview
            // CreateCardFacesDialog shows for the same ordinal.
            _cardFaces[0] = "Basic";
            _cardFaces[1] = "Chubby";
            _cardFaces[2] = "Jumbo";
            _cardFaces[3] = "Classic";
            _cardFaces[4] = "Ardiente";
            _cardFaces[5] = "De La Rue";
            _cardFaces[6] = "Anne Pratt";
            _cardFaces[7] = "Visible 1";
            _cardFaces[8] = "Visible 2";

            // Cleared on entry so that only changes made during this visit count toward
            // layoutChanged in SaveSettings.
            yukon.rebuild = false;

            // Every preview is built before SetSamples, because SetCardFacesSample reads the one
            // for the current style, and that field is null until it is built here.
            BuildLargeSuitCardFaceSample();
            cardFaceChubbySuitImages = BuildStandardCardFaceSample(R.drawable.faceschubby);
            cardFaceJumboSuitImages = BuildStandardCardFaceSample(R.drawable.facesjumbo);
            BuildClassicCardFaceSample();
            cardFaceArdienteImages = BuildStandardCardFaceSample(R.drawable.facesardiente);
            cardFaceDelarueImages = BuildStandardCardFaceSample(R.drawable.facesdelarue);
            cardFaceWildflowersImages = BuildStandardCardFaceSample(R.drawable.faceswildflowers);
            cardFaceVisible1Images = BuildStandardCardFaceSample(R.drawable.facesvisible1);
            cardFaceVisible2Images = BuildStandardCardFaceSample(R.drawable.facesvisible2);

            SetSamples();

            // The sound settings section is hidden when the yukon device flag tested here is set.
            if (yukon.nookTablet) {
                LinearLayout soundSettings = (LinearLayout) findViewById(R.id.soundSettings);
                soundSettings.setVisibility(View.GONE);
            }

            // Makes the hardware volume keys adjust the music stream while this screen is in
            // front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * The activity is not recreated on this path, so its fields, including unconfirmed dialog
     * edits, survive. Only the window setup, the layout and the row samples are rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        SetupDisplay();

        // Because of short-circuit evaluation, isInMultiWindowMode runs only when isNougat is
        // true; the method first appeared in Android 7.0. In multi-window mode the sizes come from
        // the new configuration's dp values converted to pixels, and the whole window becomes the
        // workspace.
        if (yukon.isNougat && isInMultiWindowMode()) {
            yukon.realScreenWidth = yukon.dp2px(newConfig.screenWidthDp);
            yukon.realScreenHeight = yukon.dp2px(newConfig.screenHeightDp);
            yukon.screenWidth = yukon.realScreenWidth;
            yukon.screenHeight = yukon.realScreenHeight;
            // landscape is recomputed here from the converted sizes, after SetupDisplay set it
            // from the display metrics, so in multi-window mode the window's own shape decides it.
            yukon.landscape = yukon.screenWidth > yukon.screenHeight;
            landscape = yukon.landscape;
            yukon.workspaceWidth = yukon.screenWidth;
            yukon.workspaceHeight = yukon.screenHeight;
        }
        else {
            // Outside multi-window mode the workspace starts as the full screen and is then
            // adjusted by the navigation bar thickness: narrower in landscape, taller in portrait.
            // For example, a height of 1184 with a 96-pixel bar gives a workspace 1280 high.
            yukon.workspaceWidth = yukon.screenWidth;
            yukon.workspaceHeight = yukon.screenHeight;

            if (landscape)
                yukon.workspaceWidth -= yukon.navBarThickness;
            else
                yukon.workspaceHeight += yukon.navBarThickness;
        }

        // setContentView in LoadLayout replaces every view, so SetSamples must run afterwards to
        // restyle and refill the new rows.
        LoadLayout();
        SetSamples();
    }

    /**
     * Refreshes the display metrics and the landscape flag and applies window flags. onCreate and
     * onConfigurationChanged call it before LoadLayout.
     */
    private void SetupDisplay() {
        yukon.GetDisplayMetrics(context);
        landscape = yukon.screenWidth > yukon.screenHeight;

        // Hardware acceleration is requested only on Honeycomb and later.
        if (yukon.isHoneycomb)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Applies yukon's full-screen setting to this window.
        yukon.SetFullScreen(getWindow());

        // On Lollipop and later, with the status bar at the top, the window draws beneath a
        // translucent status bar. LoadLayout then skips the status-bar offset it adds on older
        // releases.
        if (yukon.isLollipop && StatusBarAtTop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Sets the window background, content and size from the current display values. It replaces
     * the whole view tree, so any view found before it runs is no longer part of the screen.
     */
    private void LoadLayout() {
        getWindow().setBackgroundDrawable(
                yukon.GetDialogBorderSettings(yukon.isNougat && isInMultiWindowMode()));
        // Every findViewById on the activity after this call resolves against the new tree.
        setContentView(R.layout.settings);

        // Anchors the window to the top. The status-bar offset is applied before Lollipop when the
        // bar is at the top and the game is not full screen, and also in multi-window mode.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;

        if ((!yukon.isLollipop && StatusBarAtTop() && !yukon.fullscreen) ||
                (yukon.isNougat && isInMultiWindowMode()))
            params.y = yukon.statusBarHeight;

        // In landscape the window is widened by the button bar width, except in multi-window mode.
        // Both halves of the condition reduce to landscape && !(isNougat &&
        // isInMultiWindowMode()), and isNougat is tested first so the method is never called on
        // older releases. For example, a workspace of 1184 plus a 96-pixel bar gives 1280.
        int width = yukon.workspaceWidth;
        if ((landscape && yukon.isNougat && !isInMultiWindowMode()) ||
                (landscape && !yukon.isNougat))
            width = yukon.workspaceWidth + MainRelativeLayout.buttonBarWidth;

        // Paints an opaque black behind the content.
        getWindow().getDecorView().setBackgroundColor(0xff000000);

        // In multi-window mode params.y moves the window down by statusBarHeight, so the height is
        // cut by the same amount to keep the window's bottom edge in place; for example, 1000 − 48
        // = 952.
        int adj = 0;
        if (yukon.isNougat && isInMultiWindowMode())
            adj = yukon.statusBarHeight;

        getWindow().setLayout(width, yukon.workspaceHeight - adj);

        View settings = findViewById(R.id.settingsScroller);

        // On Honeycomb through Ice Cream Sandwich MR1 only, the settings scroller is switched to
        // software rendering through yukon.HoneycombHelper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 )
            yukon.HoneycombHelper.SetSoftwareRendering(settings);
    }

    /**
     * True only when two device flags in yukon are both false and, in addition, either a third
     * device flag or the StatusBarAtTop boolean resource is true. It reads resources through the
     * static context, so onCreate must already have run.
     */
    public static boolean StatusBarAtTop() {
        return !yukon.nookColor && !yukon.nookTablet && (yukon.kindleFire2G ||
                context.getResources().getBoolean(R.bool.StatusBarAtTop));
    }

    /**
     * Restyles every row from yukon's current theme and values. It runs after each layout load and
     * after a menu theme is confirmed, because the theme changes every row's selector and text
     * colors.
     */
    private void SetSamples() {
        SetScoringSample();

        SetAutoplaySample();

        SetSingleTap();

        SetTestForNoMoves();

        SetFoundationsInPlay();

        SetHintModeSample();

        SetStrictStats();

        SetAbout();

        SetTextureSample();

        SetColorSample();

        SetIncreaseContrast();

        SetCardFacesSample();

        SetCardBacksSample();

        SetMenuThemeSample();

        SetHighVisibility();

        SetScreenRotationSample();

        SetFullscreen();

        SetCardSpacingSample();

        SetVisualHints();

        SetShowCardCountSample();

        SetCardMovement();

        SetPlayAnimations();

        SetHandednessSample();

        SetButtonBarSidePortSample();

        SetButtonBarSideSample();

        SetShowGameName();

        SetEnableSound();

        SetShowSoundIcon();

        SetPlaySlideSound();

        // Must stay last. Each setter above resets its row background to the menu item selector,
        // which would remove the hatch pattern, and this call reapplies the disabled state for
        // high-visibility mode afterwards.
        SetHighVisibilityItems();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (yukon.context == null) {
            EndActivity();
        }
        else {
            // Sounds are loaded on every resume and released in onPause, so they are held only
            // while the screen is in front.
            SoundManager.loadSounds(context, false);

            // In the demo build the locked rows and their checkboxes are disabled and hatched, and
            // a notice is shown. This runs after onCreate's SetSamples, so it overrides the
            // enables that SetHighVisibilityItems applied there, and it repeats on every resume,
            // so the notice reappears each time.
            if (yukon.app_type == AppType.YukonGoldDemo) {
                EnableDemoItem(R.id.scoring,false);
                EnableDemoItem(R.id.testForNoMoves,R.id.setChkTestForNoMoves,false);
                EnableDemoItem(R.id.foundationsInPlay,R.id.setChkFoundationsInPlay,false);
                EnableDemoItem(R.id.hintMode,false);
                EnableDemoItem(R.id.strictStats,R.id.setChkStrictStats,false);
                EnableDemoItem(R.id.bgTexture,false);
                EnableDemoItem(R.id.increaseContrast,R.id.setChkIncreaseContrast,false);
                EnableDemoItem(R.id.cardFaces,false);
                EnableDemoItem(R.id.cardBacks,false);
                EnableDemoItem(R.id.menuTheme,false);
                EnableDemoItem(R.id.highVisibility,R.id.setChkHighVisibility,false);
                EnableDemoItem(R.id.screenRotation,false);
                EnableDemoItem(R.id.fullScreen,R.id.setChkFullscreen,false);
                EnableDemoItem(R.id.cardSpacing,false);
                EnableDemoItem(R.id.visualHints,R.id.setChkVisualHints,false);
                EnableDemoItem(R.id.cardCount,false);
                EnableDemoItem(R.id.cardMovement,R.id.setChkCardMovement,false);
                EnableDemoItem(R.id.playAnimations,R.id.setChkPlayAnimations,false);
                EnableDemoItem(R.id.buttonBarSidePort,false);
                EnableDemoItem(R.id.buttonBarSide,false);
                EnableDemoItem(R.id.showGameName,R.id.setChkShowGameName,false);
                EnableDemoItem(R.id.showSoundIcon,R.id.setChkShowSoundIcon,false);
                EnableDemoItem(R.id.playSlideSound,R.id.setChkPlaySlideSound,false);

                // removeDialog discards any cached instance, so onCreateDialog builds a fresh one.
                // Every dialog on this screen is opened with this remove-then-show pair, so each
                // builder reads the current values.
                removeDialog(DIALOG_DEMOMODE);
                showDialog(DIALOG_DEMOMODE);
                SoundManager.playSound(yukon.SOUND_BLOOP);
            }
        }
    }

    /**
     * Disables a row and sets the hatch pattern as its background. Enabling sets the menu item
     * selector back, as the rows have it.
     */
    private void EnableDemoItem(int id, boolean enabled) {
        // The id must name a ViewGroup because of this cast. The selector is fetched at call time,
        // so re-enabling a row picks up the theme currently in force.
        ViewGroup v = (ViewGroup) findViewById(id);
        v.setEnabled(enabled);
        v.setBackgroundResource(enabled ? yukon.GetMenuItemSelector() : R.drawable.hatchrepeat);
    }

    /**
     * For rows that have their own checkbox. The checkbox has a separate click handler, so it must
     * be disabled as well, or it could still change the setting while its row is disabled.
     */
    private void EnableDemoItem(int id, int idChk, boolean enabled) {
        EnableDemoItem(id, enabled);

        CheckBox v = (CheckBox) findViewById(idChk);
        v.setEnabled(enabled);
    }

    /**
     * Settings are saved on every pause, not only on close, so edits survive if the process is
     * ended while the screen is in the background.
     */
    @Override
    protected void onPause() {
        SoundManager.unloadSounds();

        SaveSettings();

        super.onPause();

        // When the screen is closing, finish is called again so that its override applies the
        // slide transition.
        if (isFinishing())
            finish();
    }

    /**
     * Releases the view drawables, then recycles each static preview and nulls it, so a later
     * onCreate rebuilds the preview instead of reading a recycled bitmap.
     */
    @Override
    protected void onDestroy() {
        View v = findViewById(R.id.settings);
        if (v != null) {
            UnbindDrawables(v);
        }

        if (cardFaceLargeSuitImages != null)  {
            cardFaceLargeSuitImages.recycle();
            cardFaceLargeSuitImages = null;
        }

        if (cardFaceChubbySuitImages != null)  {
            cardFaceChubbySuitImages.recycle();
            cardFaceChubbySuitImages = null;
        }

        if (cardFaceJumboSuitImages != null)  {
            cardFaceJumboSuitImages.recycle();
            cardFaceJumboSuitImages = null;
        }

        if (cardFaceClassicImages != null)  {
            cardFaceClassicImages.recycle();
            cardFaceClassicImages = null;
        }

        if (cardFaceArdienteImages != null)  {
            cardFaceArdienteImages.recycle();
            cardFaceArdienteImages = null;
        }

        if (cardFaceDelarueImages != null)  {
            cardFaceDelarueImages.recycle();
            cardFaceDelarueImages = null;
        }

        if (cardFaceWildflowersImages != null)  {
            cardFaceWildflowersImages.recycle();
            cardFaceWildflowersImages = null;
        }

        if (cardFaceVisible1Images != null)  {
            cardFaceVisible1Images.recycle();
            cardFaceVisible1Images = null;
        }

        if (cardFaceVisible2Images != null)  {
            cardFaceVisible2Images.recycle();
            cardFaceVisible2Images = null;
        }

        // Asks the runtime to collect garbage now that the preview bitmaps are released; the call
        // is only a request.
        System.gc();

        super.onDestroy();
    }

    /**
     * Saves the snapshot and the working copies. Enums are stored as ordinals and
     * RestoreInstanceState maps them back through values(), so the enums' declaration order is
     * part of this format.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean("fullscreenIncoming",fullscreenIncoming);
        savedInstanceState.putInt("buttonBarSidePortIncoming",buttonBarSidePortIncoming.ordinal());
        savedInstanceState.putInt("buttonBarSideLandIncoming",buttonBarSideLandIncoming.ordinal());
        savedInstanceState.putBoolean("increaseContrastIncoming",increaseContrastIncoming);
        savedInstanceState.putBoolean("highVisibilityIncoming",highVisibilityIncoming);

        savedInstanceState.putInt("hintMode", hintMode);
        savedInstanceState.putBoolean("playHint",playHint);
        savedInstanceState.putInt("dialogTheme", dialogTheme);
        savedInstanceState.putBoolean("transparent", transparent);
        savedInstanceState.putBoolean("animatedMenus", animatedMenus);
        savedInstanceState.putInt("cardSpacingPercent", cardSpacingPercent);
        savedInstanceState.putBoolean("collapseCards", collapseCards);
    }

    /**
     * Called from onCreate only when a saved bundle exists, after the fields were seeded from
     * yukon. It replaces both the snapshot and the working copies.
     */
    private void RestoreInstanceState(Bundle savedInstanceState) {
        fullscreenIncoming = savedInstanceState.getBoolean("fullscreenIncoming");
        buttonBarSidePortIncoming =
                ButtonSide.values()[savedInstanceState.getInt("buttonBarSidePortIncoming")];
        buttonBarSideLandIncoming =
                Handedness.values()[savedInstanceState.getInt("buttonBarSideLandIncoming")];
        increaseContrastIncoming = savedInstanceState.getBoolean("increaseContrastIncoming");
        highVisibilityIncoming = savedInstanceState.getBoolean("highVisibilityIncoming");

        hintMode = savedInstanceState.getInt("hintMode");
        playHint = savedInstanceState.getBoolean("playHint");
        dialogTheme = savedInstanceState.getInt("dialogTheme");
        transparent = savedInstanceState.getBoolean("transparent");
        animatedMenus = savedInstanceState.getBoolean("animatedMenus");
        cardSpacingPercent = savedInstanceState.getInt("cardSpacingPercent");
        collapseCards = savedInstanceState.getBoolean("collapseCards");
    }

    /**
     * Walks the tree depth first, detaching each background drawable's callback so the drawable no
     * longer refers to its view, then empties every group. AdapterView subclasses such as ListView
     * throw UnsupportedOperationException from removeAllViews; that is caught and their children
     * stay attached.
     */
    private void UnbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                UnbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            try {
                ((ViewGroup) view).removeAllViews();
            }
            catch (UnsupportedOperationException e) {
            }
        }
    }

    /**
     * Click handler named in the layout. Closing goes through finish, so onPause saves and the
     * slide transition runs.
     */
    public void closeOnClick(View v) {
        finish();
    }

    /**
     * showDialog reaches this when no cached dialog exists for the id. Every opener calls
     * removeDialog first, so this runs on each opening; an id without a case returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = null;

        switch (id) {
            case DIALOG_DEMOMODE:
                dlg = CreateDemoModeDialog();
                break;
            case DIALOG_HINTMODE:
                dlg = CreateHintModeDialog();
                break;
            case DIALOG_SCORING:
                dlg = CreateScoringDialog();
                break;
            case DIALOG_AUTOPLAY:
                dlg = CreateAutoplayDialog();
                break;
            case DIALOG_ABOUT:
                dlg = CreateAboutDialog();
                break;
            case DIALOG_BGTEXTURE:
                dlg = CreateBgTextureDialog();
                break;
            case DIALOG_BGCOLOR:
                dlg = CreateBgColorDialog();
                break;
            case DIALOG_CARDFACES:
                dlg = CreateCardFacesDialog();
                break;
            case DIALOG_CARDBACKS:
                dlg = CreateCardBacksDialog();
                break;
            case DIALOG_SCREENROTATION:
                dlg = CreateScreenRotationDialog();
                break;
            case DIALOG_CARDSPACING:
                dlg = CreateCardSpacingDialog();
                break;
            case DIALOG_HANDEDNESS:
                dlg = CreateHandednessDialog();
                break;
            case DIALOG_BUTTONBARSIDEPORT:
                dlg = CreateButtonBarSidePortDialog();
                break;
            case  DIALOG_BUTTONBARSIDE:
                dlg = CreateButtonBarSideDialog();
                break;
            // The release notes dialog is built with yukon.fullscreen forced to false, and the
            // flag is restored right afterwards, so the rest of the screen and SaveSettings still
            // see the user's value.
            case DIALOG_RELEASENOTES: {
                boolean temp = yukon.fullscreen;
                yukon.fullscreen = false;
                dlg = yukon.CreateReleaseNotesDialog(this);
                yukon.fullscreen = temp;
            }
            break;
            case  DIALOG_MENUTHEME:
                dlg = CreateMenuThemeDialog();
                break;
            case  DIALOG_SHOWCARDCOUNT:
                dlg = CreateShowCardCountDialog();
                break;
        }

        return dlg;
    }

    /**
     * Styles the demo notice from the current theme. The message and the positive button are
     * looked up with null checks; the neutral button is assumed present whenever the positive one
     * is.
     */
    private void SetDemoModeTheme(Dialog dlg) {
        dlg.getWindow().setBackgroundDrawable(yukon.GetDialogBorderInset());

        TextView txt = (TextView) demoModeView.findViewById(R.id.specialMsg);
        if (txt != null)
            txt.setTextColor(yukon.GetTextColor());

        Button btnPositive = (Button) demoModeView.findViewById(R.id.btnPositive);
        if (btnPositive != null) {
            btnPositive.setBackgroundResource(yukon.GetButtonSelector());
            Button btnNeutral = (Button) demoModeView.findViewById(R.id.btnNeutral);
            btnNeutral.setBackgroundResource(yukon.GetButtonSelector());
        }
    }

    /**
     * Builds the demo-mode notice: a dialog with no title and one visible button, which only
     * dismisses it.
     */
    private Dialog CreateDemoModeDialog() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        demoModeView = inflater.inflate(
                R.layout.specialmsg, (ViewGroup) findViewById(R.id.specialMsg_root));

        final Dialog dlg = new Dialog(this);
        // requestFeature has to come before setContentView, because window features cannot be
        // requested once content has been added.
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(demoModeView);
        // Touches outside the dialog do not close it. The back key still cancels it, and that also
        // fires the dismiss listener.
        dlg.setCanceledOnTouchOutside(false);

        SetDemoModeTheme(dlg);

        TextView msgText = (TextView) demoModeView.findViewById(R.id.specialMsg);
        msgText.setText(getString(R.string.DemoModeSettings));

        Button btnPositive = (Button) demoModeView.findViewById(R.id.btnPositive);
        final Button btnNeutral = (Button) demoModeView.findViewById(R.id.btnNeutral);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });

        btnNeutral.setVisibility(View.GONE);

        // Fires for both the button and the back key, so the closing sound plays once either way.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SoundManager.playSound(yukon.SOUND_SWOOSHOUT);
            }
        });

        // View widths are known only after layout, so the button is sized when the dialog is
        // shown, at half of the content width less 20 dp. For example, a 600-pixel view at 2
        // pixels per dp gives (600 − 40) / 2 = 280.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnPositive = (Button) demoModeView.findViewById(R.id.btnPositive);
                if (btnPositive != null) {
                    int dialogWidth = demoModeView.getWidth() - yukon.dp2px(20);
                    ViewGroup.LayoutParams params = btnPositive.getLayoutParams();
                    params.width = dialogWidth / 2;
                    btnPositive.requestLayout();
                }
            }
        });

        return dlg;
    }

    /**
     * Writes every setting to the "yukonPrefs" store and commits synchronously. In the demo build
     * the locked options are skipped, so their stored values stay as they were.
     */
    private void SaveSettings() {
        SharedPreferences prefs = getSharedPreferences("yukonPrefs", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        // True when anything set rebuild during this visit, or when any of the five snapshot
        // values taken in onCreate differs from yukon's current value.
        prefsEditor.putBoolean("layoutChanged",
                yukon.rebuild || fullscreenIncoming != yukon.fullscreen ||
                        buttonBarSidePortIncoming != yukon.buttonBarSidePort ||
                        buttonBarSideLandIncoming != yukon.buttonBarSideLand ||
                        increaseContrastIncoming != yukon.increaseContrast ||
                        highVisibilityIncoming != yukon.highVisibility);

        prefsEditor.putBoolean("autoplay", yukon.autoPlay);
        prefsEditor.putBoolean("automove", yukon.autoMove);
        prefsEditor.putBoolean("automaxpoints", yukon.autoMaxPoints);
        prefsEditor.putBoolean("singleTap", yukon.singleTap);

        // One color per background index, under the keys bgColor0, bgColor1 and so on.
        for (int i=0; i < yukon._bgColors.length; i++) {
            prefsEditor.putInt("bgColor"+i, yukon._bgColors[i]);
        }
        prefsEditor.putBoolean("visualHints", yukon.visualHints);
        prefsEditor.putInt("handedness", yukon.handedness.ordinal());
        prefsEditor.putBoolean("enableSound", yukon.enableSound);

        if (yukon.app_type != AppType.YukonGoldDemo) {
            // Enum settings are stored by ordinal, so reordering Scoring, CardFaces, Orientation,
            // ButtonSide or Handedness changes what the stored numbers mean.
            prefsEditor.putInt("scoring", yukon.scoring.ordinal());
            prefsEditor.putBoolean("strictStats", yukon.strictStats);
            prefsEditor.putBoolean("testForNoMoves", yukon.testForNoMoves);
            prefsEditor.putBoolean("foundationsInPlay", yukon.foundationsInPlay);

            prefsEditor.putInt("hintMode", yukon.hintMode);
            prefsEditor.putBoolean("playHint",yukon.playHint);
            prefsEditor.putInt("background", yukon._currentBackground);
            prefsEditor.putInt("cardFaces", yukon.cardFaces.ordinal());
            prefsEditor.putInt("cardBacks", yukon.cardBackImageIndex);
            prefsEditor.putInt("dialogTheme", yukon.dialogTheme);
            prefsEditor.putBoolean("transparent", yukon.transparent);
            prefsEditor.putBoolean("increaseContrast", yukon.increaseContrast);
            prefsEditor.putBoolean("animatedMenus", yukon.animatedMenus);
            prefsEditor.putBoolean("highVisibility", yukon.highVisibility);
            prefsEditor.putInt("orientation", yukon.orientation.ordinal());
            prefsEditor.putBoolean("fullscreen", yukon.fullscreen);
            prefsEditor.putInt("cardSpacing", yukon.cardVSpacing);
            prefsEditor.putBoolean("showCardCount", yukon.showCardCount);
            prefsEditor.putBoolean("showCardCountOnStock", yukon.showCardCountOnStock);
            prefsEditor.putBoolean("collapseCards", yukon.collapseCards);
            prefsEditor.putInt("animDuration", yukon.animDuration);
            prefsEditor.putBoolean("playAnimations", yukon.playAnimations);
            prefsEditor.putInt("buttonBarSidePort", yukon.buttonBarSidePort.ordinal());
            prefsEditor.putInt("buttonBarSide", yukon.buttonBarSideLand.ordinal());
            prefsEditor.putBoolean("showGameName", yukon.showGameName);
            prefsEditor.putBoolean("showSoundIcon", yukon.showSoundIcon);
            prefsEditor.putBoolean("playSlideSound", yukon.playSlideSound);
        }

        // calledSettings records that this screen has saved. restoreGame is stored as the inverse
        // of needNewDeal, matching how onCreate reads it back.
        prefsEditor.putBoolean("calledSettings",true);
        prefsEditor.putBoolean("restoreGame",!yukon.needNewDeal);

        prefsEditor.commit();
    }

    /**
     * Builds the version line from the package's versionName and adds the demo label in the demo
     * build. Any failure in the lookup leaves the empty string, which SetAbout then shows as it
     * is.
     */
    private String GetVersionString() {
        String version = "";

        try {
            PackageInfo pInfo = getPackageManager().
                    getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            version = getString(R.string.Version) + " " + pInfo.versionName;

            if (yukon.app_type == AppType.YukonGoldDemo)
                version += " " + getString(R.string.Demo);
        }
        catch (Exception e) {
        }

        return version;
    }

    /**
     * Opens the game activity by class name, ignores any failure, and finishes this screen either
     * way.
     */
    private void EndActivity() {
        try {
            Intent iMain = new Intent(Intent.ACTION_VIEW);
            iMain.setClassName(this, "com.elravo.yukongold.YukonGame");
            startActivity(iMain);
        }
        catch (Exception e) {
        }

        finish();
    }

    /**
     * Finds platform view ids by reflection on com.android.internal.R$id. It clears the
     * backgrounds of the title and custom panels and hides the title divider and button panel.
     * A failed lookup touches no view, and a view is touched only when findViewById returns non-null.
     */
    public static void InitAlertDialog(AlertDialog dlg) {
        // Touches outside the dialog do not close it.
        dlg.setCanceledOnTouchOutside(false);

        // Starts at 0. The first lookup keeps 0 when it fails, and each later lookup sets it back
        // to 0, so an id found for an earlier panel is never reused for a later one.
        int containerId = 0;

        try {
            containerId = (Integer)Class.forName("com.android.internal.R$id").getField("topPanel").get(null);
        }
        catch (Exception e) {
        }

        View containerView = dlg.findViewById(containerId);
        if (containerView != null)
            containerView.setBackgroundColor(Color.TRANSPARENT);

        try {
            containerId = (Integer)Class.forName("com.android.internal.R$id").getField("titleDivider").get(null);
        }
        catch (Exception e) {
            containerId = 0;
        }
        containerView = dlg.findViewById(containerId);
        if (containerView != null)
            containerView.setVisibility(View.GONE);

        try {
            containerId = (Integer)Class.forName("com.android.internal.R$id").getField("customPanel").get(null);
        }
        catch (Exception e) {
            containerId = 0;
        }
        containerView = dlg.findViewById(containerId);
        if (containerView != null)
            containerView.setBackgroundColor(Color.TRANSPARENT);

        try {
            containerId = (Integer)Class.forName("com.android.internal.R$id").getField("buttonPanel").get(null);
        }
        catch (Exception e) {
            containerId = 0;
        }
        containerView = dlg.findViewById(containerId);
        if (containerView != null)
            containerView.setVisibility(View.GONE);
    }

    /**
     * Styles an AlertDialog's list once the dialog is shown: a transparent parent; no divider,
     * scroll bar, fading edge or overscroll; and the theme's selector. The position argument is
     * the row to select.
     */
    private static void InitListViewAlertDialog(final AlertDialog dlg, final int position) {
        InitAlertDialog(dlg);

        ViewGroup view = (ViewGroup) dlg.getListView().getParent();
        view.setBackgroundColor(Color.TRANSPARENT);

        dlg.getListView().setFocusable(false);
        dlg.getListView().setFocusableInTouchMode(false);
        dlg.getListView().setDivider(null);
        dlg.getListView().setVerticalScrollBarEnabled(false);
        dlg.getListView().setVerticalFadingEdgeEnabled(false);

        if (yukon.isGingerbread)
            yukon.HoneycombHelper.SetOverScrollMode(dlg.getListView(), View.OVER_SCROLL_NEVER);

        dlg.getListView().setSelector(yukon.GetListItemSelector());

        dlg.getListView().clearFocus();
        // Posted to the list's message queue, so selection and focus are applied on a later pass,
        // after the show callback has returned.
        dlg.getListView().post(new Runnable() {
            @Override
            public void run() {
                dlg.getListView().requestFocusFromTouch();
                dlg.getListView().setSelection(position);
                dlg.getListView().requestFocus();
            }
        });

        // Unless the yukon device flag tested here is set, the dialog width becomes 80% of the
        // screen's shorter side when that side is over 320 pixels, and the full side otherwise.
        // For example, 720 gives 576, while 320 stays 320.
        if (!yukon.kindleFire) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dlg.getWindow().getAttributes());
            int minWidth = Math.min(yukon.screenHeight, yukon.screenWidth);
            if (minWidth > 320)
                params.width = (int) (minWidth * 0.8f);
            else
                params.width = minWidth;
            dlg.getWindow().setAttributes(params);
        }
    }

    /**
     * Resolves the string resource through the static context and delegates to the String
     * overload.
     */
    public static void SetAlertDialogTitle(AlertDialog dlg, int id) {
        SetAlertDialogTitle(dlg, context.getString(id));
    }

    /**
     * Replaces the dialog's title with the dialogtitle layout, colored for the current theme. It
     * returns the title TextView, or null when the layout has none.
     */
    private static TextView SetAlertDialogTitle(AlertDialog dlg, String title) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View titleView = vi.inflate(R.layout.dialogtitle, null);
        TextView titleText = (TextView) titleView.findViewById(R.id.alertTitle);
        if (titleText != null) {
            titleText.setText(title);
            titleText.setTextColor(yukon.GetTitleColor());
        }

        dlg.setCustomTitle(titleView);

        return titleText;
    }

    /**
     * Builder form of the same thing, resolving the string through the static context.
     */
    public static void SetAlertDialogTitle(AlertDialog.Builder builder, int id) {
        SetAlertDialogTitle(builder, context.getString(id));
    }

    /**
     * Sets the inflated title on the builder, so it must be called before create.
     */
    private static TextView SetAlertDialogTitle(AlertDialog.Builder builder, String title) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View titleView = vi.inflate(R.layout.dialogtitle, null);
        TextView titleText = (TextView) titleView.findViewById(R.id.alertTitle);
        if (titleText != null) {
            titleText.setText(title);
            titleText.setTextColor(yukon.GetTitleColor());
        }

        builder.setCustomTitle(titleView);

        return titleText;
    }

    /**
     * Supplies the row that the list adapters highlight. Subclasses compute it from state on each
     * getView call instead of storing it, so after notifyDataSetChanged the highlight follows the
     * current state.
     */
    private class ListArrayAdapterPosition {
        public int GetPosition() { return 0; }
    }

    /**
     * The row is the Scoring ordinal, which matches the order of the scoring dialog's items.
     */
    private class ScoringAdapterPosition extends ListArrayAdapterPosition {
        @Override
        public int GetPosition() {
            return yukon.scoring.ordinal();
        }
    }

    /**
     * Row 3 only in Klondike with autoMaxPoints set, row 2 when both autoPlay and autoMove are
     * set, row 1 when autoPlay alone is set. For example, autoPlay true with autoMove false gives
     * 1.
     */
    private class AutoplayAdapterPosition extends ListArrayAdapterPosition {
        @Override
        public int GetPosition() {
            return yukon.autoMaxPoints && yukon.gameType == GameType.Klondike ? 3 :
                    yukon.autoPlay && yukon.autoMove ? 2 :
                            yukon.autoPlay ? 1 : 0;
        }
    }

    /**
     * Returns the working copy, so the highlight moves as soon as a row is tapped, before OK.
     */
    private class HintModeAdapterPosition extends ListArrayAdapterPosition {
        @Override
        public int GetPosition() {
            return hintMode;
        }
    }

    /**
     * Returns the working theme value as a row index. That works only while the DIALOGTHEME
     * constants are 0 to 3 in Silver, Gold, White, Black order, which SetMenuThemeSample also
     * relies on.
     */
    private class MenuThemeAdapterPosition extends ListArrayAdapterPosition {
        @Override
        public int GetPosition() {
            return dialogTheme;
        }
    }

    private class ScreenRotationAdapterPosition extends ListArrayAdapterPosition {
        @Override
        public int GetPosition() {
            return yukon.orientation.ordinal();
        }
    }

    /**
     * Row 1 means the count is shown on the stock pile, row 2 in the playing area, and 0 means
     * none. For example, showCardCount true with showCardCountOnStock false gives 2. This is the
     * inverse of what the card count dialog writes.
     */
    private class ShowCardCountAdapterPosition extends ListArrayAdapterPosition {
        @Override
        public int GetPosition() {
            return yukon.showCardCount && yukon.showCardCountOnStock ? 1 :
                    yukon.showCardCount ? 2 : 0;
        }
    }

    /**
     * This class and the two after it return enum ordinals directly, so each dialog's item order
     * must follow its enum's declaration order.
     */
    private class HandednessAdapterPosition extends ListArrayAdapterPosition {
        @Override
        public int GetPosition() {
            return yukon.handedness.ordinal();
        }
    }

    private class PortraitButtonsAdapterPosition extends ListArrayAdapterPosition {
        @Override
        public int GetPosition() {
            return yukon.buttonBarSidePort.ordinal();
        }
    }

    private class LandscapeButtonsAdapterPosition extends ListArrayAdapterPosition {
        @Override
        public int GetPosition() {
            return yukon.buttonBarSideLand.ordinal();
        }
    }

    /**
     * Builds a list adapter whose rows reuse convertView when one is offered. Each row gets the
     * selected or normal background by comparing its position with pos, and its colors come from
     * yukon's current theme at draw time.
     */
    private ArrayAdapter<String> CreateListArrayAdapter(String[] items,
                                                        final ListArrayAdapterPosition pos) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.listitem, items) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater) context.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.listitem, null);
                }
                TextView label = (TextView) v.findViewById(R.id.listitem_text);

                // Compared on every call, so notifyDataSetChanged is enough to move the highlight.
                if (pos.GetPosition() == position)
                    label.setBackgroundResource(yukon.GetListItemSelectedDrawable());
                else
                    label.setBackgroundResource(yukon.GetListItemNormalDrawable());

                label.setText(getItem(position));

                label.setTextColor(yukon.GetTextColor());
                label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                return v;
            }
        };

        return adapter;
    }

    /**
     * The same as CreateListArrayAdapter, except that the drawables and text color come from the
     * working dialogTheme, so the list previews a theme before it is confirmed.
     */
    private ArrayAdapter<String> CreateMenuThemeListArrayAdapter(String[] items,
                                                                 final ListArrayAdapterPosition pos) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.listitem, items) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater) context.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.listitem, null);
                }
                TextView label = (TextView) v.findViewById(R.id.listitem_text);

                if (pos.GetPosition() == position)
                    label.setBackgroundResource(yukon.GetListItemSelectedDrawable(dialogTheme));
                else
                    label.setBackgroundResource(yukon.GetListItemNormalDrawable(dialogTheme));

                label.setText(getItem(position));

                label.setTextColor(yukon.GetTextColor(dialogTheme));
                label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                return v;
            }
        };

        return adapter;
    }

    /**
     * Opens the scoring list fresh and plays the opening sound; every other dialog row's handler
     * follows this pattern.
     */
    public void scoringOnClick(View v) {
        removeDialog(DIALOG_SCORING);
        showDialog(DIALOG_SCORING);

        SoundManager.playSound(yukon.SOUND_SWOOSHIN);
    }

    /**
     * Lists the three scoring modes. Picking one sets yukon.scoring, redraws the row and requests
     * a new deal.
     */
    private Dialog CreateScoringDialog() {
        int scoring = yukon.scoring.ordinal();
        String[] items =
                {getString(R.string.None), getString(R.string.TimedGame),
                        getString(R.string.TimeAttack)};

        if (scoring >= items.length)
            scoring = Scoring.TimedGame.ordinal();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        SetAlertDialogTitle(builder, R.string.Scoring);
        builder.setAdapter(
                CreateListArrayAdapter(items, new ScoringAdapterPosition()),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        SoundManager.playSound(yukon.SOUND_TICK);

                        // The tapped index is used as the Scoring ordinal, so the items array must
                        // keep the order of Scoring's values.
                        yukon.scoring = Scoring.values()[item];
                        SetScoringSample();

                        // A scoring change needs a fresh deal; SaveSettings turns this into
                        // restoreGame false.
                        yukon.needNewDeal = true;

                        dialog.dismiss();
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SoundManager.playSound(yukon.SOUND_SWOOSHOUT);
            }
        });

        final AlertDialog dlg = builder.create();

        // The themed border is set on the created dialog's window, after create and before show.
        dlg.getWindow().setBackgroundDrawable(yukon.GetDialogBorderInset());

        // Styling waits for onShow, when the dialog's list and window are in place.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InitListViewAlertDialog(dlg, yukon.scoring.ordinal());
            }
        });

        return dlg;
    }

    public void autoplayOnClick(View v) {
        removeDialog(DIALOG_AUTOPLAY);
        showDialog(DIALOG_AUTOPLAY);

        SoundManager.playSound(yukon.SOUND_SWOOSHIN);
    }

    /**
     * Klondike gets a fourth choice, for maximum points.
     */
    private Dialog CreateAutoplayDialog() {
        String[] items;
        if (yukon.gameType == GameType.Klondike)
            items = new String[]{getString(R.string.None), getString(R.string.AutomaticallyPlay),
            getString(R.string.PlayAvailableCards), getString(R.string.PlayForMaximumPoints)};
        else
            items = new String[]{getString(R.string.None), getString(R.string.AutomaticallyPlay),
                    getString(R.string.PlayAvailableCards)};

        // Current choice derived from the flags. For example, autoMove true in a game other than
        // Klondike gives 2, whatever autoPlay is.
        int autoplay = 0;

        if (yukon.autoMaxPoints && yukon.gameType == GameType.Klondike)
            autoplay = 3;
        else if (yukon.autoMove)
            autoplay = 2;
        else if (yukon.autoPlay)
            autoplay = 1;

        // Final copy so the onShow callback can read it.
        final int autoplayOrd = autoplay;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        SetAlertDialogTitle(builder, R.string.Autoplay);
        builder.setAdapter(
                CreateListArrayAdapter(items, new AutoplayAdapterPosition()),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        SoundManager.playSound(yukon.SOUND_TICK);

                        // Each choice sets the flags explicitly. Choice 2 clears autoMaxPoints
                        // only in Klondike; in other games the flag is left alone, and the index
                        // checks ignore it there.
                        switch (item) {
                            case 0:
                                yukon.autoPlay = false;
                                yukon.autoMove = false;
                                yukon.autoMaxPoints = false;
                                break;
                            case 1:
                                yukon.autoPlay = true;
                                yukon.autoMove = false;
                                yukon.autoMaxPoints = false;
                                break;
                            case 2:
                                yukon.autoPlay = true;
                                yukon.autoMove = true;
                                if (yukon.gameType == GameType.Klondike)
                                    yukon.autoMaxPoints = false;
                                break;
                            case 3:
                                yukon.autoPlay = true;
                                yukon.autoMove = true;
                                yukon.autoMaxPoints = true;
                                break;
                        }

                        SetAutoplaySample();

                        dialog.dismiss();
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SoundManager.playSound(yukon.SOUND_SWOOSHOUT);
            }
        });

        final AlertDialog dlg = builder.create();

        dlg.getWindow().setBackgroundDrawable(yukon.GetDialogBorderInset());

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InitListViewAlertDialog(dlg, autoplayOrd);
            }
        });

        return dlg;
    }

    /**
     * The row click flips the flag and calls the row setter to update the checkbox. The matching
     * chk handler instead reads the checkbox, which has already toggled itself. Every checkbox row
     * on this screen uses the same pair of handlers.
     */
    public void singleTapOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.singleTap = !yukon.singleTap;
        SetSingleTap();
    }

    public void chkSingleTapOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.singleTap = ((CheckBox) v).isChecked();
    }

    public void testForNoMovesOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.testForNoMoves = !yukon.testForNoMoves;
        SetTestForNoMoves();
    }

    public void chkTestForNoMovesOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.testForNoMoves = ((CheckBox) v).isChecked();
    }

    public void foundationsInPlayOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.foundationsInPlay = !yukon.foundationsInPlay;
        SetFoundationsInPlay();
    }

    public void chkFoundationsInPlayOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.foundationsInPlay = ((CheckBox) v).isChecked();
    }

    public void hintModeOnClick(View v) {
        removeDialog(DIALOG_HINTMODE);
        showDialog(DIALOG_HINTMODE);

        SoundManager.playSound(yukon.SOUND_SWOOSHIN);
    }

    /**
     * Applies the committed theme to the hint dialog's title, list selector, checkbox and button.
     */
    private void SetHintModeTheme(Dialog dlg) {
        dlg.getWindow().setBackgroundDrawable(yukon.GetDialogBorderInset());

        TextView txt = (TextView) hintModeView.findViewById(R.id.title);
        txt.setTextColor(yukon.GetTitleColor());

        ListView list = (ListView) hintModeView.findViewById(R.id.hintMode);
        list.setSelector(yukon.GetListItemSelector());

        CheckBox chk = (CheckBox) hintModeView.findViewById(R.id.setChkPlayHint);
        chk.setTag(dialogTheme);
        chk.setTextColor(yukon.GetTextColor());
        chk.setButtonDrawable(yukon.GetCheckBoxSelector());

        Button btnOK = (Button) hintModeView.findViewById(R.id.btnOK);
        btnOK.setBackgroundResource(yukon.GetButtonSelector());
    }

    /**
     * Builds the hint dialog: a two-row list and a play-hint checkbox that edit only the working
     * copies, and an OK button that commits them.
     */
    private Dialog CreateHintModeDialog() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        hintModeView = inflater.inflate(
                R.layout.hint_action, (ViewGroup) findViewById(R.id.hm_root));

        final Dialog dlg = new Dialog(this);
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(hintModeView);
        dlg.setCanceledOnTouchOutside(false);

        SetHintModeTheme(dlg);

        // Same width rule as InitListViewAlertDialog: 80% of the shorter screen side above 320
        // pixels, otherwise the full side.
        int minWidth = Math.min(yukon.screenHeight, yukon.screenWidth);
        if (minWidth > 320)
            dlg.getWindow().getAttributes().width = (int) (minWidth * 0.8f);
        else
            dlg.getWindow().getAttributes().width = minWidth;

        String[] items =
                {getString(R.string.DisplayHint), getString(R.string.CycleThroughHints)};
        ListView list = (ListView) hintModeView.findViewById(R.id.hintMode);

        hintModeAdapter = CreateListArrayAdapter(items, new HintModeAdapterPosition());

        list.setAdapter(hintModeAdapter);

        // The list is single-choice but not focusable. The visible highlight comes from the
        // adapter, not from the list's checked state.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setFocusable(false);
        list.setFocusableInTouchMode(false);
        list.setDivider(null);
        list.setVerticalScrollBarEnabled(false);
        list.setVerticalFadingEdgeEnabled(false);

        if (yukon.isGingerbread)
            yukon.HoneycombHelper.SetOverScrollMode(list, View.OVER_SCROLL_NEVER);

        list.requestFocusFromTouch();

        // Updates the working copy and redraws the rows; nothing reaches yukon until OK.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SoundManager.playSound(yukon.SOUND_TICK);

                hintMode = position;
                hintModeAdapter.notifyDataSetChanged();
            }
        });

        CheckBox chkPlay = (CheckBox) hintModeView.findViewById(R.id.setChkPlayHint);
        chkPlay.setChecked(yukon.playHint);
        chkPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                playHint = buttonView.isChecked();
            }
        });

        Button btnOK = (Button) hintModeView.findViewById(R.id.btnOK);
        // Commits both working values to yukon and redraws the row sample.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.playSound(yukon.SOUND_TICK);

                yukon.hintMode = hintMode;
                yukon.playHint = playHint;
                SetHintModeSample();

                dlg.dismiss();
            }
        });

        // Back key path: the working copies are reset from yukon, so the next opening starts from
        // the committed values. Closing through OK calls dismiss, which does not fire this
        // listener.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SoundManager.playSound(yukon.SOUND_SWOOSHOUT);

                hintMode = yukon.hintMode;
                playHint = yukon.playHint;
            }
        });

        // Sizes OK to half of the content width less 20 dp, and scrolls the list to the committed
        // mode.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnOK = (Button) hintModeView.findViewById(R.id.btnOK);
                if (btnOK != null) {
                    int dialogWidth = hintModeView.getWidth() - yukon.dp2px(20);
                    ViewGroup.LayoutParams params = btnOK.getLayoutParams();
                    params.width = dialogWidth / 2;
                    btnOK.requestLayout();
                }

                ListView list = (ListView) hintModeView.findViewById(R.id.hintMode);
                if (list != null)
                    list.smoothScrollToPosition(yukon.hintMode);
            }
        });

        return dlg;
    }

    public void strictStatsOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.strictStats = !yukon.strictStats;
        SetStrictStats();
    }

    public void chkStrictStatsOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.strictStats = ((CheckBox) v).isChecked();
    }

    public void aboutOnClick(View v) {
        removeDialog(DIALOG_ABOUT);
        showDialog(DIALOG_ABOUT);

        SoundManager.playSound(yukon.SOUND_SWOOSHIN);
    }

    /**
     * Colors the about dialog's title, texts and both buttons from the current theme.
     */
    private void SetAboutTheme(Dialog dlg) {
        dlg.getWindow().setBackgroundDrawable(yukon.GetDialogBorderInset());

        TextView txt = (TextView) aboutView.findViewById(R.id.title);
        txt.setTextColor(yukon.GetTitleColor());

        TextView message = (TextView)aboutView.findViewById(R.id.message);
        message.setTextColor(yukon.GetTextColor());

        TextView elravo = (TextView) aboutView.findViewById(R.id.elravo);
        elravo.setTextColor(yukon.GetTextColor());

        Button btnOK = (Button) aboutView.findViewById(R.id.btnOK);
        btnOK.setBackgroundResource(yukon.GetButtonSelector());

        Button btnNeutral = (Button) aboutView.findViewById(R.id.btnNeutral);
        btnNeutral.setBackgroundResource(yukon.GetButtonSelector());
    }

    private Dialog CreateAboutDialog() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        aboutView = inflater.inflate(R.layout.about, (ViewGroup) findViewById(R.id.about_root));

        final Dialog dlg = new Dialog(this);
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(aboutView);
        dlg.setCanceledOnTouchOutside(false);

        SetAboutTheme(dlg);

        int minWidth = Math.min(yukon.screenHeight, yukon.screenWidth);
        if (minWidth > 320)
            dlg.getWindow().getAttributes().width = (int) (minWidth * 0.8f);
        else
            dlg.getWindow().getAttributes().width = minWidth;

        TextView title = (TextView) aboutView.findViewById(R.id.title);
        // Two leading spaces, plus twelve trailing ones when the name is shorter than 12
        // characters. For example, a 10-character name becomes 2 + 10 + 12 = 24 characters.
        String app_name = "  " + yukon.app_name;
        if (yukon.app_name.length() < 12)
            app_name += "            ";
        title.setText(app_name);
        title.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(yukon.app_icon), null, null, null);

        TextView message = (TextView) aboutView.findViewById(R.id.message);
        message.setText(GetVersionString() + "\n" + getString(R.string.Copyright) + "\u00a0\u00a9" +
                "2009-2018\n" + "Copper Lantern Games");

        Button btnOK = (Button) aboutView.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.playSound(yukon.SOUND_SWOOSHOUT);

                dlg.dismiss();
            }
        });

        Button btnNeutral = (Button) aboutView.findViewById(R.id.btnNeutral);
        // Dismisses this dialog first, then opens the release notes through the same
        // remove-then-show pair.
        btnNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.playSound(yukon.SOUND_TICK);

                dlg.dismiss();
                removeDialog(DIALOG_RELEASENOTES);
                showDialog(DIALOG_RELEASENOTES);
            }
        });

        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SoundManager.playSound(yukon.SOUND_SWOOSHOUT);
            }
        });

        // Unbinding on dismiss releases the icon and button drawables; the next opening inflates
        // fresh views.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UnbindDrawables(aboutView);
            }
        });

        // OK gets 33% and the other button 67% of the content width less 20 dp. For 560 pixels
        // that is 184 and 375 after truncation.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnOK = (Button) aboutView.findViewById(R.id.btnOK);
                Button btnNeutral = (Button) aboutView.findViewById(R.id.btnNeutral);
                if (btnOK != null && btnNeutral != null) {
                    int dialogWidth = aboutView.getWidth() - yukon.dp2px(20);
                    ViewGroup.LayoutParams params = btnOK.getLayoutParams();
                    params.width = (int) (dialogWidth * 0.33f);
                    btnOK.requestLayout();
                    params = btnNeutral.getLayoutParams();
                    params.width = (int) (dialogWidth * 0.67f);
                    btnNeutral.requestLayout();
                }
            }
        });

        return dlg;
    }

    public void bgTextureOnClick(View v) {
        removeDialog(DIALOG_BGTEXTURE);
        showDialog(DIALOG_BGTEXTURE);

        SoundManager.playSound(yukon.SOUND_SWOOSHIN);
    }

    /**
     * Builds the texture picker: a horizontal scroller in a padded frame, with scroll arrow images
     * stacked over it, holding one tappable tile per background.
     */
    private Dialog CreateBgTextureDialog() {
        final Dialog dlg = new Dialog(this);
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dlg.getWindow().setBackgroundDrawable(yukon.GetDialogBorderInset());

        bgView = new HorizontalScrollerView(this);

        bgFrame = new FrameLayout(this);

        bgFrame.addView(bgView);

        int padding = yukon.dp2px(10);
        bgFrame.setPadding(padding, padding, padding, padding);

        // The arrows start invisible. onShow finds them by these ids and positions them with
        // padding.
        ImageView scrollStart = new ImageView(this);
        scrollStart.setId(R.id.scrollerStart);
        scrollStart.setImageDrawable(getResources().getDrawable(R.drawable.scroll_left));
        scrollStart.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams scrollStartParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollStart.setLayoutParams(scrollStartParams);
        bgFrame.addView(scrollStart);

        ImageView scrollEnd = new ImageView(this);
        scrollEnd.setId(R.id.scrollerEnd);
        scrollEnd.setImageDrawable(getResources().getDrawable(R.drawable.scroll_right));
        scrollEnd.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams scrollEndParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollEnd.setLayoutParams(scrollEndParams);
        bgFrame.addView(scrollEnd);

        LinearLayout container = new LinearLayout(this);
        container.setGravity(Gravity.FILL_HORIZONTAL);
        container.setOrientation(LinearLayout.HORIZONTAL);

        // Tile image size, three quarters of the dpi but at least 128 pixels: 320 dpi gives 240,
        // while 160 dpi gives 128.
        int w = Math.max(128, (int)(yukon.dpi * 0.75));

        bgView.addView(container);

        // Padding on all four sides of each tile, a tenth of the dpi; 320 dpi gives 32, so each
        // tile spans w + 2p.
        int p = yukon.dpi / 10;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, w);

        for (int i = 0; i < yukon._backgroundCount; i++) {
            LinearLayout imgContainer = new LinearLayout(this);
            imgContainer.setOrientation(LinearLayout.VERTICAL);
            imgContainer.setPadding(p, p, p, p);
            imgContainer.setBackgroundResource(yukon.GetMenuItemSelector());
            // Integer tag equal to the background index. The click handler reads it back, and
            // SetDlgTextureSample finds the tile through findViewWithTag, which compares tags with
            // equals.
            imgContainer.setTag(i);
            imgContainer.setClickable(true);
            imgContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playSound(yukon.SOUND_TICK);

                    // Picking a texture refreshes both row samples, re-enables the color row,
                    // marks the layout for rebuild and closes the dialog.
                    yukon._currentBackground = (Integer) v.getTag();
                    SetTextureSample();
                    SetColorSample();

                    EnableDemoItem(R.id.bgColor, true);

                    yukon.rebuild = true;

                    dlg.dismiss();
                }
            });

            ImageView img = new ImageView(this);
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgContainer.addView(img);

            TextView label = new TextView(this);
            label.setText(yukon._bgTextures[i]);
            label.setTextColor(yukon.GetTextColor());
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.smallText));
            label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            imgContainer.addView(label);

            container.addView(imgContainer);
        }

        // Fills in every tile's image and marks the current background's tile as selected.
        SetDlgTextureSamples(yukon._currentBackground);

        dlg.setContentView(bgFrame);
        dlg.setCanceledOnTouchOutside(false);

        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SoundManager.playSound(yukon.SOUND_SWOOSHOUT);
            }
        });

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UnbindDrawables(bgFrame);
            }
        });

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Centers both arrows vertically over the scroller and pushes the end arrow to its
                // right edge. Any failure only leaves them where they were.
                try {
                    View scroll = bgFrame.findViewById(R.id.scrollerStart);
                    int topPad = (bgView.getHeight() - scroll.getHeight()) / 2;
                    scroll.setPadding(0, topPad, 0, 0);
                    scroll = bgFrame.findViewById(R.id.scrollerEnd);
                    scroll.setPadding(bgView.getWidth() - scroll.getWidth(), topPad, 0, 0);
                } catch (Exception e) {
                }

                // Scrolls so the current tile is centered: x = index * (w + 2p) − (width − (w +
                // 2p)) / 2. With w 240, p 32, index 3 and width 1000, that is 912 − 348 = 564,
                // which puts the tile's center at 1064, the center of the view.
                int w = Math.max(128, (int)(yukon.dpi * 0.75));
                int p = yukon.dpi / 10;

                int width = bgView.getWidth();
                bgView.scrollTo(yukon._currentBackground*(w + p + p) -
                        (width - (w + p + p))/2, 0);
            }
        });

        return dlg;
    }

    public void bgColorOnClick(View v) {
        removeDialog(DIALOG_BGCOLOR);
        showDialog(DIALOG_BGCOLOR);

        SoundManager.playSound(yukon.SOUND_SWOOSHIN);
    }

    /**
     * Themes the color dialog's four buttons.
     */
    private void SetBgColorTheme(Dialog dlg) {
        dlg.getWindow().setBackgroundDrawable(yukon.GetDialogBorderInset());

        Button initialColor = (Button) bgColorView.findViewById(R.id.initialColor);
        initialColor.setBackgroundResource(yukon.GetButtonColorDrawable());

        Button btnPositive = (Button) bgColorView.findViewById(R.id.btnPositive);
        btnPositive.setBackgroundResource(yukon.GetButtonClearSelector());

        Button defaultColor = (Button) bgColorView.findViewById(R.id.defaultColor);
        defaultColor.setBackgroundResource(yukon.GetButtonColorDrawable());

        Button btnNeutral = (Button) bgColorView.findViewById(R.id.btnNeutral);
        btnNeutral.setBackgroundResource(yukon.GetButtonClearSelector());
    }

    /**
     * Builds the color picker for the current background's color and its default. Both buttons
     * write into _bgColors for that background, taking the value from ColorPickerView's static
     * fields, then refresh both row samples and mark a rebuild.
     */
    private Dialog CreateBgColorDialog() {
        final Dialog dlg = new Dialog(this);
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        bgColorView =
                new ColorPickerView(this, yukon._bgColors[yukon._currentBackground],
                        yukon._defaultBgColors[yukon._currentBackground]);
        dlg.setContentView(bgColorView);
        dlg.setCanceledOnTouchOutside(false);

        SetBgColorTheme(dlg);

        Button btnPositive = (Button) bgColorView.findViewById(R.id.btnPositive);
        Button btnNeutral = (Button) bgColorView.findViewById(R.id.btnNeutral);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.playSound(yukon.SOUND_TICK);

                // mCurrentColor is read when OK is tapped, so it holds whatever the picker last
                // set.
                yukon._bgColors[yukon._currentBackground] = ColorPickerView.mCurrentColor;
                SetTextureSample();
                SetColorSample();

                yukon.rebuild = true;

                dlg.dismiss();
            }
        });

        btnNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.playSound(yukon.SOUND_TICK);

                // The neutral button stores this background's default color rather than the picked
                // one.
                yukon._bgColors[yukon._currentBackground] = ColorPickerView.mDefaultColor;
                SetTextureSample();
                SetColorSample();

                yukon.rebuild = true;

                dlg.dismiss();
            }
        });

        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SoundManager.playSound(yukon.SOUND_SWOOSHOUT);
            }
        });

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UnbindDrawables(bgColorView);
            }
        });

        // All four buttons get half of the content width less 20 dp, and only when all four are
        // found.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnPositive = (Button) bgColorView.findViewById(R.id.btnPositive);
                Button btnNeutral = (Button) bgColorView.findViewById(R.id.btnNeutral);
                Button initialColor = (Button) bgColorView.findViewById(R.id.initialColor);
                Button defaultColor = (Button) bgColorView.findViewById(R.id.defaultColor);
                if (btnPositive != null && btnNeutral != null &&
                        initialColor != null && defaultColor != null) {
                    int dialogWidth = bgColorView.getWidth() - yukon.dp2px(20);
                    ViewGroup.LayoutParams params = btnPositive.getLayoutParams();
                    params.width = dialogWidth / 2;
                    btnPositive.requestLayout();
                    params = btnNeutral.getLayoutParams();
                    params.width = dialogWidth / 2;
                    btnNeutral.requestLayout();
                    params = initialColor.getLayoutParams();
                    params.width = dialogWidth / 2;
                    initialColor.requestLayout();
                    params = defaultColor.getLayoutParams();
                    params.width = dialogWidth / 2;
                    defaultColor.requestLayout();
                }
            }
        });

        return dlg;
    }

    public void cardFacesOnClick(View v) {
        removeDialog(DIALOG_CARDFACES);
        showDialog(DIALOG_CARDFACES);

        SoundManager.playSound(yukon.SOUND_SWOOSHIN);
    }

    /**
     * Builds the card face picker the same way as the texture picker. Tiles are padded only
     * vertically and each image carries the horizontal padding instead, so a tile spans cardWidth
     * + 2p.
     */
    private Dialog CreateCardFacesDialog() {
        final Dialog dlg = new Dialog(this);
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dlg.getWindow().setBackgroundDrawable(yukon.GetDialogBorderInset());

        cardFacesView = new HorizontalScrollerView(this);

        cardFacesFrame = new FrameLayout(this);

        cardFacesFrame.addView(cardFacesView);

        int padding = yukon.dp2px(10);
        cardFacesFrame.setPadding(padding, padding, padding, padding);

        ImageView scrollStart = new ImageView(this);
        scrollStart.setId(R.id.scrollerStart);
        scrollStart.setImageDrawable(getResources().getDrawable(R.drawable.scroll_left));
        scrollStart.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams scrollStartParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollStart.setLayoutParams(scrollStartParams);
        cardFacesFrame.addView(scrollStart);

        ImageView scrollEnd = new ImageView(this);
        scrollEnd.setId(R.id.scrollerEnd);
        scrollEnd.setImageDrawable(getResources().getDrawable(R.drawable.scroll_right));
        scrollEnd.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams scrollEndParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollEnd.setLayoutParams(scrollEndParams);
        cardFacesFrame.addView(scrollEnd);

        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.HORIZONTAL);

        cardFacesView.addView(container);

        int p = yukon.dpi / 10;

        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(cardWidth + p + p, cardHeight);

        for (int i = 0; i < CardFaces.values().length; i++) {
            LinearLayout imgContainer = new LinearLayout(this);
            imgContainer.setOrientation(LinearLayout.VERTICAL);
            imgContainer.setPadding(0, p, 0, p);
            imgContainer.setBackgroundResource(yukon.GetMenuItemSelector());
            imgContainer.setTag(i);
            imgContainer.setClickable(true);
            imgContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playSound(yukon.SOUND_TICK);

                    yukon.cardFaces = CardFaces.values()[(Integer) v.getTag()];
                    SetCardFacesSample();

                    yukon.rebuild = true;

                    dlg.dismiss();
                }
            });

            ImageView img = new ImageView(this);
            img.setLayoutParams(params);
            img.setPadding(p, 0, p, 0);

            // Picks the preview for this ordinal; any ordinal not listed uses the large-suit
            // preview.
            Bitmap bmpSrc = cardFaceLargeSuitImages;
            if (i == CardFaces.ChubbySuit.ordinal())
                bmpSrc = cardFaceChubbySuitImages;
            else if (i == CardFaces.JumboSuit.ordinal())
                bmpSrc = cardFaceJumboSuitImages;
            else if (i == CardFaces.Classic.ordinal())
                bmpSrc = cardFaceClassicImages;
            else if (i == CardFaces.Ardiente.ordinal())
                bmpSrc = cardFaceArdienteImages;
            else if (i == CardFaces.Delarue.ordinal())
                bmpSrc = cardFaceDelarueImages;
            else if (i == CardFaces.Wildflowers.ordinal())
                bmpSrc = cardFaceWildflowersImages;
            else if (i == CardFaces.Visible1.ordinal())
                bmpSrc = cardFaceVisible1Images;
            else if (i == CardFaces.Visible2.ordinal())
                bmpSrc = cardFaceVisible2Images;

            // The tile shows the 112 × 145 region at 0,0 of the chosen preview, taken through
            // yukon.CreateBitmap.
            Bitmap bmp =
                    yukon.CreateBitmap(bmpSrc, 0, 0, cardWidth, cardHeight);
            img.setImageBitmap(bmp);
            imgContainer.addView(img);

            TextView label = new TextView(this);
            label.setText(_cardFaces[i]);
            label.setTextColor(yukon.GetTextColor());
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.smallText));
            label.setTypeface(label.getTypeface(), Typeface.ITALIC);
            label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            imgContainer.addView(label);

            container.addView(imgContainer);
        }

        // Marks only the current style; the dialog is freshly built, so no other tile is selected.
        SetDlgCardFacesSamples(yukon.cardFaces.ordinal());

        dlg.setContentView(cardFacesFrame);
        dlg.setCanceledOnTouchOutside(false);

        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SoundManager.playSound(yukon.SOUND_SWOOSHOUT);
            }
        });

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UnbindDrawables(cardFacesFrame);
            }
        });

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    View scroll = cardFacesFrame.findViewById(R.id.scrollerStart);
                    int topPad = (cardFacesView.getHeight() - scroll.getHeight()) / 2;
                    scroll.setPadding(0, topPad, 0, 0);
                    scroll = cardFacesFrame.findViewById(R.id.scrollerEnd);
                    scroll.setPadding(cardFacesView.getWidth() - scroll.getWidth(), topPad, 0, 0);
                } catch (Exception e) {
                }

                int w = cardWidth;
                int p = yukon.dpi / 10;

                int width = cardFacesView.getWidth();
                // Centers the current tile: x = index * (w + 2p) + (w + 2p) / 2 − width / 2. With
                // w 112, p 32, index 4 and width 800, that is 704 + 88 − 400 = 392.
                cardFacesView.scrollTo(yukon.cardFaces.ordinal() * (w + p + p) + (w + p + p) / 2 -
                        width / 2, 0);
            }
        });

        return dlg;
    }

    public void cardBacksOnClick(View v) {
        removeDialog(DIALOG_CARDBACKS);
        showDialog(DIALOG_CARDBACKS);

        SoundManager.playSound(yukon.SOUND_SWOOSHIN);
    }

    /**
     * Builds the card back picker, drawing each back from the backs sprite sheet onto a rounded
     * gradient card.
     */
    private Dialog CreateCardBacksDialog() {
        final Dialog dlg = new Dialog(this);
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dlg.getWindow().setBackgroundDrawable(yukon.GetDialogBorderInset());

        cardBacksView = new HorizontalScrollerView(this);

        cardBacksFrame = new FrameLayout(this);

        cardBacksFrame.addView(cardBacksView);

        int padding = yukon.dp2px(10);
        cardBacksFrame.setPadding(padding, padding, padding, padding);

        ImageView scrollStart = new ImageView(this);
        scrollStart.setId(R.id.scrollerStart);
        scrollStart.setImageDrawable(getResources().getDrawable(R.drawable.scroll_left));
        scrollStart.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams scrollStartParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollStart.setLayoutParams(scrollStartParams);
        cardBacksFrame.addView(scrollStart);

        ImageView scrollEnd = new ImageView(this);
        scrollEnd.setId(R.id.scrollerEnd);
        scrollEnd.setImageDrawable(getResources().getDrawable(R.drawable.scroll_right));
        scrollEnd.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams scrollEndParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollEnd.setLayoutParams(scrollEndParams);
        cardBacksFrame.addView(scrollEnd);

        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.HORIZONTAL);

        cardBacksView.addView(container);

        Bitmap cardBackImages = yukon.DecodeBitmapResource(R.drawable.backs, null);
        // One back per 112-pixel column of the sheet, so a 2800-pixel sheet gives 25. The grad
        // array is indexed with the same i, so the sheet may hold at most as many backs as grad
        // has entries.
        int backCount = cardBackImages.getWidth() / cardWidth;

        GradientDrawable gradLight =
                yukon.GetCardGradient(0xFFFFFFFF, 0xFFBFBFB8, 0xFFA0A0A0, cornerRadius);
        GradientDrawable gradMedium =
                yukon.GetCardGradient(0xff808080, 0xff808080, 0xff808080, cornerRadius);
        GradientDrawable gradDark =
                yukon.GetCardGradient(0xff404040, 0xff404040, 0xff404040, cornerRadius);
        // Base gradient for each back index, 25 entries, drawn beneath that back's image.
        GradientDrawable[] grad =
                {gradLight, gradLight, gradLight, gradLight, gradLight,
                        gradDark, gradMedium, gradMedium, gradDark, gradMedium,
                        gradDark, gradMedium, gradMedium, gradDark, gradLight,
                        gradDark, gradMedium, gradDark, gradLight, gradMedium,
                        gradDark, gradMedium, gradDark, gradLight, gradLight};

        int offset = 1;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Rect rectSrc = new Rect();
        // Destination inset from 1,1 to 110,143, so the gradient's edge shows around the image.
        Rect rectDest = new Rect(offset, offset, cardWidth - 2, cardHeight - 2);
        Canvas g = new Canvas();

        Path clipPath = new Path();
        // Before Honeycomb the image is clipped to the rounded rectangle; on Honeycomb and later
        // it is drawn without the clip.
        if (!yukon.isHoneycomb) {
            clipPath.reset();
            clipPath.addRoundRect(new RectF(offset, offset, cardWidth - 2, cardHeight - 2), cornerRadius, cornerRadius, Path.Direction.CW);
        }

        int p = yukon.dpi / 10;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cardWidth, cardHeight);

        for (int i = 0; i < backCount; i++) {
            // A new 4444 bitmap for each back, which its tile's ImageView keeps.
            Bitmap backImage = yukon.CreateBitmap(cardWidth, cardHeight, Bitmap.Config.ARGB_4444);
            g.setBitmap(backImage);

            grad[i].setBounds(0, 0, cardWidth, cardHeight);
            grad[i].draw(g);

            if (!yukon.isHoneycomb) {
                g.save();
                g.clipPath(clipPath);
            }
            // Source cell for back i; for i = 2 that is x 224 to 335 and y 0 to 144.
            rectSrc.set(cardWidth*i, 0, cardWidth*i + cardWidth - 1, cardHeight - 1);
            g.drawBitmap(cardBackImages, rectSrc, rectDest, paint);
            if (!yukon.isHoneycomb)
                g.restore();

            LinearLayout imgContainer = new LinearLayout(this);
            imgContainer.setOrientation(LinearLayout.VERTICAL);
            imgContainer.setPadding(p, p, p, p);
            imgContainer.setBackgroundResource(yukon.GetMenuItemSelector());
            imgContainer.setTag(i);
            imgContainer.setClickable(true);
            imgContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playSound(yukon.SOUND_TICK);

                    // Stores the chosen index and redraws the row sample; no rebuild flag is set
                    // for card backs.
                    yukon.cardBackImageIndex = (Integer) v.getTag();
                    SetCardBacksSample();

                    dlg.dismiss();
                }
            });

            ImageView img = new ImageView(this);
            img.setLayoutParams(params);
            img.setImageBitmap(backImage);
            imgContainer.addView(img);

            container.addView(imgContainer);
        }

        // The sheet is recycled once every back has been drawn onto its own bitmap.
        cardBackImages.recycle();

        SetDlgCardBacksSamples(yukon.cardBackImageIndex);

        dlg.setContentView(cardBacksFrame);
        dlg.setCanceledOnTouchOutside(false);

        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SoundManager.playSound(yukon.SOUND_SWOOSHOUT);
            }
        });

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UnbindDrawables(cardBacksFrame);
            }
        });

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    View scroll = cardBacksFrame.findViewById(R.id.scrollerStart);
                    int topPad = (cardBacksView.getHeight() - scroll.getHeight()) / 2;
                    scroll.setPadding(0, topPad, 0, 0);
                    scroll = cardBacksFrame.findViewById(R.id.scrollerEnd);
                    scroll.setPadding(cardBacksView.getWidth() - scroll.getWidth(), topPad, 0, 0);
                } catch (Exception e) {
                }

                int w = cardWidth;
                int p = yukon.dpi / 10;

                int width = cardBacksView.getWidth();
                cardBacksView.scrollTo(yukon.cardBackImageIndex * (w + p + p) + (w + p + p) / 2 -
                        width / 2, 0);
            }
        });

        return dlg;
    }

    public void menuThemeOnClick(View v) {
        removeDialog(DIALOG_MENUTHEME);
        showDialog(DIALOG_MENUTHEME);

        SoundManager.playSound(yukon.SOUND_SWOOSHIN);
    }

    /**
     * Styles the menu theme dialog from the working dialogTheme and transparent values instead of
     * yukon's, so the dialog shows a candidate theme on itself.
     */
    private void SetMenuThemeTheme(Dialog dlg) {
        dlg.getWindow().setBackgroundDrawable(yukon.GetDialogBorderInset(dialogTheme, transparent));

        TextView txt = (TextView) menuThemeView.findViewById(R.id.title);
        txt.setTextColor(yukon.GetTitleColor(dialogTheme));

        ListView list = (ListView) menuThemeView.findViewById(R.id.menuTheme);
        list.setSelector(yukon.GetListItemSelector(dialogTheme));

        CheckBox chkTransparent = (CheckBox) menuThemeView.findViewById(R.id.setChkTransparent);
        chkTransparent.setTag(dialogTheme);
        chkTransparent.setTextColor(yukon.GetTextColor(dialogTheme));
        chkTransparent.setButtonDrawable(yukon.GetCheckBoxSelector(dialogTheme));

        CheckBox chkDialogAnimation = (CheckBox) menuThemeView.findViewById(R.id.setChkDialogAnimation);
        chkDialogAnimation.setTag(dialogTheme);
        chkDialogAnimation.setTextColor(yukon.GetTextColor(dialogTheme));
        chkDialogAnimation.setButtonDrawable(yukon.GetCheckBoxSelector(dialogTheme));

        Button btnOK = (Button) menuThemeView.findViewById(R.id.btnOK);
        btnOK.setBackgroundResource(yukon.GetButtonSelector(dialogTheme));
    }

    /**
     * Builds the menu theme dialog: a four-theme list plus transparency and animation checkboxes,
     * all editing working copies, with OK committing them.
     */
    private Dialog CreateMenuThemeDialog() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        menuThemeView = inflater.inflate(R.layout.menu_theme, (ViewGroup) findViewById(R.id.mt_root));

        // In landscape the title and separator are hidden.
        if (landscape) {
            TextView title = (TextView) menuThemeView.findViewById(R.id.title);
            title.setVisibility(View.GONE);

            TextView separator = (TextView) menuThemeView.findViewById(R.id.separator);
            separator.setVisibility(View.GONE);
        }

        final Dialog dlg = new Dialog(this);
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(menuThemeView);
        dlg.setCanceledOnTouchOutside(false);

        SetMenuThemeTheme(dlg);

        int minWidth = Math.min(yukon.screenHeight, yukon.screenWidth);
        if (minWidth > 320)
            dlg.getWindow().getAttributes().width = (int) (minWidth * 0.8f);
        else
            dlg.getWindow().getAttributes().width = minWidth;

        String[] items =
                {getString(R.string.Silver), getString(R.string.Gold),
                        getString(R.string.White), getString(R.string.Black)};
        ListView list = (ListView) menuThemeView.findViewById(R.id.menuTheme);

        menuThemeAdapter = CreateMenuThemeListArrayAdapter(items, new MenuThemeAdapterPosition());

        list.setAdapter(menuThemeAdapter);

        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setFocusable(false);
        list.setFocusableInTouchMode(false);
        list.setDivider(null);
        list.setVerticalScrollBarEnabled(false);
        list.setVerticalFadingEdgeEnabled(false);

        if (yukon.isGingerbread)
            yukon.HoneycombHelper.SetOverScrollMode(list, View.OVER_SCROLL_NEVER);

        list.requestFocusFromTouch();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SoundManager.playSound(yukon.SOUND_TICK);

                // Maps the list position to a theme constant; any position past 3 leaves the theme
                // unchanged.
                switch (position) {
                    case 0:
                        dialogTheme = yukon.DIALOGTHEME_SILVER;
                        break;
                    case 1:
                        dialogTheme = yukon.DIALOGTHEME_GOLD;
                        break;
                    case 2:
                        dialogTheme = yukon.DIALOGTHEME_WHITE;
                        break;
                    case 3:
                        dialogTheme = yukon.DIALOGTHEME_BLACK;
                        break;
                }
                // Redraws the list rows, then restyles the dialog with the new working theme.
                menuThemeAdapter.notifyDataSetChanged();

                SetMenuThemeTheme(dlg);
            }
        });

        CheckBox chkTrans = (CheckBox) menuThemeView.findViewById(R.id.setChkTransparent);
        chkTrans.setChecked(yukon.transparent);
        // Shows the transparency choice at once by replacing the dialog background.
        chkTrans.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                transparent = buttonView.isChecked();
                dlg.getWindow().setBackgroundDrawable(
                        yukon.GetDialogBorderInset(dialogTheme, transparent));
            }
        });

        CheckBox chkAnim = (CheckBox) menuThemeView.findViewById(R.id.setChkDialogAnimation);
        chkAnim.setChecked(yukon.animatedMenus);
        chkAnim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                animatedMenus = buttonView.isChecked();
                // Drops the pending tick and sends an immediate one. OnAnimationTick reschedules
                // only while animatedMenus is true, so turning it off ends the loop after this tick.
                animationHandler.removeMessages(0);
                animationHandler.sendEmptyMessage(0);
            }
        });

        Button btnOK = (Button) menuThemeView.findViewById(R.id.btnOK);
        // Commits all three values, resets the activity background, and runs SetSamples, because
        // every row's colors depend on the theme.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.playSound(yukon.SOUND_TICK);

                yukon.dialogTheme = dialogTheme;
                yukon.transparent = transparent;
                yukon.animatedMenus = animatedMenus;

                getWindow().setBackgroundDrawable(
                        yukon.GetDialogBorderSettings(yukon.isNougat && context.isInMultiWindowMode()));

                SetSamples();

                dlg.dismiss();
            }
        });

        // Back key path: the working copies are restored from yukon.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SoundManager.playSound(yukon.SOUND_SWOOSHOUT);

                dialogTheme = yukon.dialogTheme;
                transparent = yukon.transparent;
                animatedMenus = yukon.animatedMenus;

                yukon.GetDialogBorder();
            }
        });

        // Stops the spin loop however the dialog closes, before its views are unbound.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                animationHandler.removeMessages(0);
                UnbindDrawables(menuThemeView);
            }
        });

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnOK = (Button) menuThemeView.findViewById(R.id.btnOK);
                if (btnOK != null) {
                    int dialogWidth = menuThemeView.getWidth() - yukon.dp2px(20);
                    ViewGroup.LayoutParams params = btnOK.getLayoutParams();
                    params.width = dialogWidth / 2;
                    btnOK.requestLayout();
                }

                ListView list = (ListView) menuThemeView.findViewById(R.id.menuTheme);
                if (list != null)
                    list.smoothScrollToPosition(yukon.dialogTheme);

                // First tick one second after the dialog shows; OnAnimationTick then keeps the
                // loop going every 2 seconds.
                animationHandler.sendEmptyMessageDelayed(0, 1000);
            }
        });

        return dlg;
    }

    /**
     * Spins the config button when it is found and the working animatedMenus is true. The return
     * value tells animationHandler whether to schedule the next tick.
     */
    private boolean OnAnimationTick() {
        boolean result = false;

        ImageButton btnConfig = (ImageButton) menuThemeView.findViewById(R.id.btnConfig);
        if (btnConfig != null && animatedMenus) {
            yukon.ShowButtonSpin(btnConfig);
            result = true;
        }

        return result;
    }

    /**
     * A contrast change marks a rebuild; it is also one of the snapshot values that SaveSettings
     * compares.
     */
    public void increaseContrastOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.increaseContrast = !yukon.increaseContrast;

        yukon.rebuild = true;

        SetIncreaseContrast();
    }

    public void chkIncreaseContrastOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.increaseContrast = ((CheckBox) v).isChecked();

        yukon.rebuild = true;
    }

    /**
     * Toggling high visibility redraws its row, enables or disables the rows that depend on it,
     * and marks a rebuild.
     */
    public void highVisibilityOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.highVisibility = !yukon.highVisibility;
        SetHighVisibility();
        SetHighVisibilityItems();

        yukon.rebuild = true;
    }

    public void chkHighVisibilityOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.highVisibility = ((CheckBox) v).isChecked();
        SetHighVisibilityItems();

        yukon.rebuild = true;
    }

    public void screenRotationOnClick(View v) {
        removeDialog(DIALOG_SCREENROTATION);
        showDialog(DIALOG_SCREENROTATION);

        SoundManager.playSound(yukon.SOUND_SWOOSHIN);
    }

    /**
     * Reverse landscape is offered only on Gingerbread and later. The index is used as the
     * Orientation ordinal, so the items must follow the enum's order.
     */
    private Dialog CreateScreenRotationDialog() {
        String[] items;
        if (yukon.isGingerbread)
            items = new String[]{getString(R.string.Auto), getString(R.string.Portrait),
                    getString(R.string.Landscape), getString(R.string.ReverseLandscape)};
        else
            items = new String[]{getString(R.string.Auto), getString(R.string.Portrait),
                    getString(R.string.Landscape)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        SetAlertDialogTitle(builder, R.string.ScreenRotation);
        builder.setAdapter(
                CreateListArrayAdapter(items, new ScreenRotationAdapterPosition()),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        SoundManager.playSound(yukon.SOUND_TICK);

                        yukon.orientation = Orientation.values()[item];
                        SetScreenRotationSample();

                        dialog.dismiss();
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SoundManager.playSound(yukon.SOUND_SWOOSHOUT);
            }
        });

        final AlertDialog dlg = builder.create();

        dlg.getWindow().setBackgroundDrawable(yukon.GetDialogBorderInset());

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InitListViewAlertDialog(dlg, yukon.orientation.ordinal());
            }
        });

        return dlg;
    }

    /**
     * Full screen sets no rebuild flag here; SaveSettings still reports a layout change when it
     * differs from the snapshot.
     */
    public void fullscreenOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.fullscreen = !yukon.fullscreen;
        SetFullscreen();
    }

    public void chkFullscreenOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.fullscreen = ((CheckBox) v).isChecked();
    }

    public void cardSpacingOnClick(View v) {
        removeDialog(DIALOG_CARDSPACING);
        showDialog(DIALOG_CARDSPACING);

        SoundManager.playSound(yukon.SOUND_SWOOSHIN);
    }

    private void SetCardSpacingTheme(Dialog dlg) {
        dlg.getWindow().setBackgroundDrawable(yukon.GetDialogBorderInset());

        TextView title = (TextView) cardSpacingView.findViewById(R.id.title);
        title.setTextColor(yukon.GetTitleColor());

        CheckBox collapse = (CheckBox) cardSpacingView.findViewById(R.id.setChkCollapse);
        collapse.setTag(dialogTheme);
        collapse.setTextColor(yukon.GetTextColor());
        collapse.setButtonDrawable(yukon.GetCheckBoxSelector());

        TextView lblCardSpacing = (TextView) cardSpacingView.findViewById(R.id.lblCardSpacing);
        lblCardSpacing.setTextColor(yukon.GetTextColor());

        Button btnOK = (Button) cardSpacingView.findViewById(R.id.btnOK);
        btnOK.setBackgroundResource(yukon.GetButtonSelector());
    }

    /**
     * Builds the spacing dialog: a seek bar and a collapse checkbox that edit working copies, a
     * live three-card example, and an OK button that commits.
     */
    private Dialog CreateCardSpacingDialog() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        cardSpacingView = inflater.inflate(R.layout.card_spacing, (ViewGroup) findViewById(R.id.cs_root));

        // Screens shorter than 480 pixels drop the title and separator.
        if (yukon.screenHeight < 480) {
            TextView title = (TextView) cardSpacingView.findViewById(R.id.title);
            title.setVisibility(View.GONE);

            TextView separator = (TextView) cardSpacingView.findViewById(R.id.separator);
            separator.setVisibility(View.GONE);
        }

        TextView lblCardSpacing = (TextView) cardSpacingView.findViewById(R.id.lblCardSpacing);
        // 0 reads as Auto; any other value, such as 25, reads as "25% " followed by the localized
        // suffix.
        if (cardSpacingPercent == 0)
            lblCardSpacing.setText(getString(R.string.Auto));
        else
            lblCardSpacing.setText(cardSpacingPercent + "% " + getString(R.string.OfCardHeight));

        SeekBar seek = (SeekBar) cardSpacingView.findViewById(R.id.seekCardSpacing);
        // Set before the listener below is attached, so this initial value does not trigger
        // onProgressChanged before the cards and bitmap are set up.
        seek.setProgress(cardSpacingPercent);

        // FindCard must return the queen and two of spades. The jack is looked for among diamonds,
        // then hearts, then spades.
        queen = yukon.FindCard(Suit.Spades, Rank.Queen);
        queenFaceUp = queen.faceUp;

        jack = yukon.FindCard(Suit.Diamonds, Rank.Jack);
        if (jack == null)
            jack = yukon.FindCard(Suit.Hearts, Rank.Jack);
        if (jack == null)
            jack = yukon.FindCard(Suit.Spades, Rank.Jack);
        jackFaceUp = jack.faceUp;

        two = yukon.FindCard(Suit.Spades, Rank.Two);
        twoFaceUp = two.faceUp;

        // Two card heights tall, so the example has room above and below the fanned cards for the
        // fades.
        bmpCardSpacingExample =
                yukon.CreateBitmap(yukon.cardWidth, yukon.cardHeight * 2, Bitmap.Config.ARGB_8888);

        // Each move updates the label and the working copy, enables collapse only at 0 and
        // unchecks it above 0, then redraws the example.
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TextView lbl = (TextView) cardSpacingView.findViewById(R.id.lblCardSpacing);
                if (progress == 0)
                    lbl.setText(getString(R.string.Auto));
                else
                    lbl.setText(progress + "% " + getString(R.string.OfCardHeight));

                cardSpacingPercent = progress;

                CheckBox collapse = (CheckBox) cardSpacingView.findViewById(R.id.setChkCollapse);
                collapse.setEnabled(progress == 0);
                if (progress > 0)
                    collapse.setChecked(false);

                SetCardSpacingExample(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        CheckBox collapse = (CheckBox) cardSpacingView.findViewById(R.id.setChkCollapse);
        collapse.setChecked(collapseCards);
        // Enabled according to the committed spacing, which matches the seek bar's starting value.
        collapse.setEnabled(yukon.cardVSpacing == 0);
        collapse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                collapseCards = buttonView.isChecked();
                SetCardSpacingExample(cardSpacingPercent);
            }
        });

        final Dialog dlg = new Dialog(this);
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(cardSpacingView);
        dlg.setCanceledOnTouchOutside(false);

        SetCardSpacingTheme(dlg);

        // The full width of the shorter screen side, unlike the 80% the other dialogs use.
        dlg.getWindow().getAttributes().width = Math.min(yukon.screenHeight, yukon.screenWidth);

        Button btnOK = (Button) cardSpacingView.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.playSound(yukon.SOUND_TICK);

                // Commits the spacing. The offset is cardHeight * percent / 100 in integer math;
                // for example, 150 * 20 / 100 = 30. Tableau.PreCalcOffsets runs after
                // yukon.SetCardVOffset.
                yukon.cardVSpacing = cardSpacingPercent;
                yukon.cardVOffset = yukon.cardHeight * yukon.cardVSpacing / 100;
                yukon.collapseCards = collapseCards;
                yukon.SetCardVOffset();
                Tableau.PreCalcOffsets();

                SetCardSpacingSample();

                dlg.dismiss();
            }
        });

        // Back key path: both working copies are reset from yukon.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SoundManager.playSound(yukon.SOUND_SWOOSHOUT);

                cardSpacingPercent = yukon.cardVSpacing;
                collapseCards = yukon.collapseCards;
            }
        });

        // Frees the example bitmap, restores the three cards' face-up state and unbinds the views.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bmpCardSpacingExample.recycle();
                bmpCardSpacingExample = null;

                queen.faceUp = queenFaceUp;
                jack.faceUp = jackFaceUp;
                two.faceUp = twoFaceUp;

                UnbindDrawables(cardSpacingView);
            }
        });

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnOK = (Button) cardSpacingView.findViewById(R.id.btnOK);
                if (btnOK != null) {
                    int dialogWidth = cardSpacingView.getWidth() - yukon.dp2px(20);
                    ViewGroup.LayoutParams params = btnOK.getLayoutParams();
                    params.width = dialogWidth / 2;
                    btnOK.requestLayout();
                }

                // The cards are face up only while the dialog is open; the example is first drawn
                // with the committed spacing.
                queen.faceUp = true;
                jack.faceUp = true;
                two.faceUp = true;
                SetCardSpacingExample(yukon.cardVSpacing);
            }
        });

        return dlg;
    }

    /**
     * Draws the queen, jack and two overlapped into the example bitmap at the given spacing, with
     * yukon.yOfs set to 0 for the draw and put back afterwards. Any exception is swallowed.
     */
    private void SetCardSpacingExample(int spacing) {
        try {
            int yOfs = yukon.yOfs;
            yukon.yOfs = 0;

            ImageView cards = (ImageView) cardSpacingView.findViewById(R.id.cardSpacingExample);
            Canvas g = new Canvas();
            g.setBitmap(bmpCardSpacingExample);

            g.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // Offset from queen to jack. The offset from jack to two is half of it when spacing is
            // automatic and collapse is on.
            int cardVOffset = GetCardVOffset(spacing);

            int halfVOffset = cardVOffset;
            if (spacing == 0 && collapseCards)
                halfVOffset = halfVOffset / 2;

            // Centers the fan vertically in the 2 × cardHeight bitmap, whose drawn height is
            // cardHeight plus both offsets. With cardHeight 150 and offsets 30 and 15, the total
            // is 195 and y = 150 − 97 = 53, which centers the fan at about 150.
            int y = yukon.cardHeight - (yukon.cardHeight + cardVOffset + halfVOffset)/2;

            queen.Draw(g, 0, y);
            jack.Draw(g, 0, y + cardVOffset);
            two.Draw(g, 0, y + cardVOffset + halfVOffset);

            // fade out the top and bottom edges of the example
            Paint paint = new Paint();
            // DST_IN keeps the existing pixels scaled by the source alpha, so each gradient strip
            // fades whatever lies under it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            // The top quarter goes from transparent at y 0 to opaque at cardHeight / 4.
            LinearGradient shader =
                    new LinearGradient(0, 0, 0, yukon.cardHeight/4, 0x00FFFFFF, 0xFFFFFFFF,
                            Shader.TileMode.CLAMP);
            paint.setShader(shader);
            g.drawRect(0, 0, yukon.cardWidth, yukon.cardHeight/4, paint);

            // The bottom quarter goes from opaque to transparent, ending at 2 * cardHeight.
            LinearGradient shader2 =
                    new LinearGradient(0, yukon.cardHeight*2 - yukon.cardHeight/4, 0,
                            yukon.cardHeight*2, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
            paint.setShader(shader2);
            g.drawRect(0, yukon.cardHeight*2 - yukon.cardHeight/4, yukon.cardHeight,
                    yukon.cardHeight*2, paint);

            cards.setImageBitmap(bmpCardSpacingExample);

            yukon.yOfs = yOfs;
        }
        catch (Exception e) {
        }
    }

    /**
     * Automatic spacing is min(dpi / 4, cardHeight / divisor), where divisor is 2.1 in portrait
     * and 2.5 in landscape; otherwise it is the given percent of card height. For example, dpi 320
     * with cardHeight 150 in portrait gives min(80, 71.4), truncated to 71; spacing 25 gives 37.
     */
    private int GetCardVOffset(int spacing) {
        int result;

        if (spacing == 0) {
            float divisor = 2.1f;
            if (landscape)
                divisor = 2.5f;
            result = (int) Math.min(yukon.dpi / 4, yukon.cardHeight / divisor);
        }
        else
            result = yukon.cardHeight * spacing / 100;

        return result;
    }

    public void visualHintsOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.visualHints = !yukon.visualHints;
        SetVisualHints();
    }

    public void chkVisualHintsOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.visualHints = ((CheckBox) v).isChecked();
    }

    public void cardCountOnClick(View v) {
        removeDialog(DIALOG_SHOWCARDCOUNT);
        showDialog(DIALOG_SHOWCARDCOUNT);

        SoundManager.playSound(yukon.SOUND_SWOOSHIN);
    }

    /**
     * Card count choices: 0 none, 1 on the stock pile, 2 in the playing area. item > 0 turns the
     * count on and item == 1 puts it on the stock.
     */
    private Dialog CreateShowCardCountDialog() {
        String[] items = {getString(R.string.None), getString(R.string.OnTheStockPile), getString(R.string.InThePlayingArea)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        SetAlertDialogTitle(builder, R.string.CardCount);
        builder.setAdapter(
                CreateListArrayAdapter(items, new ShowCardCountAdapterPosition()),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        SoundManager.playSound(yukon.SOUND_TICK);

                        yukon.showCardCount = item > 0;
                        yukon.showCardCountOnStock = item == 1;
                        SetShowCardCountSample();

                        dialog.dismiss();
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SoundManager.playSound(yukon.SOUND_SWOOSHOUT);
            }
        });

        final AlertDialog dlg = builder.create();

        dlg.getWindow().setBackgroundDrawable(yukon.GetDialogBorderInset());

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The same mapping as ShowCardCountAdapterPosition, used to select the current
                // row.
                int item = 0;
                if (yukon.showCardCount && yukon.showCardCountOnStock)
                    item = 1;
                else if (yukon.showCardCount)
                    item = 2;

                InitListViewAlertDialog(dlg, item);
            }
        });

        return dlg;
    }

    /**
     * Card movement is on when animDuration > 0. A toggle sets 250 or 0, so any other stored
     * duration becomes 0 on the first toggle.
     */
    public void cardMovementOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        if (yukon.animDuration == 0)
            yukon.animDuration = 250;
        else
            yukon.animDuration = 0;
        SetCardMovement();
    }

    public void chkCardMovementOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        if (((CheckBox) v).isChecked())
            yukon.animDuration = 250;
        else
            yukon.animDuration = 0;
    }

    public void playAnimationsOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.playAnimations = !yukon.playAnimations;
        SetPlayAnimations();
    }

    public void chkPlayAnimationsOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.playAnimations = ((CheckBox) v).isChecked();
    }

    public void handednessOnClick(View v) {
        removeDialog(DIALOG_HANDEDNESS);
        showDialog(DIALOG_HANDEDNESS);

        SoundManager.playSound(yukon.SOUND_SWOOSHIN);
    }

    /**
     * The index is used as the Handedness ordinal, so the items must keep left before right, as in
     * the enum.
     */
    private Dialog CreateHandednessDialog() {
        String[] items =
                {getString(R.string.LeftHandedPlay),
                        getString(R.string.RightHandedPlay)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        SetAlertDialogTitle(builder, R.string.Handedness);
        builder.setAdapter(
                CreateListArrayAdapter(items, new HandednessAdapterPosition()),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        SoundManager.playSound(yukon.SOUND_TICK);

                        yukon.handedness = Handedness.values()[item];
                        SetHandednessSample();

                        dialog.dismiss();
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SoundManager.playSound(yukon.SOUND_SWOOSHOUT);
            }
        });

        final AlertDialog dlg = builder.create();

        dlg.getWindow().setBackgroundDrawable(yukon.GetDialogBorderInset());

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InitListViewAlertDialog(dlg, yukon.handedness.ordinal());
            }
        });

        return dlg;
    }

    public void buttonBarSidePortOnClick(View v) {
        removeDialog(DIALOG_BUTTONBARSIDEPORT);
        showDialog(DIALOG_BUTTONBARSIDEPORT);

        SoundManager.playSound(yukon.SOUND_SWOOSHIN);
    }

    /**
     * Portrait button bar placement; the index is used as the ButtonSide ordinal, so top must come
     * before bottom.
     */
    private Dialog CreateButtonBarSidePortDialog() {
        String[] items =
                {getString(R.string.AtTheTop),
                        getString(R.string.AtTheBottom)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        SetAlertDialogTitle(builder, R.string.PortButtonPlacement);
        builder.setAdapter(
                CreateListArrayAdapter(items, new PortraitButtonsAdapterPosition()),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        SoundManager.playSound(yukon.SOUND_TICK);

                        yukon.buttonBarSidePort = ButtonSide.values()[item];
                        // MainRelativeLayout.SetMinY runs as soon as the side changes, before the
                        // row is redrawn.
                        MainRelativeLayout.SetMinY();
                        SetButtonBarSidePortSample();

                        dialog.dismiss();
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SoundManager.playSound(yukon.SOUND_SWOOSHOUT);
            }
        });

        final AlertDialog dlg = builder.create();

        dlg.getWindow().setBackgroundDrawable(yukon.GetDialogBorderInset());

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InitListViewAlertDialog(dlg, yukon.buttonBarSidePort.ordinal());
            }
        });

        return dlg;
    }

    public void buttonBarSideOnClick(View v) {
        removeDialog(DIALOG_BUTTONBARSIDE);
        showDialog(DIALOG_BUTTONBARSIDE);

        SoundManager.playSound(yukon.SOUND_SWOOSHIN);
    }

    /**
     * Landscape placement is stored in a Handedness value, so the items run left then right.
     */
    private Dialog CreateButtonBarSideDialog() {
        String[] items =
                {getString(R.string.OnTheLeft),
                        getString(R.string.OnTheRight)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        SetAlertDialogTitle(builder, R.string.LandButtonPlacement);
        builder.setAdapter(
                CreateListArrayAdapter(items, new LandscapeButtonsAdapterPosition()),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        SoundManager.playSound(yukon.SOUND_TICK);

                        yukon.buttonBarSideLand = Handedness.values()[item];
                        SetButtonBarSideSample();

                        dialog.dismiss();
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SoundManager.playSound(yukon.SOUND_SWOOSHOUT);
            }
        });

        final AlertDialog dlg = builder.create();

        dlg.getWindow().setBackgroundDrawable(yukon.GetDialogBorderInset());

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InitListViewAlertDialog(dlg, yukon.buttonBarSideLand.ordinal());
            }
        });

        return dlg;
    }

    public void showGameNameOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.showGameName = !yukon.showGameName;
        SetShowGameName();
    }

    public void chkShowGameNameOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.showGameName = ((CheckBox) v).isChecked();
    }

    /**
     * Unlike the other toggles, the tick plays after the flag changes, so SoundManager sees the
     * new setting.
     */
    public void enableSoundOnClick(View v) {
        yukon.enableSound = !yukon.enableSound;
        SetEnableSound();

        SoundManager.playSound(yukon.SOUND_TICK);
    }

    public void chkEnableSoundOnClick(View v) {
        yukon.enableSound = ((CheckBox) v).isChecked();

        SoundManager.playSound(yukon.SOUND_TICK);
    }

    public void showSoundIconOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.showSoundIcon = !yukon.showSoundIcon;
        SetShowSoundIcon();
    }

    public void chkShowSoundIconOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.showSoundIcon = ((CheckBox) v).isChecked();
    }

    public void playSlideSoundOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.playSlideSound = !yukon.playSlideSound;
        SetPlaySlideSound();
    }

    public void chkPlaySlideSoundOnClick(View v) {
        SoundManager.playSound(yukon.SOUND_TICK);

        yukon.playSlideSound = ((CheckBox) v).isChecked();
    }

    /**
     * Draws the large-suit preview directly: a card gradient, the label at rank index 11 in bold
     * monospace at the top left, a small suit sprite beside it and a larger one below it, all for
     * suit index 1.
     */
    private static void BuildLargeSuitCardFaceSample() {
        Canvas g = new Canvas();

        GradientDrawable grad =
                yukon.GetCardGradient(0xFFFFFFFF, 0xFFBFBFB8, 0xFFA0A0A0, cornerRadius);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG |
                Paint.FILTER_BITMAP_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        // Text size is a quarter of the card height but at least 12.5; here 145 / 4 = 36.25.
        paint.setTextSize(Math.max((float) cardHeight / 4, 12.5f));
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.LEFT);

        Bitmap suits = yukon.DecodeBitmapResource(R.drawable.suits, null);

        cardFaceLargeSuitImages = yukon.CreateBitmap(cardWidth, cardHeight, Bitmap.Config.ARGB_4444);
        g.setBitmap(cardFaceLargeSuitImages);

        // Sprite sizes are the nearest available to 112 / 4.5, truncated to 24, and 112 / 2.5,
        // truncated to 44 pixels.
        int suitIndex = yukon.GetClosestSuitSizeIndex((int) ((float) cardWidth / 4.5));
        int suitSize = yukon.suitSizes[suitIndex];
        int suitOffset = yukon.suitOffsets[suitIndex];

        suitIndex = yukon.GetClosestSuitSizeIndex((int) ((float) cardWidth / 2.5));
        int suitLargeSize = yukon.suitSizes[suitIndex];
        int suitLargeOffset = yukon.suitOffsets[suitIndex];

        int suit = 1;
        int rank = 11;
        int rankDivisor = 12;

        paint.setColor(0xff000000);
        Rect bounds = new Rect();

        grad.setBounds(0, 0, cardWidth, cardHeight);
        grad.draw(g);
        // The margin is cardWidth / 12, which is 9 pixels; the label's baseline sits one margin
        // plus the height of "J" below the top.
        int x = cardWidth / rankDivisor;
        paint.getTextBounds("J", 0, 1, bounds);
        int y = cardWidth / rankDivisor + bounds.height();
        g.drawText(yukon.rankLabels[rank], x, y, paint);

        // The small suit goes one margin to the right of the label, at y = 112 / 9 = 12. The large
        // suit goes back to the left margin, below the label by a further 112 / 8 = 14.
        x += (int) paint.measureText(yukon.rankLabels[rank]) + cardWidth / rankDivisor;
        y = cardWidth / 9;
        // The source x is suit * size and the source y is that size's offset in the sheet, so each
        // sprite size forms a row of square cells.
        g.drawBitmap(suits, new Rect(suit * suitSize, suitOffset, suit * suitSize + suitSize,
                suitOffset + suitSize), new Rect(x, y, x + suitSize, y + suitSize), null);
        x = cardWidth / rankDivisor;
        y = cardWidth / rankDivisor + bounds.height() + cardWidth / 8;
        g.drawBitmap(suits, new Rect(suit * suitLargeSize, suitLargeOffset,
                suit * suitLargeSize + suitLargeSize,
                suitLargeOffset + suitLargeSize),
                new Rect(x, y, x + suitLargeSize, y + suitLargeSize), null);
    }

    /**
     * Draws cell (rank 11, suit 1) of a face sheet onto a card gradient, recycles the sheet and
     * returns the result. With 112 × 145 cells the source is x 1232 to 1343 and y 145 to 289.
     */
    private static Bitmap BuildStandardCardFaceSample(int resourceId) {
        Canvas g = new Canvas();

        GradientDrawable grad =
                yukon.GetCardGradient(0xFFFFFFFF, 0xFFBFBFB8, 0xFFA0A0A0, cornerRadius);

        Bitmap faces = yukon.DecodeBitmapResource(resourceId, null);

        Bitmap result = yukon.CreateBitmap(cardWidth, cardHeight, Bitmap.Config.ARGB_4444);

        g.setBitmap(result);

        int offset = 1;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Rect rectSrc = new Rect();
        Rect rectDest = new Rect();
        int suit = 1;
        int rank = 11;

        grad.setBounds(0, 0, cardWidth, cardHeight);
        grad.draw(g);
        rectSrc.set(cardWidth*rank, cardHeight*suit,
                cardWidth*rank + cardWidth - 1, cardHeight*suit + cardHeight - 1);
        // The same 1-pixel inset as the card backs, so the gradient edge shows around the face.
        rectDest.set(offset, offset, cardWidth - 2, cardHeight - 2);
        g.drawBitmap(faces, rectSrc, rectDest, paint);

        faces.recycle();

        return result;
    }

    /**
     * Works like BuildStandardCardFaceSample on the classic sheet, but stores the result in
     * cardFaceClassicImages.
     */
    private static void BuildClassicCardFaceSample() {
        Canvas g = new Canvas();

        GradientDrawable grad =
                yukon.GetCardGradient(0xFFFFFFFF, 0xFFBFBFB8, 0xFFA0A0A0, cornerRadius);

        Bitmap faces = yukon.DecodeBitmapResource(R.drawable.faces, null);

        cardFaceClassicImages = yukon.CreateBitmap(cardWidth, cardHeight, Bitmap.Config.ARGB_4444);

        g.setBitmap(cardFaceClassicImages);

        int offset = 1;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Rect rectSrc = new Rect();
        Rect rectDest = new Rect();
        int suit = 1;
        int rank = 11;

        grad.setBounds(0, 0, cardWidth, cardHeight);
        grad.draw(g);
        rectSrc.set(cardWidth*rank, cardHeight*suit,
                cardWidth*rank + cardWidth - 1, cardHeight*suit + cardHeight - 1);
        rectDest.set(offset, offset, cardWidth - 2, cardHeight - 2);
        g.drawBitmap(faces, rectSrc, rectDest, paint);

        faces.recycle();
    }

    /**
     * The sample is indexed by the Scoring ordinal, so Scoring may have at most three values.
     */
    private void SetScoringSample() {
        String[] scoringNames = {getString(R.string.None), getString(R.string.TimedGame),
                getString(R.string.TimeAttack)};

        View item = findViewById(R.id.scoring);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.scoringLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.scoringSample);
        sample.setTextColor(yukon.GetGrayTextColor());
        sample.setText(scoringNames[yukon.scoring.ordinal()]);
    }

    /**
     * Uses the same index rule as CreateAutoplayDialog; all four names are always available, so a
     * stored Klondike value can be named.
     */
    private void SetAutoplaySample() {
        String[] autoplayNames = {getString(R.string.None), getString(R.string.AutomaticallyPlay),
                getString(R.string.PlayAvailableCards), getString(R.string.PlayForMaximumPoints)};

        View item = findViewById(R.id.autoplay);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        int autoplay = 0;
        if (yukon.autoMaxPoints && yukon.gameType == GameType.Klondike)
            autoplay = 3;
        else if (yukon.autoMove)
            autoplay = 2;
        else if (yukon.autoPlay)
            autoplay = 1;

        TextView line1 = (TextView) findViewById(R.id.autoplayLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.autoplaySample);
        sample.setTextColor(yukon.GetGrayTextColor());
        sample.setText(autoplayNames[autoplay]);
    }

    /**
     * The checkbox row setters below all follow this shape: row selector, text colors, the theme's
     * checkbox drawable, and the checked state from yukon.
     */
    private void SetSingleTap() {
        View item = findViewById(R.id.singleTap);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.singleTapLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.singleTapLine2);
        sample.setTextColor(yukon.GetGrayTextColor());

        CheckBox chk = (CheckBox) findViewById(R.id.setChkSingleTap);
        chk.setTag(dialogTheme);
        chk.setButtonDrawable(yukon.GetCheckBoxSelector());
        chk.setChecked(yukon.singleTap);
    }

    private void SetTestForNoMoves() {
        View item = findViewById(R.id.testForNoMoves);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.testForNoMovesLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.testForNoMovesLine2);
        sample.setTextColor(yukon.GetGrayTextColor());

        CheckBox chk = (CheckBox) findViewById(R.id.setChkTestForNoMoves);
        chk.setTag(dialogTheme);
        chk.setButtonDrawable(yukon.GetCheckBoxSelector());
        chk.setChecked(yukon.testForNoMoves);
    }

    private void SetFoundationsInPlay() {
        View item = findViewById(R.id.foundationsInPlay);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.foundationsInPlayLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.foundationsInPlayLine2);
        sample.setTextColor(yukon.GetGrayTextColor());

        CheckBox chk = (CheckBox) findViewById(R.id.setChkFoundationsInPlay);
        chk.setTag(dialogTheme);
        chk.setButtonDrawable(yukon.GetCheckBoxSelector());
        chk.setChecked(yukon.foundationsInPlay);
    }

    /**
     * yukon.hintMode must be 0 or 1 to index the two names.
     */
    private void SetHintModeSample() {
        String[] hintModes =
                {getString(R.string.DisplayHint), getString(R.string.CycleThroughHints)};

        View item = findViewById(R.id.hintMode);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.hintModeLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.hintModeSample);
        sample.setTextColor(yukon.GetGrayTextColor());
        sample.setText(hintModes[yukon.hintMode]);
    }

    private void SetStrictStats() {
        View item = findViewById(R.id.strictStats);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.strictStatsLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.strictStatsLine2);
        sample.setTextColor(yukon.GetGrayTextColor());

        CheckBox chk = (CheckBox) findViewById(R.id.setChkStrictStats);
        chk.setTag(dialogTheme);
        chk.setButtonDrawable(yukon.GetCheckBoxSelector());
        chk.setChecked(yukon.strictStats);
    }

    private void SetAbout() {
        View item = findViewById(R.id.about);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.aboutLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.app_version);
        sample.setTextColor(yukon.GetGrayTextColor());
        sample.setText(GetVersionString());
    }

    /**
     * The row sample decodes the current texture without density scaling, tiles it both ways and
     * tints it with the background's color in SCREEN mode, which lightens the texture toward that
     * color. It is sized to one game card.
     */
    private void SetTextureSample() {
        View item = findViewById(R.id.bgTexture);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.bgTextureLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.bgTextureDescSample);
        sample.setText(yukon._bgTextures[yukon._currentBackground]);
        sample.setTextColor(yukon.GetGrayTextColor());

        ImageView bgTextureSample = (ImageView) findViewById(R.id.bgTextureSample);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDensity = 170;
        options.inTargetDensity = yukon.dpi;
        BitmapDrawable bg =
                new BitmapDrawable(context.getResources(),
                        yukon.DecodeBitmapResource(yukon._backgrounds[yukon._currentBackground], options));
        bg.setGravity(Gravity.TOP);
        bg.setTileModeX(Shader.TileMode.REPEAT);
        bg.setTileModeY(Shader.TileMode.REPEAT);
        bg.setColorFilter(yukon._bgColors[yukon._currentBackground], PorterDuff.Mode.SCREEN);
        bgTextureSample.setBackgroundDrawable(bg);

        ViewGroup.LayoutParams params = bgTextureSample.getLayoutParams();
        params.width = yukon.cardWidth;
        params.height = yukon.cardHeight;
        bgTextureSample.requestLayout();
    }

    private void SetDlgTextureSamples(int newBg) {
        for (int i = 0; i < yukon._backgroundCount; i++) {
            SetDlgTextureSample(i, newBg == i);
        }
    }

    /**
     * A dialog tile decodes its texture scaled from 170 to the device dpi, so at 340 dpi it is
     * doubled, tints it the same way and sets the tile's selected state.
     */
    private void SetDlgTextureSample(int background, boolean selected) {
        LinearLayout container = (LinearLayout) bgView.findViewWithTag(background);
        ImageView sample = (ImageView) container.getChildAt(0);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDensity = 170;
        options.inTargetDensity = yukon.dpi;
        BitmapDrawable bg =
                new BitmapDrawable(context.getResources(), yukon.DecodeBitmapResource(yukon._backgrounds[background], options));
        bg.setGravity(Gravity.TOP);
        bg.setTileModeX(Shader.TileMode.REPEAT);
        bg.setTileModeY(Shader.TileMode.REPEAT);
        bg.setColorFilter(yukon._bgColors[background], PorterDuff.Mode.SCREEN);
        sample.setBackgroundDrawable(bg);

        container.setSelected(selected);
    }

    /**
     * The color row sample is a card-sized block filled with the current background's color.
     */
    private void SetColorSample() {
        View item = findViewById(R.id.bgColor);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.bgColorLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.bgColorSample);
        sample.setBackgroundColor(yukon._bgColors[yukon._currentBackground]);
        ViewGroup.LayoutParams params = sample.getLayoutParams();
        params.width = yukon.cardWidth;
        params.height = yukon.cardHeight;
        sample.requestLayout();
    }

    private void SetIncreaseContrast() {
        View item = findViewById(R.id.increaseContrast);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.increaseContrastLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.increaseContrastDesc);
        sample.setTextColor(yukon.GetGrayTextColor());

        CheckBox chk = (CheckBox) findViewById(R.id.setChkIncreaseContrast);
        chk.setTag(dialogTheme);
        chk.setButtonDrawable(yukon.GetCheckBoxSelector());
        chk.setChecked(yukon.increaseContrast);
    }

    /**
     * The row sample shows the preview for the current style at the in-game card size.
     */
    private void SetCardFacesSample() {
        View item = findViewById(R.id.cardFaces);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.cardFacesLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.cardFacesDescSample);
        sample.setText(_cardFaces[yukon.cardFaces.ordinal()]);
        sample.setTextColor(yukon.GetGrayTextColor());

        ImageView cardFacesSample = (ImageView) findViewById(R.id.cardFacesSample);

        Bitmap bmpSrc = cardFaceLargeSuitImages;
        if (yukon.cardFaces == CardFaces.ChubbySuit)
            bmpSrc = cardFaceChubbySuitImages;
        else if (yukon.cardFaces == CardFaces.JumboSuit)
            bmpSrc = cardFaceJumboSuitImages;
        else if (yukon.cardFaces == CardFaces.Classic)
            bmpSrc = cardFaceClassicImages;
        else if (yukon.cardFaces == CardFaces.Ardiente)
            bmpSrc = cardFaceArdienteImages;
        else if (yukon.cardFaces == CardFaces.Delarue)
            bmpSrc = cardFaceDelarueImages;
        else if (yukon.cardFaces == CardFaces.Wildflowers)
            bmpSrc = cardFaceWildflowersImages;
        else if (yukon.cardFaces == CardFaces.Visible1)
            bmpSrc = cardFaceVisible1Images;
        else if (yukon.cardFaces == CardFaces.Visible2)
            bmpSrc = cardFaceVisible2Images;

        Bitmap bmp =
                yukon.CreateBitmap(bmpSrc, 0, 0, cardWidth, cardHeight);
        cardFacesSample.setImageBitmap(bmp);

        ViewGroup.LayoutParams params = cardFacesSample.getLayoutParams();
        params.width = yukon.cardWidth;
        params.height = yukon.cardHeight;
        cardFacesSample.requestLayout();
    }

    /**
     * Marks the tile for the given style as selected; no other tile is touched.
     */
    private void SetDlgCardFacesSamples(int newFace) {
        LinearLayout container = (LinearLayout) cardFacesView.findViewWithTag(newFace);

        container.setSelected(true);
    }

    /**
     * Calls yukon.BuildCardBack(true) and then shows yukon.cardBackImage at the game's card size.
     */
    private void SetCardBacksSample() {
        View item = findViewById(R.id.cardBacks);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.cardBacksLine1);
        line1.setTextColor(yukon.GetTextColor());

        ImageView cardBacksSample = (ImageView) findViewById(R.id.cardBacksSample);

        yukon.BuildCardBack(true);
        cardBacksSample.setImageBitmap(yukon.cardBackImage);

        ViewGroup.LayoutParams params = cardBacksSample.getLayoutParams();
        params.width = yukon.cardWidth;
        params.height = yukon.cardHeight;
        cardBacksSample.requestLayout();
    }

    private void SetDlgCardBacksSamples(int newBack) {
        LinearLayout container = (LinearLayout) cardBacksView.findViewWithTag(newBack);

        container.setSelected(true);
    }

    /**
     * Indexed by yukon.dialogTheme, so the theme constants must be 0 to 3.
     */
    private void SetMenuThemeSample() {
        String[] menuThemeNames =
                {getString(R.string.Silver), getString(R.string.Gold),
                        getString(R.string.White), getString(R.string.Black)};

        View item = findViewById(R.id.menuTheme);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.menuThemeLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.menuThemeSample);
        sample.setText(menuThemeNames[yukon.dialogTheme]);
        sample.setTextColor(yukon.GetGrayTextColor());
    }

    private void SetHighVisibility() {
        View item = findViewById(R.id.highVisibility);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.highVisibilityLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.highVisibilityDesc);
        sample.setTextColor(yukon.GetGrayTextColor());

        CheckBox chk = (CheckBox) findViewById(R.id.setChkHighVisibility);
        chk.setTag(dialogTheme);
        chk.setButtonDrawable(yukon.GetCheckBoxSelector());
        chk.setChecked(yukon.highVisibility);
    }

    /**
     * Resets the activity background for the current theme, then enables or disables the rows that
     * high-visibility mode locks.
     */
    private void SetHighVisibilityItems() {
        getWindow().setBackgroundDrawable(yukon.GetDialogBorderSettings(
                yukon.isNougat && context.isInMultiWindowMode()));

        if (yukon.highVisibility) {
            EnableDemoItem(R.id.bgTexture, false);
            EnableDemoItem(R.id.bgColor, false);
            EnableDemoItem(R.id.increaseContrast, R.id.setChkIncreaseContrast, false);
            EnableDemoItem(R.id.cardFaces, false);
            EnableDemoItem(R.id.cardBacks, false);
            EnableDemoItem(R.id.menuTheme, false);
            EnableDemoItem(R.id.cardCount, false);
        }
        else {
            EnableDemoItem(R.id.bgTexture, true);
            EnableDemoItem(R.id.bgColor, true);
            EnableDemoItem(R.id.increaseContrast, R.id.setChkIncreaseContrast, true);
            EnableDemoItem(R.id.cardFaces, true);
            EnableDemoItem(R.id.cardBacks, true);
            EnableDemoItem(R.id.menuTheme, true);
            EnableDemoItem(R.id.cardCount, true);
        }
    }

    /**
     * Always holds four names, even where the dialog offers three, so any stored ordinal up to 3
     * can be shown.
     */
    private void SetScreenRotationSample() {
        String[] screenRotationNames =
                {getString(R.string.Auto), getString(R.string.Portrait),
                        getString(R.string.Landscape), getString(R.string.ReverseLandscape)};

        View item = findViewById(R.id.screenRotation);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.screenRotationLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.screenRotationSample);
        sample.setText(screenRotationNames[yukon.orientation.ordinal()]);
        sample.setTextColor(yukon.GetGrayTextColor());
    }

    private void SetFullscreen() {
        View item = findViewById(R.id.fullScreen);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.fullscreenLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.fullscreenDesc);
        sample.setTextColor(yukon.GetGrayTextColor());

        CheckBox chk = (CheckBox) findViewById(R.id.setChkFullscreen);
        chk.setTag(dialogTheme);
        chk.setButtonDrawable(yukon.GetCheckBoxSelector());
        chk.setChecked(yukon.fullscreen);
    }

    /**
     * 0 shows Auto; any other value shows the percent with the localized suffix.
     */
    private void SetCardSpacingSample() {
        View item = findViewById(R.id.cardSpacing);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.cardSpacingLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.cardSpacingSample);
        if (yukon.cardVSpacing == 0)
            sample.setText(R.string.Auto);
        else
            sample.setText(yukon.cardVSpacing + "% " + getString(R.string.OfCardHeight));
        sample.setTextColor(yukon.GetGrayTextColor());
    }

    private void SetVisualHints() {
        View item = findViewById(R.id.visualHints);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.visualHintsLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.visualHintsLine2);
        sample.setTextColor(yukon.GetGrayTextColor());

        CheckBox chk = (CheckBox) findViewById(R.id.setChkVisualHints);
        chk.setTag(dialogTheme);
        chk.setButtonDrawable(yukon.GetCheckBoxSelector());
        chk.setChecked(yukon.visualHints);
    }

    /**
     * Uses the same 0, 1, 2 mapping as the card count dialog.
     */
    private void SetShowCardCountSample() {
        String[] showCardCountNames = {getString(R.string.None), getString(R.string.OnTheStockPile),
                getString(R.string.InThePlayingArea)};

        View v = findViewById(R.id.cardCount);
        v.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.cardCountLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.cardCountSample);

        int item = 0;
        if (yukon.showCardCount && yukon.showCardCountOnStock)
            item = 1;
        else if (yukon.showCardCount)
            item = 2;

        sample.setText(showCardCountNames[item]);
        sample.setTextColor(yukon.GetGrayTextColor());
    }

    /**
     * The checkbox reflects animDuration > 0, matching the two movement handlers.
     */
    private void SetCardMovement() {
        View item = findViewById(R.id.cardMovement);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.cardMovementLine1);
        line1.setTextColor(yukon.GetTextColor());

        CheckBox chk = (CheckBox) findViewById(R.id.setChkCardMovement);
        chk.setTag(dialogTheme);
        chk.setButtonDrawable(yukon.GetCheckBoxSelector());
        chk.setChecked(yukon.animDuration > 0);
    }

    private void SetPlayAnimations() {
        View item = findViewById(R.id.playAnimations);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.playAnimationsLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.playAnimationsDesc);
        sample.setTextColor(yukon.GetGrayTextColor());

        CheckBox chk = (CheckBox) findViewById(R.id.setChkPlayAnimations);
        chk.setTag(dialogTheme);
        chk.setButtonDrawable(yukon.GetCheckBoxSelector());
        chk.setChecked(yukon.playAnimations);
    }

    /**
     * Any handedness other than left shows the right-handed text.
     */
    private void SetHandednessSample() {
        String msg;

        View item = findViewById(R.id.handedness);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.handednessLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.handednessSample);
        if (yukon.handedness == Handedness.left)
            msg = getString(R.string.LeftHandedPlay);
        else
            msg = getString(R.string.RightHandedPlay);
        sample.setText(msg);
        sample.setTextColor(yukon.GetGrayTextColor());
    }

    /**
     * Any placement other than top shows the bottom text.
     */
    private void SetButtonBarSidePortSample() {
        String msg;

        View item = findViewById(R.id.buttonBarSidePort);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.buttonBarSidePortLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.buttonBarSidePortSample);
        if (yukon.buttonBarSidePort == ButtonSide.top)
            msg = getString(R.string.AtTheTop);
        else
            msg = getString(R.string.AtTheBottom);
        sample.setText(msg);
        sample.setTextColor(yukon.GetGrayTextColor());
    }

    /**
     * Any placement other than left shows the right text.
     */
    private void SetButtonBarSideSample() {
        String msg;

        View item = findViewById(R.id.buttonBarSide);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.buttonBarSideLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.buttonBarSideSample);
        if (yukon.buttonBarSideLand == Handedness.left)
            msg = getString(R.string.OnTheLeft);
        else
            msg = getString(R.string.OnTheRight);
        sample.setText(msg);
        sample.setTextColor(yukon.GetGrayTextColor());
    }

    private void SetShowGameName() {
        View item = findViewById(R.id.showGameName);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.showGameNameLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.showGameNameDesc);
        sample.setTextColor(yukon.GetGrayTextColor());

        CheckBox chk = (CheckBox) findViewById(R.id.setChkShowGameName);
        chk.setTag(dialogTheme);
        chk.setButtonDrawable(yukon.GetCheckBoxSelector());
        chk.setChecked(yukon.showGameName);
    }

    /**
     * The sound row has no description line, only its label and checkbox.
     */
    private void SetEnableSound() {
        View item = findViewById(R.id.enableSound);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.playSoundsLine1);
        line1.setTextColor(yukon.GetTextColor());

        CheckBox chk = (CheckBox) findViewById(R.id.setChkEnableSound);
        chk.setTag(dialogTheme);
        chk.setButtonDrawable(yukon.GetCheckBoxSelector());
        chk.setChecked(yukon.enableSound);
    }

    private void SetShowSoundIcon() {
        View item = findViewById(R.id.showSoundIcon);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.showSoundIconLine1);
        line1.setTextColor(yukon.GetTextColor());

        CheckBox chk = (CheckBox) findViewById(R.id.setChkShowSoundIcon);
        chk.setTag(dialogTheme);
        chk.setButtonDrawable(yukon.GetCheckBoxSelector());
        chk.setChecked(yukon.showSoundIcon);
    }

    /**
     * The last row setter; its description line is colored like the other rows'.
     */
    private void SetPlaySlideSound() {
        View item = findViewById(R.id.playSlideSound);
        item.setBackgroundResource(yukon.GetMenuItemSelector());

        TextView line1 = (TextView) findViewById(R.id.playSlideSoundLine1);
        line1.setTextColor(yukon.GetTextColor());

        TextView sample = (TextView) findViewById(R.id.playSlideSoundDesc);
        sample.setTextColor(yukon.GetGrayTextColor());

        CheckBox chk = (CheckBox) findViewById(R.id.setChkPlaySlideSound);
        chk.setTag(dialogTheme);
        chk.setButtonDrawable(yukon.GetCheckBoxSelector());
        chk.setChecked(yukon.playSlideSound);
    }
}
