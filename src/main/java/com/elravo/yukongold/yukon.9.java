package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

@SuppressLint("DefaultLocale")
public class yukon extends Activity {

    public enum Handedness {
    	left,
    	right;
    }
    
    public static Handedness buttonBarSideLand;
    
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
		if (dialogTheme == 3 && !highVisibility)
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
    	return highVisibility ? GetCheckBoxSelector(2) : GetCheckBoxSelector(dialogTheme);
    }

    public static int GetCheckBoxSelector(int theme) {
        switch (theme) {
        case 3:
        	return R.drawable.checkbox_dark_selector;

	default:
        	return R.drawable.checkbox_selector;
        }
    }

    public static int GetButtonSelector() {
    	return highVisibility ? GetButtonSelector(2) : GetButtonSelector(dialogTheme);
    }

    public static int GetButtonSelector(int theme) {
        switch (theme) {
        case 3:
        	return R.drawable.button_dark_selector;

	default:
        	return R.drawable.button_selector;
        }
    }

    public static int GetButtonColorDrawable() {
    	int resId = R.drawable.button_color_normal;
		if (!highVisibility)
			switch (dialogTheme) {
			case 3:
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
			case 3:
	        	resId = R.drawable.button_dark_clear_selector;
	        	break;
			}
    	return resId;
    }
    
    public static int GetListItemNormalDrawable() {
    	return highVisibility ? GetListItemNormalDrawable(2) : GetListItemNormalDrawable(dialogTheme);
    }
    
    public static int GetListItemNormalDrawable(int theme) {
    	switch (theme) {
        case 3:
        	return R.drawable.listitem_dark_normal;

        default:
        	return R.drawable.listitem_normal;
        }
    }
    
    public static int GetListItemSelectedDrawable() {
    	return highVisibility ? GetListItemSelectedDrawable(2) : GetListItemSelectedDrawable(dialogTheme);
    }
    
    public static int GetListItemSelectedDrawable(int theme) {
    	switch (theme) {
        case 3:
        	return R.drawable.listitem_dark_selected;

        default:
        	return R.drawable.listitem_selected;
        }
    }
    
    public static int GetListItemSelector() {
    	return highVisibility ? GetListItemSelector(2) : GetListItemSelector(dialogTheme);
    }

    public static int GetListItemSelector(int theme) {
    	switch (theme) {
        case 3:
        	return R.drawable.listitem_dark_selector;
        	
        default:
        	return R.drawable.listitem_selector;
        }
    }

    public static int GetMenuItemNormalDrawable() {
    	int resId = R.drawable.menuitem_normal;
		if (!highVisibility)
			switch (dialogTheme) {
			case 3:
				resId = R.drawable.menuitem_dark_normal;
				break;
			}
    	return resId;
    }
    
    public static int GetMenuItemSelectedDrawable() {
    	int resId = R.drawable.menuitem_selected;
		if (!highVisibility)
			switch (dialogTheme) {
			case 3:
				resId = R.drawable.menuitem_dark_selected;
				break;
			}
    	return resId;
    }
    
    public static int GetMenuItemSelector() {
    	int resId = R.drawable.menuitem_selector;
		if (!highVisibility)
			switch (dialogTheme) {
			case 3:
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
				int itemId = 0;
				if (gameType == GameType.FreeCell)
					switch (item) {
					case 1:
						itemId = 2;
						break;
	
					case 2:
						itemId = 1;
						break;
	
					case 3:
						itemId = 3;
						break;
					}
				else
					switch (item) {
					case 1:
						itemId = 1;
						break;

					case 2:
						itemId = 3;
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
				SoundManager.playSound(17);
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
				    	view.setBackgroundColor(0x00000000);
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
				int itemId = 4;
				switch (item) {
				case 1:
					itemId = 5;
					break;

				case 2:
					itemId = 6;
					break;

				case 3:
					itemId = 7;
					break;

				case 4:
					itemId = 8;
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
				SoundManager.playSound(17);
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
				    	view.setBackgroundColor(0x00000000);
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
			params.width = (int) Math.min(screenWidth, screenHeight) * 3 / 4;
		else
			params.width = dp2px(20) + dp2px(28) + dp2px(iconWidth) + maxWidth + dp2px(6);
		if (kindleFire) {
			ViewGroup.LayoutParams listParams = view.getLayoutParams();
			listParams.width = dp2px(28) + dp2px(iconWidth) + maxWidth + dp2px(8);
			view.setLayoutParams(listParams);
		}
	}

	private View gameNumberView = null;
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
			if (dialogTheme == 3)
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
		EditTextNumeric g = (EditTextNumeric) gameNumberView.findViewById(R.id.gameNumber);
		if (g != null) {
		    g.setMinValue(1);
		    g.setMaxValue(1000000);
			g.setText(Integer.toString(freeCellGame));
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
					EditTextNumeric g = (EditTextNumeric) gameNumberView.findViewById(R.id.gameNumber);
					int game = g.getValue();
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
				SoundManager.playSound(17);
			}
	    });
		dlg.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				lastTouch = SystemClock.elapsedRealtime();
			}
		});
		dlg.setOnShowListener(new OnShowListener () {
			public void onShow(DialogInterface dialog) {
				final EditTextNumeric g = (EditTextNumeric) gameNumberView.findViewById(R.id.gameNumber);
				if (g != null) {
					g.selectAll();
					// Posted so the keyboard request runs after the dialog's window is shown.
					// Selecting all first lets typing replace the old number.
					g.postDelayed(new Runnable() {
					    public void run() {
		                	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		                	imm.showSoftInput(g, InputMethodManager.SHOW_IMPLICIT);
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
	
    public static class HoneycombHelper {

		/**
		 * setLayerType needs API 11 and has no version check here, so callers must check the
		 * version first.
		 */
		public static void SetSoftwareRendering(View v) {
	        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
    	
		/**
		 * setOverScrollMode needs API 9 and likewise is not guarded.
		 */
		public static void SetOverScrollMode(View v, int mode) {
			v.setOverScrollMode(mode);
		}

		public static boolean GetIsHardwareAccelerated(View v) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				return v.isHardwareAccelerated();
			return false;
		}

		/**
		 * Always false before Nougat, so multi-window placement applies only on N and later.
		 */
		public static boolean IsInMultiWindowMode(Activity a) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
				return a.isInMultiWindowMode();
			return false;
		}
    }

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
		Yukon;
	}

	public enum ButtonSide {
		top,
		bottom;
	}
	
	public static GameType gameType;
	public static ButtonSide buttonBarSidePort;
	public static int freeCellGame;
	public static int spiderSuits;
	public static Deck deck;
	public static int deckCount;
	public static int dialogTheme;
	public static boolean highVisibility;
	public static boolean fullscreen;
	public static boolean isLollipop;
	public static boolean isNougat;
    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;
    public static int navBarThickness;
    public static boolean landscape;
    public static boolean kindleFire;
    public static yukon context = null;
	
	private static long lastTouch;
	
	private void SetupNewDeck() {
		int suits = 4;
		if (gameType == GameType.Spider)
			suits = (int) Math.pow(2, spiderSuits);
		deck = new Deck(deckCount, suits);
	}
}
