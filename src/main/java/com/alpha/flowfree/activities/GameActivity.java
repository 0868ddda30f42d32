package com.alpha.flowfree.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;

import com.alpha.flowfree.R;
import com.alpha.flowfree.ads.InterstitialAds;
import com.alpha.flowfree.audio.SoundPoolWrapper;
import com.alpha.flowfree.dialogs.ExitDialog;
import com.alpha.flowfree.dialogs.HelpDialog;
import com.alpha.flowfree.dialogs.LevelSolvedDialog;
import com.alpha.flowfree.game.BoardSizeLabels;
import com.alpha.flowfree.game.GameFileStore;
import com.alpha.flowfree.game.MoveHistory;
import com.alpha.flowfree.game.RateDialogHelper;
import com.alpha.flowfree.game.SoundEffects;
import com.alpha.flowfree.game.SolutionAnimator;
import com.alpha.flowfree.model.Board;
import com.alpha.flowfree.views.tableroView.TableroView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Actividad de juego.
 *
 */
public class GameActivity extends BaseActivity {

    /**
     * Tablero de juego.
     */
    private Board currentBoard;

    /**
     * Vista del tablero de juego.
     */
    private TableroView boardView;

    /**
     * Botón de rehacer.
     */
    private AppCompatImageView redoButton;

    /**
     * Botón de deshacer.
     */
    private AppCompatImageView undoButton;

    /**
     * Botón de ayuda.
     */
    private AppCompatImageView helpButton;

    /**
     * Botón de repetir.
     */
    private AppCompatImageView replayButton;

    /**
     * Historial de movimiento.
     */
    private MoveHistory moveHistory;

    /**
     * Anuncio intersticial a mostrar entre solución de nivel y selección.
     */
    private InterstitialAd interstitialAd;

    /**
     * Tableros de juego.
     */
    private ArrayList<Board> boards;

    /**
     * Efectos sonoros de fin de nivel.
     */
    private Map<Integer, SoundPoolWrapper.SoundHandle> endSounds;

    /**
     * Efectos sonoros de tuberías.
     */
    private SoundPoolWrapper.SoundHandle[] pathSounds;

    /**
     * Animador de la secuencia de las ayudas.
     */
    private SolutionAnimator boardAnimator;

    /**
     * Identificador del archivo de recursos con los tableros del nivel.
     */
    private int levelRes;

    /**
     * Nivel actual (índice base 1).
     */
    private int levelNumber;

    /**
     * Listado con los niveles completados.
     */
    private boolean[] completed;

    /**
     * Indica si la actividad está en pausa.
     */
    private boolean paused;

