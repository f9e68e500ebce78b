/*
 * Serializable board value holding a square grid of cells, its size, a timestamp and a text label.
 */
package app.board;

import java.io.Serializable;

public final class GridBoard implements Serializable {
    public final boolean[][] grid;
    public int size;
    public long timestamp;
    public String label;

    public GridBoard() {
        this.grid = new boolean[3][3];
        this.size = 3;
        // The timestamp starts at -1 until a caller sets it.
        this.timestamp = -1L;
    }

    public GridBoard(String label) {
        // The label-only form carries no grid, though size still reads 3.
        this.grid = null;
        this.label = label;
        this.size = 3;
        this.timestamp = -1L;
    }

    public final void setCell(int r, int c, boolean value) {
        grid[r][c] = value;
    }

    @Override
    public final String toString() {
        // The text form is the label alone, so it is null after the no-argument constructor.
        return label;
    }
}
