/*
 * Paints a TableroView's board onto a Canvas, reading the view's package-visible cell size, grid
 * line width, pixel size, selected path and last touch point. draw() layers the grid, the endpoint
 * circles, the path segments with corner dots, and a translucent halo under the finger while the
 * board is unsolved. rebuildEndpoints() must run for the current board before draw(), because
 * drawEndpoints and drawPaths index the endpoints array by path number. All methods share one
 * Paint, so a later step inherits whatever style an earlier one left set.
 */
package com.alpha.flowfree.views.tableroView;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.core.content.res.ResourcesCompat;

import com.alpha.flowfree.R;
import com.alpha.flowfree.game.ColorPalette;
import com.alpha.flowfree.model.Board;
import com.alpha.flowfree.model.Point;

import java.util.ArrayList;

/*
 * BoardRenderer.java
 *
 * dibuja el contenido del TableroView
 */
class BoardRenderer {
    private TableroView view;
    private Paint paint;
    private ArrayList<Integer> colors;
    /**
     * Scratch points reused by drawPaths so that no Point is allocated on each frame.
     */
    private Point firstCell;
    private Point secondCell;
    private Point neighborCell;
    /**
     * Two cells per path number, in the order rebuildEndpoints finds them, scanning rows top to
     * bottom and each row left to right.
     */
    private Point[][] endpoints;

    private int gridColor;
    private float minTouch;

    BoardRenderer(TableroView view) {
        this.view = view;
        paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        colors = new ArrayList<>( 14 );
        firstCell = new Point();
        secondCell = new Point();
        neighborCell = new Point();
        paint.setStrokeCap( Paint.Cap.BUTT );

        Resources res = view.getResources();
        // Colors are looked up by path number, so any path index of 20 or more makes colors.get
        // throw.
        for (int i = 0; i < 20; i++) {
            colors.add( ColorPalette.getColor( view.getResources(), i ) );
        }
        gridColor = ResourcesCompat.getColor( res, R.color.color_rejilla, null );

        // Lower bound in pixels for the selection halo's radius, so it stays visible around the
        // finger on small cells.
        minTouch = view.getResources().getDimensionPixelSize( R.dimen.size_minimo_dedo );
    }

    /*
     * dibuja un círculo translúcido bajo el dedo con el color seleccionado, si hay algo seleccionado
     */
    private void drawSelection(Canvas canvas) {
        if (view.selectedIndex != -1) {
            int col = colors.get( view.selectedIndex );
            int red = Color.red( col );
            int green = Color.green( col );
            int blue = Color.blue( col );
            // An alpha of 63 out of 255 gives roughly a quarter-opaque tint of the selected path's
            // color.
            paint.setColor( Color.argb( 63, red, green, blue ) );
            paint.setStrokeWidth( 1 );
            // The radius is 1.25 cells across, halved: with cellSize 80 it is 50, raised to
            // minTouch if minTouch is larger.
            float r = (view.cellSize * 1.25f) / 2.0f;
            if (r < minTouch) r = minTouch;
            canvas.drawCircle( view.touchX, view.touchY, r, paint );
        }
    }

    /*
     * dibuja un punto en una celda de un camino
     */
    private void drawDot(Canvas canvas, int row, int col, int colorType) {
        paint.setStrokeWidth( 1 );
        int spacing = view.cellSize + view.gridLineWidth;
        // Each cell's center is its column times (cell plus line), plus half a cell, plus the
        // leading grid line: with cellSize 40 and gridLineWidth 2, column 1 gives 42 + 20 + 2 =
        // 64.
        int startX = (col * spacing) + (view.cellSize / 2) + view.gridLineWidth;
        int startY = (row * spacing) + (view.cellSize / 2) + view.gridLineWidth;
        paint.setColor( colors.get( colorType ) );
        // A quarter-cell radius makes the dot's diameter equal to the half-cell stroke width of
        // drawSegment. With BUTT caps, each segment stops exactly at the cell center, so this dot
        // fills the notch left where two segments meet at a turn.
        canvas.drawCircle( startX, startY, ((float) (view.cellSize * 0.5) / 2.0f), paint );
    }

    /*
     * dibuja un segmento recto
     */
    private void drawSegment(Canvas canvas, int row0, int col0, int row1, int col1, int colorType) {
        paint.setStrokeWidth( view.cellSize * 0.5f );
        int spacing = view.cellSize + view.gridLineWidth;
        int startX = (col0 * spacing) + (view.cellSize / 2) + view.gridLineWidth;
        int startY = (row0 * spacing) + (view.cellSize / 2) + view.gridLineWidth;
        int endX = (col1 * spacing) + (view.cellSize / 2) + view.gridLineWidth;
        int endY = (row1 * spacing) + (view.cellSize / 2) + view.gridLineWidth;
        paint.setColor( colors.get( colorType ) );
        canvas.drawLine( startX, startY, endX, endY, paint );
    }

    // true de p0 a p1 están diagonalizados, falso de lo contrario
    private boolean isDiagonal(Point p0, Point p1) {
        // drawPaths calls this with cells two steps apart, j and j + 2, so true means the path
        // turns at cell j + 1.
        return (p0.row != p1.row && p0.column != p1.column);
    }

