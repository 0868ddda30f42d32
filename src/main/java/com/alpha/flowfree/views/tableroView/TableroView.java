package com.alpha.flowfree.views.tableroView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alpha.flowfree.R;
import com.alpha.flowfree.activities.GameActivity;
import com.alpha.flowfree.model.Board;

/*
 * TableroView.java
 *
 * control view personalizada para pintar el tablero
 * el tablero (TableroView) está dividido en celdas mediante líneas; así que al calcular las celdas
 * tendremos en cuenta el grosor de las rejillas que separan las celdas, y de ahí el layout de margin del control para
 * dibujarlo en pantalla.
 */
public class TableroView extends View {

    float touchX;
    float touchY;

    /**
     * -1 means no path is selected; otherwise this is the path number, which also serves as its
     * colour index.
     */
    int selectedIndex;
    private boolean touchable;
    int cellSize, gridLineWidth, columns, width, height, rows, colorCount;
    Board board;

    private BoardRenderer renderer;
    private TouchHandler touchHandler;
    GameActivity activity;

    public TableroView(Context context) {
        super( context);
        initialize();
    }

    public TableroView(Context context, AttributeSet attrs) {
        super( context, attrs );
        initialize();
    }

    public TableroView(Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle );
        initialize();
    }

    private void initialize() {
        Resources r = getResources();
        gridLineWidth = r.getDimensionPixelSize( R.dimen.grosor_rejilla_tablero );

        renderer = new BoardRenderer( this );
        touchHandler = new TouchHandler( this );

        touchX = 0;
        touchY = 0;
        selectedIndex = -1;
        touchable = true;
    }

    /*
     * limpia cualquier selección de "punto" activo y avisa a la actividad
     */
    void clearSelection() {
        selectedIndex = -1;
        // Requires setActivity to have been called.
        activity.onLevelSolved();
    }

    /*
     * recibe el tablero (board) con el que se estará trabajando
     */
    public void setBoard(final Board board, boolean fullSetup) {
        // When fullSetup is false, colorCount and the endpoints keep the values computed for the
        // earlier board.
        this.board = board;
        selectedIndex = -1;
        if (fullSetup) {
            // capturamos el número de caminos
            colorCount = board.getNumPaths();
            // regeneramos los puntos finales
            renderer.rebuildEndpoints();
        }
    }

    /*
     * decide si el tablero ha sido completado
     */
    boolean isComplete() {
        return (board.isSolved());
    }

    /*
     * dibujado del tablero
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // In the layout editor there is no board, so nothing is drawn.
        if (!isInEditMode()) renderer.draw( canvas, board );
    }

    /*
     * onMeasure para calcular la "casilla" (o "celda"), así como el tamaño del tablero
     * en función del alto o del ancho de la view y el número de casillas (o celdas) de cada tablero
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int maxWidth = View.MeasureSpec.getSize( widthMeasureSpec );
        final int maxHeight = View.MeasureSpec.getSize( heightMeasureSpec );

        // Outside edit mode, setBoard must run before the first measure, because the grid size
        // comes from the board.
        if (isInEditMode()) {
            columns = 5;
            rows = 5;
        }
        else {
            rows = board.getRows();
            columns = board.getCols();
        }

        // The shorter side limits the board, so square cells fit in either orientation.
        final int effectiveWidth = maxWidth <= maxHeight ? maxWidth : maxHeight;

        cellSize =
                (effectiveWidth - getResources().getDimensionPixelSize( R.dimen.margen_tablero ) -
                        (columns + 1) * gridLineWidth) / columns;

        // With those numbers the width is 5 * 203 + 6 * 4 = 1039. Height uses the same cell size,
        // so the board is square only when rows equal columns.
        width = (columns * cellSize) + ((columns + 1) * gridLineWidth);
        height = (rows * cellSize) + ((rows + 1) * gridLineWidth);

        super.onMeasure( View.MeasureSpec.makeMeasureSpec( width, View.MeasureSpec.EXACTLY ),
                View.MeasureSpec.makeMeasureSpec( height, View.MeasureSpec.EXACTLY ) );
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) return false;
        // Once the board is solved, touches are consumed but change nothing.
        return isComplete() || touchHandler.handleTouch( event );
    }

    public void setActivity(GameActivity activity) {
        this.activity = activity;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
