package com.alpha.flowfree;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.alpha.flowfree.activities.GameActivity;
import com.alpha.flowfree.audio.SoundPoolWrapper;
import com.alpha.flowfree.game.ColorPalette;
import com.alpha.flowfree.game.SoundEffects;
import com.alpha.flowfree.model.Board;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays a level of the game screen as a player does: touches on the board's cells, and reads back
 * which colour the board shows where. The level's solution comes from the level file itself.
 */
final class Play {

    final ActivityController<GameActivity> controller;
    final GameActivity activity;
    private final List<Board> boards;
    private final View board;
    Board solution;

    Play(int boardRes, int level) throws IOException {
        this(Robolectric.buildActivity(GameActivity.class, intent(boardRes, level)).setup(),
                readBoards(RuntimeEnvironment.getApplication().getResources().openRawResource(boardRes)),
                level);
    }

    Play(ActivityController<GameActivity> controller, List<Board> boards, int level) {
        this.controller = controller;
        this.activity = controller.get();
        this.boards = boards;
        this.board = activity.findViewById(R.id.tableroView);
        level(level);
    }

    /** The level that the screen now shows, after the game moved on to it. */
    void level(int level) {
        solution = boards.get(level - 1);
    }

    /** The recreated screen, on the same level. */
    Play recreate(int level) {
        return new Play(controller.recreate(), boards, level);
    }

    int longestPath() {
        int longest = 0;
        int length = path(0).size();
        for (int id = 1; id < solution.getNumPaths(); id++) {
            if (path(id).size() > length) {
                longest = id;
                length = path(id).size();
            }
        }
        return longest;
    }

    static Intent intent(int boardRes, int level) {
        return new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("com.alpha.flowfree.archivo_raw", boardRes)
                .putExtra("com.alpha.flowfree.nivel", level);
    }

    /** Every board of a level file, read in the file's format. */
    static List<Board> readBoards(InputStream in) throws IOException {
        try (DataInputStream data = new DataInputStream(in)) {
            int count = data.readInt();
            List<Board> boards = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                int rows = data.readByte(), cols = data.readByte(), paths = data.readByte();
                int[] cells = new int[rows * cols];
                for (int j = 0; j < cells.length; j++) {
                    cells[j] = data.readByte();
                }
                boards.add(new Board(rows, cols, paths, cells));
            }
            return boards;
        }
    }

    /** The cells of a path in solution order, from its first end in row-major order. */
    List<int[]> path(int id) {
        List<int[]> cells = new ArrayList<>();
        for (int r = 0; r < solution.getRows() && cells.isEmpty(); r++) {
            for (int c = 0; c < solution.getCols() && cells.isEmpty(); c++) {
                if (solution.isLocked(r, c) && solution.getTarget(r, c) == id) {
                    cells.add(new int[] {r, c});
                }
            }
        }
        int[] previous = {-1, -1};
        int[] current = cells.get(0);
        while (cells.size() == 1 || !solution.isLocked(current[0], current[1])) {
            for (int[] next : neighbours(solution, current)) {
                if (solution.getTarget(next[0], next[1]) == id && !Arrays.equals(next, previous)) {
                    previous = current;
                    current = next;
                    break;
                }
            }
            cells.add(current);
        }
        return cells;
    }

    /** The cells above, below, left and right of a cell that lie on the board. */
    static List<int[]> neighbours(Board board, int[] cell) {
        List<int[]> cells = new ArrayList<>(4);
        for (int[] d : new int[][] {{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
            int r = cell[0] + d[0], c = cell[1] + d[1];
            if (r >= 0 && c >= 0 && r < board.getRows() && c < board.getCols()) {
                cells.add(new int[] {r, c});
            }
        }
        return cells;
    }

    private float centre(int index) {
        int grid = activity.getResources().getDimensionPixelSize(R.dimen.grosor_rejilla_tablero);
        int cell = (board.getWidth() - (solution.getCols() + 1) * grid) / solution.getCols();
        return grid + index * (cell + grid) + cell / 2f;
    }

    private void touch(int action, int[] cell) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, centre(cell[1]), centre(cell[0]), 0);
        board.dispatchTouchEvent(event);
        event.recycle();
    }

    /** One drag: down on the first cell, through the others, up on the last. */
    void drag(List<int[]> cells) {
        touch(MotionEvent.ACTION_DOWN, cells.get(0));
        for (int[] cell : cells.subList(1, cells.size())) {
            touch(MotionEvent.ACTION_MOVE, cell);
        }
        touch(MotionEvent.ACTION_UP, cells.get(cells.size() - 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void drag(int[]... cells) {
        drag(Arrays.asList(cells));
    }

    /** Draws every path of the solution, one drag each. */
    void solve() {
        for (int id = 0; id < solution.getNumPaths(); id++) {
            drag(path(id));
        }
    }

    /** What the game's sound pool has played, through Robolectric's SoundPool. */
    static ShadowSoundPool sounds() throws ReflectiveOperationException {
        Field pool = SoundPoolWrapper.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(
                SoundEffects.getManager(RuntimeEnvironment.getApplication()).getPool()));
    }

    /** Waits as the player does, letting the screen's delayed work run. */
    static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The path colour the board shows at the centre of a cell, or -1 for none. */
    int shown(int[] cell) {
        return colourAt(centre(cell[1]), centre(cell[0]));
    }

    /** The path colour the board shows between two neighbouring cells: the segment joining them. */
    int joined(int[] a, int[] b) {
        return colourAt((centre(a[1]) + centre(b[1])) / 2, (centre(a[0]) + centre(b[0])) / 2);
    }

    private int colourAt(float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        int pixel = bitmap.getPixel((int) x, (int) y);
        for (int i = 0; i < solution.getNumPaths(); i++) {
            if (ColorPalette.getColor(activity.getResources(), i) == pixel) {
                return i;
            }
        }
        return -1;
    }
}
