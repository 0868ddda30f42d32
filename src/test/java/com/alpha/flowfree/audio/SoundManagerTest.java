package com.alpha.flowfree.audio;

import com.alpha.flowfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

    private final SoundManager manager = new SoundManager(2);
    private final SoundPoolWrapper.SoundHandle note = manager.loadSound(RuntimeEnvironment.getApplication(), R.raw.la);

    @Test
    public void thePoolLivesWhileAnyUserHoldsIt() {
        manager.acquire();
        manager.acquire();
        manager.release();
        assertTrue(note.play() > 0);
        manager.release();
        assertEquals("released", 0, note.play());
        // The count never drops below zero: one acquire brings the sounds back.
        manager.release();
        manager.acquire();
        assertTrue(note.play() > 0);
    }

    @Test
    public void aPausedPoolPlaysNothing() {
        manager.acquire();
        manager.getPool().setPaused(true);
        assertEquals(0, note.play());
        manager.getPool().setPaused(false);
        assertTrue(note.play() > 0);
    }
}
