/*
 * Mutable row and column pair, used both as stored path points and as out-parameters that Board
 * methods fill. equals compares the two coordinates.
 */
package com.alpha.flowfree.model;

public class Point {
    public int row, column;

    /**
     * Starts at row 0, column 0.
     */
    public Point() {
        row = 0;
        column = 0;

    }

    public Point(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public Point(Point p) {
        this.row = p.row;
        this.column = p.column;
    }

    public void set(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public void set(Point p) {
        this.row = p.row;
        this.column = p.column;
    }

    @Override
    public boolean equals(Object p) {
        if (p instanceof Point &&
                row == ((Point) p).row &&
                column == ((Point) p).column) {
            return true;
        }
        return false;
    }
}
