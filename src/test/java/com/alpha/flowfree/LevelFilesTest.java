package com.alpha.flowfree;

import com.alpha.flowfree.model.Board;

import org.junit.Test;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Every board of the six level files, read through Board as the game reads it: K x K with K
 * paths, each a chain of at least three cells that never touches itself, so that Board locks
 * exactly its two ends and the hint can walk it from one end to the other.
 */
public class LevelFilesTest {

    private static int likeNeighbours(Board board, int r, int c) {
        int count = 0;
        for (int[] next : Play.neighbours(board, new int[] {r, c})) {
            if (board.getTarget(next[0], next[1]) == board.getTarget(r, c)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void everyBoardIsAFullSetOfSimpleChains() throws Exception {
        for (int k = 5; k <= 10; k++) {
            String name = "src/main/res/raw/tableros_" + k + "x" + k + "x" + k + "_100";
            List<Board> boards = Play.readBoards(new FileInputStream(name));
            assertEquals(100, boards.size());
            Set<String> distinct = new HashSet<>();
            for (Board board : boards) {
                assertTrue(name, distinct.add(Arrays.toString(board.toBytes())));
                assertEquals(k, board.getRows());
                assertEquals(k, board.getCols());
                assertEquals(k, board.getNumPaths());
                int[] cells = new int[k];
                int[] ends = new int[k];
                for (int r = 0; r < k; r++) {
                    for (int c = 0; c < k; c++) {
                        int id = board.getTarget(r, c);
                        cells[id]++;
                        ends[id] += board.isLocked(r, c) ? 1 : 0;
                        assertEquals(board.isLocked(r, c) ? 1 : 2, likeNeighbours(board, r, c));
                    }
                }
                for (int id = 0; id < k; id++) {
                    assertTrue(cells[id] >= 3);
                    assertEquals(2, ends[id]);
                }
            }
        }
    }
}
