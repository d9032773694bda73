package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

@SuppressLint("DefaultLocale")
public class yukon extends Activity
{
	private static int[] $SWITCH_TABLE$com$elravo$yukongold$yukon$GameType;

	/**
	 * Bitmap helpers read resources through this, so it must be set before they run.
	 */
	public static yukon context = null;
	
	private View rulesView = null;
	private View tutorialView = null;

	public static int tableauCount;
	public static int foundationCount;
	public static int cellCount;

	public static GameType gameType;
	public static Foundation[] foundations;
	public static Tableau[] tableaus;
	public static Cell[] cells;
	public static Stock stock;
	public static Waste waste;
	public static int screenWidth;
	private static boolean welcome;

	public static AsyncTask<Void, Void, Boolean> bitmapsTask;

	/**
	 * The setters call API 11 methods without checking the version, so callers must check SDK_INT
	 * first. The getters check it themselves and return false on older releases.
	 */
	public static class HoneycombHelper
	{
		@TargetApi(11)
		public static void SetSoftwareRendering(View v)
		{
			v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		@TargetApi(11)
		public static void SetOverScrollMode(View v, int mode)
		{
			v.setOverScrollMode(mode);
		}

		@TargetApi(11)
		public static boolean GetIsHardwareAccelerated(View v)
		{
			return android.os.Build.VERSION.SDK_INT >= 11 ? v.isHardwareAccelerated() : false;
		}
		
		@TargetApi(24)
		public static boolean IsInMultiWindowMode(Activity a)
		{
			return android.os.Build.VERSION.SDK_INT >= 24 ? a.isInMultiWindowMode() : false;
		}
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
			case 0: //High Scores
				dlg = CreateHighScoresDialog();
				break;
			case 1: //Clear High Scores
				dlg = CreateClearHighScoresDialog();
				break;
			case 2: //You Won! dialog
				dlg = CreateWinMsgDialog();
				break;
			case 3: //Release notes
				dlg = CreateReleaseNotesDialog(this);
				break;
			case 4: //Quick Select
				dlg = CreateQuickSelectDialog();
				break;
			case 6: //Enter Game #
				dlg = CreateGameNumberDialog();
				break;
			case 7: //Deal menu dialog
				dlg = CreateDealMenuDialog();
				break;
			case 8: //Config menu
				dlg = CreateConfigMenuDialog();
				break;
			case 9: //Tutorial dialog
				dlg = CreateTutorialDialog();
				break;
			case 10: //Rules dialog
				dlg = CreateRulesDialog();
				break;
			case 11: //Confirm Clear Bank dialog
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
				SoundManager.playSound(17);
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

			// Case values come from the lookup table, not directly from gameType.ordinal().
			// Several game types share one rules page, and a type with no case leaves the view
			// with no page loaded.
			switch ($SWITCH_TABLE$com$elravo$yukongold$yukon$GameType()[gameType.ordinal()])
			{
				case 1:
					helpText.loadUrl("file:///android_res/drawable/rules_canfield.html");
					break;
				case 2:
				case 7:
					helpText.loadUrl("file:///android_res/drawable/rules_klondike.html");
					break;
				case 3:
				case 11:
					helpText.loadUrl("file:///android_res/drawable/rules_yukon.html");
					break;
				case 4:
					helpText.loadUrl("file:///android_res/drawable/rules_fortythieves.html");
					break;
				case 5:
					helpText.loadUrl("file:///android_res/drawable/rules_freecell.html");
					break;
				case 6:
					helpText.loadUrl("file:///android_res/drawable/rules_golf.html");
					break;
				case 8:
					helpText.loadUrl("file:///android_res/drawable/rules_scorpion.html");
					break;
				case 9:
					helpText.loadUrl("file:///android_res/drawable/rules_spider.html");
					break;
				case 10:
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
		if (android.os.Build.VERSION.SDK_INT >= 11 && android.os.Build.VERSION.SDK_INT <= 18)
		{
			HoneycombHelper.SetSoftwareRendering(helpText);
		}
		
		if (helpText != null)
		{
			if (android.os.Build.VERSION.SDK_INT >= 11)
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
				SoundManager.playSound(17);
				lastTouch = android.os.SystemClock.elapsedRealtime();
			}
		});

		dlg.setOnShowListener(new DialogInterface.OnShowListener()
		{
			public void onShow(DialogInterface dialog)
			{
				//Hide the system title panel if there is one
				int dividerId = 0;
				try
				{
					// Looks up a platform-internal id by reflection. On any failure dividerId
					// stays 0, and only a view with that id could be hidden.
					dividerId = Class.forName("com.android.internal.R$id").getField("topPanel").getInt(null);
				}
				catch (Exception ex)
				{
					//Handled below
				}
				View view = dlg.findViewById(dividerId);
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
			if (android.os.Build.VERSION.SDK_INT >= 11 && android.os.Build.VERSION.SDK_INT <= 18)
			{
				HoneycombHelper.SetSoftwareRendering(tutorialText);
			}
			if (android.os.Build.VERSION.SDK_INT >= 11)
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
				SoundManager.playSound(17);
				lastTouch = android.os.SystemClock.elapsedRealtime();
			}
		});

		dlg.setOnShowListener(new DialogInterface.OnShowListener()
		{
			public void onShow(DialogInterface dialog)
			{
				//Hide the system title panel if there is one
				int dividerId = 0;
				try
				{
					dividerId = Class.forName("com.android.internal.R$id").getField("topPanel").getInt(null);
				}
				catch (Exception ex)
				{
					//Handled below
				}
				View view = dlg.findViewById(dividerId);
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

	private static long lastTouch;
}
