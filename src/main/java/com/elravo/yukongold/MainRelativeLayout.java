/*
 * Serves as the game screen's root layout and painter. When the size changes, it rebuilds the
 * status-bar and navigation-bar filler views and re-attaches the button bar, then derives card
 * spacing, workspace size and the top offset into the static fields of yukon. It then builds
 * shadow backgrounds, and onDraw paints piles, the hint arrow, score boxes and the sound icon from
 * that shared state. onSizeChanged has to run before a useful draw, since it sets buttonBarHeight,
 * minY and the shadow bitmaps, and SetSoundIconRect has to run before onDraw reads soundOn. The
 * sound control is either a toggle button in the bar or a bitmap drawn on the canvas, and
 * SetSoundIconRect picks one by checking whether the button overlaps the game timer.
 */
package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

@SuppressLint("FloatMath")
public class MainRelativeLayout extends RelativeLayout
{
	/**
	 * Reused to hold each score string built in onDraw. Like every field here it is static, so all
	 * instances share it.
	 */
	static private String score;

	/**
	 * Scratch rectangle filled by getTextBounds for the game name and score text, and reused on
	 * every frame.
	 */
	static private Rect rectUnder = new Rect();
	/**
	 * Hint destination rectangle, shifted by yukon.yOfs before it is drawn.
	 */
	static private RectF rectDest = new RectF();

	/**
	 * Measured size of the button bar, set in onSizeChanged after measure(). It stays 0 until the
	 * first size change.
	 */
	public static int buttonBarHeight = 0;
	public static int buttonBarWidth = 0;
	/**
	 * Top of the playing area, in pixels: the status bar height when it overlaps the app, plus the
	 * button bar height when the bar is at the top in portrait.
	 */
	public static int minY = 0;
	/**
	 * Lowest tableau bottom seen in the last onDraw without falling cards. It starts at cardMargin
	 * on each pass.
	 */
	public static int maxY = 0;

	// bitmaps used to create the background
	public static Bitmap background = null;

	/**
	 * Source region of the 480x128 shadow images, used when dynamicallyScaleImages stretches them
	 * at draw time.
	 */
	private static final Rect rectShadows = new Rect(0, 0, 480, 128);

	/**
	 * Kept so each re-layout can remove the previous overlay views before adding new ones.
	 */
	private static View statusBarView = null;
	private static View navBarView = null;

	// these are used to draw the background
	public static Bitmap bgTopShadow = null;
	private static final RectF rectTopShadow = new RectF();
	public static Bitmap bgBottomShadow = null;
	private static final RectF rectBottomShadow = new RectF();
	/**
	 * Either null or a DARKEN transfer mode, chosen in CreateBackgroundShadows by the
	 * isMarshmallow flag.
	 */
	private static Paint pShadows = null;

	/**
	 * The icon pair currently in use. SetSoundIconRect points these at either the small or the
	 * large bitmaps.
	 */
	public static Bitmap soundOn = null;
	public static Bitmap soundOff = null;
	public static Bitmap smallSoundOn = null;
	public static Bitmap smallSoundOff = null;
	public static Bitmap smallSoundOnLight = null;
	public static Bitmap smallSoundOffLight = null;
	public static Bitmap largeSoundOn = null;
	public static Bitmap largeSoundOff = null;

	/**
	 * Where the sound icon sits in this layout's coordinates. SoundIconCollisionTest also
	 * overwrites it with the toggle button's bounds.
	 */
	public static Rect soundIconRect = new Rect(0, 0, 0, 0);
	/**
	 * True when the toggle button in the button bar shows sound state; false when onDraw paints
	 * the icon bitmap itself.
	 */
	public static boolean useButtonBarSound = false;

	/**
	 * Cleared with setLength(0) and refilled on each draw, so score text needs no new builder per
	 * frame.
	 */
	private static StringBuilder scoreBuilder = new StringBuilder(128);

	/**
	 * Scratch vectors and path for DrawArrow, reused across calls.
	 */
	private static PointF vecLine = new PointF();
	private static PointF vecLeft = new PointF();
	private static PointF pBase = new PointF();
	private static Path path = new Path();

	public MainRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// ViewGroups skip onDraw by default, so this switch is what lets the board be painted
		// here.
		setWillNotDraw(false);

		// Only the bitmaps are decoded here; soundOn and soundOff stay null until SetSoundIconRect
		// assigns one of these pairs.
		smallSoundOn = yukon.DecodeBitmapResource(R.drawable.soundon, null);
		smallSoundOff = yukon.DecodeBitmapResource(R.drawable.soundoff, null);
		smallSoundOnLight = yukon.DecodeBitmapResource(R.drawable.soundon_light, null);
		smallSoundOffLight = yukon.DecodeBitmapResource(R.drawable.soundoff_light, null);

