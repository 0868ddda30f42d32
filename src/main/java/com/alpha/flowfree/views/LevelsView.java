package com.alpha.flowfree.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alpha.flowfree.R;
import com.alpha.flowfree.activities.MainActivity;
import com.alpha.flowfree.game.ColorPalette;
import com.alpha.flowfree.game.GameFileStore;

import java.util.Arrays;

/*
 * LevelsView.java
 *
 * control view donde se visualizan los niveles disponibles de un archivo de tableros
 * por cada nivel mostrará un botón (el número del nivel) que contendrá el color característico de cada estilo
 * además la view pintará también con otro fondo distinto los niveles que hubieran sido completados por el usuario
 * cuando pulsemos sobre alguno de nuestros niveles, se pasará dicho nivel a MainActivity
 *
 */
public class LevelsView extends View {
    private MainActivity activity;

    private RectF rect;
    private Paint paint;
    private Rect textBounds;
    private GestureDetector gestureDetector;

    private int columns, rows,  cellSize, tileColor;
    private int margin, borderWidth;
    private int levelsResId;

    /**
     * Holds one flag per level; level n is at index n - 1.
     */
    private boolean[] completed;

    public LevelsView(Context context) {
        super( context);
        initialize();
    }

    public LevelsView(Context context, AttributeSet attrs) {
        super( context, attrs );
        initialize();
    }

