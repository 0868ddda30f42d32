/*
 * Robolectric tests that play GameActivity on the 5x5 level file through Play, which starts the
 * screen on a level and reads that level's solution from the same raw resource, then judge the
 * board by the colours it draws. After each click, the helpers below run the main looper so that
 * posted work has finished before a check. Dialog buttons are clicked inside the newest dialog's
 * own window. Solved levels and the hint count are kept in GameFileStore, and the advert counter
 * in the activity's preferences, so tests set or read those stores directly around their moves.
 */
package com.alpha.flowfree;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alpha.flowfree.activities.GameActivity;
import com.alpha.flowfree.game.GameFileStore;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game screen, played by touch and buttons on the real level files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

    /**
     * Raw resource id of the 5x5 level file; it is passed in the start intent and also used as the
     * GameFileStore key for that file's solved levels.
     */
    private static final int SIZE_5 = R.raw.tableros_5x5x5_100;

    private static String title(Play play) {
        return play.activity.getSupportActionBar().getTitle().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as a dialog or a redraw, before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialog() {
        // Requiring the newest dialog to be showing makes a test fail at the step that should have
        // opened it, instead of clicking into an old, dismissed dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Clicks a button of the dialog now showing. */
    private static void answer(int button) {
        // The button is looked up in the dialog's decor view because dialog buttons are not in the
        // activity's view tree.
        click(dialog().getWindow().getDecorView(), button);
    }

    @Test
    public void dragDrawsBacksUpCompletesAndReversesAPath() throws Exception {
        Play play = new Play(SIZE_5, 1);
        int id = play.longestPath();
        List<int[]> path = play.path(id);
        int end = path.size() - 1;

        // Down on the end, forward two cells, then back onto the second: backing up drops the
        // third cell, so only the first segment stays drawn.
        play.drag(path.get(0), path.get(1), path.get(2), path.get(1));
        assertEquals(id, play.joined(path.get(0), path.get(1)));
        assertEquals(-1, play.shown(path.get(2)));
        assertTrue("a finished drag is a move", play.activity.findViewById(R.id.undo).isEnabled());

        // Clearing first means the next check only sees sounds played by the drag that completes
        // the path.
        Play.sounds().clearPlayed();
        // The drag resumes from the second cell, the current tip, and runs to the far end.
        play.drag(path.subList(1, path.size()));
        assertEquals(id, play.joined(path.get(end - 1), path.get(end)));
        assertTrue("the first complete path plays the first note", Play.sounds().wasResourcePlayed(R.raw.la));

        // Pressing the first end of the complete path redraws it from there.
        play.drag(path.get(0), path.get(1));
        // After the short drag from the first end, its first segment is no longer drawn, while the
        // far segment stays in the path's colour.
        assertEquals(-1, play.joined(path.get(0), path.get(1)));
        assertEquals(id, play.joined(path.get(end - 1), path.get(end)));
    }

    @Test
    public void touchesOutsideTheRulesChangeNothing() throws Exception {
        Play play = new Play(SIZE_5, 1);
        int id = play.longestPath();
        List<int[]> path = play.path(id);
        // Pressing an empty cell selects nothing.
        play.drag(path.get(1), path.get(2));
        assertEquals(-1, play.shown(path.get(1)));
        // A path neither jumps a cell nor enters another colour's cell.
        play.drag(path.get(0), path.get(2));
        // From the end straight to the third cell skips a cell, so nothing is drawn there.
        assertEquals(-1, play.shown(path.get(2)));
        int[] start = path.get(0);
        // For each neighbour of the end that belongs to another colour, that colour is drawn in
        // full first, so the cell is occupied when the end tries to enter it.
        for (int[] next : Play.neighbours(play.solution, start)) {
            int other = play.solution.getTarget(next[0], next[1]);
            if (other != id) {
                play.drag(play.path(other));
                play.drag(start, next);
                assertEquals(other, play.shown(next));
                assertEquals(-1, play.joined(start, next));
            }
        }
    }

    @Test
    public void undoRedoAndResetStepThroughTheMoves() throws Exception {
        Play play = new Play(SIZE_5, 1);
        View screen = play.activity.getWindow().getDecorView();
        View undo = screen.findViewById(R.id.undo);
        View redo = screen.findViewById(R.id.redo);
        View reset = screen.findViewById(R.id.replay);
        // On a fresh board all three buttons start disabled, and disabled ones are drawn at
        // exactly half alpha.
        assertFalse(undo.isEnabled() || redo.isEnabled() || reset.isEnabled());
        assertEquals(0.5f, undo.getAlpha(), 0f);

        List<int[]> first = play.path(0);
        List<int[]> second = play.path(1);
        // Two moves in order: colour 0, then colour 1, so undo has to remove colour 1 and keep
        // colour 0.
        play.drag(first);
        play.drag(second);
        click(screen, R.id.undo);
        assertEquals(-1, play.joined(second.get(0), second.get(1)));
        assertEquals(0, play.joined(first.get(0), first.get(1)));
        assertTrue(redo.isEnabled());

        click(screen, R.id.redo);
        assertEquals(1, play.joined(second.get(0), second.get(1)));
        assertFalse(redo.isEnabled());

        // Reset clears the board and the move history, so all three buttons are disabled again.
        click(screen, R.id.replay);
        assertEquals(-1, play.joined(first.get(0), first.get(1)));
        assertFalse(undo.isEnabled() || redo.isEnabled() || reset.isEnabled());
    }

    @Test
    public void hintAnimatesTheChosenColourAndUsesAHint() throws Exception {
        Play play = new Play(SIZE_5, 1);
        // The count is read first because it is stored between screens; the test then checks for
        // exactly one fewer.
        int hints = GameFileStore.getHintCount(play.activity);
        int id = play.longestPath();
        click(play.activity.getWindow().getDecorView(), R.id.help);
        Dialog help = dialog();
        ListView colours = help.findViewById(R.id.listview);
        // The help dialog lists one row per path colour.
        assertEquals(play.solution.getNumPaths(), colours.getAdapter().getCount());
        ((ViewGroup) colours.getChildAt(id)).getChildAt(0).performClick();
        answer(R.id.boton_ok);

        // The animation ends by recording its move, which enables undo.
        View undo = play.activity.findViewById(R.id.undo);
        // The loop runs the looper and sleeps, giving the hint animation up to 20 seconds of wall
        // time to finish and enable undo.
        long deadline = System.currentTimeMillis() + 20000;
        while (!undo.isEnabled() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(hints - 1, GameFileStore.getHintCount(play.activity));
        List<int[]> path = play.path(id);
        // Each consecutive pair of the hinted path's cells must be joined in its colour, so the
        // whole path was drawn.
        for (int i = 1; i < path.size(); i++) {
            assertEquals(id, play.joined(path.get(i - 1), path.get(i)));
        }

        // With no hints left, help shows a toast instead of the colour dialog.
        GameFileStore.setHintCount(play.activity, 0);
        click(play.activity.getWindow().getDecorView(), R.id.help);
        assertEquals("No hints left", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void solvingSavesTheLevelAndTheDialogGoesOn() throws Exception {
        // Level 2 is marked solved in advance so that Next, later on, has to skip it.
        GameFileStore.markLevelSolved(RuntimeEnvironment.getApplication(), SIZE_5, 2);
        Play play = new Play(SIZE_5, 1);
        Play.sounds().clearPlayed();
        play.solve();
        // One flag per level of the 100-level file; index 0 is level 1.
        boolean[] solved = new boolean[100];
        GameFileStore.loadLevelStates(play.activity, SIZE_5, solved);
        assertTrue(solved[0]);
        // Waiting lets the delayed completion sound and dialog appear.
        Play.wait(500);
        assertTrue(Play.sounds().wasResourcePlayed(R.raw.fin_5));

        // Cancel stays on the solved board; undoing and finishing it again asks again.
        answer(R.id.boton_cancelar);
        assertFalse(play.activity.isFinishing());
        // Undo removes the last path drawn, and redrawing that same colour completes the board
        // again, which must bring the dialog back.
        click(play.activity.getWindow().getDecorView(), R.id.undo);
        play.drag(play.path(play.solution.getNumPaths() - 1));
        Play.wait(500);

        // Next skips level 2, which is solved already.
        answer(R.id.boton_siguiente);
        assertEquals("5x5 - Level 3", title(play));
        // Play has to be moved to the level the screen now shows, or path() would still trace
        // level 1's solution.
        play.level(3);
        // The new level starts with nothing drawn.
        assertEquals(-1, play.joined(play.path(0).get(0), play.path(0).get(1)));
        play.solve();
        Play.wait(500);
        answer(R.id.boton_menu);
        assertTrue(play.activity.isFinishing());
    }

    @Test
    public void leavingAnUnsolvedBoardAsksFirst() throws Exception {
        Play play = new Play(SIZE_5, 1);
        play.drag(play.path(0));
        // The up button on a board with a drawn path asks before leaving; cancelling keeps the
        // screen.
        shadowOf(play.activity).clickMenuItem(android.R.id.home);
        answer(R.id.boton_cancelar);
        assertFalse(play.activity.isFinishing());

        // Back asks the same way, and OK closes the screen.
        play.activity.onBackPressed();
        answer(R.id.boton_ok);
        assertTrue(play.activity.isFinishing());
    }

    @Test
    public void aGameSurvivesRecreation() throws Exception {
        Play play = new Play(SIZE_5, 8);
        List<int[]> path = play.path(play.longestPath());
        // Only the first three cells are drawn, so recreation has to keep an unfinished path.
        play.drag(path.subList(0, 3));

        Play recreated = play.recreate(8);
        assertEquals("5x5 - Level 8", title(recreated));
        // The colour id is read back from the recreated board, and the test then requires the same
        // colour on the next segment and a blank fourth cell.
        int id = recreated.shown(path.get(0));
        assertEquals(id, recreated.joined(path.get(1), path.get(2)));
        assertEquals(-1, recreated.shown(path.get(3)));
    }

    @Test
    public void aSavedGameThatCannotBeReadClosesTheScreen() {
        // A directory under the saved-game name in the files dir makes that saved game unreadable;
        // the screen then finishes during create.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "com.alpha.flowfree.prefrencias.arhivo_instancia").mkdir());
        assertTrue(Robolectric.buildActivity(GameActivity.class, Play.intent(SIZE_5, 1)).create()
                .get().isFinishing());
    }

    @Test
    public void everyThirdSolvedLevelGoesOnThroughTheInterstitial() throws Exception {
        Play play = new Play(SIZE_5, 1);
        AdView banner = play.activity.findViewById(R.id.banner);
        assertTrue(banner.getHeight() > 0);
        // Mode 0 is MODE_PRIVATE: the activity's own preferences file, which holds the advert
        // counter.
        SharedPreferences counter = play.activity.getPreferences(0);
        for (int level = 1; level <= 3; level++) {
            play.solve();
            Play.wait(500);
            answer(R.id.boton_siguiente);
            assertEquals("5x5 - Level " + (level + 1), title(play));
            play.level(level + 1);
            // The counter after going on from level n is n % 3: 1, then 2, then 3 % 3 = 0 on the
            // third, when the interstitial round starts over.
            assertEquals(level % 3, counter.getInt("com.alpha.flowfree.juego_activity.cota_anuncio", -1));
        }
    }
}
