/*
 * Drives the game screen the way a finger does, through view clicks, list item clicks and touch
 * events. After each action it runs Start.settle, so animations and dialogs have finished before
 * anything is read. The dialog helpers all work on Robolectric's most recently shown dialog, so
 * they must be called in the order the menus open. quickSelect and gameNumber chain press and pick
 * through the Deal menu, and cards renders the tableaus and stock as text for comparisons.
 */
package com.elravo.yukongold;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What a user does on the game screen: press a button, pick a dialog row, tap the board. */
class Screen {

	/** Presses the view with the given id, lets the game run and returns the dialog shown last. */
	static Dialog press(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Start.settle(activity, 500);
		return ShadowDialog.getLatestDialog();
	}

	/** Presses the view with the given id in the dialog shown last; returns the dialog shown then. */
	static Dialog pressIn(Activity activity, int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		Start.settle(activity, 500);
		return ShadowDialog.getLatestDialog();
	}

	/** Picks a row of the list in the dialog shown last and returns the dialog shown then. */
	static Dialog pick(Activity activity, int row) {
		ListView list = list(ShadowDialog.getLatestDialog());
		// performItemClick needs a row view, so one is built from the adapter instead of relying
		// on the list having laid out that row.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
		Start.settle(activity, 500);
		return ShadowDialog.getLatestDialog();
	}

	/** The list in the given dialog. */
	static ListView list(Dialog dialog) {
		return list(dialog.getWindow().getDecorView());
	}

	/**
	 * Searches the view tree depth first and returns the first ListView found, or null when the
	 * tree has none.
	 */
	private static ListView list(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = list(((ViewGroup) view).getChildAt(i));
				if (list != null)
					return list;
			}
		return null;
	}

	/** Picks Quick select in the Deal menu, then the given row (game) of its list. */
	static void quickSelect(Activity activity, int row) {
		press(activity, R.id.btnDeal);
		// FreeCell's Deal menu has Game number as its second row
		pick(activity, yukon.gameType == yukon.GameType.FreeCell ? 3 : 2);
		pick(activity, row);
	}

	/** Picks Game number in FreeCell's Deal menu, types the number and presses OK. */
	static Dialog gameNumber(Activity activity, String number) {
		press(activity, R.id.btnDeal);
		// Row 1 opens the game-number dialog. OK is clicked on that dialog directly, and the
		// dialog is returned even after it has closed.
		Dialog dialog = pick(activity, 1);
		((EditText) dialog.findViewById(R.id.gameNumber)).setText(number);
		dialog.findViewById(R.id.btnOK).performClick();
		Start.settle(activity, 500);
		return dialog;
	}

	/** Taps the board in the middle of the given rectangle of a pile or card. */
	static void tap(Activity activity, Rect rect) {
		// Pile and card rectangles are in board coordinates; yukon.yOfs shifts the centre down
		// into screen coordinates.
		tap(activity, rect.centerX(), rect.centerY() + yukon.yOfs);
	}

	/** Taps the board at the given point of the screen. */
	static void tap(Activity activity, int x, int y) {
		View main = activity.findViewById(R.id.main);
		long t = SystemClock.uptimeMillis();
		// Down and up share one down time and come 50 ms apart at the same point, so the board
		// sees a tap and not a drag.
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Start.settle(activity, 500);
	}

	/** The texts of the given views in the dialog, separated by blanks. */
	static String text(Dialog dialog, int... ids) {
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			texts[i] = ((TextView) dialog.findViewById(ids[i])).getText().toString();
		return String.join(" ", texts);
	}

	/** The app's stored settings and statistics. */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("yukonPrefs", Context.MODE_PRIVATE);
	}

	/** The cards on the tableaus and the stock, face-down ones in brackets. */
	static String cards() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < yukon.tableauCount; i++) {
			for (Card c : yukon.tableaus[i].cards)
				b.append(c.faceUp ? "" : "[").append(c.rank).append(' ').append(c.suit).append(c.faceUp ? " " : "] ");
			b.append("| ");
		}
		return b.append(yukon.stock.cards.size()).toString();
	}
}
