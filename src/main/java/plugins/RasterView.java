/*
 * Shows a Raster's cells as a grid of coloured panels, one per cell; values holds each cell's
 * rounded value for the mouse handlers. rebuild sizes the panels and arrays from the owner's rows
 * and cols and then fills them from the owner's store. updateLayout rebuilds only when the owner's
 * size or cell dimensions differ from those saved before its last change.
 */
package plugins;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import nova.common.CellRef;
import nova.visual.view.PluginView;
import nova.visual.view.ViewFrame;

public class RasterView extends PluginView {
	private  JPanel[][] cells;
	 double[][] values;
	 double dragValue = -1;
	 final Raster owner;

	public RasterView(Raster owner, Raster r, ViewFrame vframe) {
		super(vframe,true);
		this.owner = owner;
		rebuild();
	}

	/**
	 * Indices outside the arrays are ignored, because the owner's grid can change size before the
	 * view is rebuilt, and reset then writes cells of the new size.
	 */
	public void setCellValue(int i, int j, int value) {
		if (i < 0 || j < 0 || i >= values.length || j >= values[i].length)
			return;

		values[i][j] = value;
		cells[i][j].setToolTipText(String.format("%d", value));
		cells[i][j].setBackground(colorFor(value));
	}

	public void refresh() {
		for(int i = 0; i < owner.rows; i++) {
			for (int j = 0; j < owner.cols; j++) {
				CellRef ref = new CellRef(i,j);

				owner.context.setIndex(ref);

				Double value = (Double)owner.getValue(owner.currentTime, 1, owner.context);
				
				setCellValue(i, j, value == null ? 0 : (int)Math.rint(value));
			}
		}    	
	}
	
	/**
	 * Replaces every panel, array and mouse handler, then refresh loads the owner's current values
	 * into the new arrays.
	 */
	public void rebuild() {
		removeAll();

		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10,10,10,10), BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
		
		setLayout(new GridLayout(owner.rows, owner.cols, 0, 0));
		
	    cells = new JPanel[owner.rows][owner.cols];
		values = new double[owner.rows][owner.cols];
		
		for(int i = 0; i < owner.rows; i++) {
			for (int j = 0; j < owner.cols; j++) {
				values[i][j] = 0;
				cells[i][j] = new JPanel();
				cells[i][j].setPreferredSize(new Dimension(owner.colWidth, owner.rowHeight));
				
				RasterPixelMouse mouseHandler = new RasterPixelMouse(this, i, j);
				cells[i][j].addMouseListener(mouseHandler);
				cells[i][j].addMouseMotionListener(mouseHandler);
				
				add(cells[i][j]);
			}
		}

		refresh();
		validate();
		repaint();
	}
	
	public Color colorFor(int value) {
		return owner.legend.colorFor(value, owner.cellColors);
	}

	/**
	 * Any difference in row count, column count, width or height triggers a full rebuild.
	 */
	public void updateLayout() {
		if (owner.rows != owner.prevRows || owner.cols != owner.prevCols
				|| owner.prevColWidth != owner.colWidth || owner.prevRowHeight != owner.rowHeight)
			rebuild();
	}
}
