/*
 * Converts mouse positions over a PlotPanel's plot rectangle into data coordinates, shows them as
 * a tooltip while hovering and adds or removes points on click. It reads the owner's plot bounds,
 * xMin, yMin, xScale, yScale and xStep, so these must match the plot as it is currently drawn. A
 * click first puts the owner's settings panel into edit mode, then changes the points and
 * repaints.
 */
package plugins.graphterm;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

import nova.visual.util.Utils;

class GraphMouseListener extends MouseAdapter { 

    // Panel whose tooltip shows the data coordinates under the mouse:
    JPanel panel;
    final PlotPanel owner;
    
    GraphMouseListener(PlotPanel owner, JPanel panel) { 
        this.owner =owner;
        this.panel = panel;
        }

    public void mouseEntered(MouseEvent e) { updateTooltip(e); }
    public void mouseExited(MouseEvent e) { panel.setToolTipText( null); }
    public void mouseMoved(MouseEvent m) { updateTooltip(m); }
    public void mousePressed(MouseEvent m) {}
    public void mouseDragged(MouseEvent m) {}

    public void mouseClicked(MouseEvent m) { 
        Point2D.Double P = toDataPoint(m, true);
        if (P == null) return;

        owner.settingsPanel.setEditMode(true);

        // A secondary click, or an event already consumed, removes the point at P; any other click
        // adds it.
        if (Utils.isSecondaryClick(m) ||
          m.isConsumed()) {
                owner.removePoint(P);}
        else
                owner.addPoint(P);

        owner.repaint();
    
        }

    private void updateTooltip(MouseEvent m) { 
        Point2D.Double p = toDataPoint(m, false);
        if (p == null) panel.setToolTipText( null);
        else panel.setToolTipText( String.format("%1.3f %1.3f", p.x, p.y)); 
        }

    // result can be null if mouse not in plot area:
    private Point2D.Double toDataPoint(MouseEvent m, boolean round) {
        // The +1 widths make the right and bottom edges count as inside, so a press on plotRight
        // still maps to a point.
        Point clickPt = m.getPoint();
        Rectangle R = new Rectangle( owner.plotLeft, 
            owner.plotTop, owner.plotRight-owner.plotLeft+1,
            owner.plotBottom-owner.plotTop+1);
        if (!R.contains(clickPt)) return null;

        int X = m.getX();
        double x_domain = owner.xMin + GraphData.round(
           (X-owner.plotLeft)/owner.xScale);
        // Only clicks snap x to a multiple of xStep, and y is never snapped. Math.rint sends ties
        // to the even value, so 2.5 with xStep 1 gives 2.0.
        if (round)
            x_domain = Math.rint(x_domain/owner.xStep)*owner.xStep;

        int Y = m.getY();
        // Y is measured upward from plotBottom because screen y grows downward.
        double y_domain = owner.yMin + GraphData.round(
            (owner.plotBottom-Y)/owner.yScale);

        return new Point2D.Double( x_domain, y_domain);
        }
    }
