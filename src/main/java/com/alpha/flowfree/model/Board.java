/*
 * Holds the state of a path-drawing puzzle grid. targets gives each cell the path id the level
 * assigns it, or -1. cells gives the id currently drawn there, or -1. locked marks endpoints,
 * which always show their target id. Each path id owns an ordered point list. extendPath,
 * removeLastPoint, clearPath and reset keep cells in step with those lists, and the board is
 * solved when every path reaches a locked cell. It can be built from level data, copied deeply, or
 * restored from the byte form that toBytes writes.
 */
package com.alpha.flowfree.model;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class Board {
    private int[][] cells, targets;
    private boolean[][] locked;
    private ArrayList<ArrayList<Point>> paths;
    private int rows, cols, numPaths;

    /**
     * levelData is read row by row and must hold at least rows*cols values, or arraycopy throws.
     */
    public Board(int rows, int cols, int numPaths, int[] levelData) {
        this.rows = rows;
        this.cols = cols;
        this.numPaths = numPaths;
        cells = new int[this.rows][this.cols];
        targets = new int[this.rows][this.cols];
        locked = new boolean[this.rows][this.cols];
        paths = new ArrayList<>(this.numPaths);
        for (int i = 0; i < this.rows; i++) {
            // Cells start empty. Locking is done in a separate loop because isFixedEndpoint reads
            // neighbor targets, so every row must be copied first.
            Arrays.fill(cells[i], -1);
            System.arraycopy(levelData, i * this.cols, targets[i], 0, this.cols);
        }
        for (int i = 0; i < this.rows; i++) {
            for (int j = 0; j < this.cols; j++) {
                // Endpoints start already drawn with their own id, so a path that begins on them
                // is not empty on the grid.
                if (isFixedEndpoint(i, j)) {
                    cells[i][j] = targets[i][j];
                    locked[i][j] = true;
                } else {
                    locked[i][j] = false;
                }
            }
        }
        for (int i = 0; i < this.numPaths; i++) {
            paths.add(new ArrayList<Point>());
        }
    }

    /**
     * Deep copy: arrays and Point objects are all new, so editing the copy leaves the model
     * untouched.
     */
    public Board(Board model) {
        rows = model.rows;
        cols = model.cols;
        numPaths = model.numPaths;
        cells = new int[rows][cols];
        targets = new int[rows][cols];
        locked = new boolean[rows][cols];
        paths = new ArrayList<>(numPaths);

        for (int i = 0; i < rows; i++) {
            System.arraycopy(model.cells[i], 0, cells[i], 0, cols);
            System.arraycopy(model.targets[i], 0, targets[i], 0, cols);
            System.arraycopy(model.locked[i], 0, locked[i], 0, cols);
        }

        ArrayList<Point> path;
        for (ArrayList<Point> mpath : model.paths) {
            path = new ArrayList<>(mpath.size());
            for (Point p : mpath) {
                path.add(new Point(p.row, p.column));
            }
            paths.add(path);
        }
    }

    /**
     * Must read fields in exactly the order toBytes writes them. Values are signed bytes, so -1
     * for empty cells or absent targets comes back as -1.
     */
    public Board(byte[] b) {
        ByteBuffer buffer = ByteBuffer.wrap(b);
        this.rows = buffer.get();
        this.cols = buffer.get();
        this.numPaths = buffer.get();

        cells = new int[rows][cols];
        targets = new int[rows][cols];
        locked = new boolean[rows][cols];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                cells[i][j] = buffer.get();
                targets[i][j] = buffer.get();
                locked[i][j] = buffer.get() != 0;
            }
        }
        paths = new ArrayList<ArrayList<Point>>(numPaths);
        for (int i = 0; i < this.numPaths; i++) {
            int size = buffer.get();
            ArrayList<Point> current = new ArrayList<Point>(size);
            paths.add(current);
            for (int j = 0; j < size; j++) {
                // Java evaluates arguments left to right, so the first byte is the row and the
                // second the column, matching toBytes.
                current.add(new Point(buffer.get(), buffer.get()));
            }
        }
    }

    /**
     * Counts neighbours with the same target and stops as soon as there are two. A middle cell of
     * a solution path has two and is rejected. An end cell has one, and an isolated cell has none;
     * both are accepted.
     */
    private boolean isFixedEndpoint(int row, int col) {
        // Una celda es extremo fijo si tiene a lo sumo una celda adyacente con su mismo target
        int targetValue = targets[row][col];
        if (targetValue == -1) {
            return false;
        }

        int sameTargetNeighbours = 0;

        // Checamos targets en celdas adyacentes
        if (row > 0 && targets[row - 1][col] == targetValue) {
            sameTargetNeighbours++;
        }
        if (sameTargetNeighbours > 1) {
            return false;
        }
        if (row < rows - 1 && targets[row + 1][col] == targetValue) {
            sameTargetNeighbours++;
        }
        if (sameTargetNeighbours > 1) {
            return false;
        }
        if (col > 0 && targets[row][col - 1] == targetValue) {
            sameTargetNeighbours++;
        }
        if (sameTargetNeighbours > 1) {
            return false;
        }
        if (col < cols - 1 && targets[row][col + 1] == targetValue) {
            sameTargetNeighbours++;
        }
        if (sameTargetNeighbours > 1) {
            return false;
        }
        return true;
    }

    public int getCell(Point p) {
        return cells[p.row][p.column];
    }

    public int getCell(int row, int col) {
        return cells[row][col];
    }

    /**
     * Pops points from the end. Locked cells keep their id, so the endpoints stay drawn.
     */
    public void clearPath(int id) {
        ArrayList<Point> path = paths.get(id);
        while (!path.isEmpty()) {
            Point p = path.remove(path.size() - 1);
            if (!isLocked(p.row, p.column)) {
                cells[p.row][p.column] = -1;
            }
        }
    }

    /**
     * Copies the coordinates into the caller's p, so the caller never holds the board's own Point
     * objects.
     */
    public void getPathPoint(int index, int k, Point p) {
        Point p1 = paths.get(index).get(k);
        p.row = p1.row;
        p.column = p1.column;
    }

    /**
     * An empty path yields (-1, -1), which isInBounds rejects.
     */
    public void getLastPoint(int index, Point p) {
        ArrayList<Point> path = paths.get(index);
        if (path.isEmpty()) {
            p.set(-1, -1);
        } else {
            p.set(path.get(path.size() - 1));
        }
    }

    /**
     * Layout: 3 header bytes, 3 bytes per cell (cell, target, locked flag), then for each path its
     * size and a row and column per point. Example: a 5x5 board with 5 empty paths takes 3 + 75 +
     * 5 = 83 bytes. Each value is cast to one byte, so sizes and ids must fit in a signed byte to
     * round-trip.
     */
    public byte[] toBytes() {
        int length = 3;
        for (ArrayList<Point> path : paths) {
            length += path.size() * 2 + 1;
        }
        byte[] b = new byte[length + rows * 3 * cols];
        ByteBuffer buffer = ByteBuffer.wrap(b);
        buffer.put((byte) rows);
        buffer.put((byte) cols);
        buffer.put((byte) numPaths);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                buffer.put((byte) cells[i][j]);
                buffer.put((byte) targets[i][j]);
                buffer.put(locked[i][j] ? (byte) 1 : (byte) 0);
            }
        }
        for (ArrayList<Point> path : paths) {
            buffer.put((byte) path.size());
            for (Point p : path) {
                buffer.put((byte) p.row);
                buffer.put((byte) p.column);
            }
        }
        return b;
    }

    public int getNumPaths() {
        return numPaths;
    }

    // Retorna el target de la celda indicada
    public int getTarget(int row, int col) {
        return targets[row][col];
    }

    // Remueve el ultimo punto de la secuencia dada; su celda se limpia a menos que sea fija
    public void removeLastPoint(int index) {
        ArrayList<Point> path = paths.get(index);
        if (!path.isEmpty()) {
            Point p = path.remove(path.size() - 1);
            if (!isLocked(p.row, p.column)) {
                cells[p.row][p.column] = -1;
            }
        }
    }

    // Determina si el punto dado es el ultimo punto de la secuencia
    public boolean isLastPoint(int index, Point p) {
        ArrayList<Point> path = paths.get(index);
        return !path.isEmpty() && path.get(path.size() - 1).equals(p);
    }

    public boolean isInBounds(Point p) {
        return p.row >= 0 && p.row < rows && p.column >= 0 && p.column < cols;
    }

    public int countCompletePaths() {
        int result = 0;
        for (int i = 0; i < numPaths; i++) {
            if (isPathComplete(i)) {
                result++;
            }
        }
        return result;
    }

    public int getPathLength(int index) {
        return paths.get(index).size();
    }

    /**
     * Needs at least two points; this checks the point just before the last one.
     */
    public boolean isPreviousPoint(int index, Point p) {
        ArrayList<Point> path = paths.get(index);
        return path.size() >= 2 && path.get(path.size() - 2).equals(p);
    }

    public int getCols() {
        return cols;
    }

    /**
     * Refleja la secuencia dada, de forma que el principio pase a ser el final y viceversa.
     * Los extremos sencillamente intercambian posiciones
     *
     * @param index Indice de la secuencia
     */

    public void reversePath(int index) {
        // Only the list order changes; the same cells are covered, so cells needs no update.
        ArrayList<Point> sequence = paths.get(index);
        Collections.reverse(sequence);
    }

    // Retorna verdadero si la Secuencia dada no esta vacia y el punto dado es una celda fija distinta de su principio
    public boolean isOppositeEndpoint(int index, Point p) {
        ArrayList<Point> path = paths.get(index);
        // The path's own first point is excluded, so going back onto the starting endpoint does
        // not count as reaching the other end.
        return !path.isEmpty() && isLocked(p.row, p.column) && !path.get(0).equals(p);
    }


    public int getRows() {
        return rows;
    }

    /**
     * The caller must pass an in-bounds point. A copy is stored, so the caller may reuse p
     * afterwards.
     */
    public void extendPath(int index, Point p) {
        cells[p.row][p.column] = index;
        paths.get(index).add(new Point(p.row, p.column));
    }


    public boolean isLocked(int row, int col) {
        return locked[row][col];
    }

    // Retorna verdadero si la Secuencia dada tiene mas de un punto y su ultimo punto esta fijo
    public boolean isPathComplete(int index) {
        ArrayList<Point> path = paths.get(index);
        // A path holding only its starting endpoint is excluded, because its last point would be
        // locked too.
        if (path.size() <= 1) {
            return false;
        }
        Point endPoint = path.get(path.size() - 1);
        return locked[endPoint.row][endPoint.column];
    }

    // Retorna verdadero si todas las Secuencias estan completas
    public boolean isSolved() {
        // With zero paths the loop never runs and the board counts as solved.
        for (int i = 0; i < numPaths; i++) {
            if (!isPathComplete(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Locked endpoint cells keep their ids; every other cell and every path list is emptied.
     */
    public void reset() {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (!locked[i][j]) {
                    cells[i][j] = -1;
                }
            }
        }

        for (ArrayList<Point> path : paths) {
            path.clear();
        }
    }
}
