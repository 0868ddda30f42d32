/*
 * Keeps one SoundPoolWrapper alive while callers hold it, counted by acquire and release. Each
 * sound that loads successfully is recorded with its context and resource ID. When the count rises
 * from zero, the pool is rebuilt and every recorded handle reloads into it, so the handles stay
 * usable across release and acquire cycles.
 */
package com.alpha.flowfree.audio;

import android.content.Context;

import com.alpha.flowfree.audio.SoundPoolWrapper.SoundHandle;

import java.util.LinkedList;
import java.util.List;

public class SoundManager{

	private List<PendingSound> listaPendientes;
	private SoundPoolWrapper soundPool;
	private int refCount;

	public SoundManager(int maxStreams){
		soundPool = new SoundPoolWrapper(maxStreams);
		listaPendientes = new LinkedList<>();
		refCount = 0;
	}

	private void loadPending(){
		for(PendingSound p : listaPendientes)
			p.handle.load(p.context, p.resId);
	}

	public SoundHandle loadSound(Context context, int resId){
		SoundHandle handle = soundPool.loadSound(context, resId);
		// Recorded so acquire can load it again into a recreated pool; a failed load (null) is not.
		if(handle != null)
			listaPendientes.add(new PendingSound(handle,context,resId));
		return handle;
	}

	public SoundPoolWrapper getPool(){
		return soundPool;
	}

	public void release(){
		// The count is clamped at zero, so an unmatched release still frees the pool, and the next
		// acquire rebuilds it.
		refCount--;
		if(refCount <= 0)
			refCount = 0;
		if(refCount == 0)
			soundPool.release();
	}

	public void acquire(){
		// This also runs on the first acquire after construction: the pool built in the
		// constructor is replaced, and each sound loaded so far is loaded again.
		if(refCount == 0){
			soundPool.recreatePool();
			loadPending();
		}
		refCount++;
	}

	private class PendingSound{

		private SoundHandle handle;
		private Context context;
		private int resId;

		private PendingSound(SoundHandle handle, Context context, int resId){
			this.handle = handle;
			this.context = context;
			this.resId = resId;
		}
	}
}
