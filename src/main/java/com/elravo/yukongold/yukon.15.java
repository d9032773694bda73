package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("DefaultLocale")
public class yukon extends Activity {
    /**
     * Set to the running activity so that static helpers can reach it.
     */
    static public yukon context = null;
    static public String app_name;
    static public int tableauCount, foundationCount, cellCount;
    static public int cardWidth, cardHeight;
    static private String[] suitNames;
    static private String[] rankNames;
    static public GameType gameType;
    static public int canfieldStockCards;
    static public int klondikeStockCards;
    static public boolean vegas;
    static public int redeals;
    static public ButtonSide buttonBarSidePort;
    static public Handedness buttonBarSideLand;
    static public boolean autoMaxPoints;
    static public boolean testForNoMoves;
    static public int hintMode;
    static public boolean visualHints;
    static public int animDuration;
    static public Foundation[] foundations;
    static public Tableau[] tableaus;
    static public Cell[] cells;
    static public Stock stock;
    static public Waste waste;
    static public CardBase selectedBase;	// currently selected cardbase, or NULL
    static public boolean landscape;
    /**
     * Card shown as the hint icon. It is null for hints that are not about a single card, such as
     * a stock deal.
     */
    static public Card hintCard;
    /**
     * Where the hinted card should go. It is null when no target should be drawn.
     */
    static public Rect hintDestRect;
    static private Toast toastHint;
    static public boolean cardPlayed;
    static public int yOfs;

    /**
     * Index of the next candidate to show when cycling through hints. It is reset to 0 in hint
     * mode 0 and whenever it reaches the end of the list.
     */
    static private int nextHint;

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
        Yukon,
    }

    public enum ButtonSide {
        top,
        bottom,
    }

    public enum Handedness {
        left,
        right,
    }

    private boolean gameOver = false;
    private ArrayList<UndoItem> undoStack = new ArrayList<>();
    private ArrayList<UndoItem> redoStack = new ArrayList<>();
    /**
     * Candidate moves collected by FindAllTableauMoves for the current Hint call.
     */
    static private ArrayList<Hints> possibleHints;
    private Toast toastProgress = null;
    private View highScoresView = null;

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
                // klondike looks for waste-to-tableau moves only above, with autoMaxPoints
                if (gameType != GameType.Klondike && !canMoveToFoundation)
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
                                        if (tableaus[j].CouldMoveStack(l) && c1.CanMoveTo(f) &&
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
                TextView toast2 = (TextView)toastHint.getView().findViewById(R.id.hint_count);
                toast2.setTextColor(GetTextColor());
                String hintNum = "";
                // The "n/m" counter appears only when cycling through more than one hint. nextHint
                // has already been advanced by the time it is shown.
                if(hintMode == 1 && possibleHints.size() > 1)
                    hintNum = Integer.toString(nextHint) + "/" + Integer.toString(possibleHints.size());
                toast2.setText(hintNum);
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
}
