/* Stand-in of the host program (see README): what feeds one input port: a value for a time and
 * an index, in one of four shapes. What changed between two steps is found by comparing values. */
package nova.visual.doc;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import nova.common.Context;
import nova.common.GridPoint;
import nova.common.Record;
import nova.script.host.Node;

public class Source {
	public enum Shape {
		SCALAR, GRID, INDEXED, NETWORK
	}

	/** The value at time t of item i (indexed, network) or cell (r, c) (grid). */
	public interface Values {
		Object at(double t, int i, int r, int c);
	}

	public final Shape shape;
	public final int rows, cols, size;
	/** A network's nodes, node k at index k. */
	public final Vector<Node> nodes = new Vector<>();
	private final Values values;

	private Source(Shape shape, int rows, int cols, int size, Values values) {
		this.shape = shape;
		this.rows = rows;
		this.cols = cols;
		this.size = size;
		this.values = values;
	}

	public static Source scalar(Values values) {
		return new Source(Shape.SCALAR, 1, 1, 1, values);
	}

	public static Source grid(int rows, int cols, Values values) {
		return new Source(Shape.GRID, rows, cols, rows * cols, values);
	}

	public static Source indexed(int size, Values values) {
		return new Source(Shape.INDEXED, 1, size, size, values);
	}

	/** Nodes 0..size-1; each link {from, to} is directed. */
	public static Source network(int size, int[][] links, Values values) {
		Source s = new Source(Shape.NETWORK, 1, size, size, values);
		for (int i = 0; i < size; i++)
			s.nodes.add(new Node(i));
		for (int[] link : links)
			s.nodes.get(link[0]).linkTo(s.nodes.get(link[1]));
		return s;
	}

	/** The value at an index (a GridPoint, an Integer, or a Context holding one); null off the shape. */
	public Object value(double t, Object index) {
		while (index instanceof Context)
			index = ((Context) index).getIndex();
		if (shape == Shape.SCALAR)
			return values.at(t, 0, 0, 0);
		if (shape == Shape.GRID) {
			if (!(index instanceof GridPoint))
				return null;
			GridPoint p = (GridPoint) index;
			boolean inside = p.getRow() >= 0 && p.getRow() < rows && p.getCol() >= 0 && p.getCol() < cols;
			return inside ? values.at(t, 0, p.getRow(), p.getCol()) : null;
		}
		if (!(index instanceof Integer) || (Integer) index < 0 || (Integer) index >= size)
			return null;
		return values.at(t, (Integer) index, 0, 0);
	}

	/** Every index: null for a scalar, the cells row by row for a grid, else 0..size-1. */
	public List<Object> indexes() {
		List<Object> list = new ArrayList<>();
		if (shape == Shape.SCALAR)
			list.add(null);
		else if (shape == Shape.GRID)
			for (int r = 0; r < rows; r++)
				for (int c = 0; c < cols; c++)
					list.add(new GridPoint(r, c));
		else
			for (int i = 0; i < size; i++)
				list.add(Integer.valueOf(i));
		return list;
	}

	/** The values that differ at t from the step before (t - 1); none at the first step. */
	public List<Record> changes(double t) {
		List<Record> changes = new ArrayList<>();
		if (t <= 0)
			return changes;
		for (Object index : indexes()) {
			Object now = value(t, index);
			if (!Objects.equals(now, value(t - 1, index)))
				changes.add(new Record(index, now));
		}
		return changes;
	}
}