    /**
     * Actualiza el título de la actividad según el tamaño del tablero y el nivel.
     *
     * @param boardRes Identificador del archivo de recursos con los tableros del nivel.
     * @param level    Nivel (índice base 1).
     */
    private void updateTitle(final int boardRes, final int level) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The label is looked up by resource id; an id missing from BoardSizeLabels shows
            // "null - ". The level number is appended last, so level 7 ends the title with "7".
            actionBar.setTitle((BoardSizeLabels.labels.get(boardRes) + " - ").concat(getString(
                    R.string.level)).concat(String.valueOf(level)));
        }
    }

    /**
     * Lee los tableros de un flujo de datos.
     *
     * @param inputStream Flujo de datos de entrada que contiene los tableros.
     * @throws IOException Si se produce un error de entrada/salida.
     */
    private void readBoards(final DataInputStream inputStream) throws IOException {
        // Format: an int count, then for each board three bytes (w, h, n) followed by w*h cell
        // bytes.
        int numBoards = inputStream.readInt();
        boards = new ArrayList<>(numBoards);
        // One buffer is shared by every board, so w*h must not exceed 400 (for example 20x20).
        // Each Board must take its own copy of the cells. Entries past w*h keep values from
        // earlier boards.
        int[] pairs = new int[400];
        for (int i = 0; i < numBoards; i++) {
            // readByte is signed, so a dimension above 127 would read as negative.
            byte w = inputStream.readByte();
            byte h = inputStream.readByte();
            byte n = inputStream.readByte();
            for (int j = 0; j < w * h; j++) {
                pairs[j] = inputStream.readByte();
            }
            Board board = new Board(w, h, n, pairs);
            boards.add(board);
        }
    }

    /**
     * Activa o desactiva el tablero y los botones de la barra inferior. Se desactivan mientras se
     * muestra la secuencia de solución.
     *
     * @param enabled Activa/desactiva los botones de la barra inferior.
     */
    private void setBoardInteractive(boolean enabled) {
        boardView.setTouchable(enabled);
        redoButton.setClickable(enabled);
        undoButton.setClickable(enabled);
        helpButton.setClickable(enabled);
        replayButton.setClickable(enabled);
    }

    /**
     * Carga todos los tableros de un archivo de recursos.
     *
     * @param boardRes Identificador del archivo de recursos con los tableros del nivel.
     */
    private void loadBoards(int boardRes) {
        // A read error is only logged. boards stays null if the count could not be read, or holds
        // the boards read before the error.
        DataInputStream inputStream = new DataInputStream(getResources().openRawResource(boardRes));
        try {
            readBoards(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Procesa la opción elegida al completar un nivel, mostrando antes, si procede, la petición
     * de valoración o un anuncio intersticial.
     *
     * @param option Acción a realizar.
     */
    private void continueAfterAd(final int option) {
        // While the rating prompt is shown, the chosen action is deferred to its callback and
        // neither the counter nor the ad is touched.
        if (RateDialogHelper.showRatePrompt(this,
                9,
                R.string.market,
                R.string.market_web,
                R.string.english,
                new RateDialogHelper.RateListener() {

                    @Override
                    public void onRateChoice(final RateDialogHelper.RateChoice selectedChoice) {
                        handleAction(option);
                    }
                })) {
            return;
        }
        // Muestra el anuncio sólo cada tres niveles completados y si el anuncio está cargado.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // The counter lives in this activity's private preferences and survives restarts.
        int numLevels = preferences.getInt("com.alpha.flowfree.juego_activity.cota_anuncio", 0);
        // Counts 0 and 1 go straight on after incrementing, and the ad path is taken from 2, so at
        // most every third completion reaches it. While the first check fails, the counter keeps
        // growing past 2.
        if (!interstitialAd.isLoaded() || numLevels < 2) {
            preferences.edit().putInt("com.alpha.flowfree.juego_activity.cota_anuncio", numLevels + 1)
                    .apply();
            handleAction(option);
            return;
        }
        preferences.edit().putInt("com.alpha.flowfree.juego_activity.cota_anuncio", 0).apply();
        InterstitialAds.InterstitialListener listener =
                InterstitialAds.getListener(interstitialAd);
        // In the ad path, the chosen action runs from the listener's onAdClosed() event, not here.
        if (listener != null) {
            listener.setOnClosedAction(new Runnable() {

                @Override
                public void run() {
                    handleAction(option);
                }
            });
        }
        interstitialAd.show();
    }

    /**
     * Realiza una acción después de completar un nivel ({@code -2}: salir; {@code -1}: siguiente
     * nivel sin completar).
     *
     * @param option Acción a realizar.
     */
    private void handleAction(final int option) {
        switch (option) {

            case -2: {
                finish();
                break;
            }
            case -1: {
                final int original = levelNumber;
                // This mark is in memory only; the persistent mark is written in onLevelSolved.
                completed[levelNumber - 1] = true;
                int nextLevel = levelNumber;
                int num = completed.length;
                // Wraps from the last level to 1; with 100 levels, 100 % 100 + 1 = 1. It stops at
                // the first uncompleted level or back at the start.
                do {
                    nextLevel = nextLevel % num + 1;
                } while (nextLevel != original && completed[nextLevel - 1]);
                levelNumber = nextLevel;
                // Every level is completed, so the activity closes.
                if (levelNumber == original) {
                    finish();
                    break;
                }
                updateTitle(levelRes, levelNumber);
                // The history reset below reads currentBoard. It is the new board only when this
                // runs on the UI thread, where runOnUiThread runs the task at once.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        currentBoard = boards.get(levelNumber - 1);
                        boardView.setBoard(currentBoard, true);
                    }
                });
                boardView.invalidate();
                moveHistory.clear();
                moveHistory.push(new Board(currentBoard));
                updateButtonStates();
                break;
            }
        }
    }

    /**
     * Actualiza el estado de los botones de la barra según las acciones posibles.
     */
    private void updateButtonStates() {
        int size = moveHistory.size();
        int index = moveHistory.getIndex();
        // A history with one snapshot holds only the starting board, so nothing can be undone,
        // redone or replayed.
        if (size <= 1) {
            undoButton.setAlpha(0.5f);
            redoButton.setAlpha(0.5f);
            replayButton.setAlpha(0.5f);
            undoButton.setEnabled(false);
            redoButton.setEnabled(false);
            replayButton.setEnabled(false);
        } else {
            // Example: size 3 with index 1 enables redo, undo and replay.
            if (index < size - 1) {
                redoButton.setAlpha(1.0f);
                redoButton.setEnabled(true);
            } else {
                redoButton.setAlpha(0.5f);
                redoButton.setEnabled(false);
            }
            if (index > 0) {
                undoButton.setAlpha(1.0f);
                replayButton.setAlpha(1.0f);
                undoButton.setEnabled(true);
                replayButton.setEnabled(true);
            } else {
                undoButton.setAlpha(0.5f);
                replayButton.setAlpha(0.5f);
                undoButton.setEnabled(false);
                replayButton.setEnabled(false);
            }
        }
    }

    /**
     * Avanza en el historial de movimientos (botón de rehacer).
     */
    private void redoMove() {
        Board board = moveHistory.redo();
        if (board != null) {
            // A copy is used so that later moves do not alter the snapshot stored in the history.
            currentBoard = new Board(board);
            boardView.setBoard(currentBoard, false);
            boardView.invalidate();
            updateButtonStates();
        }
    }

    /**
     * Retrocede en el historial de movimientos (botón de deshacer).
     */
    private void undoMove() {
        Board board = moveHistory.undo();
        if (board != null) {
            currentBoard = new Board(board);
            boardView.setBoard(currentBoard, false);
            boardView.invalidate();
            updateButtonStates();
        }
    }

    /**
     * Muestra una ayuda para completar puzzle (botón de ayuda).
     */
    private void showHint() {
        // The count is captured now and only lowered to hints - 1 after the animation finishes, so
        // a cancelled animation costs no hint.
        final int hints = GameFileStore.getHintCount(this);
        if (hints <= 0) {
            Toast.makeText(this, getString(R.string.dialogo_mas_ayudas_titulo), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        final HelpDialog helpDialog = new HelpDialog(this, currentBoard.getNumPaths(), hints);
        helpDialog.show(new Runnable() {

            @Override
            public void run() {
                int index = helpDialog.getSelectedIndex();
                // -1 means the dialog closed without a choice.
                if (index == -1) {
                    return;
                }
                // Touch and buttons stay off during the animation and are turned back on in its
                // completion callback.
                setBoardInteractive(false);
                boardAnimator.animate(boardView, currentBoard, index, new Runnable() {

                    @Override
                    public void run() {
                        GameFileStore.setHintCount(GameActivity.this, hints - 1);
                        // The completion callback may arrive off the UI thread, so view and
                        // history work is posted.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                recordMove();
                                setBoardInteractive(true);
                                playPathSound(currentBoard.countCompletePaths());
                                if (!currentBoard.isSolved()) {
                                    return;
                                }
                                onLevelSolved();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Al solucionar el nivel muestra un diálogo para seleccionar el nivel.
     */
    private void showLevelPicker() {
        LevelSolvedDialog.show(this, new LevelSolvedDialog.OnLevelSolvedListener() {

            @Override
            public void onOptionSelected(final int option) {
                continueAfterAd(option);
            }
        });
    }

    /**
     * Asigna oyentes de selección para los botones de la barra inferior.
     */
    private void setupButtons() {
        undoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SoundEffects.soundClick.play();
                undoMove();
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SoundEffects.soundClick.play();
                redoMove();
            }
        });
        replayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SoundEffects.soundClick.play();
                resetBoard();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SoundEffects.soundClick.play();
                showHint();
            }
        });
    }

    /**
     * Restaura el estado inicial del tablero (botón de reiniciar).
     */
    private void resetBoard() {
        currentBoard.reset();
        boardView.invalidate();
        // Limpia el historial de movimientos.
        moveHistory.clear();
        moveHistory.push(new Board(currentBoard));
        updateButtonStates();
    }

    /**
     * Reproduce el sonido asociado al número de tuberías completadas.
     *
     * @param completePaths Número de tuberías completadas.
     */
    public void playPathSound(int completePaths) {
        // completePaths from 1 to the array size maps to pathSounds[completePaths - 1]; 0 or larger
        // values play nothing.
        if (!(completePaths > 0 && completePaths <= pathSounds.length)) {
            return;
        }
        pathSounds[completePaths - 1].play();
    }

    /**
     * La navegación hacia arriba de la barra de acciones se trata como el botón de atrás.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // The back handling may show the exit dialog instead of leaving.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Registra un nuevo movimiento.
     */
    public void recordMove() {
        moveHistory.push(new Board(currentBoard));
        updateButtonStates();
    }

    /**
     * Operaciones a realizar cuando se completa un nivel.
     */
    public void onLevelSolved() {
        GameFileStore.markLevelSolved(this, levelRes, levelNumber);
        // The level is saved as solved at once. The sound and picker come 500 ms later and are
        // skipped if the activity is paused by then.
        boardView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (paused) {
                    return;
                }
                SoundPoolWrapper.SoundHandle sound = endSounds.get(levelRes);
                if (sound != null) {
                    sound.play();
                }
                showLevelPicker();
            }
        }, 500);
    }

    /**
     * Muestra un cuadro de diálogo de confirmación cuando se pulsa el botón de atrás sin haber
     * resuelto el tablero.
     */
    @Override
    public void onBackPressed() {
        // A solved board leaves without confirmation.
        if (currentBoard.isSolved()) {
            super.onBackPressed();
            return;
        }
        ExitDialog.show(this, new Runnable() {

            @Override
            public void run() {
                GameActivity.super.onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        // A saved game takes priority over the intent extras; its boardRes is the board
        // resource id.
        if (GameFileStore.hasSavedGame(this)) {
            GameFileStore.SavedGame savedGame = GameFileStore.loadGame(this);
            if (savedGame != null) {
                levelRes = savedGame.boardRes;
                levelNumber = savedGame.level;
                currentBoard = savedGame.board;
                loadBoards(levelRes);
            } else {
                finish();
                return;
            }
        } else {
            Intent intent = getIntent();
            // Default: level 1 of the 5x5 resource. The level is 1-based, hence levelNumber - 1
            // below.
            levelRes = intent.getIntExtra("com.alpha.flowfree.archivo_raw",
                    R.raw.tableros_5x5x5_100);
            levelNumber = intent.getIntExtra("com.alpha.flowfree.nivel", 1);
            loadBoards(levelRes);
            currentBoard = boards.get(levelNumber - 1);
        }
        updateTitle(levelRes, levelNumber);
        boardView = findViewById(R.id.tableroView);
        boardView.setActivity(this);
        boardView.setBoard(currentBoard, true);
        moveHistory = new MoveHistory();
        // The history starts with a snapshot of the initial board, so size 1 means no moves yet.
        moveHistory.push(new Board(currentBoard));
        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        replayButton = findViewById(R.id.replay);
        helpButton = findViewById(R.id.help);
        updateButtonStates();
        setupButtons();
        interstitialAd = InterstitialAds.createInterstitial(this,
                R.string.interstitial_ad_id,
                R.string.test_device_id);
        boardAnimator = new SolutionAnimator(this);
        // The array length sets the wrap point in handleAction, so 100 levels per file are
        // assumed.
        completed = new boolean[100];
        GameFileStore.loadLevelStates(this, levelRes, completed);
        // Sounds are left null so that onStart, which runs after onCreate, builds them.
        endSounds = null;
        pathSounds = null;
        // Hints are reset on every creation to half the path count, with integer division: 7 paths
        // give 3.
        GameFileStore.setHintCount(this, currentBoard.getNumPaths() / 2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        boardAnimator.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.paused = false;
        boardAnimator.onStop();
        // The saved game is written in onSaveInstanceState and removed here, so only an onCreate
        // that runs before the next resume reads it.
        GameFileStore.deleteSavedGame(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GameFileStore.saveGame(this, levelRes, levelNumber, currentBoard);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Built once per instance and kept across stop and start.
        if (pathSounds == null) {
            // Ten notes, one per number of completed paths from 1 to 10.
            pathSounds = new SoundPoolWrapper.SoundHandle[] {
                    SoundEffects.soundLa,
                    SoundEffects.soundSi,
                    SoundEffects.soundDo,
                    SoundEffects.soundRe,
                    SoundEffects.soundMi,
                    SoundEffects.soundFa,
                    SoundEffects.soundSol,
                    SoundEffects.soundLa2,
                    SoundEffects.soundSi2,
                    SoundEffects.soundDo2
            };
        }
        if (endSounds == null) {
            // Keyed by board resource id; a board file not listed here plays no end sound.
            endSounds = Collections.unmodifiableMap(new HashMap<Integer, SoundPoolWrapper.SoundHandle>() {

                {
                    put(R.raw.tableros_5x5x5_100,
                            SoundEffects.soundFin5);
                    put(R.raw.tableros_6x6x6_100,
                            SoundEffects.soundFin6);
                    put(R.raw.tableros_7x7x7_100,
                            SoundEffects.soundFin7);
                    put(R.raw.tableros_8x8x8_100,
                            SoundEffects.soundFin8);
                    put(R.raw.tableros_9x9x9_100,
                            SoundEffects.soundFin9);
                    put(R.raw.tableros_10x10x10_100,
                            SoundEffects.soundFin10);

                }
            });
        }
    }
}
