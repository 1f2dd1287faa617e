package plugins.graphterm;

import java.util.Map;
import java.util.TreeMap;

// A function defined by points (x, y), kept in x order, one point per x.
public class GraphData {

	// Settings, indexed like the panel's fields: x-low, x-high, data pts., y-lo, y-hi.
	private double[] settings = { 0.0, 100.0, 11.0, 0.0, 100.0 };
	private TreeMap<Double, Double> points = new TreeMap<Double, Double>();
	private boolean stepFunction = false, showPoints = true;

	public GraphData() {}

	public GraphData copy()
	{
		GraphData g = new GraphData();
		g.settings = settings.clone();
		g.points = new TreeMap<Double, Double>( points);
		g.stepFunction = stepFunction;
		g.showPoints = showPoints;
		return g;
	}

	// Round a data coordinate to 3 decimals:
	public static double round( double v) { return Math.rint( v*1000)/1000; }

	public Double[] getSettings()
	{
		Double[] s = new Double[settings.length];
		for( int i = 0; i < s.length; i++) s[i] = settings[i];
		return s;
	}

	// The point count is kept a whole number of at least 2; non-finite values are ignored.
	public void setSetting( int i, double v)
	{
		if( i < 0 || i >= settings.length || Double.isNaN( v) || Double.isInfinite( v)) return;
		settings[i] = (i == 2) ? Math.max( 2, Math.round( v)) : v;
	}

	// Spacing of the data pts.:
	public double getXStep()
	{
		double step = (settings[1] - settings[0])/(settings[2] - 1);
		return step == 0 ? 1 : step;
	}

	public boolean isStepFunction() { return stepFunction; }
	public void setStepFunction( boolean b) { stepFunction = b; }
	public boolean isShowPoints() { return showPoints; }
	public void setShowPoints( boolean b) { showPoints = b; }

	// The points in x order (a live view):
	public Map<Double, Double> getPoints() { return points; }

	// Add a point; one within a tiny fraction of xStep of an existing x replaces it.
	public void addPoint( double x, double y)
	{
		removePoint( x, Math.abs( getXStep())*1e-6);
		points.put( x, y);
	}

	// Remove the point whose x is nearest to x, if within tol; true if one was removed.
	public boolean removePoint( double x, double tol)
	{
		Double lo = points.floorKey( x), hi = points.ceilingKey( x), k = lo;
		if( k == null || (hi != null && hi - x < x - k)) k = hi;
		if( k == null || Math.abs( k - x) > tol) return false;
		points.remove( k);
		return true;
	}

	// Linear between neighbouring points, or the last point at or before x for a step function;
	// constant beyond the end points, 0 with no points.
	public double valueAt( double x)
	{
		if( points.isEmpty()) return 0.0;
		Map.Entry<Double, Double> lo = points.floorEntry( x), hi = points.ceilingEntry( x);
		if( lo == null) return hi.getValue();
		if( hi == null || stepFunction || hi.getKey().equals( lo.getKey())) return lo.getValue();
		double t = (x - lo.getKey())/(hi.getKey() - lo.getKey());
		return lo.getValue() + t*(hi.getValue() - lo.getValue());
	}

	// Text form: "xlo xhi pts ylo yhi step show x1 y1 x2 y2 ...".
	public String toText()
	{
		StringBuilder b = new StringBuilder();
		for( double s : settings) b.append( s).append( ' ');
		b.append( stepFunction).append( ' ').append( showPoints);
		for( Map.Entry<Double, Double> e : points.entrySet())
			b.append( ' ').append( e.getKey()).append( ' ').append( e.getValue());
		return b.toString();
	}

	// Parse toText's form; null, blank or bad text gives a default GraphData.
	public static GraphData fromText( String text)
	{
		GraphData g = new GraphData();
		if( text == null || text.isBlank()) return g;
		String[] t = text.trim().split( "\\s+");
		if( t.length < 7 || t.length % 2 == 0) return g;
		try {
			GraphData d = new GraphData();
			for( int i = 0; i < 5; i++) d.setSetting( i, Double.parseDouble( t[i]));
			d.stepFunction = parseFlag( t[5]);
			d.showPoints = parseFlag( t[6]);
			for( int i = 7; i < t.length; i += 2)
				d.addPoint( Double.parseDouble( t[i]), Double.parseDouble( t[i+1]));
			return d;
		} catch( IllegalArgumentException e) { return g; }
	}

	private static boolean parseFlag( String s)
	{
		if( s.equalsIgnoreCase( "true") || s.equals( "1")) return true;
		if( s.equalsIgnoreCase( "false") || s.equals( "0")) return false;
		throw new IllegalArgumentException( s);
	}
}
