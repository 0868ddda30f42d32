/*
 * Exercises GameFileStore's static save, load and delete calls against the Robolectric application
 * context. A board with one drawn point is saved and must load back byte for byte with its
 * resource and level. A board resource it does not recognise loads as -1. Solved-level records are
 * kept apart for each board resource.
 */
package com.alpha.flowfree.game;

import android.content.Context;

import com.alpha.flowfree.R;
import com.alpha.flowfree.model.Board;
import com.alpha.flowfree.model.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameFileStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSavedGameLoadsBackUntilDeleted() {
        Board board = new Board(2, 2, 1, new int[] {0, 0, 1, 1});
        // One drawn point means the saved bytes carry a path, not only a fresh board.
        board.extendPath(0, new Point(0, 0));
        GameFileStore.saveGame(context, R.raw.tableros_9x9x9_100, 57, board);
        assertTrue(GameFileStore.hasSavedGame(context));

        GameFileStore.SavedGame saved = GameFileStore.loadGame(context);
        assertEquals(R.raw.tableros_9x9x9_100, saved.boardRes);
        assertEquals(57, saved.level);
        assertArrayEquals(board.toBytes(), saved.board.toBytes());

        GameFileStore.deleteSavedGame(context);
        assertFalse(GameFileStore.hasSavedGame(context));
    }

    @Test
    public void anUnknownBoardFileLoadsAsMinusOne() {
        // 12345 is not one of the app's board resources, so the stored board file cannot be
        // matched when the game is loaded.
        GameFileStore.saveGame(context, 12345, 1, new Board(1, 3, 1, new int[] {0, 0, 0}));
        assertEquals(-1, GameFileStore.loadGame(context).boardRes);
    }

    @Test
    public void solvedLevelsAreKeptPerSize() {
        boolean[] states = new boolean[100];
        // Pre-filling with true shows that loading with no file overwrites entries with false,
        // checked at both ends.
        Arrays.fill(states, true);
        GameFileStore.loadLevelStates(context, R.raw.tableros_6x6x6_100, states);
        assertFalse("no file: nothing solved", states[0] || states[99]);

        // Levels are 1-based: marking 100 sets states[99], and marking 3 sets states[2].
        GameFileStore.markLevelSolved(context, R.raw.tableros_6x6x6_100, 100);
        GameFileStore.markLevelSolved(context, R.raw.tableros_6x6x6_100, 3);
        GameFileStore.loadLevelStates(context, R.raw.tableros_6x6x6_100, states);
        assertTrue(states[2] && states[99]);
        // The neighbouring entries stay false, so only the marked levels change.
        assertFalse(states[0] || states[3]);
        // A different board resource reads its own record, so the 6x6 level 3 does not show up
        // here.
        GameFileStore.loadLevelStates(context, R.raw.tableros_7x7x7_100, states);
        assertFalse(states[2]);
    }
}