		largeSoundOn = yukon.DecodeBitmapResource(R.drawable.button_sound_on, null);
		largeSoundOff = yukon.DecodeBitmapResource(R.drawable.button_sound_off, null);
	}

	public static boolean StatusBarAtTop()
	{
		// Nook devices never have the Status Bar at the top, the Kindle Fire 2G always does;
		// otherwise the StatusBarAtTop resource decides.
		if (yukon.nookColor || yukon.nookTablet)
			return false;
		else if (yukon.kindleFire2G)
			return true;
		else
			return yukon.context.getResources().getBoolean(R.bool.StatusBarAtTop);
	}

	/**
	 * Reads buttonBarHeight, so it gives a correct result only after onSizeChanged has measured
	 * the bar.
	 */
	public static void SetMinY()
	{
		if (yukon.isLollipop &&
				StatusBarAtTop() &&
				!yukon.fullscreen)
		{
			// Lollipop (5.0) devices show the Status Bar over the top of the app, so we must start drawing the playing area lower than the Status Bar.
			// For Lollipop devices on which the Status Bar is not viewable on the top, we just treat it like we're in fullscreen mode (the classic mode).
			minY = yukon.statusBarHeight;
		}
		else
			minY = 0;

		// Portrait is judged from the stored workspace height being greater than its width.
		// Example: status bar 24 and top button bar 48 give minY = 72, and yOfs follows it.
		if (yukon.workspaceHeight > yukon.workspaceWidth &&
			yukon.buttonBarSidePort == yukon.ButtonSide.top)
		{
			minY += buttonBarHeight;
		}

		yukon.yOfs = minY;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Zero sizes occur before the first real layout, and the editor preview has no game state
		// to read.
		if (isInEditMode() || w <= 0 || h <= 0) return;

		final RelativeLayout buttonbar = (RelativeLayout)this.findViewById(R.id.buttons);
		if (buttonbar != null)
		{
			int wWidth = yukon.workspaceWidth;

			// In landscape the stored workspaceWidth has had the bar and navigation bar widths
			// taken off, so they are added back to compare with the full view width w.
			if (yukon.landscape)
				wWidth += buttonBarWidth + yukon.navBarThickness;

			// The layout is rebuilt only when the view size changed or no longer matches the
			// stored workspace, so repeated calls with equal sizes do nothing.
			if (w != oldw || w != wWidth || h != oldh || h != yukon.workspaceHeight)
			{
				if (statusBarView != null)
				{
					removeView(statusBarView);
					statusBarView = null;
				}
				
				// A half-transparent black strip the height of the status bar is laid under the
				// overlapping status bar.
				if (yukon.isLollipop &&
					StatusBarAtTop() &&
					!yukon.fullscreen)
				{
					statusBarView = new View(yukon.context);
					statusBarView.setBackgroundColor(0x80000000);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, yukon.statusBarHeight);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					addView(statusBarView, params);
				}
				
				// An opaque black strip the thickness of the navigation bar, along the right edge
				// in landscape or the bottom edge in portrait.
				if (yukon.isLollipop)
				{
					if (navBarView != null)
						this.removeView(navBarView);

		            navBarView = new View(yukon.context);
		            navBarView.setBackgroundColor(0xFF000000);
		            RelativeLayout.LayoutParams params;
		            if (yukon.landscape)
		            {
		            	params = new RelativeLayout.LayoutParams(yukon.navBarThickness, RelativeLayout.LayoutParams.MATCH_PARENT);
		                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		            }
		            else
		            {
		            	params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, yukon.navBarThickness);
		                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		            }
		            addView(navBarView, params);
				}
	            
				// The button bar is detached and re-added with fresh params so its side and
				// margins follow the current orientation and handedness settings.
				this.removeView(buttonbar);

				RelativeLayout.LayoutParams params;
				if (yukon.landscape)
				{
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

					if (yukon.buttonBarSideLand == yukon.Handedness.left)
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					else
					{
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						// The right margin keeps the bar clear of the navigation-bar strip added
						// on the same edge.
						params.rightMargin = yukon.navBarThickness;
					}

					if (yukon.isLollipop && 
							StatusBarAtTop() &&
							!yukon.fullscreen)
					{
						params.topMargin = yukon.statusBarHeight;
					}
				}
				else
				{
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

					if (yukon.buttonBarSidePort == yukon.ButtonSide.top)
					{
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						
						if (yukon.isLollipop && 
								StatusBarAtTop() &&
								!yukon.fullscreen)
						{
							params.topMargin = yukon.statusBarHeight;
						}
					}
					else
					{
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						// In portrait the navigation bar sits at the bottom, so the bar is lifted
						// by its thickness.
						params.bottomMargin = yukon.navBarThickness;
					}
				}
				buttonbar.setBackgroundColor(0x80000000);
				this.addView(buttonbar, params);

				// An exact measure pass is forced here so the button bar's measured size is known
				// now rather than after the next layout pass.
				this.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), 
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));

				buttonBarHeight = buttonbar.getMeasuredHeight();
				buttonBarWidth = buttonbar.getMeasuredWidth();

				yukon.GetBackgroundDrawable();

				yukon.screenWidth = w;
				yukon.workspaceWidth = w;
				yukon.workspaceHeight = h;

				// Fewer tableau columns give a larger scale and wider spacing. Example:
				// tableauSpaces 7 gives scale 4; at width 1000 in landscape, the >800 branch gives
				// (int)(4 / 2.5 * 20) + 10 = 42, and portrait gives 8.
				float scale = 11 - yukon.tableauSpaces;

				if (yukon.screenWidth > 1280)
					yukon.cardSpacing = yukon.landscape ? (int)(scale / 1.75f * 28.0f) + 12 : 12;
				else if (yukon.screenWidth > 1024)
					yukon.cardSpacing = yukon.landscape ? (int)(scale / 2.25f * 22.0f) + 11 : 10;
				else if (yukon.screenWidth > 800)
					yukon.cardSpacing = yukon.landscape ? (int)(scale / 2.5f * 20.0f) + 10 : 8;
				else if (yukon.screenWidth > 600)
					yukon.cardSpacing = yukon.landscape ? (int)(scale / 3.0f * 16.0f) + 8 : 6;
				else if (yukon.screenWidth > 480)
					yukon.cardSpacing = yukon.landscape ? (int)(scale / 3.5f * 12.0f) + 6 : 4;
				else if (yukon.screenWidth > 320)
					yukon.cardSpacing = yukon.landscape ? (int)(scale / 4.0f * 8.0f) + 4 : 2;
				else
					yukon.cardSpacing = 1;

				// In landscape mode, the button bar and navigation bar take up part of the width.
				// Use the remaining workspace as our effective dimensions for yukon.SetDimensions().
				if (yukon.landscape) yukon.workspaceWidth -= (buttonBarWidth + yukon.navBarThickness);

				// SetDimensions runs after the landscape width is reduced, and SetMinY runs after
				// the bar is measured. The background builders below read minY, so they come last.
				yukon.SetDimensions();

				SetMinY();

				// Only build the background when the width is usable.
				if (w > 0 && w / 3 > 0)
				{
					// From the isHoneycomb flag onward only shadow bitmaps are prepared and drawn
					// each frame; older versions bake the whole background into one bitmap.
					if (yukon.isHoneycomb)
					{
						CreateBackgroundShadows();
					}
					else
					{
						CreateBackground(w, h);
					}

					soundIconRect.left = 0;
					SetSoundIconRect();

					Tableau.PreCalcOffsets();
				}
				else
				{
					background = null;
					bgTopShadow = null;
					bgBottomShadow = null;
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			// Blocks the calling thread for 200 ms before the button and timer positions are read
			// again.
			try { Thread.sleep(200); } catch (Exception e) { }
			soundIconRect.left = 0;
			SetSoundIconRect();
		}
	}

	/**
	 * Bakes the background drawable, stretched to the full view, together with both shadows into
	 * one ARGB_8888 bitmap that onDraw copies at (0,0).
	 */
	private void CreateBackground(int width, int height)
	{
		// create a Canvas and Paint object
		Canvas g = new Canvas();
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inScaled = false;

		BitmapDrawable bg = yukon.GetBackgroundDrawable();

		background = yukon.CreateBitmap(width, height, Bitmap.Config.ARGB_8888);

		g.setBitmap(background);
		bg.setBounds(0, 0, width, height);
		bg.draw(g);

		int x = 0;
		int y = minY;

		// A left-hand bar pushes the shadows right. A right-hand bar instead cuts their right edge
		// short, so they stop at the bar.
		if (yukon.landscape)
		{
			if (yukon.buttonBarSideLand == yukon.Handedness.left)
				x = buttonBarWidth;
			else
				width -= buttonBarWidth;
		}

		Bitmap shadow;
		shadow = yukon.DecodeBitmapResource(R.drawable.bgtopshadow, options);
		// The empty statement skips the shadow when decoding failed or a high-contrast mode is on.
		if (shadow == null || yukon.increaseContrast || yukon.highVisibility) ;
		else g.drawBitmap(shadow,
				new Rect(0, 0, 480, 128),
				new Rect(x, minY, width, minY + height / 3),
				p);

		shadow = yukon.DecodeBitmapResource(R.drawable.bgbottomshadow, options);
		if (shadow == null || yukon.increaseContrast || yukon.highVisibility) ;
		else
		{
			// Example: height 800 in portrait with a 60 px bar and minY 0 gives y1 = 800 - 266 -
			// 60 = 474, so the shadow covers rows 474 to 740, just above the bar.
			int y1 = height - height / 3;
			if (!yukon.landscape)
				y1 -= buttonBarHeight;

			g.drawBitmap(shadow,
					new Rect(0, 0, 480, 128),		// src
					new Rect(x, minY + y1, width, minY + y1 + height / 3),	// dst
					p);
		}
	}

	// honeycomb+ versions
	private void CreateBackgroundShadows()
	{
		Canvas g = new Canvas();
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inScaled = false;

		Bitmap shadow;

		// With dynamicallyScaleImages, alpha-only 480x128 copies are kept and stretched into
		// precomputed rectangles on each draw. Otherwise they are prescaled once to workspace
		// width by one third of its height and drawn 1:1.
		if (yukon.dynamicallyScaleImages)
		{
			shadow = yukon.DecodeBitmapResource(R.drawable.bgtopshadow, options);
			// ALPHA_8 keeps only transparency, so the colour comes from the paint used at draw
			// time.
			bgTopShadow = yukon.CreateBitmap(480, 128, Bitmap.Config.ALPHA_8);
			g.setBitmap(bgTopShadow);
			g.drawBitmap(shadow, 0, 0, p);
			// The decoded source is no longer needed once it has been copied into the alpha
			// bitmap.
			shadow.recycle();

			shadow = yukon.DecodeBitmapResource(R.drawable.bgbottomshadow, options);
			bgBottomShadow = yukon.CreateBitmap(480, 128, Bitmap.Config.ALPHA_8);
			g.setBitmap(bgBottomShadow);
			g.drawBitmap(shadow, 0, 0, p);
			shadow.recycle();

			int x = 0;
			int y = minY;
			if (yukon.landscape && yukon.buttonBarSideLand == yukon.Handedness.left)
				x = buttonBarWidth;

			rectTopShadow.set(x, y, yukon.workspaceWidth + x, yukon.workspaceHeight / 3 + y);

			// Example: workspaceHeight 900 in portrait with a bottom bar of 60 and a navigation
			// bar of 48 gives y = 792, so the bottom shadow spans rows 492 to 792.
			y = yukon.workspaceHeight;
			if (!yukon.landscape && yukon.buttonBarSidePort == yukon.ButtonSide.bottom)
				y -= buttonBarHeight + yukon.navBarThickness;

			rectBottomShadow.set(x, y - yukon.workspaceHeight / 3, yukon.workspaceWidth + x, y);
		}
		else
		{
			shadow = yukon.DecodeBitmapResource(R.drawable.bgtopshadow, options);
			bgTopShadow = yukon.CreateBitmap(yukon.workspaceWidth, yukon.workspaceHeight / 3, Bitmap.Config.ALPHA_8);
			g.setBitmap(bgTopShadow);
			g.drawBitmap(shadow, new Rect(0, 0, 480, 128), new Rect(0, 0, yukon.workspaceWidth, yukon.workspaceHeight / 3), p);
			shadow.recycle();

			shadow = yukon.DecodeBitmapResource(R.drawable.bgbottomshadow, options);
			bgBottomShadow = yukon.CreateBitmap(yukon.workspaceWidth, yukon.workspaceHeight / 3, Bitmap.Config.ALPHA_8);
			g.setBitmap(bgBottomShadow);
			g.drawBitmap(shadow, new Rect(0, 0, 480, 128), new Rect(0, 0, yukon.workspaceWidth, yukon.workspaceHeight / 3), p);
			shadow.recycle();
		}

		// With the isMarshmallow flag set, shadows are blended with DARKEN; otherwise a null paint
		// is passed to drawBitmap.
		if (yukon.isMarshmallow)
		{
			pShadows = new Paint();
			pShadows.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
		}
		else
			pShadows = null;
	}

	// honeycomb+ versions
	private void DrawBackground(Canvas canvas)
	{
		if (yukon.dynamicallyScaleImages)
		{
			if (bgTopShadow != null) canvas.drawBitmap(bgTopShadow, rectShadows, rectTopShadow, pShadows);
			if (bgBottomShadow != null) canvas.drawBitmap(bgBottomShadow, rectShadows, rectBottomShadow, pShadows);
		}
		else
		{
			int x = 0;
			int y = 0;

			if (yukon.landscape && yukon.buttonBarSideLand == yukon.Handedness.left)
				x = buttonBarWidth;

			if (bgTopShadow != null)
			{
				// In the prescaled path, minY lowers the top shadow only in portrait; in landscape
				// it is drawn at y 0.
				if (!yukon.landscape)
					y = minY;

				canvas.drawBitmap(bgTopShadow, x, y, pShadows);
			}

			if (bgBottomShadow != null)
			{
				// The bottom shadow is aligned to the workspace bottom and raised above a bottom
				// button bar in portrait.
				y = yukon.workspaceHeight - bgBottomShadow.getHeight();
				if (!yukon.landscape && yukon.buttonBarSidePort == yukon.ButtonSide.bottom)
					y -= buttonBarHeight;

				canvas.drawBitmap(bgBottomShadow, x, y, pShadows);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// Paints in layers from back to front: background, game name, cells, stock, waste,
		// foundations, then tableaus or falling cards, the selected pile, hint, scores and sound
		// icon.
		if (isInEditMode()) return;

		if (yukon.isHoneycomb)
		{
			if (!yukon.increaseContrast && !yukon.highVisibility)
				DrawBackground(canvas);
		}
		else
		{
			if (background != null)
				canvas.drawBitmap(background, 0, 0, null);
		}

		// Without card images only the background is painted.
		if (!yukon.cardsReady || yukon.cardFaceImages[0] == null || yukon.cardBackImage == null)
			return;

		if (yukon.showGameName)
		{
			// Low-alpha (0x40) white on dark themes and black otherwise, so the name shows faintly
			// behind the cards.
			if (yukon.isDark)
				yukon.gamePen.setColor(0x40FFFFFF);
			else
				yukon.gamePen.setColor(0x40000000);

			yukon.gamePen.getTextBounds(yukon.gameName, 0, yukon.gameName.length(), rectUnder);
			int x = (yukon.workspaceWidth - rectUnder.width()) / 2;
			if (yukon.landscape && yukon.buttonBarSideLand == yukon.Handedness.left)
				x += buttonBarWidth;
			
			int y = yukon.workspaceHeight - rectUnder.height() - yukon.dp2px(6);
			// The in-canvas sound icon sits at the bottom centre, so the name is raised by the
			// icon's height to stay above it. This reads soundOn, which SetSoundIconRect must
			// already have set.
			if (!useButtonBarSound)
				y -= soundOn.getHeight();
			
			if (yukon.landscape)
				y -= yukon.statusBarHeight;
			else
				y -= (buttonBarHeight + yukon.statusBarHeight + yukon.navBarThickness);

			canvas.drawText(yukon.gameName, x, minY + y, yukon.gamePen);
		}

		if (yukon.gameType == yukon.GameType.Canfield || yukon.gameType == yukon.GameType.FreeCell)
		{
			// The pile equal to selectedBase is skipped in every group here and drawn last with
			// true, so it appears above the others.
			for (int i = 0; i < yukon.cellCount; i++)
				if (yukon.cells[i] != yukon.selectedBase)
					yukon.cells[i].Draw(canvas, false);
		}

		if ((yukon.gameType == yukon.GameType.Canfield ||
				yukon.gameType == yukon.GameType.DoubleKlondike ||
				yukon.gameType == yukon.GameType.FortyThieves ||
				yukon.gameType == yukon.GameType.Golf ||
				yukon.gameType == yukon.GameType.Klondike ||
				yukon.gameType == yukon.GameType.Scorpion ||
				yukon.gameType == yukon.GameType.Spider ||
				yukon.gameType == yukon.GameType.TriPeaks) &&
			yukon.stock != yukon.selectedBase)
		{
			yukon.stock.Draw(canvas, false);
		}

		if ((yukon.gameType == yukon.GameType.Canfield ||
				yukon.gameType == yukon.GameType.DoubleKlondike ||
				yukon.gameType == yukon.GameType.FortyThieves ||
				yukon.gameType == yukon.GameType.Klondike) &&
			yukon.waste != yukon.selectedBase)
		{
			yukon.waste.Draw(canvas, false);
		}

		for (int i = 0; i < yukon.foundationCount; i++) yukon.foundations[i].DrawBase(canvas);

		for (int i = 0; i < yukon.foundationCount; i++)
			if (yukon.foundations[i] != yukon.selectedBase)
				yukon.foundations[i].Draw(canvas, false);

		// While cards are falling, only they are drawn, in reverse list order, so maxY keeps its
		// last value.
		if (yukon.fallingCards.size() > 0)
		{
			for (int i = yukon.fallingCards.size() - 1; i >= 0; i--)
				yukon.fallingCards.get(i).Draw(canvas, yukon.fallingCards.get(i).rect.left, yukon.fallingCards.get(i).rect.top);
		}
		else
		{
			maxY = yukon.cardMargin;

			for (int i = 0; i < yukon.tableauSpaces; i++)
			{
				yukon.tableaus[i].Draw(canvas, false);
				maxY = Math.max(maxY, yukon.tableaus[i].rect.bottom);
			}
		}

		if (yukon.selectedBase != null && yukon.fallingCards.size() == 0)
		{
			yukon.selectedBase.Draw(canvas, true);
			maxY = Math.max(maxY, yukon.selectedBase.rect.bottom);
		}

		// Draw hint highlight info
		if (yukon.visualHints && yukon.hintDestRect != null && yukon.selectedBase != null)
		{
			// hintDestRect is held without the vertical offset; yOfs is added only for drawing.
			rectDest.set(yukon.hintDestRect);
			rectDest.offset(0, yukon.yOfs);

			canvas.drawRoundRect(rectDest, yukon.cardWidth / 18.0f - 1.0f, yukon.cardWidth / 18.0f - 1.0f, yukon.hintDestPen);
			int centerY;

			// The arrow tail starts half of cardVOffset below the hint card's top, or at its
			// centre when the card is the top card of the selected pile.
			centerY = yukon.hintCard.rect.top + yukon.cardVOffset / 2;

			if (yukon.hintCard == yukon.selectedBase.GetTopCard())
				centerY = yukon.hintCard.rect.centerY();

			// The arrow tip lands on the destination centre and its shaft runs back to the hint
			// card.
			DrawArrow(canvas, (int)rectDest.centerX(), (int)rectDest.centerY(), yukon.hintCard.rect.centerX(), centerY + yukon.yOfs);
		}

		if (yukon.gameType == yukon.GameType.Canfield ||
				yukon.gameType == yukon.GameType.Klondike ||
				yukon.gameType == yukon.GameType.FreeCell ||
				yukon.gameType == yukon.GameType.Golf ||
				yukon.gameType == yukon.GameType.TriPeaks)
		{
			// Bounds of "M" fix the box's top and bottom, so the box height does not change with
			// the digits or signs in the score.
			yukon.whitePen.getTextBounds("M", 0, 1, rectUnder);
			int scoreTop = rectUnder.top;
			int scoreBottom = rectUnder.bottom;

			Paint scorePen;
			if (yukon.dialogTheme == yukon.DIALOGTHEME_BLACK)
				scorePen = yukon.whitePen;
			else
				scorePen = yukon.blackPen;

			// Example: text size 30 gives hpadding 12 and vpadding 15, and the score text starts
			// 24 px from the left edge.
			int hpadding = Math.round(scorePen.getTextSize() / 2.5f);
			int vpadding = Math.round(scorePen.getTextSize() / 2.0f);

			scoreBuilder.setLength(0);
			if (yukon.gameType == yukon.GameType.Canfield ||
				(yukon.gameType == yukon.GameType.Klondike &&
				yukon.vegas))
			{
				// The sign goes before the dollar symbol: a vegasScore of -52 becomes "-$52".
				if (yukon.vegasScore < 0)
					scoreBuilder.append('-');

				scoreBuilder.append('$');
				scoreBuilder.append(Math.abs(yukon.vegasScore));
			}
			else if (yukon.gameType == yukon.GameType.FreeCell)
			{
				scoreBuilder.append('#');
				scoreBuilder.append(yukon.freeCellGame);
			}
			else if (yukon.gameType == yukon.GameType.Klondike)
			{
				scoreBuilder.append(yukon.golfScoreFormat);
				scoreBuilder.append(yukon.klondikeScore);
			}
			else	// Golf/TriPeaks
			{
				scoreBuilder.append(yukon.golfStreakFormat);
				scoreBuilder.append(yukon.currentStreak);
			}

			score = scoreBuilder.toString();

			// Bounds are always measured with whitePen, even when blackPen draws the text.
			yukon.whitePen.getTextBounds(score, 0, score.length(), rectUnder);

			int x = hpadding + hpadding;
			if (yukon.landscape)
			{
				if (yukon.buttonBarSideLand == yukon.Handedness.left)
					x += buttonBarWidth;
			}

			int y = yukon.workspaceHeight - vpadding - vpadding;
			if (yukon.landscape)
				y -= minY;
			else
			{
				if (yukon.buttonBarSidePort == yukon.ButtonSide.top)
					y -= (minY + yukon.navBarThickness);
				else
					y -= (buttonBarHeight + minY + yukon.navBarThickness);
			}

			DrawScoreGradient(canvas, rectUnder.left + x - hpadding, 
					minY + y + scoreTop - vpadding,
					rectUnder.right + x + hpadding,
					minY + y + scoreBottom + vpadding);
			canvas.drawText(score, x, minY + y, scorePen);

			if (yukon.gameType != yukon.GameType.Canfield  &&
					yukon.gameType != yukon.GameType.Klondike &&
					yukon.gameType != yukon.GameType.FreeCell)
			{
				// strokes
				scoreBuilder.setLength(0);
				scoreBuilder.append(yukon.golfScoreFormat);
				scoreBuilder.append(yukon.golfScore);

				score = scoreBuilder.toString();
				yukon.whitePen.getTextBounds(score, 0, score.length(), rectUnder);

				// Right-aligned: the text width, double padding and 1 px are taken off the
				// workspace width.
				x = yukon.workspaceWidth - rectUnder.width() - hpadding - hpadding - 1;
				if (yukon.landscape)
				{
					if (yukon.buttonBarSideLand == yukon.Handedness.left)
						x += buttonBarWidth;
				}

				y = yukon.workspaceHeight - vpadding - vpadding;
				if (yukon.landscape)
					y -= minY;
				else
				{
					if (yukon.buttonBarSidePort == yukon.ButtonSide.top)
						y -= (minY + yukon.navBarThickness);
					else
						y -= (buttonBarHeight + minY + yukon.navBarThickness);
				}

				DrawScoreGradient(canvas, rectUnder.left + x - hpadding, 
						minY + y + scoreTop - vpadding,
						rectUnder.right + x + hpadding,
						minY + y + scoreBottom + vpadding);
				canvas.drawText(score, x, minY + y, scorePen);
			}
		}

		if (yukon.showSoundIcon && !yukon.nookTablet)
		{
			// Each frame rechecks whether the bar's sound button now overlaps the timer; if it
			// does, SetSoundIconRect switches to the in-canvas icon.
			if (SoundIconCollisionTest())
				SetSoundIconRect();
			
			if (!useButtonBarSound)
			{
				canvas.drawBitmap(yukon.enableSound ? soundOn : soundOff, soundIconRect.left, soundIconRect.top, null);
			}
		}

		// Set after every pass that gets this far; an early return above leaves it unchanged.
		yukon.invalidateAndDraw = true;
	}

	/**
	 * Builds an arrow whose tip is at (px1,py1) and whose shaft ends at (px2,py2), then strokes it
	 * with four hint pens and fills it. vecLeft is perpendicular to the line and has the same
	 * length, so multiplying it by th gives a half-width of Width / 2. Example: cardWidth 100
	 * gives a head 50 wide, a shaft about 16.5 wide, and a head length of 50 / (2 * tan(0.375)),
	 * about 63.
	 */
	private void DrawArrow(Canvas canvas, int px1, int py1, int px2, int py2)
	{
		vecLine.set(px2 - px1, py2 - py1);
		vecLeft.set(-vecLine.y, vecLine.x);

		float Theta = 0.75f;
		float Width = yukon.cardWidth * 0.5f;
		float lineLength = (float)Math.sqrt((px1 - px2) * (px1 - px2) + (py1 - py2) * (py1 - py2));

		float th = -Width / (2.0f * lineLength);
		float ta = -Width / (2.0f * (float)Math.tan(Theta / 2.0f) * lineLength);

		// pBase is the point on the line where the head meets the shaft, Width / (2 * tan(Theta /
		// 2)) from the tip.
		pBase.set(px1 + (-ta * vecLine.x), py1 + (-ta * vecLine.y));

		float thickness = 0.33f;

		path.reset();
		path.moveTo(px1, py1);
		path.lineTo(pBase.x + vecLeft.x * th, pBase.y + vecLeft.y * th);
		path.lineTo(pBase.x + vecLeft.x * th * thickness, pBase.y + vecLeft.y * th * thickness);
		path.lineTo(px2 + vecLeft.x * th * thickness, py2 + vecLeft.y * th * thickness);
		path.lineTo(px2 - vecLeft.x * th * thickness, py2 - vecLeft.y * th * thickness);
		path.lineTo(pBase.x - vecLeft.x * th * thickness, pBase.y - vecLeft.y * th * thickness);
		path.lineTo(pBase.x - vecLeft.x * th, pBase.y - vecLeft.y * th);
		path.lineTo(px1, py1);
		path.close();

		canvas.drawPath(path, yukon.hintPen1);
		canvas.drawPath(path, yukon.hintPen2);
		canvas.drawPath(path, yukon.hintPen3);
		canvas.drawPath(path, yukon.hintPen4);
		canvas.drawPath(path, yukon.hintFill);
	}

	/**
	 * Paints the dialog border drawable stretched to the given box. Both score labels use it as
	 * their backing.
	 */
	public static void DrawScoreGradient(Canvas canvas, int x1, int y1, int x2, int y2)
	{
		Drawable border = yukon.GetDialogBorder();
		border.setBounds(x1, y1, x2, y2);
		border.draw(canvas);
	}

	/**
	 * Returns true only when sound is in the button bar and its rectangle intersects the timer's.
	 * Offsetting by getLeft/getTop turns both rectangles into parent coordinates. Any exception
	 * yields false.
	 */
	private boolean SoundIconCollisionTest()
	{
		boolean result = false;

		try
		{
			if (useButtonBarSound)
			{
				final ToggleButton soundBtn = (ToggleButton)yukon.context.findViewById(R.id.soundIcon);
				soundBtn.getDrawingRect(soundIconRect);
				soundIconRect.offsetTo(soundBtn.getLeft(), soundBtn.getTop());
	
				final TextView gameTimer = (TextView)yukon.context.findViewById(R.id.gameTimer);
				Rect rectTimer = new Rect();
				gameTimer.getDrawingRect(rectTimer);
				rectTimer.offsetTo(gameTimer.getLeft(), gameTimer.getTop());
	
				result = Rect.intersects(soundIconRect, rectTimer);
				if (result)
					this.invalidate();
			}
		}
		catch (Exception ex)
		{ }
		
		return result;
	}

	/**
	 * Picks where the sound control lives. When the bar button overlaps the timer, or the
	 * nookTablet flag is set, it hides the button and places small icons on the canvas. Otherwise
	 * it shows the button with the large icons and reports its rectangle in this layout's
	 * coordinates. Exceptions are swallowed, so a failure keeps whatever fields were already set.
	 */
	public void SetSoundIconRect()
	{
		try
		{
			final ToggleButton soundBtn = (ToggleButton)yukon.context.findViewById(R.id.soundIcon);
			soundBtn.getDrawingRect(soundIconRect);
			soundIconRect.offsetTo(soundBtn.getLeft(), soundBtn.getTop());
	
			final TextView gameTimer = (TextView)yukon.context.findViewById(R.id.gameTimer);
			Rect rectTimer = new Rect();
			gameTimer.getDrawingRect(rectTimer);
			rectTimer.offsetTo(gameTimer.getLeft(), gameTimer.getTop());
			
			if (Rect.intersects(soundIconRect, rectTimer) || yukon.nookTablet)
			{
				// Light variants are used on dark themes.
				soundOn = yukon.isDark ? smallSoundOnLight : smallSoundOn;
				soundOff = yukon.isDark ? smallSoundOffLight : smallSoundOff;
	
				// Example: workspaceWidth 720 and a 48 px icon give x = 336, centring it over the
				// workspace.
				int x = (yukon.workspaceWidth / 2) - (soundOn.getWidth() / 2);
				if (yukon.landscape && yukon.buttonBarSideLand == yukon.Handedness.left)
					x += buttonBarWidth;
				
				int y = yukon.workspaceHeight - soundOn.getHeight() - yukon.dp2px(6);
				if (yukon.landscape)
					y -= minY;
				else
				{
					if (yukon.buttonBarSidePort == yukon.ButtonSide.top)
						y -= (minY + yukon.navBarThickness);
					else
						y -= (buttonBarHeight + minY + yukon.navBarThickness);
				}
	
				soundIconRect.set(x, minY + y, x + soundOn.getWidth(), minY + y + soundOn.getHeight());
				useButtonBarSound = false;
				soundBtn.setVisibility(GONE);
				
				return;
			}
	
			soundOn = largeSoundOn;
			soundOff = largeSoundOff;
	
			final RelativeLayout buttonbar = (RelativeLayout)yukon.context.findViewById(R.id.buttons);
			// Button coordinates are relative to the bar, so adding the bar's origin places the
			// rectangle in this layout.
			soundIconRect.offset(buttonbar.getLeft(), buttonbar.getTop());
			useButtonBarSound = true;
	
			soundBtn.setChecked(yukon.enableSound);
	
			if (yukon.showSoundIcon)
				soundBtn.setVisibility(VISIBLE);
			else
				soundBtn.setVisibility(GONE);
		}
		catch (Exception ex)
		{ }
	}

	/**
	 * Flips the setting, saves it synchronously with commit under "enableSound" in "yukonPrefs",
	 * then updates whichever control shows it: the toggle button, or a redraw for the canvas icon.
	 */
	public static void ToggleSound()
	{
		try
		{
			yukon.enableSound = !yukon.enableSound;
			SharedPreferences prefs = yukon.context.getSharedPreferences("yukonPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putBoolean("enableSound", yukon.enableSound);
			prefsEditor.commit();
			
			if (useButtonBarSound)
			{
				final ToggleButton soundBtn = (ToggleButton)yukon.context.findViewById(R.id.soundIcon);
				soundBtn.setChecked(yukon.enableSound);
			}
			else
				yukon.Redraw();
		}
		catch (Exception ex)
		{ }
	}
}
