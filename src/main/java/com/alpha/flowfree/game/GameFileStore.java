/*
 * Persists game data in two places: files in internal storage and shared preferences. The files
 * are a single saved-game file and a 100-byte solved-flags file per board set, named by its
 * BoardSizeLabels label; the preferences hold the sound setting and hint count. saveGame writes
 * the board set as a small index through sizeToIndex, and loadGame maps it back through
 * resourceForSize, so the two switches must stay in matching order. markLevelSolved reads the
 * current flags through loadLevelStates before rewriting the whole file.
 */
package com.alpha.flowfree.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alpha.flowfree.R;
import com.alpha.flowfree.model.Board;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class GameFileStore {
    public static class SavedGame {
        public int boardRes;
        public int level;
        public Board board;
    }

    private static int sizeToIndex(int boardRes) {
        // Indices 0 to 5 follow the sizes 5x5 through 10x10; any other resource gives -1.
        switch (boardRes) {
            case R.raw.tableros_5x5x5_100:
                return 0;
            case R.raw.tableros_6x6x6_100:
                return 1;
            case R.raw.tableros_7x7x7_100:
                return 2;
            case R.raw.tableros_8x8x8_100:
                return 3;
            case R.raw.tableros_9x9x9_100:
                return 4;
            case R.raw.tableros_10x10x10_100:
                return 5;
        }
        // When saveGame writes this -1, write keeps only the low byte, 255, and resourceForSize
        // maps 255 back to -1.
        return -1;
    }

    private static int resourceForSize(int index){
        // Inverse of sizeToIndex. It also returns -1 for the -1 that read gives at end of file.
        switch (index){
            case 0:
                return R.raw.tableros_5x5x5_100;
            case 1:
                return R.raw.tableros_6x6x6_100;
            case 2:
                return R.raw.tableros_7x7x7_100;
            case 3:
                return R.raw.tableros_8x8x8_100;
            case 4:
                return R.raw.tableros_9x9x9_100;
            case 5:
                return R.raw.tableros_10x10x10_100;
            default:
                return -1;
        }
    }

    public static boolean isSoundEnabled(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences("com.alpha.flowfree.preferencias", Activity.MODE_PRIVATE);
        // Defaults to true until a value has been stored.
        return pref.getBoolean("com.alpha.flowfree.preferencias.sonido", true);
    }

    public static void setSoundEnabled(Activity activity, boolean enabled) {
        SharedPreferences pref = activity.getSharedPreferences("com.alpha.flowfree.preferencias", Activity.MODE_PRIVATE);
        pref.edit().putBoolean("com.alpha.flowfree.preferencias.sonido", enabled).apply();
    }

    public static int getHintCount(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences("com.alpha.flowfree.preferencias", Activity.MODE_PRIVATE);
        // Defaults to five hints until a count has been stored.
        return pref.getInt("com.alpha.flowfree.preferencias.num_ayudas", 5);
    }

    public static void setHintCount(Activity activity, int ayudas) {
        SharedPreferences pref = activity.getSharedPreferences("com.alpha.flowfree.preferencias", Activity.MODE_PRIVATE);
        pref.edit().putInt("com.alpha.flowfree.preferencias.num_ayudas", ayudas).apply();
    }

    public static boolean hasSavedGame(Context context) {
        File archivo_instancia = new File(context.getFilesDir(), "com.alpha.flowfree.prefrencias.arhivo_instancia");
        // The file's existence alone counts as a saved game; its contents are not checked.
        return archivo_instancia.exists();
    }

    public static void deleteSavedGame(Context context) {
        File archivo_instancia = new File(context.getFilesDir(), "com.alpha.flowfree.prefrencias.arhivo_instancia");
        if (archivo_instancia.exists())
            archivo_instancia.delete();
    }

    /**
     * The format is a size byte, a level byte, then the board bytes. boardRes receives the raw
     * resource ID that the size byte stands for. The level comes back modulo 256, so 300 reads as
     * 44. Returns null on I/O errors.
     */
    public static SavedGame loadGame(Context context) {
        File archivo_instancia = new File(context.getFilesDir(), "com.alpha.flowfree.prefrencias.arhivo_instancia");
        if (!archivo_instancia.exists())
            return null;
        SavedGame retval = new SavedGame();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(archivo_instancia);
            // Example: a file starting with bytes 2 and 7 gives the 7x7 resource and level 7;
            // every later byte goes to Board.
            retval.boardRes = resourceForSize(fis.read());
            retval.level = fis.read();
            // available only sizes the buffer. The loop reads to end of file, so every remaining
            // byte becomes board data.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(fis.available());
            int j;
            while ((j = fis.read()) != -1)
                baos.write(j);
            retval.board = new Board(baos.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on success and on failure; a close error is printed and does
            // not change the result.
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return retval;
    }

    public static void loadLevelStates(Context context, int rawId, boolean[] estados) {
        // Each board set has its own flags file, named by its label.
        String name = BoardSizeLabels.labels.get(rawId);
        File archivo_instancia = new File(context.getFilesDir(), name);
        // With no file, no level of the set counts as solved.
        if (!archivo_instancia.exists()) {
            Arrays.fill(estados, false);
            return;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(archivo_instancia);
            // Byte i holds the flag for level i+1, and any nonzero byte reads as true.
            for (int i = 0; i < estados.length; i++) {
                estados[i] = fis.read() != 0;
            }
        } catch (Exception e) {
            // An exception ends the reading early, and later entries keep whatever values the
            // caller's array held.
            e.printStackTrace();
        }
        try {
            if (fis != null)
                fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * level is 1-based, from 1 to 100, and the whole 100-byte file is rewritten.
     */
    public static void markLevelSolved(Context context, int rawId,
                                       int level) {
        // Sized to the 100 levels per set that the file stores.
        boolean[] estados = new boolean[100];
        loadLevelStates(context, rawId, estados);
        FileOutputStream fos = null;
        String name = BoardSizeLabels.labels.get(rawId);
        File archivo = new File(context.getFilesDir(), name);

        // Example: level 1 sets estados[0] and level 100 sets estados[99].
        estados[level - 1] = true;

        try {
            fos = new FileOutputStream(archivo);
            // One byte per level, 1 or 0, the layout loadLevelStates reads back.
            for (boolean b : estados)
                fos.write(b ? 1 : 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites any saved game in the layout loadGame reads. write keeps only the low byte of
     * index and of level.
     */
    public static void saveGame(Context context, int tableroRawId,
                                int level, Board board) {
        FileOutputStream fos = null;
        File archivo = new File(context.getFilesDir(), "com.alpha.flowfree.prefrencias.arhivo_instancia");
        try {
            fos = new FileOutputStream(archivo);
            int index = sizeToIndex(tableroRawId);
            // Example: an 8x8 resource gives index 3, which becomes the first byte.
            fos.write(index);
            fos.write(level);
            // The board bytes follow the two header bytes; loadGame passes them to the Board
            // constructor.
            fos.write(board.toBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
