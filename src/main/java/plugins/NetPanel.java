/*
 * Paints one grid cell as a filled disc at the centre plus up to one line per direction toward the
 * neighbouring cell. NetLocalRasterView creates each panel, sets its fill colour and scale from
 * the cell value, and fills ownFlags and peerFlags in updateLinks. paintComponent then reads
 * these, and drawLink looks up neighbour panels through the view to colour incoming links. Own
 * flags mark links this node sets toward a neighbour, peer flags mark links the neighbour sets
 * toward this node, and each peer link gets an arrowhead at the disc's edge.
 */
package plugins;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.EnumMap;

import javax.swing.JPanel;

import nova.common.Direction;
import nova.common.GridPoint;

class NetPanel extends JPanel {

    /**
     * Centre and far edge of a 60 by 60 cell, the preferred size NetLocalRasterView.rebuild gives
     * each panel; lines end at 0 or 59 so they reach the cell border.
     */
    public static final int CENTER_X = 30;
    public static final int CENTER_Y = 30;
    public static final int MAX_X = 59;
    public static final int MAX_Y = 59;
    /**
     * Arrowhead arm lengths: the short arms form a V on straight links, and the long arms form an
     * L at the corner of the disc's bounding square on diagonal links.
     */
    public static final int ARROW_SHORT = 4;
    public static final int ARROW_LONG = 5;
    public Color fillColor;
    public int row, col;
    public GridPoint node;
    public double scale = 1;
    public NetLocalRasterView rasterView;
    /**
     * Raw maps of Boolean values keyed by Direction; ownFlags starts all false, while peerFlags
     * stays empty until the view's updateLinks fills it.
     */
    public EnumMap ownFlags = new EnumMap(Direction.class);
    public EnumMap peerFlags = new EnumMap(Direction.class);
    /**
     * NetLocalRasterView.rebuild passes the same object for view and rasterView; view supplies the
     * grid size for edge checks, and rasterView supplies the neighbour panels.
     */
    final NetLocalRasterView view;

