/*
 * Checks, under Robolectric, that SoundManager keeps its pool alive only while acquire calls
 * outnumber release calls. It also checks that a handle loaded before the first acquire still
 * plays after acquire swaps in a new pool. play() gives a positive value when a sound starts and 0
 * when the pool is released or paused.
 */
package com.alpha.flowfree.audio;

import android.media.SoundPool;

import com.alpha.flowfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

    private final SoundManager manager = new SoundManager(2);
    private final SoundPoolWrapper.SoundHandle note = manager.loadSound(RuntimeEnvironment.getApplication(), R.raw.la);

    @Test
    public void thePoolLivesWhileAnyUserHoldsIt() {
        // The wrapped SoundPool is read by reflection before any acquire, so it can be checked
        // after the first acquire replaces it.
        SoundPool first = ReflectionHelpers.getField(manager.getPool(), "soundPool");
        manager.acquire();
        assertEquals("the pool it replaces is released", 0, (int) ReflectionHelpers.getField(first, "mState"));
        manager.acquire();
        manager.release();
        assertTrue(note.play() > 0);
        manager.release();
        // The second release matches the second acquire, so the count is back at zero and nothing
        // plays.
        assertEquals("released", 0, note.play());
        // With no pool, loadSound returns null.
        assertNull("nothing to load into", manager.loadSound(RuntimeEnvironment.getApplication(), R.raw.si));
        // The count never drops below zero: one acquire brings the sounds back.
        manager.release();
        manager.acquire();
        assertTrue(note.play() > 0);
    }

    @Test
    public void aPausedPoolPlaysNothing() {
        manager.acquire();
        // Pausing alone stops playback, and unpausing restores it without any acquire.
        manager.getPool().setPaused(true);
        assertEquals(0, note.play());
        manager.getPool().setPaused(false);
        assertTrue(note.play() > 0);
    }
}
