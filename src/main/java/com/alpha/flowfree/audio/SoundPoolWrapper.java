/*
 * Wraps an Android SoundPool and remembers its settings, so recreatePool can build an equivalent
 * pool after release. SoundHandle objects come only from loadSound. Each one stores the sound ID
 * its owner's pool returned and plays through that pool, scaled by the wrapper's volume. A handle
 * stays silent while pausado is set or the pool has been released.
 */
package com.alpha.flowfree.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundPoolWrapper {

	private SoundPool soundPool;
	private boolean pausado;
	private int usage;
	private int contentType;
	private int maxStreams;
	private int streamType;
	private float volume;

	public SoundPoolWrapper(int maxStreams){
		this(maxStreams,AudioManager.STREAM_MUSIC, 
				AudioAttributes.USAGE_GAME, 
				AudioAttributes.CONTENT_TYPE_SONIFICATION);
	}

	public SoundPoolWrapper(int maxStreams, int streamType, 
			int usage, int contentType){
		initPool(maxStreams, streamType, usage, contentType);
		pausado = false;
		volume = 1f;
		this.maxStreams = maxStreams;
		this.streamType = streamType;
		this.usage = usage;
		this.contentType = contentType;
	}

	private void initPool(int maxStreams, int streamType, 
			int usage, int contentType){ 
		// Below API 21 the pool is built from the stream type, and usage and content type are
		// ignored. From API 21 on it uses the audio attributes, and streamType is ignored.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			//noinspection deprecation
			soundPool = new SoundPool(maxStreams, streamType, 0);
		} else {
			AudioAttributes.Builder atb = new  AudioAttributes.Builder();
			atb.setUsage(usage);
			atb.setContentType(contentType);
			AudioAttributes attrs = atb.build();
			SoundPool.Builder pb = new SoundPool.Builder();
			pb.setMaxStreams(maxStreams);
			pb.setAudioAttributes(attrs);
			soundPool = pb.build();
		}
	}

	public SoundHandle loadSound(Context context, int resId){
		if(soundPool == null)
			return null;
		SoundHandle handle = new SoundHandle(this);
		// A handle whose load reports -1 is discarded, so the caller gets null rather than a
		// handle with no sound behind it.
		if(handle.load(context, resId) == -1)
			return null;
		return handle;
	}

	public void release(){
		if(soundPool != null){
			soundPool.release();
			soundPool = null;
		}
	}

	public void setPaused(boolean pausado){
		boolean lastPausa = this.pausado;
		this.pausado = pausado;
		if(soundPool == null)
			return;
		// autoResume runs only on a change from paused to unpaused, so unpausing an unpaused
		// wrapper does nothing. The flag is stored even with no pool, so later plays still honour
		// it.
		if(pausado)
			soundPool.autoPause();
		else if(lastPausa)
			soundPool.autoResume();
	}

	public void recreatePool(){
		// Sound IDs from the old pool do not carry over, so handles must be loaded again
		// afterwards, as SoundManager.acquire does.
		release();
		initPool(maxStreams, streamType, usage, contentType);
	}

	public static class SoundHandle{

		private float volume;
		private int priority;
		private int loop;
		private float rate;
		private SoundPoolWrapper owner;

		private int soundId;

		private SoundHandle(SoundPoolWrapper owner){
			this.owner = owner;
			volume = 1f;
			priority = 1;
			loop = 0;
			rate = 1f;
		}

		public int play(){
			return playAt(volume,volume,priority,loop,rate);
		}

		public int playAt(float leftVolume, float rightVolume, 
				int priority, int loop, float rate){
			if(owner == null || owner.pausado)
				return 0; 
			if(owner.soundPool == null)
				return 0;
			// Example: a handle volume of 0.5 with the wrapper volume at its initial 1 plays at
			// 0.5 on both channels.
			leftVolume *= owner.volume;
			rightVolume *= owner.volume;
			return owner.soundPool.play(
					soundId, leftVolume, rightVolume, 
					priority, loop, rate);
		}

		protected int load(Context context, int resId){
			if(owner == null || owner.soundPool == null)
				return -1;
			// Loads with priority 1. soundId is overwritten on each call, which is how a reload
			// into a recreated pool replaces the old ID.
			soundId = owner.soundPool.load(context, resId, 1);
			return soundId;
		}
	}
}
