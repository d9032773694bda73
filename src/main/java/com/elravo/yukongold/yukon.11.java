package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class yukon extends Activity
{
    public static yukon context = null;
    public static AppType app_type;
    public static int tableauCount;
    public static int foundationCount;
    public static int cellCount;
    public static int buttonBarWidth;
    public static GameType gameType;
    public static int canfieldStockCards;
    public static int klondikeStockCards;
    public static boolean vegas;
    public static int doubleKlondikeStockCards;
    public static Scoring scoring;
    public static boolean strictStats;
    public static int redeals;
    public static boolean yukonBuildBySuit;
    public static boolean yukonAlaska;
    public static boolean relaxedFreeCell;
    public static boolean bakersGame;
    public static boolean golfPuttPutt;
    public static int spiderSuits;
    public static FortyThievesVariant fortyThievesVariant;
    public static ScorpionVariant scorpionVariant;
    public static Foundation[] foundations;
    public static Tableau[] tableaus;
    public static Cell[] cells;
    public static Stock stock;
    public static Waste waste;
    public static ArrayList<Card> fallingCards;
    public static CardBase selectedBase;
    public static int screenWidth;
    public static int screenHeight;
    public static int workspaceWidth;
    public static int workspaceHeight;
    public static int navBarThickness;
    public static boolean landscape;
    public static Rect hintDestRect;
    public static boolean cardPlayed;
    public static int yOfs;
    private static int nextHint;
    private static long lastTouch;

    private boolean gameInProgress = false;      // true while the current game counts as in progress
    private boolean gameOver = false;            // true once the game is over
    private Card lastCardMoved = null;           // The last card moved
    private FrameLayout quickSelectFrame = null; // Quick Select list frame
    private ListView quickSelectView = null;     // Quick Select game list

    /*
     * Game types and their variants
     */

    public enum GameType { Canfield, DoubleKlondike, DoubleYukon, FortyThieves, FreeCell, Golf, Klondike, Scorpion, Spider, TriPeaks, Yukon }

    public enum FortyThievesVariant { Regular, Streets, Relaxed, RelaxedStreets }

    public enum ScorpionVariant { Regular, ScorpionII, Wasp }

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
            if ( Build.VERSION.SDK_INT >= 11 )
                return v.isHardwareAccelerated();
            else
                return false;
        }

        public static boolean IsInMultiWindowMode(Activity activity) {
            // Below API 24 this always reports false.
            if ( Build.VERSION.SDK_INT >= 24 )
                return activity.isInMultiWindowMode();
            else
                return false;
        }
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
        if ( Build.VERSION.SDK_INT >= 9 )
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
                SoundManager.playSound(17);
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
                        // Center the indicators horizontally, allowing for the frame padding

                        int leftPad = (width - dp2px(20) - scroll.getWidth()) / 2;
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
        removeDialog(4);     // Quick Select dialog id
        showDialog(4);
    }

    /*
     * Given an index from the Quick Select dialog this sets all the required game variant globals.
     */

    public static void SetQuickSelectGame(int item) {
        // The item index must follow the order of the names GetGameNames returns for the same app
        // type, since each case hard-codes which variant a row means. App types share a table
        // where cases are grouped (0 with 2, and 3 with 4). An index with no case leaves every
        // global unchanged. Flags a case does not set keep their previous values.
        switch ( app_type.ordinal() ) {     // Grouped by AppType ordinal
            case 0:
            case 2:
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

            case 1:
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

            case 3:
            case 4:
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
        SoundManager.playSound(14);     // Play a noise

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
}
