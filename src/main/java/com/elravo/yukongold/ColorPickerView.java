/*
 * A color picker made of a hue bar and a color box, inflated from a layout, with markers drawn
 * over them. A touch on the hue bar sets mCurrentHue, which picks a main color from the
 * precomputed mHueBarColors table and rebuilds topColors, a gradient from white to that main
 * color. A touch in the box maps the point to a column of that gradient and darkens it by row to
 * give mCurrentColor. Each change calls invalidate, so onDraw retints the background sample and
 * swatches, and dispatchDraw clips to the themed rounded frame and redraws the markers. The colors
 * and tables are static fields shared by every instance.
 */
package com.elravo.yukongold;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ColorPickerView extends FrameLayout {
	/**
	 * Remembers which region the current gesture started in. ACTION_MOVE keeps updating that
	 * region even if the finger drifts across the boundary, and ACTION_UP resets it to NONE.
	 */
	private enum CurrentMotionEvent {
		NONE, HUEBOX, COLORBOX
	}
    public interface OnColorChangedListener {
        void colorChanged(int color);
    }
    private CurrentMotionEvent curEvent = CurrentMotionEvent.NONE;
    private float mCurrentHue = 0;
    /**
     * -1 marks the marker position as unknown; DrawMarkers then derives it from mCurrentColor once
     * the box has a size.
     */
    private int mCurrentX = -1, mCurrentY = -1;
    private Paint mPaint, colorPaint;
    private BitmapDrawable bg;
    private BitmapFactory.Options options;
    public static int mInitialColor;
    public static int mDefaultColor;
    public static int mCurrentColor;
    /**
     * Six runs of 43 steps (0 to 252 by 6) fill exactly 258 entries, indexes 0 to 257.
     */
    public static int[] mHueBarColors = new int[258];
    /**
     * Gradient for the top row of the box: entry 0 is white and entry 255 is the current main
     * color.
     */
    public static int[] topColors = new int[256];
    private static Path clipPath = new Path();
    private static RectF clipRect = new RectF();

    ColorPickerView(Context context, int color, int defaultColor) {
        super(context);
		InflateView();

        mInitialColor = color;
        mDefaultColor = defaultColor;
        mCurrentColor = mInitialColor;
        
        options = new BitmapFactory.Options();
        options.inScaled = true;
        options.inDither  = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The texture is treated as authored at density 170, and with inScaled on it is scaled to
        // yukon.dpi while decoding.
        options.inDensity = 170;
        options.inTargetDensity = yukon.dpi;
        bg= new BitmapDrawable (context.getResources(), yukon.DecodeBitmapResource(yukon._backgrounds[yukon._currentBackground],options));
		// Tiled from the top-left in both directions, so it covers the view at any size.
		bg.setGravity(Gravity.TOP|Gravity.LEFT);
		bg.setTileModeX(Shader.TileMode.REPEAT);
		bg.setTileModeY(Shader.TileMode.REPEAT);

        float[] hsv = new float[3];

        // Only the hue is kept here; DrawMarkers later places the box marker from saturation and
        // value.
        Color.colorToHSV(color, hsv);
        mCurrentHue = hsv[0];

        
        // The table runs red, magenta, blue, cyan, green, yellow, then back toward red, so its
        // index rises as hue falls; GetCurrentMainColor and DrawMarkers rely on that reversal.
        int index=0;
        for (float i = 0; i < 256; i += 6) {
            mHueBarColors[index] = Color.rgb(255, 0, (int)i);
            index++;
        }
        for (float i = 0; i < 256; i += 6) {
            mHueBarColors[index] = Color.rgb(255-(int)i, 0, 255);
            index++;
        }
        for (float i = 0; i < 256; i += 6) {
            mHueBarColors[index] = Color.rgb(0, (int)i, 255);
            index++;
        }
        for (float i = 0; i < 256; i += 6) {
            mHueBarColors[index] = Color.rgb(0, 255, 255-(int)i);
            index++;
        }
        for (float i = 0; i < 256; i += 6) {
            mHueBarColors[index] = Color.rgb((int)i, 255, 0);
            index++;
        }
        for (float i = 0; i < 256; i += 6) {
            mHueBarColors[index] = Color.rgb(255, 255-(int)i, 0);
            index++;
        }
        
        // mPaint is shared by onDraw and DrawMarkers, so its color carries over from one to the
        // other.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint = new Paint();
        colorPaint.setStyle(Paint.Style.STROKE);
        
        // Fills topColors for the starting hue, so a box touch made before any hue touch already
        // has a gradient to read.
        UpdateMainColors();
    }

    ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
		InflateView();
    }

    private void InflateView() {
	    // On API levels 11 through 15 only, the helper switches this view to software rendering
	    // before the layout is inflated.
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
	    	yukon.HoneycombHelper.SetSoftwareRendering(this);
	    } 
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.colorpicker, this, true);
		// A ViewGroup skips onDraw by default; this turns it back on so the swatches are retinted
		// on each pass.
		setWillNotDraw(false);
    }
        
	private int GetCurrentMainColor() {
		// Maps hue onto the reversed table. Hue 0 gives 257, hue 120 gives 257-86=171 (the green
		// end of the cyan-to-green run), and hue 360 gives -1, which is clamped to 0 (pure red).
		int x = (int) (257 - mCurrentHue*258/360);
        if (x < 0)
        	x = 0;
        else if (x > 257)
        	x = 257;
        return mHueBarColors[x];
	}
    
	private void UpdateMainColors() {
		int mainColor = GetCurrentMainColor(); 
		for (int x = 0; x < 256; x++) {
			// Mixes white and the main color linearly: with main color (255,0,0), x=128 gives
			// (255,127,127).
			topColors[x] = Color.rgb(255-(255-Color.red(mainColor))*x/255, 255 - (255-Color.green(mainColor))*x/255, 255 - (255-Color.blue(mainColor))*x/255);
		}		
	}
	
    @Override protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
        ImageView bgTextureSample = (ImageView)findViewById(R.id.bgTextureSample);
        // SCREEN lightens the texture toward mCurrentColor, and the sample is then stretched to
        // this view's size.
        bg.setColorFilter(mCurrentColor, PorterDuff.Mode.SCREEN);
        bgTextureSample.setBackgroundDrawable(bg);
        ViewGroup.LayoutParams params = bgTextureSample.getLayoutParams();
        params.width = this.getWidth();
        params.height = this.getHeight();
        bgTextureSample.setLayoutParams(params);
        bgTextureSample.requestLayout();
        
        TextView initialColor = (TextView)findViewById(R.id.initialColor);
        initialColor.getBackground().setColorFilter(mCurrentColor, PorterDuff.Mode.SRC_ATOP);
        initialColor.invalidate();
        Button btn = (Button)findViewById(R.id.btnPositive);
        // At this point mPaint holds the contrast color that the previous DrawMarkers pass chose
        // for mCurrentColor, so the positive button text reads against the current color.
        btn.setTextColor(mPaint.getColor());
        btn.invalidate();
    	// The contrast rule: a channel sum below yukon.darkInversionPoint counts as dark and gets
    	// white, otherwise black. Here it is applied to the default color for the neutral button.
    	if (Color.red(mDefaultColor)+Color.green(mDefaultColor)+Color.blue(mDefaultColor) < yukon.darkInversionPoint) {
    		mPaint.setColor(Color.WHITE);
    	} else {
    		mPaint.setColor(Color.BLACK);
    	}
        TextView defaultColor = (TextView)findViewById(R.id.defaultColor);
        defaultColor.getBackground().setColorFilter(mDefaultColor, PorterDuff.Mode.SRC_ATOP);
        initialColor.invalidate();
        btn = (Button)findViewById(R.id.btnNeutral);
        btn.setTextColor(mPaint.getColor());
        btn.invalidate();
    }

    /**
     * Runs from dispatchDraw after the children, so the markers sit on top of the hue bar and the
     * box.
     */
    private void DrawMarkers(Canvas canvas) {
    	final View colorBox = this.findViewById(R.id.colorBox);
    	float colorBoxLeft = colorBox.getLeft(),
    	      colorBoxTop = colorBox.getTop(),
    	      colorBoxWidth = colorBox.getWidth(),
    	      colorBoxHeight = colorBox.getHeight();
    	colorBox.invalidate();
    	final View hueBox = this.findViewById(R.id.hueBox);
    	float hueBoxLeft = hueBox.getLeft(),
    	      hueBoxTop = hueBox.getTop(),
    	      hueBoxWidth = hueBox.getWidth(),
    	      hueBoxHeight = hueBox.getHeight();
    	hueBox.invalidate();

        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(yukon.dp2px(2));
        // The radius scales with the box width: a 320 px box gives 7.5 px.
        float radius = 15.0f/640.0f*colorBoxWidth;
        // Uses the same index as GetCurrentMainColor, placed down the bar in steps of height/256.
        int y = (int) (257 - mCurrentHue*258/360);
        canvas.drawCircle(hueBoxLeft, hueBoxTop+y*(hueBoxHeight/256.0f), radius, mPaint);
        canvas.drawLine(hueBoxLeft+radius-1.0f, hueBoxTop+y*(hueBoxHeight/256.0f), hueBoxLeft+hueBoxWidth-radius+1.0f, hueBoxTop+y*(hueBoxHeight/256.0f), mPaint);
        canvas.drawCircle(hueBoxLeft+hueBoxWidth, hueBoxTop+y*(hueBoxHeight/256.0f), radius, mPaint);
        
        // On the first draw, saturation sets x across the box and 1 minus value sets y, so a
        // bright, unsaturated color lands at the top-left.
        if (mCurrentX == -1 || mCurrentY == -1) {
        	float hsv[] = new float[3];
        	Color.colorToHSV(mCurrentColor, hsv);
        	mCurrentX = (int) (colorBoxLeft + hsv[1]*colorBoxWidth);
        	mCurrentY = (int) (colorBoxTop + (1.0f-hsv[2])*colorBoxHeight);
        }
    	// The ring color flips with the selected color's brightness so that it stays visible.
    	if (Color.red(mCurrentColor)+Color.green(mCurrentColor)+Color.blue(mCurrentColor) < yukon.darkInversionPoint) {
    		mPaint.setColor(Color.WHITE);
    	} else {
    		mPaint.setColor(Color.BLACK);
    	}
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(mCurrentX, mCurrentY, radius, mPaint);
    }
    
    @Override public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

    	final View hueBox = this.findViewById(R.id.hueBox);
    	float hueBoxLeft = hueBox.getLeft(),
    	      hueBoxTop = hueBox.getTop(),
    	      hueBoxHeight = hueBox.getHeight();
    	final View colorBox = this.findViewById(R.id.colorBox);
    	float colorBoxLeft = colorBox.getLeft(),
    	      colorBoxTop = colorBox.getTop(),
    	      colorBoxWidth = colorBox.getWidth(),
	          colorBoxHeight = colorBox.getHeight();
    	// A press at or to the right of the hue bar's left edge starts a hue drag; any other press
    	// starts a box drag.
    	if ((action == MotionEvent.ACTION_DOWN && x >= hueBoxLeft) || (curEvent == CurrentMotionEvent.HUEBOX && action == MotionEvent.ACTION_MOVE)) {
            curEvent = CurrentMotionEvent.HUEBOX;
	    	if (y < hueBoxTop) {
	    		y = hueBoxTop;
	    	} else if (y >= hueBoxTop+hueBoxHeight) {
	    		y = hueBoxTop+hueBoxHeight-1.0f;
	    	}
    		// The top of the bar gives 360 and the bottom approaches 0. For example, with height
    		// 200, a touch 50 px below the top gives 150*360/200 = 270.
    		mCurrentHue = (hueBoxHeight - (y-hueBoxTop))*360/hueBoxHeight;
            UpdateMainColors();
            // Keeps the box position and recomputes the color under it from the new gradient.
            UpdateCurrentColor(colorBoxLeft,colorBoxTop,colorBoxWidth,colorBoxHeight);
    	} else if (action == MotionEvent.ACTION_DOWN || (curEvent == CurrentMotionEvent.COLORBOX && action == MotionEvent.ACTION_MOVE)) {
            curEvent = CurrentMotionEvent.COLORBOX;
            // Clamped to the last pixel inside the box, so the marker never leaves it.
            if (x < colorBoxLeft) {
            	x = colorBoxLeft;
            } else if (x >= colorBoxLeft+colorBoxWidth) {
            	x = colorBoxLeft+colorBoxWidth-1.0f;
            }
            if (y < colorBoxTop) {
            	y = colorBoxTop;
            } else if (y >= colorBoxTop+colorBoxHeight) {
                y = colorBoxTop+colorBoxHeight-1.0f;
            }
            mCurrentX = (int)x;
            mCurrentY = (int)y;
            UpdateCurrentColor(colorBoxLeft,colorBoxTop,colorBoxWidth,colorBoxHeight);
    	} else if (action == MotionEvent.ACTION_UP) {
            curEvent = CurrentMotionEvent.NONE;
    	}
    	// Returning true claims the whole gesture, so the MOVE and UP events keep arriving.
    	return true;
    }

    /**
     * Scales the marker position to 0..255 on each axis. Row 0 uses the white-to-main mix
     * directly; other rows darken topColors[posX] by (255-posY)/255. With main color red, posX 255
     * and posY 128 give (127,0,0).
     */
    private void UpdateCurrentColor(float colorBoxLeft, float colorBoxTop, float colorBoxWidth, float colorBoxHeight) {
        int posX, posY;
        posX = (int)((mCurrentX-colorBoxLeft)/colorBoxWidth*256);
        posY = (int)((mCurrentY-colorBoxTop)/colorBoxHeight*256);
        if (posX < 0)
        	posX = 0;
        else if (posX > 255)
        	posX = 255;
        if (posY < 0)
        	posY = 0;
        else if (posY > 255)
        	posY = 255;

        int mainColor = GetCurrentMainColor();
        if (posY == 0) {
        	mCurrentColor = Color.rgb(255-(255-Color.red(mainColor))*posX/255, 255 - (255-Color.green(mainColor))*posX/255, 255 - (255-Color.blue(mainColor))*posX/255);
        } else {
        	mCurrentColor = Color.rgb((255-posY)*Color.red(topColors[posX])/255, (255-posY)*Color.green(topColors[posX])/255, (255-posY)*Color.blue(topColors[posX])/255);
        }
        // Triggers onDraw and dispatchDraw, which retint the swatches and move the markers.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
    	canvas.save();
        // The clip rectangle is inset by the theme border and shifted by the scroll offset, with
        // corners 1 dp tighter than the theme radius.
        clipRect.set(yukon.themeBorderSize, getScrollY() + yukon.themeBorderSize,
                getWidth() - yukon.themeBorderSize, getScrollY() + getHeight() - yukon.themeBorderSize);
        clipPath.reset();
        clipPath.addRoundRect(clipRect, yukon.themeCornerRadius - yukon.dp2px(1),
                yukon.themeCornerRadius - yukon.dp2px(1), Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
    	DrawMarkers(canvas);
    	// Removes the clip before the canvas goes back to the framework.
    	canvas.restore();
    }
    
}
