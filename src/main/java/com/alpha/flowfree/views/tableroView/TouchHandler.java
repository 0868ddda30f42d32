package com.alpha.flowfree.views.tableroView;

import android.view.MotionEvent;

import com.alpha.flowfree.model.Point;

/**
 * Maneja las interacciones de toques en el tablero;
 * se define un "punto" "activo" siempre que se detecta un toque en un punto de color del tablero;
 * al arrastrar, el camino de ese color se extiende o se recorta celda a celda.
 */
class TouchHandler {

    private TableroView view;
    private boolean dragging;
    private Point touchCell;
    private Point endpointCell;
    /**
     * The id of the finger that started the gesture; events from other fingers are ignored.
     */
    private int pointerId;

    /*
     * marcamos el "dragging" como "false" hasta que se extienda algún camino
     */
    TouchHandler(TableroView view) {
        this.view = view;
        touchCell = new Point();
        endpointCell = new Point();
        dragging = false;
    }

    /*
     * respuesta al levantar el dedo: quita la selección y avisa a la actividad si se estaba arrastrando
     */
    private void release() {
        if (view.selectedIndex != -1) {
            // un camino con una sola celda no llega a formarse
            if (view.board.getPathLength( view.selectedIndex ) == 1) {
                // A tap that only added the endpoint leaves a one-cell path, which is removed so
                // it does not stay drawn.
                view.board.removeLastPoint( view.selectedIndex );
            }
        }
        view.selectedIndex = -1;
        if (dragging) {
            dragging = false;
            view.activity.recordMove();
        }
    }

    /*
     * respuesta al tocado en el puntero
     */
    private void pressAt(float x, float y) {
        updateTouchCell( x, y );
        if (view.board.isInBounds( touchCell )) {
            view.selectedIndex = view.board.getCell( touchCell );
            // A touch on an empty cell selects nothing.
            if (view.selectedIndex == -1) return;

            // A new path can only start from one of its locked end cells.
            if (view.board.getPathLength( view.selectedIndex ) == 0) {
                if (view.board.isLocked( touchCell.row, touchCell.column )) {
                    view.board.extendPath( view.selectedIndex, touchCell );
                    return;
                }
            }
            else if (view.board.isLastPoint( view.selectedIndex, touchCell )) {
                return;
            }
            else if (view.board.isPathComplete( view.selectedIndex ) &&
                    view.board.isLocked( touchCell.row, touchCell.column )) {
                // Pressing an end of a complete path reverses the path before dragging continues.
                view.board.reversePath( view.selectedIndex );
                return;
            }
        }
        // Any other press, such as one in the middle of a path, clears the selection.
        view.selectedIndex = -1;
    }

    /*
     * respuesta al arrastre sobre la pantalla
     */
    private void dragTo(float x, float y) {
        if (view.selectedIndex == -1) {
            release();
            return;
        }

        updateTouchCell( x, y );
        if (!view.board.isInBounds( touchCell )) return;

        view.board.getLastPoint( view.selectedIndex, endpointCell );
        int yDifference = Math.abs( endpointCell.row - touchCell.row );
        int xDifference = Math.abs( endpointCell.column - touchCell.column );
        // solo se admiten celdas adyacentes en horizontal o vertical
        if (yDifference > 1 || xDifference > 1 || (yDifference == 1 && xDifference == 1)) return;

        // la celda tocada ya pertenece a algún camino
        int touchColor = view.board.getCell( touchCell );
        if (touchColor != -1) {
            if (touchColor != view.selectedIndex) return;
            if (touchCell.equals( endpointCell )) return;

            if (view.board.isPreviousPoint( view.selectedIndex, touchCell )) {
                // se vuelve a la celda anterior del camino -> se retira la última celda
                view.board.removeLastPoint( view.selectedIndex );
                return;
            }
            // se extiende el camino y se comprueba si todos los caminos están completos
            if (view.board.isOppositeEndpoint( view.selectedIndex, touchCell )) {
                view.board.extendPath( view.selectedIndex, touchCell );
                dragging = true;
                int completePaths = 0;
                boolean allPathsComplete = true;
                // colorCount is the value captured in setBoard with fullSetup true.
                for (int i = 0; i < view.colorCount; i++) {
                    if (view.board.isPathComplete( i ))
                        completePaths += 1;
                    else
                        allPathsComplete = false;
                }
                // Gets the number of complete paths after every such extension, not only when the
                // board is solved.
                view.activity.playPathSound( completePaths );
                if (allPathsComplete) {
                    dragging = false;
                    view.activity.recordMove();
                    view.clearSelection();
                }
                return;
            }
            return;
        }
        // el tocado es un cuadradito vacío
        else if (!view.board.isPathComplete( view.selectedIndex )) {
            view.board.extendPath( view.selectedIndex, touchCell );
            dragging = true;
            return;
        }
        release();
    }

    // se analiza el tocado en relación al tablero
    private void updateTouchCell(float x, float y) {
        if ((x < 0) || x >= view.width || y < 0 || y >= view.height)
            touchCell.set( -1, -1 );
        else {
            // The cast applies before the division. With 4 px lines and 100 px cells, y = 215
            // gives 211 / 104 = row 2.
            int row = (int) (y - view.gridLineWidth) / (view.cellSize + view.gridLineWidth);
            int col = (int) (x - view.gridLineWidth) / (view.cellSize + view.gridLineWidth);
            touchCell.set( row, col );
        }
    }

    /*
     * maneja los toques de un único dedo: el primero que toca fija el puntero
     * y se ignoran los eventos de los demás dedos
     */
    boolean handleTouch(MotionEvent event) {
        int action = event.getActionMasked();
        int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId( pointerIndex );

        if (action == MotionEvent.ACTION_DOWN) {
            // Every new gesture resets which finger is tracked.
            this.pointerId = pointerId;
            pressAt( event.getX( pointerIndex ), event.getY( pointerIndex ) );
        }
        else {
            // Events from other fingers are consumed without effect.
            if (pointerId != this.pointerId) return true;
            if (action == MotionEvent.ACTION_MOVE)
                dragTo( event.getX( pointerIndex ), event.getY( pointerIndex ) );
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                    || action == MotionEvent.ACTION_CANCEL)
                release();
        }

        // The halo follows the last position seen, and invalidate redraws it after every event.
        view.touchX = event.getX( pointerIndex );
        view.touchY = event.getY( pointerIndex );
        view.invalidate();
        return true;
    }
}
