/*
 * Lets the user edit RasterView cells with the mouse. A press picks up the pressed cell's value,
 * entering other cells while it is held copies that value in, and release ends the drag. A left
 * click steps the cell up by the legend step. Each edit goes through Raster.setCell, so the stored
 * value and the saved text follow.
 */
package plugins;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;

class RasterPixelMouse extends MouseAdapter {
	int row;
	int col;
	
	final RasterView owner;

	public RasterPixelMouse(RasterView view, int i, int j) {
		owner = view;
		row = i;
		col = j;
	}
	
	@Override
	public void mousePressed(MouseEvent e) {	
		owner.dragValue = owner.values[row][col];
	}
	@Override
	public void mouseEntered(MouseEvent e) {
		// Any negative dragValue means no drag is in progress; release sets -1.
		if (owner.dragValue >= 0) {
			owner.values[row][col] = owner.dragValue;
			owner.owner.setCell(owner.dragValue, row, col);
			owner.repaint();
		}
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		owner.dragValue = -1;
	}
	
	// A left click steps the cell value, wrapping to the low end past the high end
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON1) return;
		
		try {
			double value = owner.values[row][col] + owner.owner.legend.getStep();
			
			// With low 0, high 100 and step 10, a cell at 95 becomes 105, whose floor is above
			// 100, so it wraps to 0.
			if (Math.floor(value) > owner.owner.legend.getHigh()) {
				value = owner.owner.legend.getLow();
			}
			
			owner.values[row][col] = value;

			owner.owner.setCell(owner.values[row][col], row, col);
		} catch (ParseException pe) {
		}
	}
}
