package com.elravo.yukongold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Menu;

@SuppressLint("DefaultLocale")
public class yukon extends Activity
{
	public static final int[] suitSizes, suitOffsets;
	public static final String[] suitLabels;
	
	public static boolean cardsReady = false, dynamicallyScaleImages;
	public static Bitmap cardBackImage, foundationImage, stockImage, stockXImage, wasteImage;
	public static Bitmap[] cardFaceImages, canfieldBaseImages;

	public static int cardBackImageIndex, dialogTheme, cardWidth, cardHeight, cornerRadius;
	
	public static boolean transparent, increaseContrast, highVisibility, isHoneycomb;

	private static boolean welcome;
	public static int screenWidth, workspaceWidth, tableauSpaces;
	public static yukon context = null;
	public static boolean isDark = false;
	public static int themeCornerRadius, themeBorderSize;
	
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
			grad = GetCardGradient(Color.WHITE, Color.WHITE, -6250336, radius);
		}
		else
		{
			grad = GetCardGradient(Color.WHITE, -4210760, -6250336, radius);	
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
		largeIndex = GetClosestSuitSizeIndex((int)(width/2.0)), largeSuit = suitSizes[largeIndex], largeOffset = suitOffsets[largeIndex], countdown = 12;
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
					paint.setColor(-4186104);
				}
				
				grad.setBounds(0, s * height, width, (s * height) + height);
				grad.draw(g);
				int x = width / 12, y;				
				// The height of "J" serves as the cap height, because drawText places text by its
				// baseline, not its top.
				paint.getTextBounds("J", 0, 1, bounds);				
				y = s * height + width / countdown + bounds.height();				
				g.drawText(suitLabels[i], x + offset, y + offset, paint);
				// The small suit symbol sits right after the rank text, with a gap of width / 12.
				x += (int)paint.measureText(suitLabels[i]) + width / 12;				
				y = (s * height) + (width / 9);				
				// In the suits sheet, each symbol size has its own row starting at
				// suitOffsets[index], and suit s is the square cell s * size across.
				g.drawBitmap(suits, new Rect(s * smallSuit, smallOffset, (s * smallSuit) + smallSuit, smallOffset + smallSuit), new Rect(x + offset, y + offset, (x + offset) + smallSuit, (y + offset) + smallSuit), null);				
				x = width / 12;				
				// The large symbol starts below the rank text, a further width / 8 down.
				y = (s * height) + (width / countdown) + bounds.height() + (width / 8);				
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
			grad = GetCardGradient(Color.WHITE, Color.WHITE, -6250336, radius);
		}
		else
		{
			grad = GetCardGradient(Color.WHITE, -4210760, -6250336, radius);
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
			grad = GetCardGradient(Color.WHITE, Color.WHITE, -6250336, radius);
		}
		else
		{
			grad = GetCardGradient(Color.WHITE, -4210760, -6250336, radius);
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
			gradLight = GetCardGradient(Color.WHITE, Color.WHITE, -6250336, radius);
		}
		else
		{
			gradLight = GetCardGradient(Color.WHITE, -4210760, -6250336, radius);
		}
		
		gradMedium = GetCardGradient(-8355712, -8355712, -8355712, radius);
		gradDark = GetCardGradient(-12566464, -12566464, -12566464, radius);	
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
		
		if(itemId != 0) SoundManager.playSound(18);
		
		if(itemId == 0)
		{
			// The Vegas bank is reset and the stats are written before Deal so the new deal starts
			// from them.
			SetVegasBank(false);
			WriteDynamicStats();
			Deal(true);
		}
		else if(itemId == 1)
		{
			RestartGame();
		}
		else if(itemId == 2)
		{
			// removeDialog drops the cached dialog, so showDialog rebuilds it with the current
			// theme and state.
			removeDialog(6);
			showDialog(6);
		}
		else if(itemId == 3)
		{
			QuickSelect();
		}
		else if(itemId == 4)
		{
			removeDialog(0);
			showDialog(0);
		}
		else if(itemId == 5)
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
		else if(itemId == 6)
		{
			removeDialog(10);
			showDialog(10);
		}
		else if(itemId == 7)
		{
			welcome = false;
			removeDialog(9);
			showDialog(9);
		}
		else if(itemId == 8)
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
			return GetTitleColor(2);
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
				case 3:
				{
					if(isHoneycomb)
					{
						color = -16737844;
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
			return GetTextColor(2);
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
			case 3:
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
		int color = -13619152;
		
		if(!highVisibility)
		{
			switch(dialogTheme)
			{
				case 3:
				{
					color = -6250336;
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
		int color = 1073741824;
		
		if(!highVisibility)
		{
			switch(dialogTheme)
			{
				case 3:
				{
					color = -8355712;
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
		
		if((dialogTheme == 3) && (!highVisibility))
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
			return GetDialogBorder(2, Color.BLACK, borderSize);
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
			case 0:
			{
				// transparency holds only an alpha byte and is ORed with an RGB value. The border
				// colour Integer.MIN_VALUE is black at alpha 128.
				drawable = GetDialogBorderDrawable(GradientDrawable.Orientation.TL_BR, -9408400,
				transparency | 0xd0d0d0, -10461088, Integer.MIN_VALUE, borderSize, 10);
				
				break;
			}
			
			case 2:
			{
				drawable = GetDialogBorderDrawable(GradientDrawable.Orientation.TL_BR, 0xffffff | transparency,
				0xffffff | transparency, 0xffffff | transparency, Integer.MIN_VALUE, borderSize, 10);
				
				break;
			}
			
			case 3:
			{
				// The start colour is the alpha byte alone, which is black at that alpha.
				drawable = GetDialogBorderDrawable(GradientDrawable.Orientation.TOP_BOTTOM, transparency,
				transparency | 0x13171a, transparency | 0x2b2c30, -30725072, borderSize, 2);
				
				break;
			}
			
			default:
			{
				drawable = GetDialogBorderDrawable(GradientDrawable.Orientation.TL_BR, -4682436,
				transparency | 0xede8af, -5735124, Integer.MIN_VALUE, borderSize, 10);
				
				break;
			}
		}
		
		return drawable;
	}
	
	public static Drawable GetDialogBorder()
	{
		if(highVisibility)
		{
			return GetDialogBorder(2, false);
		}
		else
		{
			return GetDialogBorder(dialogTheme, transparent);
		}
	}
	
	public static Drawable GetDialogBorder(int theme, boolean tran)
	{
		// -671088640 is 0xD8000000 (alpha 216); Color.BLACK is fully opaque. Theme 3 gets a 1dp
		// stroke, and the others get 2dp.
		int transparency = tran ? -671088640 : Color.BLACK;
		return GetDialogBorder(theme, transparency, theme == 3 ? 1 : 2);
	}
	
	public static Drawable GetDialogBorderInset()
	{
		if(highVisibility)
		{
			return GetDialogBorderInset(2, false);
		}
		else
		{
			return GetDialogBorderInset(dialogTheme, transparent);
		}
	}
	
	public static Drawable GetDialogBorderInset(int theme, boolean tran)
	{
		int transparency = tran ? -671088640 : Color.BLACK;
		Drawable drawable = GetDialogBorder(theme, transparency, theme == 3 ? 1 : 2);
		// The border is inset by 10dp on every side.
		int dp10 = dp2px(10);
		return new InsetDrawable(drawable, dp10);
	}
}