    private boolean isEndpoint(Point point, int pathNo) {
        return point.equals( endpoints[pathNo][0] ) || point.equals( endpoints[pathNo][1] );
    }

    /*
     * dibuja las lineas de cuadrícula para establecer las casillas o celdas
     * con el grosor de cada línea; esto permite calcular el tamaño de las celdas o las casillas
     */
    private void drawGrid(Canvas canvas) {
        paint.setStyle( Paint.Style.STROKE );
        paint.setColor( gridColor );
        paint.setStrokeWidth( view.gridLineWidth );

        // Starting at half the line width centers each stroke inside its line band. With
        // gridLineWidth 2, cellSize 40 and 5 columns (width 212), lines fall at x = 1, 43, 85,
        // 127, 169, 211: six lines for five columns.
        for (int x = view.gridLineWidth / 2; x <= view.width; x += view.cellSize + view.gridLineWidth) {
            canvas.drawLine( x, 0, x, view.height, paint );
        }
        for (int y = view.gridLineWidth / 2; y <= view.height; y += view.cellSize + view.gridLineWidth) {
            canvas.drawLine( 0, y, view.width, y, paint );
        }
    }

    /*
     * dibuja el círculo de un extremo de un camino
     */
    private void drawEndpoint(Canvas canvas, int row, int col, int pathNo) {
        int spacing = view.cellSize + view.gridLineWidth;
        int cx = (col * spacing) + (view.cellSize / 2) + view.gridLineWidth;
        int cy = (row * spacing) + (view.cellSize / 2) + view.gridLineWidth;
        paint.setColor( colors.get( pathNo ) );
        canvas.drawCircle( cx, cy, ((float) (view.cellSize * 0.75) / 2.0f), paint );
    }

    /*
     * dibuja los segmentos de cada camino ("tubo")
     * solo se pintará un punto en la última celda si ésta no es un extremo, o en las esquinas del camino
     */
    private void drawPaths(Canvas canvas, Board board) {
        int numPaths = board.getNumPaths();

        for (int pathNo = 0; pathNo < numPaths; pathNo++) {
            int pathLength = board.getPathLength( pathNo );
            // A path of zero or one cell has no segment, and its only possible cell is an endpoint
            // already drawn as a circle.
            if (pathLength <= 1) continue;
            for (int j = 0; j < pathLength - 1; j++) {
                board.getPathPoint( pathNo, j, firstCell );
                board.getPathPoint( pathNo, j + 1, secondCell );

                drawSegment( canvas, firstCell.row, firstCell.column,
                        secondCell.row, secondCell.column, pathNo );

                // At the last segment, the tip gets a dot only if it is not an endpoint, which
                // marks a path that is still open.
                if ((j + 1) == (pathLength - 1)) {
                    if (!isEndpoint( secondCell, pathNo )) {
                        drawDot( canvas, secondCell.row, secondCell.column, pathNo );
                    }
                }
                else {
                    board.getPathPoint( pathNo, j + 2, neighborCell );
                    if (isDiagonal( firstCell, neighborCell )) {
                        drawDot( canvas, secondCell.row, secondCell.column, pathNo );
                    }
                }
            }
        }
    }

    /*
     * dibuja los puntos extremos finales de los caminos entre origen y fin
     */
    private void drawEndpoints(Canvas canvas, Board board) {
        // This FILL_AND_STROKE style remains in effect for drawPaths and drawSelection, which is
        // why the halo is drawn as a filled disk.
        paint.setStyle( Paint.Style.FILL_AND_STROKE );
        paint.setStrokeWidth( 1 );

        int numCircuitos = board.getNumPaths();
        for (int i = 0; i < numCircuitos; i++) {
            drawEndpoint( canvas, endpoints[i][0].row, endpoints[i][0].column, i );
            drawEndpoint( canvas, endpoints[i][1].row, endpoints[i][1].column, i );
        }
    }

    /*
     * reconstruir los puntos finales
     */
    void rebuildEndpoints() {
        int numPaths = view.board.getNumPaths();
        endpoints = new Point[numPaths][2];
        for (int i = 0; i < numPaths; i++) {
            for (int j = 0; j < 2; j++) {
                endpoints[i][j] = new Point( -1, -1 );
            }
        }

        for (int row = 0; row < view.board.getRows(); row++) {
            for (int col = 0; col < view.board.getCols(); col++) {
                // Locked cells are taken as a path's two endpoints, and getCell gives the path
                // number that indexes the array.
                if (view.board.isLocked( row, col )) {
                    int pathNo = view.board.getCell( row, col );
                    Point[] pos = endpoints[pathNo];
                    if (pos[0].row == -1)
                        pos[0].set( row, col );
                    else
                        pos[1].set( row, col );
                }
            }
        }
    }

    // dibuja el tablero
    void draw(Canvas canvas, Board board) {
        // Later layers paint over earlier ones, so paths cover the endpoint circles and the halo
        // covers everything beneath it.
        drawGrid( canvas );
        drawEndpoints( canvas, board );
        drawPaths( canvas, board );
        if (!view.isComplete()) drawSelection( canvas );
    }
}