    public NetPanel(NetLocalRasterView view, int row, int col, NetLocalRasterView rasterView) {
        super(true);
        this.view = view;
        this.row = row;
        this.col = col;
        this.node = new GridPoint(row, col);
        this.rasterView = rasterView;

        for (Direction dir : Direction.values()) {
            this.ownFlags.put(dir, false);
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        Color orig = g.getColor();
        // The node's own colour is the default for link lines; drawLink switches to a peer's
        // colour only for links that the peer sets.
        g.setColor(this.fillColor);
        Stroke origStroke = g2.getStroke();
        g2.setStroke(NetViewerLocal.LINK_STROKE);

        // Disc size is 40 pixels times scale, so scale 1 gives a 40-pixel disc, scale 0 draws
        // nothing, and a scale above 1.5 overflows the 60-pixel cell.
        final int w = (int) (40.0 * this.scale);
        final int h = (int) (40.0 * this.scale);

        // Links are drawn first and the disc over them, so lines starting at the centre appear to
        // leave from the disc's edge.
        for (Direction dir : Direction.values()) {
            drawLink(g, w, h, dir);
        }
        
        g2.setStroke(origStroke);
        g.fillOval(CENTER_X - w / 2, CENTER_Y - h / 2, w, h);
        // Restores the caller's colour so later painting isn't tinted by this node's colour.
        g.setColor(orig);
    }

    private void drawLink(Graphics g, int w, int h, Direction dir) {
        // Edges of the disc's bounding square; with scale 1 these are top 10, bottom 50, left 10
        // and right 50.
        final int top = CENTER_Y - h / 2, bottom = CENTER_Y + h / 2,  right = CENTER_X + w / 2, left = CENTER_X - w / 2;

        final Boolean ownFlag = (Boolean) this.ownFlags.get(dir), peerFlag = (Boolean) this.peerFlags.get(dir);
        // Before the first updateLinks the peer map has no entries, so no links are drawn.
        if (peerFlag == null || ownFlag == null) {
            return;
        }

        final Color origColor = g.getColor();
        switch (dir) {
            case NORTH:
                // Cells on the grid's edge skip links that would point outside it, which also
                // keeps getPanel from indexing past the nodes array.
                if (this.row == 0) {
                    break;
                }

                // The neighbour's current fill colour, used only when the neighbour sets a link
                // toward this node.
                final Color peerColorN = this.rasterView.getPanel(this.node.neighbor(dir)).fillColor;

                if (peerFlag) {
                    g.setColor(peerColorN);
                }
                if (peerFlag || ownFlag) {
                    // Unlike the other directions, the north line starts at the disc's top edge
                    // rather than at the centre.
                    g.drawLine(CENTER_X, top, CENTER_X, 0);

                }
                if (peerFlag) {
                    // Two short arms meet at the top of the disc to form an arrowhead pointing
                    // into this node.
                    g.drawLine(CENTER_X - ARROW_SHORT, top - ARROW_SHORT, CENTER_X, top);
                    g.drawLine(CENTER_X + ARROW_SHORT, top - ARROW_SHORT, CENTER_X, top);
                }
                break;
            case NORTH_EAST:
                if (this.row == 0 || this.col == this.view.owner.cols - 1) {
                    break;
                }

                final Color peerColorNE = this.rasterView.getPanel(this.node.neighbor(dir)).fillColor;

                if (peerFlag) {
                    g.setColor(peerColorNE);
                }
                if (peerFlag || ownFlag) {
                    // Diagonals run from the centre to the cell's corner, where the neighbouring
                    // cell's matching diagonal continues the line.
                    g.drawLine(CENTER_X, CENTER_Y, MAX_X, 0);
                }
                if (peerFlag) {
                    // With scale 1 this draws (50,5) to (50,10) and (55,10) to (50,10), an L at
                    // the bounding square's corner rather than on the disc itself.
                    g.drawLine(right, top - ARROW_LONG, right, top);
                    g.drawLine(right + ARROW_LONG, top, right, top);
                }

                break;
            case EAST:
                if (this.col == this.view.owner.cols - 1) {
                    break;
                }

                final Color peerColorE = this.rasterView.getPanel(this.node.neighbor(dir)).fillColor;

                if (peerFlag) {
                    g.setColor(peerColorE);
                }
                if (peerFlag || ownFlag) {
                    g.drawLine(CENTER_X, CENTER_Y, MAX_X, CENTER_Y);
                }
                if (peerFlag) {
                    g.drawLine(right + ARROW_SHORT, CENTER_Y - ARROW_SHORT, right, CENTER_Y);
                    g.drawLine(right + ARROW_SHORT, CENTER_Y + ARROW_SHORT, right, CENTER_Y);
                }
                break;
            case SOUTH_EAST:
                // Both the bottom row and the right column have no south-east neighbour.
                if (this.row == this.view.owner.rows - 1 || this.col == this.view.owner.cols - 1) {
                    break;
                }

                final Color peerColorSE = this.rasterView.getPanel(this.node.neighbor(dir)).fillColor;

                if (peerFlag) {
                    g.setColor(peerColorSE);
                }
                if (peerFlag || ownFlag) {
                    g.drawLine(CENTER_X, CENTER_Y, MAX_X, MAX_Y);
                }
                if (peerFlag) {
                    g.drawLine(right, bottom + ARROW_LONG, right, bottom);
                    g.drawLine(right + ARROW_LONG, bottom, right, bottom);
                }
                break;
            case SOUTH:
                if (this.row == this.view.owner.rows - 1) {
                    break;
                }

                final Color peerColorS = this.rasterView.getPanel(this.node.neighbor(dir)).fillColor;

                if (peerFlag) {
                    g.setColor(peerColorS);
                }
                if (peerFlag || ownFlag) {
                    g.drawLine(CENTER_X, CENTER_Y, CENTER_X, MAX_Y);
                }
                if (peerFlag) {
                    g.drawLine(CENTER_X - ARROW_SHORT, bottom + ARROW_SHORT, CENTER_X, bottom);
                    g.drawLine(CENTER_X + ARROW_SHORT, bottom + ARROW_SHORT, CENTER_X, bottom);
                }
                break;
            case SOUTH_WEST:
                if (this.row == this.view.owner.rows - 1 || this.col == 0) {
                    break;
                }

                final Color peerColorSW = this.rasterView.getPanel(this.node.neighbor(dir)).fillColor;

                if (peerFlag) {
                    g.setColor(peerColorSW);
                }
                if (peerFlag || ownFlag) {
                    g.drawLine(CENTER_X, CENTER_Y, 0, MAX_Y);
                }
                if (peerFlag) {
                    g.drawLine(left, bottom + ARROW_LONG, left, bottom);
                    g.drawLine(left - ARROW_LONG, bottom, left, bottom);
                }
                break;
            case WEST:
                if (this.col == 0) {
                    break;
                }

                final Color peerColorW = this.rasterView.getPanel(this.node.neighbor(dir)).fillColor;

                if (peerFlag) {
                    g.setColor(peerColorW);
                }
                if (peerFlag || ownFlag) {
                    g.drawLine(CENTER_X, CENTER_Y, 0, CENTER_Y);
                }
                if (peerFlag) {
                    g.drawLine(left - ARROW_SHORT, CENTER_Y - ARROW_SHORT, left, CENTER_Y);
                    g.drawLine(left - ARROW_SHORT, CENTER_Y + ARROW_SHORT, left, CENTER_Y);
                }
                break;
            case NORTH_WEST:
                if (this.row == 0 || this.col == 0) {
                    break;
                }

                final Color peerColorNW = this.rasterView.getPanel(this.node.neighbor(dir)).fillColor;

                if (peerFlag) {
                    g.setColor(peerColorNW);
                }
                if (peerFlag || ownFlag) {
                    g.drawLine(CENTER_X, CENTER_Y, 0, 0);
                }
                if (peerFlag) {
                    g.drawLine(left, top - ARROW_LONG, left, top);
                    g.drawLine(left - ARROW_LONG, top, left, top);

                }
                break;
            default:
        }
        // Restores the node's own colour in case a peer's colour was set for this direction.
        g.setColor(origColor);
    }

    public void setFillColor(Color c) {
        this.fillColor = c;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setOwnFlag(Direction dir, boolean b) {
        this.ownFlags.put(dir, b);
    }

    public boolean getOwnFlag(Direction dir) {
        // Never null for own flags, because the constructor puts false for every direction.
        return (boolean) this.ownFlags.get(dir);
    }

    public void setPeerFlag(Direction dir, boolean b) {
        this.peerFlags.put(dir, b);
    }
}
