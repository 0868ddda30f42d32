/*
 * Checks MoveHistory's undo and redo over pushed Board states held with a cursor. Undo stops on
 * the first state and redo stops past the last. A push made after an undo drops every state that
 * could have been redone.
 */
package com.alpha.flowfree.game;

import com.alpha.flowfree.model.Board;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class MoveHistoryTest {

    private final MoveHistory history = new MoveHistory();
    private final Board first = new Board(1, 3, 1, new int[] {0, 0, 0});
    /**
     * The copies are separate objects, so assertSame tells the three states apart by identity.
     */
    private final Board second = new Board(first);
    private final Board third = new Board(first);

    @Test
    public void undoStopsAtTheFirstStateAndRedoAtTheLast() {
        // With nothing pushed, undo gives null.
        assertNull(history.undo());
        history.push(first);
        history.push(second);
        assertSame(first, history.undo());
        // At index 0, undo returns the first state again rather than null.
        assertSame(first, history.undo());
        assertEquals(0, history.getIndex());
        assertSame(second, history.redo());
        assertNull(history.redo());
    }

    @Test
    public void aPushDropsTheStatesThatCouldBeRedone() {
        history.push(first);
        history.push(second);
        history.undo();
        // This push replaces second, leaving first and third.
        history.push(third);
        assertEquals(2, history.size());
        assertNull(history.redo());
        assertSame(first, history.undo());
    }
}
