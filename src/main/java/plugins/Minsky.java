/*
 * Builds a stock-flow model from a Godley table. The table is a CSV file whose name is held in the
 * Godley parameter and resolved against the frame's working directory. loadCsv reads the lines,
 * and parseRows splits them into cells, keeps a display copy and an editable copy, and derives the
 * ports: each distinct flow name becomes an input and each stock column an output. buildVariables
 * then creates an InputVariable per flow, a Stock per column and a Flow per row, and records which
 * columns each row's value lands in. updateValues writes live input values into those cells of the
 * editable copy and shows it.
 */
package plugins;

import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import nova.exception.ModelException;
import nova.io.FileDialogs;
import nova.visual.Loader;
import nova.visual.NVFrame;
import nova.visual.doc.Flow;
import nova.visual.doc.InputVariable;
import nova.visual.doc.ModelPlugin;
import nova.visual.doc.Names;
import nova.visual.doc.Node;
import nova.visual.doc.Stock;
import nova.visual.view.ComponentView;
import nova.visual.view.PluginView;
import nova.visual.view.ViewModel;

import org.mozilla.javascript.Context;

public class Minsky extends ModelPlugin {
	/**
	 * Parameter holding the name of the Godley table CSV file
	 */
	private static final String GODLEY_KEY = "Godley";
	private static final String EMPTY_VALUE = "";

	public static final Integer BORDER_INSET = Integer.valueOf(5);

	public static String info = "Minsky";
	public static String icon = "minsky.gif";
	
	/**
	 * Both are set by parseRows and stay 0 until a table has been parsed.
	 */
	public int inputCount = 0;
	public int outputCount = 0;

	private String fileName = EMPTY_VALUE;
	
	/**
	 * table holds the cells as read and is what refresh shows. tableRows holds separate arrays of
	 * the same cells, which updateValues overwrites with live numbers.
	 */
	private Vector table = new Vector();
	private Vector tableRows = new Vector();
	
	JTextArea textArea;
	
	private MinskyView view;
	
	private String[] labels =  new String[0];
	/**
	 * These arrays are indexed by flow row minus 3. sourceIndex is the input feeding that row, and
	 * negColumn and posColumn are the columns where the flow appears negated or plain; each is -1
	 * when absent.
	 */
	private int[] sourceIndex;
	private int[] negColumn;
	private int[] posColumn;
	
	private Vector flowNames;

	public static String[] LABELS(Integer inputCount, Integer outputCount) {
		return null;
	}

	public Minsky(String title, Integer count, NVFrame frame) {
		super(title, count, frame);
		initDefaults();
		initialize();
		reset();
	}

	public Minsky(String title, Integer count, Loader loader, NVFrame frame) {
		super(title, count, loader, frame);
		initDefaults();
		load(loader);
		reset();
	}

	public void initDefaults() {
		defineParameters(new String[] { GODLEY_KEY, EMPTY_VALUE });
		setMenuItems(new String[]{"Select CSV File ..."});
	}
	
	public String getTypeName() {
		return "Minsky";
	}
	
