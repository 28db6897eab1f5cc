/*
 * Plays countdown, applause and minute announcements through a single SoundPool. initSounds must
 * run first: it stores the context that getStringIdentifier reads, and it loads 62 raw resources
 * into a map from resource id to pool sample id. play keys running streams by resource id, so each
 * public play call stops that sound's previous stream before starting it again. stopAll stops
 * every tracked stream, and finalize releases the pool.
 */
package com.dranolio.controllers;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.dranolio.R;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import java.util.ArrayList;

@EBean(scope = Scope.Singleton)
public class SoundController {

	/**
	 * Static so the static getStringIdentifier can resolve names; it is null until initSounds
	 * runs.
	 */
	private static Context mContext;

	private SoundPool mSoundPool;
	/**
	 * Maps raw resource id to the sample id returned by SoundPool.load.
	 */
	private SparseIntArray mSoundPoolMap = new SparseIntArray();
	/**
	 * Maps raw resource id to the stream id returned by SoundPool.play; a missing key reads as 0,
	 * which means not playing.
	 */
	private SparseIntArray mSoundPoolPlaying = new SparseIntArray();

	private ArrayList<Integer> trackIDs = new ArrayList<Integer>();
	private float volume = 0.6F;

	public void initSounds(Context context) {

		mContext = context;

		trackIDs.add(R.raw.countdown);
		trackIDs.add(R.raw.applause);

		for (int i = 1; i <= 60; i++) {
			String rawName = "minutes_" + i;
			int resID = getStringIdentifier(rawName);
			trackIDs.add(resID);
		}

		int trackSize = trackIDs.size();

		// At most four streams play at once, on the music stream.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

		for (int i = 0; i < trackSize; i++)
			mSoundPoolMap.put(trackIDs.get(i), mSoundPool.load(context, trackIDs.get(i), 1));
	}

	/**
	 * A loop value of -1 makes SoundPool repeat the sound forever. An entry is removed only when
	 * stopSound is true or stopAll runs, so with stopSound false a sound whose earlier stream has
	 * ended is not played again.
	 */
	private void play(int soundID, boolean loopSound, boolean stopSound) {

		int loop = 0;

		if (loopSound) {
			loop = -1;
		}

		if (mSoundPoolPlaying.get(soundID) != 0 && stopSound) {
			mSoundPool.stop(mSoundPoolPlaying.get(soundID));
			mSoundPoolPlaying.delete(soundID);
		}

		if (mSoundPoolPlaying.get(soundID) == 0) {
			mSoundPoolPlaying.put(soundID, mSoundPool.play(mSoundPoolMap.get(soundID), volume, volume, 1, loop, 1f));
		}
	}

	public void playCountdown() {
		play(R.raw.countdown, false, true);
	}
	
	public void playApplause() {
		play(R.raw.applause, false, true);
	}
	
	/**
	 * The result is looked up by name through getStringIdentifier, which resolves to a resource
	 * id, and that id keys mSoundPoolMap.
	 */
	public void playMinutes(int timeLeft) {

		int secondsLeft = timeLeft;

		// Seconds are turned into whole minutes from 1 to 60 within the hour, e.g. 3725 gives 2 and
		// 3600 gives 60; values under 60 give minutes_0, which is not among the loaded sounds.
		int minutes = (secondsLeft / 60 - 1) % 60 + 1;

		String rawName = "minutes_" + minutes;

		play(getStringIdentifier(rawName), false, true);

	}

	/**
	 * getIdentifier returns 0 when no raw resource has that name.
	 */
	public static int getStringIdentifier(String name) {
		return mContext.getResources().getIdentifier(name, "raw", mContext.getPackageName());
	}

	public SoundPool getSoundPool() {
		return mSoundPool;
	}

	/**
	 * Iterates over values, which are stream ids, then clears the map so every sound can start
	 * again.
	 */
	public void stopAll() {

		for (int i = 0; i < mSoundPoolPlaying.size(); i++) {
			int soundID = mSoundPoolPlaying.valueAt(i);
			mSoundPool.stop(soundID);
		}

		mSoundPoolPlaying.clear();
	}

	@Override
	public void finalize() throws Throwable {

		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}

		super.finalize();
	}
}
