/*
 * Hosts YukonGame under Robolectric and advances it the way a device would, so the other tests
 * play on a drawn, settled screen. launch builds and settles the game. settle runs frames for a
 * span of main-thread time, then waits for the card bitmaps. frame advances the paused looper by
 * 50 ms and renders the window into a bitmap.
 */
package com.elravo.yukongold;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is the host here. It creates, starts, resumes and shows YukonGame as a
 * device would, lets the splash time pass and the first deal finish, writes a PNG of the screen
 * to target/screen.png and prints its path. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** Launches YukonGame and returns it once the splash has gone and the cards are drawn. */
	public static YukonGame launch() {
		YukonGame game = Robolectric.buildActivity(YukonGame.class).setup().get();
		settle(game, 4000);
		return game;
	}

	/**
	 * Lets the given time pass on the main thread, drawing a frame every 50 ms as a screen does,
	 * then waits until the card bitmaps, which are built on a background thread, are ready.
	 */
	public static void settle(Activity activity, long millis) {
		// Draws one frame per 50 ms of looper time; for example, 4000 ms gives 80 frames.
		for (long t = 0; t < millis; t += 50)
			frame(activity);
		// Card bitmaps come from a background task that runs in real time, so this wait uses the
		// wall clock. It polls every 20 ms and gives up after 20 seconds instead of hanging.
		long end = System.currentTimeMillis() + 20000;
		while ((!yukon.cardsReady || yukon.bitmapsTask.getStatus() != AsyncTask.Status.FINISHED)
				&& System.currentTimeMillis() < end) {
			frame(activity);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, and the last frame is still drawn.
				break;
			}
		}
		frame(activity);
	}

	/**
	 * Runs 50 ms of the main thread and draws the window at that time, as a screen's frame does
	 * (its drawing time drives running view animations); returns the picture.
	 */
	public static Bitmap frame(Activity activity) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View screen = activity.getWindow().getDecorView();
		try {
			// The window's drawing time lives in View.mAttachInfo.mDrawingTime. Setting it to the
			// current uptime lets running view animations compute their progress for this frame.
			Field attachInfo = View.class.getDeclaredField("mAttachInfo");
			attachInfo.setAccessible(true);
			Object info = attachInfo.get(screen);
			Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
			drawingTime.setAccessible(true);
			drawingTime.setLong(info, SystemClock.uptimeMillis());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// Bitmap.createBitmap rejects a zero width or height, so a window not yet measured still
		// gets a 1x1 picture.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void start() throws Exception {
		Bitmap bitmap = frame(launch());
		// The path is relative to the working directory, which is the Maven project root when run
		// with the command in the class comment.
		File png = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png);
	}
}
