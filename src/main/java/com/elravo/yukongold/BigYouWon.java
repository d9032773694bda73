/*
 * Shows a looping five-frame confetti animation behind the view's text, but only while
 * yukon.newHighScore is set and animations are on. The constructor decodes every frame up front
 * when yukon.playAnimations is true. Each onDraw stretches the current frame over the whole view
 * and posts animationRun. That runnable advances the frame, wraps it to 0 and invalidates the
 * view, so the next draw posts it again and the loop keeps going.
 */
package com.elravo.yukongold;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class BigYouWon extends TextView {
	private Paint p;
	private BitmapFactory.Options options;
	private int[] frameResources = new int[5];
	private Bitmap[] frames = new Bitmap[5];
	private int currentFrame;
	private int frameDelay = 120;
	private Handler hnd = new Handler();
	private Rect rectSrc, rectDst;

	private Runnable animationRun = new Runnable() {
		@Override
		public void run() {
			currentFrame++;
			if (currentFrame >= frames.length)
				currentFrame = 0;
			invalidate();
		}
	};

	public BigYouWon(Context context, AttributeSet attrs) {
		super(context, attrs);

		setWillNotDraw(false);
		if (yukon.playAnimations) {
			p = new Paint();
			p.setDither(true);
			p.setFilterBitmap(true);
			options = new BitmapFactory.Options();
			options.inDither = true;
			options.inScaled = false;
			frameResources[0] = R.drawable.confetti1;
			frameResources[1] = R.drawable.confetti2;
			frameResources[2] = R.drawable.confetti3;
			frameResources[3] = R.drawable.confetti4;
			frameResources[4] = R.drawable.confetti5;
			frameDelay = 120;
			for (int i = 0; i < frames.length; i++)
				frames[i] = yukon.DecodeBitmapResource(frameResources[i], options);

			currentFrame = 0;
			// Every frame is drawn through this source rect, which covers the full size of the
			// first frame.
			rectSrc = new Rect(0, 0, frames[0].getWidth(), frames[0].getHeight());
			rectDst = new Rect(0, 0, 0, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is tied to width by a fixed ratio: a width of 300 px gives (int)(0.46666667 ×
		// 300) = 140 px. Both sizes are then forced EXACTLY, which overrides the parent's height
		// spec.
		int height = (int) (0.46666667f * width);
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	public void onDraw(Canvas canvas) {
		// isInEditMode keeps the layout preview from reading yukon's game state.
		if (!isInEditMode() && yukon.newHighScore) {
			if (yukon.playAnimations) {
				if ((currentFrame >= 0)) {
					rectDst.set(0, 0, this.getWidth(), this.getHeight());
					canvas.drawBitmap(frames[currentFrame], rectSrc, rectDst, p);
				}
				int delay;
				if (currentFrame == 0)
					delay = frameDelay;
				else
					delay = 120;
				hnd.postDelayed(animationRun, delay);
			}
		}
	}
}