    public LevelsView(Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle );
        initialize();
    }

    private void initialize() {
        paint = new Paint();
        rect = new RectF();
        textBounds = new Rect();
        // The grid always shows exactly 100 levels, so the array size and the caps in onDraw and
        // onMeasure must agree.
        completed = new boolean[100];
        Arrays.fill( completed, false );
        Resources res = getResources();
        margin = res.getDimensionPixelSize( R.dimen.nivel_margen );
        borderWidth = res.getDimensionPixelSize( R.dimen.nivel_borde );
        gestureDetector = new GestureDetector( getContext(), new TapListener(this) );
    }

    /*
     * dibuja el boton (el cuadradito con el número de nivel y su borde de color)
     * sin estar marcado con el estado "completado"
     */
    private void drawPending(Canvas canvas, int l, int t, int r, int b, int n) {
        rect.set( l, t, r, b );
        paint.setStrokeWidth( borderWidth );
        paint.setStyle( Paint.Style.STROKE );
        paint.setColor( tileColor );
        canvas.drawRoundRect( rect, margin, margin, paint );

        // pintamos el numero centrado
        String numStr = String.valueOf( n );
        paint.setStyle( Paint.Style.FILL );
        paint.getTextBounds( numStr, 0, numStr.length(), textBounds );
        // The x position centres the text horizontally. The baseline sits half the spare height
        // above the bottom: with a cell from 10 to 110 and text 40 tall, it is 110 - 30 = 80.
        canvas.drawText( numStr,
                ((r - l - textBounds.width()) / 2) + l,
                b - ((b - t - textBounds.height()) / 2),
                paint );
    }

    /*
     * pulsación en un casillero, calcula el número de nivel asociado
     * al casillero pulsado y se lo pasa a la actividad.
     */
    private boolean handleTap(MotionEvent e) {
        float x = e.getX() - margin;
        if (x < 0) return false;
        // Touches past the last column or row are ignored. A tap on the gap after a cell still
        // counts as that cell, because the step is cellSize + margin.
        if (x >= (columns * (cellSize + margin))) return false;
        float y = e.getY() - margin;
        if (y < 0) return false;
        if (y >= (rows * (cellSize + margin))) return false;
        // Example with 5 columns, cellSize 100 and margin 10: x = 230 and y = 115 give column 2
        // and row 1, so the level is 2 + 1 + 1 * 5 = 8.
        int selected = (int) (x / (cellSize + margin));
        selected += 1;
        selected += (int) (y / (cellSize + margin)) * columns;
        // The empty slots after level 100 in the last row start nothing.
        if (selected > 100) return false;

        // setActivity must be called before the first tap reaches here.
        activity.startGame( levelsResId, selected );
        return true;
    }

    /*
     * dibuja el boton (el cuadradito con el número de nivel y el fondo de color) con el estado "completado"
     */
    private void drawCompleted(Canvas canvas, int l, int t, int r, int b, int n) {
        rect.set( l, t, r, b );
        paint.setStrokeWidth( borderWidth );
        paint.setStyle( Paint.Style.FILL_AND_STROKE );
        paint.setColor( tileColor );
        canvas.drawRoundRect( rect, margin, margin, paint );

        // pintamos el numero centrado
        String numStr = String.valueOf( n );
        paint.setStyle( Paint.Style.FILL );
        paint.setColor( Color.WHITE );
        paint.getTextBounds( numStr, 0, numStr.length(), textBounds );
        canvas.drawText( numStr,
                ((r - l - textBounds.width()) / 2) + l,
                b - ((b - t - textBounds.height()) / 2),
                paint );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // States are reloaded on every draw, so levels finished in the game show as completed when
        // the view is drawn again.
        GameFileStore.loadLevelStates( getContext(), levelsResId, completed );
        int l, t, r, b;
        l = t = margin;
        r = b = margin + cellSize;

        // tamaño del número = tamaño de casilla * 0.4
        paint.setTextSize( (float) (b - t) * 0.4f );

        int n = 1;
        for (int row = 0; row < rows; row++) {
            // Stops after level 100 even when rows * columns leaves empty slots in the last row.
            if (n > 100) break;
            l = margin;
            r = l + cellSize;
            for (int col = 0; col < columns; col++) {
                if (n > 100) break;
                if (completed[n - 1])
                    drawCompleted( canvas, l, t, r, b, n );
                else
                    drawPending( canvas, l, t, r, b, n );
                l = r + margin;
                r = l + cellSize;
                n += 1;
            }
            t = b + margin;
            b = t + cellSize;
        }
    }

    /*
     * el OnMeasure calculará el tamaño de los botones visuales de nivel a partir
     * de un valor "fijado" correspondiente al número de columnas que debe tener la vista
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int desiredWidth = View.MeasureSpec.getSize( widthMeasureSpec );

        columns = getResources().getInteger( R.integer.num_columnas_nivelesview );
        // Only the width is used. Example with 570 px, margin 10 and 5 columns: (560 / 5) - 10 =
        // 102 px cells.
        cellSize = ((desiredWidth - margin) / columns) - margin;
        // Rounds 100 / columns up; 5 columns give 20 rows, and 3 columns give 34 rows.
        rows = ((100 - 1) / columns) + 1;
        // With the numbers above, the width is 10 + 112 * 5 = 570 and the height is 10 + 112 * 20
        // = 2250.
        final int measuredWidth = margin + ((cellSize + margin) * columns);
        final int desiredHeight = margin + ((cellSize + margin) * rows);

        super.onMeasure( View.MeasureSpec.makeMeasureSpec( measuredWidth, View.MeasureSpec.EXACTLY ),
                View.MeasureSpec.makeMeasureSpec( desiredHeight, View.MeasureSpec.EXACTLY ) );
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent( event );
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    public void setArchivoTableros(int levelsResId) {
        // The id is stored before the check, so an id not in the list still changes the level set
        // while tileColor keeps its old value.
        this.levelsResId = levelsResId;
        Resources res = getResources();
        int color;
        switch (levelsResId) {
            case R.raw.tableros_5x5x5_100: color = 0; break;
            case R.raw.tableros_6x6x6_100: color = 1; break;
            case R.raw.tableros_7x7x7_100: color = 2; break;
            case R.raw.tableros_8x8x8_100: color = 3; break;
            case R.raw.tableros_9x9x9_100: color = 4; break;
            case R.raw.tableros_10x10x10_100: color = 5; break;
            default: return;
        }
        tileColor = ColorPalette.getColor(res, color);
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        private LevelsView view;

        private TapListener(LevelsView view) {
            this.view = view;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here is required; otherwise GestureDetector drops the rest of the
            // gesture and onSingleTapConfirmed never fires.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return view.handleTap( e );
        }
    }
}
