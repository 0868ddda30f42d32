/*
 * Tests Board on a 3 by 4 grid with three colours whose targets are drawn in the comment below.
 * Locked end cells are derived from the targets. Paths are extended one point at a time, backed
 * up, completed, reversed, cleared and reset. A fully drawn board must count as solved and must
 * survive a toBytes round trip.
 */
package com.alpha.flowfree.model;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BoardTest {

    /*
     * 0 0 0 1
     * 2 2 0 1
     * 2 1 1 1
     */
    private final Board board = new Board(3, 4, 3, new int[] {0, 0, 0, 1, 2, 2, 0, 1, 2, 1, 1, 1});

    private static Point p(int row, int column) {
        return new Point(row, column);
    }

    /**
     * Points are added in order, each one extending the colour's path by one cell.
     */
    private void draw(int id, Point... points) {
        for (Point point : points) {
            board.extendPath(id, point);
        }
    }

    @Test
    public void cellsWithAtMostOneLikeNeighbourAreLockedEnds() {
        // A cell is locked when at most one of its orthogonal neighbours shares its target. For
        // example, (1,1) has only (1,0) as a like neighbour, so it is locked. (1,0) has both (1,1)
        // and (2,0), so it is not.
        boolean[][] ends = {
                {true, false, false, true},
                {false, true, true, false},
                {true, true, false, false}};
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 4; c++) {
                assertEquals(r + "," + c, ends[r][c], board.isLocked(r, c));
                // Locked cells start out holding their own colour, and all others start at -1.
                assertEquals(ends[r][c] ? board.getTarget(r, c) : -1, board.getCell(r, c));
            }
        }
        // The middle cell has target -1, so it is not locked. Each end has no like neighbour, so
        // both ends are locked.
        Board open = new Board(1, 3, 1, new int[] {0, -1, 0});
        assertFalse("a cell with no target", open.isLocked(0, 1));
        assertTrue(open.isLocked(0, 0) && open.isLocked(0, 2));
    }

    @Test
    public void pathsExtendBackUpAndCompleteOnAnEnd() {
        draw(0, p(0, 0), p(0, 1), p(0, 2));
        assertTrue(board.isLastPoint(0, p(0, 2)));
        assertTrue(board.isPreviousPoint(0, p(0, 1)));
        assertFalse(board.isPathComplete(0));
        // Backing up off an unlocked cell returns that cell to -1.
        board.removeLastPoint(0);
        assertEquals(-1, board.getCell(0, 2));
        // (1,2) is colour 0's other locked end; (0,0) is where this path starts, so it does not
        // count as the opposite end.
        assertTrue(board.isOppositeEndpoint(0, p(1, 2)));
        assertFalse("the start of the path", board.isOppositeEndpoint(0, p(0, 0)));

        draw(0, p(0, 2), p(1, 2));
        assertTrue(board.isPathComplete(0));
        board.removeLastPoint(0);
        assertEquals("a locked end keeps its colour", 0, board.getCell(1, 2));
        draw(1, p(0, 3));
        // (0,3) is a locked end, yet one point does not complete the path.
        assertFalse("a single point is never complete", board.isPathComplete(1));
        // Path 0 lost its end point above, so no path is complete.
        assertEquals(0, board.countCompletePaths());
    }

    @Test
    public void reverseClearResetAndSolved() {
        // The three paths cover all 12 cells and join each colour's two ends.
        draw(0, p(0, 0), p(0, 1), p(0, 2), p(1, 2));
        draw(1, p(0, 3), p(1, 3), p(2, 3), p(2, 2), p(2, 1));
        draw(2, p(1, 1), p(1, 0), p(2, 0));
        assertTrue(board.isSolved());
        assertEquals(3, board.countCompletePaths());

        // Reversing swaps the order, so (0,3) becomes the last point and (2,1) the point at index
        // 0.
        board.reversePath(1);
        assertTrue(board.isLastPoint(1, p(0, 3)));
        Point first = new Point();
        board.getPathPoint(1, 0, first);
        assertEquals(p(2, 1), first);

        board.clearPath(2);
        assertEquals(0, board.getPathLength(2));
        // Clearing empties the path and resets the unlocked (1,0) to -1, while the locked end
        // (2,0) keeps colour 2.
        assertEquals(-1, board.getCell(1, 0));
        assertEquals(2, board.getCell(2, 0));
        assertFalse(board.isSolved());

        board.reset();
        assertEquals(-1, board.getCell(0, 1));
        // Reset removes every path but keeps the colours of locked cells.
        assertEquals(1, board.getCell(0, 3));
        assertEquals(0, board.getPathLength(1));
        Point last = new Point();
        // An empty path's last point comes back out of bounds.
        board.getLastPoint(1, last);
        assertFalse(board.isInBounds(last));
    }

    @Test
    public void bytesRoundTripKeepsCellsEndsAndPaths() {
        // Path 1 stops at the unlocked (2,3), so its partial state must survive the round trip,
        // along with a one-point path 0.
        draw(1, p(2, 1), p(2, 2), p(2, 3));
        draw(0, p(0, 0));
        Board copy = new Board(board.toBytes());
        assertArrayEquals(board.toBytes(), copy.toBytes());
        assertEquals(3, copy.getPathLength(1));
        assertTrue(copy.isLastPoint(1, p(2, 3)));
        // Unlocked cells stay empty after reloading, and locked flags come back.
        assertEquals(-1, copy.getCell(0, 1));
        assertTrue(copy.isLocked(2, 1));
    }
}
