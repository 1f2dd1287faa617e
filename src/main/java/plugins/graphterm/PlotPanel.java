package plugins.graphterm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nova.Nova;

// Plot of a GraphData, edited with the mouse and the point list.
public class PlotPanel extends JPanel implements ListSelectionListener {

	// Margins around the plot area, leaving room for the tick labels:
	private static final int LEFT = 50, RIGHT = 15, TOP = 15, BOTTOM = 30, TICKS = 5;

	// Plot area in pixels and the data-to-pixel mapping, read by GraphMouseListener:
	int plotLeft, plotTop, plotRight, plotBottom;
	double xMin, yMin, xScale = 1, yScale = 1, xStep = 1;
	GraphSettingsPanel settingsPanel;

	// The edited data and the state reload() restores:
	private GraphData data, saved;

	private JList<?> list;
	private JTextField xField, yField;

	public PlotPanel( GraphData data0)
	{
		data = data0;
		saved = data0.copy();
		GraphMouseListener L = new GraphMouseListener( this, this);
		addMouseListener( L);
		addMouseMotionListener( L);
		setToolTipText( "");
		setBackground( Color.white);
		setPreferredSize( new Dimension( 400, 300));
		computeScales();
	}

	public void setSettingsPanel( GraphSettingsPanel p) { settingsPanel = p; }

	public GraphData getData() { return data; }

	// Replace the edited data and the saved state with copies of d:
	public void setData( GraphData d)
	{
		saved = d.copy();
		reload();
	}

	// Drop unaccepted edits:
	public void reload()
	{
		data = saved.copy();
		applySettings();
	}

	public void setSetting( int i, double v) { data.setSetting( i, v); }

	public void applySettings()
	{
		Double[] s = data.getSettings();
		if( settingsPanel != null)
			settingsPanel.showValues( s[0], s[1], s[2].intValue(), s[3], s[4]);
		refreshList();
		updatePlot();
	}

	public void updatePlot()
	{
		computeScales();
		repaint();
	}

	public void setStepFunction( boolean b) { data.setStepFunction( b); edited(); repaint(); }
	public void setShowPoints( boolean b) { data.setShowPoints( b); edited(); repaint(); }

	public void addPoint( Point2D.Double p)
	{
		data.addPoint( p.x, p.y);
		refreshList();
		edited();
		repaint();
	}

	// An edit not yet accepted: the settings panel offers Accept and Reset.
	private void edited() { if( settingsPanel != null) settingsPanel.setEditMode( true); }

	// Remove the point nearest to p's x, within half an xStep:
	public void removePoint( Point2D.Double p)
	{
		if( data.removePoint( p.x, Math.abs( data.getXStep())/2)) refreshList();
		repaint();
	}

	public Object valueAt( Double x) { return x == null ? null : data.valueAt( x); }

	public void setEditors( JList<?> list0, JTextField xField0, JTextField yField0)
	{
		list = list0;
		xField = xField0;
		yField = yField0;
		refreshList();
	}

	// Show the selected point in the x and y fields; with none selected they are emptied, so that
	// Accept adds back no point that was removed or reset:
	public void valueChanged( ListSelectionEvent e)
	{
		Object v = list == null ? null : list.getSelectedValue();
		if( xField == null) return;
		if( !(v instanceof Double)) { xField.setText( ""); yField.setText( ""); return; }
		xField.setText( Nova.numberFormat.format( v));
		yField.setText( Nova.numberFormat.format( data.valueAt( (Double) v)));
	}

	// Rebuild the list model from the points' x values:
	@SuppressWarnings( "unchecked")
	private void refreshList()
	{
		if( list == null || !(list.getModel() instanceof DefaultListModel)) return;
		DefaultListModel<Object> m = (DefaultListModel<Object>) list.getModel();
		m.clear();
		for( Double x : data.getPoints().keySet()) m.addElement( x);
	}

	// Plot area from the panel size, scales from the settings:
	private void computeScales()
	{
		Double[] s = data.getSettings();
		int w = getWidth() > 0 ? getWidth() : getPreferredSize().width;
		int h = getHeight() > 0 ? getHeight() : getPreferredSize().height;
		plotLeft = LEFT;
		plotTop = TOP;
		plotRight = Math.max( plotLeft + 1, w - RIGHT);
		plotBottom = Math.max( plotTop + 1, h - BOTTOM);
		xMin = s[0];
		yMin = s[3];
		xScale = (plotRight - plotLeft)/(s[1] - s[0] == 0 ? 1 : s[1] - s[0]);
		yScale = (plotBottom - plotTop)/(s[4] - s[3] == 0 ? 1 : s[4] - s[3]);
		xStep = data.getXStep();
	}

	private double px( double x) { return plotLeft + (x - xMin)*xScale; }
	private double py( double y) { return plotBottom - (y - yMin)*yScale; }

	@Override
	protected void paintComponent( Graphics g0)
	{
		super.paintComponent( g0);
		computeScales();
		Graphics2D g = (Graphics2D) g0.create();
		g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		FontMetrics fm = g.getFontMetrics();
		Double[] s = data.getSettings();

		// Axes with tick labels:
		g.setColor( Color.black);
		g.drawRect( plotLeft, plotTop, plotRight - plotLeft, plotBottom - plotTop);
		for( int i = 0; i <= TICKS; i++) {
			int x = plotLeft + i*(plotRight - plotLeft)/TICKS;
			int y = plotBottom - i*(plotBottom - plotTop)/TICKS;
			String xl = Nova.numberFormat.format( s[0] + i*(s[1] - s[0])/TICKS);
			String yl = Nova.numberFormat.format( s[3] + i*(s[4] - s[3])/TICKS);
			g.drawLine( x, plotBottom, x, plotBottom + 4);
			g.drawLine( plotLeft - 4, y, plotLeft, y);
			g.drawString( xl, x - fm.stringWidth( xl)/2, plotBottom + 6 + fm.getAscent());
			g.drawString( yl, plotLeft - 6 - fm.stringWidth( yl), y + fm.getAscent()/2);
		}

		Map<Double, Double> pts = data.getPoints();
		if( pts.isEmpty()) { g.dispose(); return; }
		g.clipRect( plotLeft, plotTop, plotRight - plotLeft + 1, plotBottom - plotTop + 1);

		// The curve, extended flat beyond the end points:
		Path2D.Double path = new Path2D.Double();
		double lastY = pts.values().iterator().next();
		path.moveTo( plotLeft, py( lastY));
		for( Map.Entry<Double, Double> e : pts.entrySet()) {
			if( data.isStepFunction()) path.lineTo( px( e.getKey()), py( lastY));
			path.lineTo( px( e.getKey()), py( e.getValue()));
			lastY = e.getValue();
		}
		path.lineTo( plotRight, py( lastY));
		g.setColor( Color.blue);
		g.draw( path);

		// The points as small circles:
		if( data.isShowPoints())
			for( Map.Entry<Double, Double> e : pts.entrySet())
				g.drawOval( (int) Math.round( px( e.getKey())) - 3, (int) Math.round( py( e.getValue())) - 3, 6, 6);
		g.dispose();
	}
}