	/**
	 * With an empty file name it returns after reloading labels and leaves the previous table in
	 * place. Any read or parse error, including a file with fewer than two lines, is shown in a
	 * dialog rather than thrown.
	 */
	public void loadCsv() {
		fileName = getFileName();
		labels = getLabels();
		
		if (fileName.length() == 0)
			return;
		
		File f = new File(frame.getWorkingDirectory(), fileName);
		try (BufferedReader r = 
				new BufferedReader(new FileReader(f))) {
			Vector all = new Vector();
			String line = null;
			while ((line = r.readLine()) != null) {
				all.add(line);
			}
			parseRows ((String[])all.toArray(new String[0]));
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(frame, "File error: "
					+ ex.getMessage(), "File Error",
					JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Query user for a CSV file with the Godley table.
	 */

	public void chooseFile(int index) {
		// Only the bare name goes into the parameter. The directory becomes the frame's working
		// directory, which loadCsv joins back with the name.
		File f = FileDialogs.openFile(
				".csv", frame, "Open CSV File", fileName);
		if (f != null) {
			setFileName (f.getName());
			frame.setWorkingDirectory(f.getParent());
			rebuild();
		}
	}
	
	/**
	 * The default view is 450 x 200 pixels.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(450, 200);
	}

	public Color getPrimaryColor() {
		return Color.magenta;
	}

	public PluginView buildView(ViewModel model) {
		view = new MinskyView(this, model);
		if (table != null)
			view.setTableData (table);
		return view;
	}
	
  /**
   * Parse an array of rows into 2D array [row][column]
   */
  private void parseRows(String[] rows) {
    // fill out the table object
    Vector allRows = new Vector();
    tableRows = new Vector();
    
    for (int i=0; i<rows.length; i++) {
    	// Delimiters come back as tokens, and lastToken starts as a comma. A comma right after a
    	// comma becomes an empty cell and every other comma is dropped. So "a,,b" gives [a, "",
    	// b], ",x" gives ["", x], and a trailing comma adds no cell.
    	String lastToken=",";
      StringTokenizer st = new StringTokenizer(rows[i], ",", true);
      Vector cols = new Vector();
      while(st.hasMoreElements()) {
      	String token = st.nextToken().trim();
      	String colValue = token;
      	if (token.equals(",") && lastToken.equals(","))
      		colValue = EMPTY_VALUE; 
      	lastToken = token;
      	if (!colValue.equals(","))
      	  cols.add(colValue);
      }
      String all[] = (String[])cols.toArray(new String[0]);
      allRows.add (all);
    	// A second toArray gives tableRows its own arrays, so updateValues can overwrite cells
    	// without altering table.
    	tableRows.add((String[])cols.toArray(new String[0]));
    }

    table = allRows;
    if (view != null)
    	view.setTableData(allRows);
    
    // Extract the flows
    String[] stocks = (String[])allRows.elementAt(1);
    flowNames = new Vector();
    // Flow rows start at row 3. Only the first non-blank cell after column 0 names a row's flow,
    // with any sign marker stripped, so rows holding "Wages" and "-Wages" add one input, Wages.
    for (int r=0; r<allRows.size()-3; r++) {
    	String[] flows = (String[])allRows.elementAt(r+3);
    	for (int col=1; col<flows.length; col++) {
    		String s = flows[col];
    		if (s.trim().length()==0)
    			continue;
    		String s2 = normalizeName(s);
    		if (!flowNames.contains(s2)) {
					flowNames.add(s2);
    		}
    		break;
    	}
    }

    // Inputs are the flows, outputs are the stocks
    
    outputCount = stocks.length -1;
    inputCount = flowNames.size();
    labels = new String[inputCount + outputCount];
    for (int i=0; i<inputCount; i++)
    	labels[i] = (String)flowNames.elementAt(i);
    // Stock labels start at column 1, skipping the row-header cell. Flows [Wages] and stock row
    // ["", Cash, Loans] give the labels Wages, Cash, Loans.
    for (int i=1,c=inputCount; c<inputCount + outputCount; c++)
    	labels[c] = stocks[i++];

    setLabels (labels);
    updatePorts (labels);
  }
  
  protected void buildVariables() {
  	Vector all = table;
  	if (all.size() < 3)
  		return;
  	
  	// Row 0 gives each column's type, row 1 the stock names and row 2 the initial values.
  	String[] types = (String[])all.elementAt(0);
  	String[] stocks = (String[])all.elementAt(1);
  	String[] initial = (String[])all.elementAt(2);
  	
  	clearElements();
  	Vector variables = new Vector();
  	try {
	  	for (Iterator i=flowNames.iterator(); i.hasNext(); ) {
	  		String f = (String)i.next();
	  		InputVariable flow = new InputVariable(this, f, true);
	  		addElement (flow);
	  	}
	  	for (int col=1; col<stocks.length; col++) {
				Stock s = new Stock(this, stocks[col]);
				// Calculate the sign of the initial value
				s.setInitialValue(
						types[col].equals("asset") ? initial[col] 
												: toggleSign(initial[col]));
				variables.add(s);
				addElement (s);
	  	}
	  	
			negColumn = new int[all.size()-3];
			posColumn = new int[all.size()-3];
			sourceIndex = new int[all.size()-3];
			// An entry left at -1 never equals an input index, so updateValues skips it.
			for (int i=0; i<sourceIndex.length; i++)
				posColumn[i] = negColumn[i] = sourceIndex[i] = -1;
	  	for (int row=3; row<all.size(); row++) {
	  		String[] oneRow = (String[])all.elementAt(row);
	  		Flow flow = new Flow(this, Names.sanitize(oneRow[0]));
	  		addElement (flow);
	    	for (int col=1; col < oneRow.length; col++) {
	    		String s = oneRow[col];
	    		if (s.length()==0)
	    			continue; // blank 
	    		// A negated cell drains an asset column or fills any other column, and a plain
	    		// cell does the reverse. With two asset columns and a row [Pay, -w, w], the flow
	    		// runs from the first stock to the second with expression w. When a row has
	    		// several cells, later cells overwrite the expression and sourceIndex.
	    		if (isNegated(s)) {
	    			if (types[col].equals("asset"))
	    			  flow.setSource(((Node)variables.elementAt(col-1)));
	    			else
	    				flow.setTarget(((Node)variables.elementAt(col-1)));
	    			flow.setExpression(toggleSign(s));
	    			negColumn[row-3] = col;
	    			sourceIndex[row-3] = flowNames.indexOf(normalizeName(s));
	    			
	    		} else {
	    			if (types[col].equals("asset"))
	    				flow.setTarget(((Node)variables.elementAt(col-1)));
	    			else
	    				flow.setSource(((Node)variables.elementAt(col-1)));
	    			flow.setExpression(s);
	    			posColumn[row-3] = col;
	    			sourceIndex[row-3] = flowNames.indexOf(s);
	    		}
	    	}
	  	}
  	} catch (ModelException e) {
  		// Model errors surface as a JavaScript runtime error through Context.reportRuntimeError.
  		throw Context.reportRuntimeError(e.getMessage());
  	}
  }
  
  private boolean isNegated(String value) {
  	// A cell is negated when it starts with '-' or '_' or is wrapped in parentheses. An empty
  	// string would throw here, so callers skip blank cells first.
  	return ((value.charAt(0) == '-')
			 || (value.charAt(0) == '_')
			 || ((value.charAt(0) == '(') && (value.charAt(value.length()-1) == ')')));
  }

  /**
   * "0" is returned as is. "(x)", "-x" and "_x" all become "x", and anything else gains a leading
   * minus.
   */
  private String toggleSign(String value) {
  	if (value.equals("0"))
  		return value;
  	if ((value.charAt(0) == '(') && (value.charAt(value.length()-1) == ')'))
  		return value.substring(1, value.length()-1);
  	if ((value.charAt(0) == '-') || (value.charAt(0) == '_'))
  		return value.substring(1);
  	return "-" + value;
  }
  
  // Strip the sign marker from a flow listed as -flow, _flow or (flow)
  private String normalizeName(String s) {
  	if (isNegated(s))
  		return toggleSign(s);
  	return s;
  }
  
  public void refresh() {
  	// This shows table, the cells as read, not the live copy. It needs view to have been set by
  	// buildView.
  	reset();
  	view.setTableData(table);
  }
	
  /**
   * Update the sign and table values based on the incoming data array. 
   */
  public void updateValues(double time) {
  	for (int i=0; i<getInputCount(); i++) {
  		Double n = (Double)getInput(time, i);
  		for (int j=0; j<sourceIndex.length; j++) {
  			if (sourceIndex[j] != i)
  				continue;
  			String[] row = (String[])tableRows.elementAt(j+3);
  			if (negColumn[j] >= 0)
    			row[negColumn[j]] = Double.toString((n.doubleValue() == 0)
    					? n.doubleValue() : -n.doubleValue());
  			if (posColumn[j] >= 0)
    			row[posColumn[j]] = Double.toString(n.doubleValue());    			
  		}
  	}
    view.setTableData (tableRows);
  }

	/**
	 * Return the input count for this component: the number of flows read
	 * from the table.
	 */
	public int getInputCount() {
		return inputCount;
	}

	/**
	 * Return the number of outputs for this component: the number of stocks
	 * read from the table.
	 */
	public int getOutputCount() {
		return outputCount;
	}

	private String getFileName() {
		return getParameter(GODLEY_KEY);
	}

	private void setFileName(String value) {
		setParameter(GODLEY_KEY, value);
	}
	
	public ComponentView getView(ViewModel model) {
		return buildView(model);
	}
}
