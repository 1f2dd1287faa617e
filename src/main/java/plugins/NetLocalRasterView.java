/*
 * Shows the network viewer's grid as one NetPanel per cell, laid out rows by cols from the owning
 * NetViewerLocal. The owner pushes cell values in through setValue, which colours each panel from
 * a heat-map level and, unless the owner is in fixed-size mode, scales its disc. updateLinks reads
 * the direction inputs and records which links each node and each of its neighbours sets. rebuild
 * replaces the nodes and values arrays, so the owner's rows and cols can briefly differ from the
 * arrays, which is why several loops check array bounds.
 */
package plugins;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;

import nova.common.Direction;
import nova.common.GridPoint;
import nova.visual.view.RasterView;
import nova.visual.view.ViewSettings;

public class NetLocalRasterView extends RasterView {

    private static final int DEFAULT_VALUE = 0;
    private NetPanel nodes[][];
    private int values[][];
    final NetViewerLocal owner;
    int lastIndex = -1;

    public NetLocalRasterView(NetViewerLocal owner, NetViewerLocal plugin, ViewSettings settings) {
        super(settings, true);
        // Assigned before rebuild because rebuild sizes the grid from the owner's rows and cols.
        this.owner = owner;

        rebuild();
    }

    public void setValue(int r, int c, int value) {
        // Out-of-range cells are ignored rather than thrown, so callers looping over the owner's
        // dimensions survive a grid that hasn't been rebuilt yet.
        if (r < 0 || c < 0 || r >= this.values.length || c >= this.values[r].length) {
            return;
        }

        this.values[r][c] = value;
        this.nodes[r][c].setToolTipText(String.format("%d", value));
        // Each heat-map level spans 50 units of value, so 149 gives level 2, and a value of -50 or
        // below gives a negative level that colorFor paints black.
        int index = value / 50;
        this.nodes[r][c].setFillColor(new Color(colorFor(index), false));

        if (!this.owner.isFixedSize()) {
            // Disc area grows linearly with level: with owner.scale 2, a value of 400 gives level
            // 8 and scale sqrt(8 / 2) = 2, a disc twice the normal 40-pixel width.
            this.nodes[r][c].setScale(Math.sqrt(index / this.owner.scale));
        }
        repaint();

    }

    public void setNodeScale(GridPoint node, double scale) {
        this.nodes[node.getRow()][node.getCol()].setScale(scale);
    }

    public void resetValues() {
        for (int r = 0; r < this.owner.rows; r++) {
            for (int c = 0; c < this.owner.cols; c++) {
                setValue(r, c, DEFAULT_VALUE);
            }
        }
    }

    public void rebuild() {
        this.removeAll();

        this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
        this.setLayout(new GridLayout(this.owner.rows, this.owner.cols, 0, 0));
        // Fresh arrays drop all previous values and link flags, so updateLinks must run again to
        // restore link state.
        this.nodes = new NetPanel[this.owner.rows][this.owner.cols];
        this.values = new int[this.owner.rows][this.owner.cols];

        for (int r = 0; r < this.owner.rows; r++) {
            for (int c = 0; c < this.owner.cols; c++) {
                this.values[r][c] = DEFAULT_VALUE;
                this.nodes[r][c] = new NetPanel(this, r, c, this);
                this.nodes[r][c].setPreferredSize(new Dimension(60, 60));
                this.add(this.nodes[r][c]);


            }
        }
        // Routes every cell through setValue so colour, tooltip and scale all start from 0, which
        // colorFor renders black and which, outside fixed-size mode, gives each disc scale 0.
        resetValues();
        validate();
    }

    public NetPanel getPanel(GridPoint n) {
        return this.nodes[n.getRow()][n.getCol()];
    }

    public void updateLinks() {
        for (int r = 0; r < this.owner.rows; r++) {
            for (int c = 0; c < this.owner.cols; c++) {
                if (r >= this.nodes.length || c >= this.nodes[r].length) {
                    continue;
                }

                // Scale is reset to 1 here, and values set afterwards may scale the disc again.
                this.nodes[r][c].setScale(1);
                for (Direction dir : Direction.values()) {
                    // Direction flags come from input ports 2 onwards, read at this cell after
                    // moving the owner's shared location object onto it.
                    int index = (int) NetViewerLocal.directionIndex.get(dir);
                    this.owner.location.setCoordinates(new GridPoint(r, c));
                    Object res = this.owner.getInputAt(0, index, this.owner.location);
                    Boolean b;
                    // A missing input means no link, a numeric input counts as set when non-zero,
                    // and anything else must be a Boolean or the cast fails.
                    if (res == null) {
                        b = false;
                    } else if (res instanceof Double) {
                        b = ((double) res) != 0;
                    } else {
                        b = (boolean) res;
                    }
                    this.nodes[r][c].setOwnFlag(dir, b);
                }
            }
        }
        // This is a second pass because a peer flag reads the neighbour's own flag, which must
        // already be updated for every cell.
        for (int r = 0; r < this.owner.rows; r++) {
            for (int c = 0; c < this.owner.cols; c++) {
                if (r >= this.nodes.length || c >= this.nodes[r].length) {
                    continue;
                }

                GridPoint node = new GridPoint(r, c);
                for (Direction dir : Direction.values()) {      //  For each peer
                    GridPoint peerNode = node.neighbor(dir);
                    // A neighbour outside the grid never has a link toward this node.
                    if (peerNode.getRow() < 0 || peerNode.getRow() >= this.nodes.length || peerNode.getCol() < 0 || peerNode.getCol() >= this.nodes[r].length) {
                        this.nodes[r][c].setPeerFlag(dir, false);
                    } else {
                        // A link from the neighbour toward this node is the neighbour's own flag
                        // in the opposite direction, e.g. the east neighbour's WEST flag becomes
                        // this node's EAST peer flag.
                        this.nodes[r][c].setPeerFlag(dir, this.nodes[peerNode.getRow()][peerNode.getCol()].getOwnFlag(dir.opposite()));
                    }
                }

            }

        }
    }

    // Heat-map colour for a value level
    public int colorFor(int i) {
        // Negative levels return 0, which the opaque Color built in setValue shows as black.
        if (i < 0) {
            return 0;
        }
        float h, s, b;
        // Levels 0 to 99 brighten from black to full red, e.g. level 50 gives saturation and
        // brightness 0.5.
        if (i < 100) {
            h = 0;
            s = b = i / 100f;
        } else if (i < 339) {
            h = (i - 100) / 360f;
            s = b = 1.0f;
        } else {
            h = 239f / 360f;
            b = 1.0f;
            s = Math.max(339 + 100 - i, 0) / 100f;
        }
        return Color.HSBtoRGB(h, s, b);
    }

    public void checkResize() {
        // Compares the owner's current size with its size before the last change and rebuilds only
        // when they differ.
        if (this.owner.rows != this.owner.prevRows || this.owner.cols != this.owner.prevCols) {
            rebuild();
        }
    }
}
