/*
 * Publishes the mean of all present values of one input, which may be a grid of cells or an
 * indexed list of agents. initData reads the input shape and sizes the storage: a cell grid for
 * grid input, or an index-to-value table for indexed input. recompute fills that storage from the
 * time-0 snapshot. accumulate applies each change at a timestamp, treating null as an absent
 * value, then writes the mean to the single output at the current time. Absent values are left out
 * of both the sum and the count.
 */
package plugins;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import nova.common.Change;
import nova.common.IndexedChange;
import nova.common.CellChange;
import nova.common.GridPoint;
import nova.common.GridSize;
import nova.common.DataShape;
import nova.visual.NVFrame;
import nova.visual.doc.Plugin;

public class Averager extends Plugin {

    private DataShape mode = DataShape.NONE;
    /**
     * Grid-mode cell values, indexed [row][col]. A null cell is skipped when averaging.
     */
    private Double[][] grid;
    /**
     * Indexed-mode table from agent index to its current value. A removed agent has no entry.
     */
    private Hashtable values;
    private int count;
    private int rows;
    private int cols;

    public static String icon = "histogram.gif";
    public static String info = "Averager Plugin";
    private static final int[] options = {6};
    
    private static final String[] portNames = {"Input", "Output"};
    

    public Averager(String id, Integer size, NVFrame frame) {
        super(id, size, frame);
        initialize();
        recompute();
    }

    public void initPorts() {
        setPortNames(portNames);
    }
    
    @Override
    public void recompute() {
        GridPoint position;
        Double newValue;
        // Only the storage is refreshed here. No output is written until the next accumulate.
        switch (mode) {
            case NONE:
                return;
            case GRID:
                for (int x = 0; x < rows; x++) {
                    for (int y = 0; y < cols; y++) {
                        position = new GridPoint(x, y);
                        inputKey.set(position);
                        newValue = (Double) getInput(0.0, 0, inputKey);
                        grid[x][y] = newValue;
                    }
                }
                break;
            case INDEXED:
                count = getInputSize(0);
                // Cleared so that agents missing from the snapshot do not keep old values.
                values.clear();
                for (int q = 0; q < count; q++) {
                    inputKey.set(q);
                    Double newValue2 = (Double) getInput(0.0, 0, inputKey);
                    if (newValue2 != null) {
                        values.put(q, newValue2);
                    }
                }
                break;
        }
    }
    
    public void initData() {
        mode = getInputShape(0);
        if (mode == null) {
            return;
        }
        GridSize gridsize;
        switch (mode) {
            case NONE:
                return;
            case GRID:
                // The grid is sized once from the input's dimensions, and cell positions from
                // later changes index into it directly.
                gridsize = getInputGrid(0);
                rows = gridsize.rows;
                cols = gridsize.cols;
                grid = new Double[rows][cols];
                break;
            case INDEXED:
                count = getInputSize(0);
                values = new Hashtable();
                break;
        }
    }
    
    public void accumulate(double timestamp) {
        Collection deltas = getInputChanges(timestamp, 0);

        Double newValue;
        GridPoint position;
        int dataPoint;
        for (Iterator it = deltas.iterator(); it.hasNext();) {
            Change entry = (Change) it.next();
            newValue = (Double) entry.value;
            // Cell changes go to the grid. Any other change is cast to IndexedChange, so only
            // these two kinds may arrive.
            if (entry instanceof CellChange) {
                position = ((CellChange) entry).getCell();
                // A null value is stored as-is, which removes that cell from the average.
                grid[position.getRow()][position.getCol()] = newValue;
            } else {
                dataPoint = ((IndexedChange) entry).getIndex().intValue();
                if (newValue == null) {
                    values.remove(dataPoint);
                } else {
                    values.put(dataPoint, newValue);
                }
            }
        }


        // compute average
        double average = average();

        setOutput(0, currentTime, new Double(average));

    }

    private double average() {
        double average = 0;
        int points = 0;
        Double newValue;
        switch (mode) {
            case NONE:
                break;
            case GRID:
                for (int x = 0; x < rows; x++) {
                    for (int y = 0; y < cols; y++) {
                        if (grid[x][y] != null) {
                            average += grid[x][y];
                            points++;
                        }
                    }
                }
                break;
            case INDEXED:
                for (Iterator it = values.keySet().iterator(); it.hasNext();) {
                    int key = ((Integer) it.next()).intValue();
                    newValue = (Double) values.get(key);
                    if (newValue == null) {
                        continue;
                    }
                    average += newValue;
                    points++;
                }
                break;
        }
        // Example: grid cells 1, 2 and 6 plus one null give 9 / 3 = 3. With no values at all the
        // result is 0 rather than NaN from 0 / 0.
        average = (points == 0) ? 0 : (average / points);
        return average;
    }

    public int getInputCount() {
        return 1;
    }

    public int getOutputCount() {
        return 1;
    }

    public int[] getOptions() {
        return options;
    }
}
