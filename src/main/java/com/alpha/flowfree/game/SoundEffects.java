/*
 * Holds the game's sound handles in static fields. The handles are created together with one
 * SoundManager, limited to ten streams, the first time getManager runs. Each field is null until
 * then, and stays null if its load fails, because SoundManager.loadSound returns null in that
 * case. Callers must go through getManager once before using any field.
 */
package com.alpha.flowfree.game;

import android.content.Context;

import com.alpha.flowfree.R;
import com.alpha.flowfree.audio.SoundManager;
import com.alpha.flowfree.audio.SoundPoolWrapper.SoundHandle;

public class SoundEffects {

	public static SoundHandle soundLa;
	public static SoundHandle soundSi;
	public static SoundHandle soundDo;
	public static SoundHandle soundRe;
	public static SoundHandle soundMi;
	public static SoundHandle soundFa;
	public static SoundHandle soundSol;
	public static SoundHandle soundLa2;
	public static SoundHandle soundSi2;
	public static SoundHandle soundDo2;
	public static SoundHandle soundClick;
	public static SoundHandle soundFin5;
	public static SoundHandle soundFin6;
	public static SoundHandle soundFin7;
	public static SoundHandle soundFin8;
	public static SoundHandle soundFin9;
	public static SoundHandle soundFin10;

	private static SoundManager manager;

	public static SoundManager getManager(Context ctx){
		if(manager == null)
			loadSounds(ctx);
		return manager;
	}

	private static void loadSounds(Context ctx){
		// Ten is the most sounds the pool plays at once.
		manager = new SoundManager(10);
		// The manager records each successful load, so a later acquire from zero reloads every one
		// of these into the rebuilt pool and the fields stay valid.
		soundLa = manager.loadSound(ctx, R.raw.la);
		soundSi = manager.loadSound(ctx, R.raw.si);
		soundDo = manager.loadSound(ctx, R.raw.do_);
		soundRe = manager.loadSound(ctx, R.raw.re);
		soundMi = manager.loadSound(ctx, R.raw.mi);
		soundFa = manager.loadSound(ctx, R.raw.fa);
		soundSol = manager.loadSound(ctx, R.raw.sol);
		soundLa2 = manager.loadSound(ctx, R.raw.la2);
		soundSi2 = manager.loadSound(ctx, R.raw.si2);
		soundDo2 = manager.loadSound(ctx, R.raw.do2);
		soundClick = manager.loadSound(ctx, R.raw.click);
		soundFin5 = manager.loadSound(ctx, R.raw.fin_5);
		soundFin6 = manager.loadSound(ctx, R.raw.fin_6);
		soundFin7 = manager.loadSound(ctx, R.raw.fin_7);
		soundFin8 = manager.loadSound(ctx, R.raw.fin_8);
		soundFin9 = manager.loadSound(ctx, R.raw.fin_9);
		soundFin10 = manager.loadSound(ctx, R.raw.fin_10);
	}
}
