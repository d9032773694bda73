/*
 * Static sound playback for the app. loadSounds builds a SoundPool with two streams and starts a
 * background task that loads most effects. playSound plays an effect by index at the current music
 * volume, but only once that task has finished. unloadSounds cancels the task and releases the
 * pool. On devices where isHoneycomb is false, a muted looping silence track runs from load until
 * unload. All state is static, so loadSounds has to run before any sound plays, and on a Nook
 * tablet every public call returns early.
 */
package com.elravo.yukongold;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;

import java.util.HashMap;

public class SoundManager
{
	private static Context appContext;
	private static AudioManager audioMgr;
	private static SoundPool sndPool;
	/**
	 * Maps the app's sound index constants to the sample ids returned by SoundPool.load.
	 */
	private static HashMap<Integer, Integer> sndMap;
	/**
	 * Set to true only at the end of the background task, and cleared by both loadSounds and
	 * unloadSounds; while it is false, playSound does nothing.
	 */
	private static boolean soundsLoaded = false;
	private static MediaPlayer mpSilence;
	private static AsyncTask<Boolean,Void,Void> loadSounds;
	public static void loadSounds(Context theContext, boolean allSounds)
	{
		soundsLoaded = false;
		if (yukon.nookTablet)
			return;
		appContext = theContext;
		audioMgr = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
		// At most two effects sound at once, on the music stream.
		sndPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		sndMap = new HashMap<Integer, Integer>();
		// The shuffle sound loads here only for allSounds. The task loads the rest.
		if (allSounds)
    		addSound(yukon.SOUND_SHUFFLE, R.raw.shuffle);
		loadSounds = new LoadSoundsTask().execute(allSounds); // this will call add for most of our sounds.
		// The muted silence track starts and stops under the same isHoneycomb test in both
		// loadSounds and unloadSounds.
		if (!yukon.isHoneycomb)
			playSilence();
	}
	private static void addSound(int index, int sndId)
	{
		// If the pool, map or context is null, the call does nothing, e.g. when unloadSounds has
		// cleared the pool while the task was still loading.
		if (sndPool != null && sndMap != null && appContext != null)
    		sndMap.put(index, sndPool.load(appContext, sndId, 1));
	}
	public static void unloadSounds()
	{
		soundsLoaded = false;
		if (yukon.nookTablet)
			return;
		if (loadSounds != null)
		{
			loadSounds.cancel(true);
			loadSounds = null;
		}
		if (sndPool != null)
		{
			try
			{
				sndPool.autoPause();
				sndPool.release();
				sndPool = null;
			}
			catch (Exception e)
			{
				// ignored
			}
		}
		if (!yukon.isHoneycomb)
			stopSilence();
	}
	public static void playSound(int index)
	{
		if (yukon.nookTablet || !yukon.enableSound || !soundsLoaded || audioMgr == null || sndPool == null || sndMap == null)
			return;
		// Both channels play at the stream level as a fraction of its maximum; e.g. level 6 of 15
		// plays at 0.4.
		float streamVolume = (float)audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamMaxVolume = (float)audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// An index that has not been loaded is skipped.
		if (sndMap.get(index) != null)
			sndPool.play((sndMap.get(index)).intValue(), streamVolume / streamMaxVolume, streamVolume / streamMaxVolume, 0, 0, 1f);
	}
	private static void playSilence()
	{
		// The player is created once and reused until stopSilence releases it; MediaPlayer.create
		// returns null on failure, and then nothing plays.
		if (mpSilence == null)
			mpSilence = MediaPlayer.create(appContext, R.raw.silence);
		if (mpSilence != null)
		{
			mpSilence.setVolume(0, 0);
			mpSilence.setLooping(true);
			mpSilence.start();
		}
	}
	private static void stopSilence()
	{
		if (mpSilence != null)
		{
			if (mpSilence.isPlaying())
				mpSilence.stop();
			// Reset and release free the player, and nulling it makes the next playSilence create
			// a new one.
			mpSilence.reset();
			mpSilence.release();
			mpSilence = null;
		}
	}
	private static class LoadSoundsTask extends AsyncTask<Boolean,Void,Void>
	{
		/**
		 * Each load checks for cancellation first, so a cancel from unloadSounds stops further
		 * loading between files.
		 */
		protected Void doInBackground(Boolean... allSounds)
		{
			if (!isCancelled())
				addSound(yukon.SOUND_DEAL1, R.raw.deal1);
			if (!isCancelled())
				addSound(yukon.SOUND_DEAL2, R.raw.deal2);
			if (!isCancelled())
				addSound(yukon.SOUND_DEAL3, R.raw.deal3);
			if (!isCancelled())
				addSound(yukon.SOUND_DEAL4, R.raw.deal4);
			if (!isCancelled())
				addSound(yukon.SOUND_DEAL5, R.raw.deal5);
			if (!isCancelled())
				addSound(yukon.SOUND_DEAL6, R.raw.deal6);
			if (!isCancelled())
				addSound(yukon.SOUND_SLIDE1, R.raw.slide1);
			if (!isCancelled())
				addSound(yukon.SOUND_SLIDE2, R.raw.slide2);
			if (!isCancelled())
				addSound(yukon.SOUND_SLIDE3, R.raw.slide3);
			if (!isCancelled())
				addSound(yukon.SOUND_SLIDE4, R.raw.slide4);
			if (!isCancelled())
				addSound(yukon.SOUND_SLIDE5, R.raw.slide5);
			if (!isCancelled())
				addSound(yukon.SOUND_SLIDE6, R.raw.slide6);
			if (!isCancelled())
				addSound(yukon.SOUND_BLOOP, R.raw.bloop);
			if (!isCancelled())
				addSound(yukon.SOUND_SWOOSHIN, R.raw.swooshin);
			if (!isCancelled())
				addSound(yukon.SOUND_SWOOSHOUT, R.raw.swooshout);
			if (!isCancelled())
				addSound(yukon.SOUND_TICK, R.raw.tick);
			// SOUND_SLIDE loads only when allSounds was passed.
			if (!isCancelled() && allSounds[0])
				addSound(yukon.SOUND_SLIDE, R.raw.fall);
			// SoundPool.load returns before decoding finishes, so a sample may still be loading
			// when playSound starts accepting calls.
			soundsLoaded = true;
			return null;
		}
	}
}
