/*
 * Stand-in for Google Play services' DataHolder (no registry serves it as a jar): a table of byte-array
 * cells under named columns. Its rows are laid into windows of at most windowBytes bytes each (a row
 * larger than that gets a window of its own), the way a cursor's windows fill up; a cell is read by
 * column, row and the index of the window that holds the row (zzax).
 */
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DataHolder {
    private final List<String> columns;
    private final List<List<byte[][]>> windows = new ArrayList<List<byte[][]>>();
    private final List<Integer> windowStarts = new ArrayList<Integer>();

    /** rows[row][column] is the cell of that column, in the order of columns. */
    public DataHolder(String[] columns, byte[][][] rows, int windowBytes) {
        this.columns = Arrays.asList(columns);
        List<byte[][]> window = null;
        int used = 0;
        for (int row = 0; row < rows.length; row++) {
            int size = 0;
            for (byte[] cell : rows[row]) {
                size += cell.length;
            }
            if (window == null || (used + size > windowBytes && !window.isEmpty())) {
                window = new ArrayList<byte[][]>();
                windows.add(window);
                windowStarts.add(row);
                used = 0;
            }
            window.add(rows[row]);
            used += size;
        }
    }

    /** The index of the window that holds the row. */
    public int zzax(int row) {
        if (row < 0 || windows.isEmpty()) {
            throw new IndexOutOfBoundsException("row " + row);
        }
        int window = windowStarts.size() - 1;
        while (windowStarts.get(window) > row) {
            window--;
        }
        return window;
    }

    public byte[] getByteArray(String column, int row, int windowIndex) {
        int index = columns.indexOf(column);
        if (index < 0) {
            throw new IllegalArgumentException("No such column: " + column);
        }
        return windows.get(windowIndex).get(row - windowStarts.get(windowIndex))[index];
    }

    public byte[] zzf(String column, int row, int windowIndex) {
        return getByteArray(column, row, windowIndex);
    }
}
