package plugins.graphterm;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import nova.Nova;

// Renders a point list entry, an x value, as "x y".
public class PointCellRenderer extends DefaultListCellRenderer {

	private final PlotPanel plot;

	// The settings panel is accepted for the caller's sake but not needed here.
	public PointCellRenderer( GraphSettingsPanel panel, PlotPanel plot0) { plot = plot0; }

	@Override
	public Component getListCellRendererComponent( JList<?> list, Object value, int index,
			boolean selected, boolean focus)
	{
		Object text = value;
		if( value instanceof Double)
			text = Nova.numberFormat.format( value) + " " + Nova.numberFormat.format( plot.valueAt( (Double) value));
		return super.getListCellRendererComponent( list, text, index, selected, focus);
	}
}
