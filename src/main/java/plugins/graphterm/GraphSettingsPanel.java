/*
 * Edits one graph of a GraphTerm. A PlotPanel works on a copy of the given GraphData, surrounded
 * by five range fields, step and point check boxes, a point list with x/y editors, and
 * Reset/Accept buttons. Changes touch only the copy until Accept pushes the field values and any
 * typed point into the plot, applies the settings and hands a fresh copy back through
 * term.setGraph with this panel's index. Reset reloads the plot and leaves edit mode. Edit mode
 * enables both buttons and shows a red label; clicks on the plot also switch it on through the
 * settings panel registered with the plot.
 */
package plugins.graphterm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import nova.Nova;

import plugins.GraphTerm;

public class GraphSettingsPanel extends 
	JPanel implements ActionListener {

	public static String userDir = "";

	// Monospaced font for the fields and the x,y list:
	private static final Font monoFont = new Font("Courier", Font.PLAIN, 10); 
 
	private JPanel buttonPanel;

	private PlotPanel plot;

	// The owning GraphTerm:
	private GraphTerm term;

    /**
     * The order is fixed: 0 and 1 are the x range, 2 is the point count, 3 and 4 are the y range.
     * fieldText, showValues and the read-only rule in buildUi all rely on it.
     */
    private String [] fieldLabels = {"x-low", "x-high", "data pts.",  "y-lo", "y-hi" };
    /**
     * Filled from the plot data's settings; readValues overwrites its entries in place and returns
     * the same array.
     */
    private Double [] values;
    private JButton resetButton, acceptButton,  importButton;
    private JLabel modeLabel = new JLabel("");
    private JCheckBox stepCheck, pointsCheck;

    private DefaultListModel listModel = new DefaultListModel();
    private JList pointList = new JList( listModel);
    private JTextField [] fields = new JTextField[fieldLabels.length];
    private JTextField xField = new JTextField(6), yField = new JTextField(6);
    
    private boolean editMode = false;
    
	private String title;
	private int index;
	
	public GraphSettingsPanel( GraphTerm term, GraphData data, String title, int index)
	{
		this.term = term;
		// The plot gets a copy, so the caller's GraphData is untouched until Accept sends a new
		// copy through setGraph.
		plot = new PlotPanel(data.copy());
		this.title = title;
		this.index = index;
		plot.setSettingsPanel( this);
        // values must be set before buildUi, because the fields take their initial text from
        // fieldText.
        values = plot.getData().getSettings();
		buildUi();
	}

	private void buildUi()
	{
		// A static field, so every panel built overwrites the same value.
		userDir = System.getProperty("user.dir");
		JPanel bigPanel = new JPanel();

		bigPanel.setLayout( new BorderLayout());
		JPanel westPanel = new JPanel();

        int yHeight = 25;

        // BEGIN WEST PANEL
        //
        // GridLayout(rows, cols,...): one row per field plus the mode label
		westPanel.setLayout( new GridLayout( fieldLabels.length+1,1,0,0));
		resetButton = new JButton( "Reset");
		acceptButton = new JButton( "Accept");
		
		importButton = new JButton( "Import");
		
		stepCheck = new JCheckBox( "Step Function");
		pointsCheck = new JCheckBox( "Show Data Points");
		resetButton.addActionListener( this);
		acceptButton.addActionListener( this);
		
		importButton.addActionListener( this);
		
		stepCheck.addActionListener( this);
		pointsCheck.addActionListener( this);
		
		stepCheck.setSelected( plot.getData().isStepFunction());
        pointsCheck.setSelected( plot.getData().isShowPoints());
		
		buttonPanel=new JPanel();
		buttonPanel.add( resetButton );
		buttonPanel.add( stepCheck );
		buttonPanel.add( pointsCheck );
		buttonPanel.add( acceptButton );

        JLabel label;

        for( int i=0; i<fieldLabels.length; i++) {
            JPanel tempPanel = new JPanel();
            tempPanel.setLayout( new BoxLayout( tempPanel, BoxLayout.X_AXIS));

            label=new JLabel(fieldLabels[i]);
            
            // Fixed label size keeps the rows aligned:
            label.setPreferredSize( new Dimension( 60,yHeight));
            label.setMinimumSize( new Dimension( 60,yHeight));
            label.setMaximumSize( new Dimension( 60,yHeight));

			// Add the label first so it leads the field:
			tempPanel.add(label);
			
			// Then add the field:
			fields[i] = new JTextField( 9);
			
			// The first three fields are read-only:
			if( i < 3) fields[i].setEditable( false);
			
			fields[i].setFont(monoFont);
			
			fields[i].setText( fieldText( i));
			fields[i].addActionListener( this);

            fields[i].setPreferredSize( new Dimension( 60,20));
            fields[i].setMaximumSize( new Dimension( 60,20));
            fields[i].setMinimumSize( new Dimension( 60,20));
			tempPanel.add( fields[i]);
			
			// This should allow room for scrollbars:
			tempPanel.add(Box.createHorizontalStrut(20));
			westPanel.add( tempPanel);
            }
        // And now the mode label after all the text boxes...
        
        modeLabel.setForeground( Color.red);
        westPanel.add(modeLabel);
        bigPanel.add( westPanel, BorderLayout.WEST);
		
		// END WEST PANEL
		//
		
		// BEGIN CENTER PANEL
		//
		pointList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
		// The plot listens to the list's selection.
		pointList.addListSelectionListener( plot);
		pointList.setCellRenderer( new PointCellRenderer( this, plot));
		
		pointList.setFont(monoFont);
		
		xField.setFont(monoFont);
		// x cannot be typed or focused, so it is filled through the editors handed to the plot.
		// Pressing Enter in yField adds the point.
		xField.setFocusable( false);
		xField.setEditable( false);
		yField.setFont(monoFont);
		yField.addActionListener( this);

		JPanel editPane = new JPanel();
		editPane.setBorder(
			BorderFactory.createEmptyBorder(0, 10, 0, 0));
		editPane.setLayout( new GridLayout( 1, 2, 0, 0));
		editPane.add( xField);
		editPane.add( yField);
		
		// The right-most panel holds the scrollable point list and the x,y editors:
		//
		JPanel eastPanel = new JPanel();
		eastPanel.setLayout( new BorderLayout());
		
		Box listBox = Box.createHorizontalBox();
		listBox.setBorder( BorderFactory.createEmptyBorder( 0, 10, 0, 0));

		JScrollPane listScroll = new JScrollPane( pointList);
		listScroll.setPreferredSize( new Dimension( 125, 280));
		listScroll.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		listBox.add( listScroll);
		eastPanel.add( listBox, BorderLayout.CENTER);
		eastPanel.add( editPane, BorderLayout.SOUTH);

		// Empty button row at the top of the point list (north):
		JPanel buttonPane = new JPanel();
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));

		buttonPane.setLayout( new GridLayout( 1, 2, 10, 0));
		
		// Add goodies to the eastPanel:
		eastPanel.add( buttonPane, BorderLayout.NORTH);
		
		//
		// END CENTER PANEL
		
		
		// The plot goes into the center:
		bigPanel.add( plot, BorderLayout.CENTER);

		// The buttons go on the bottom:
		bigPanel.add( buttonPanel, BorderLayout.SOUTH);

		// The point list goes on the east:
		bigPanel.add( eastPanel, BorderLayout.EAST);
		
		plot.setEditors( pointList, xField, yField );
		
		// This call must come after the buttons are created above, because setEditMode enables and
		// disables them.
		setEditMode( false);
		
		add( bigPanel);
	}

	// Flip in and out of edit mode:
	public void setEditMode( boolean state)
	{	
		editMode = state;
		modeLabel.setText(state ? "Edit Mode" : "");
		acceptButton.setEnabled( state);
		resetButton.setEnabled( state);
	}

	public void setTarget( GraphData data) {
		plot.setData( data);
	}

	public void reloadData() { 
		plot.reload();
	}
	
	// Update plot parameters based on UI:
	public Double[] readValues() {
        // Parsing here uses Double.parseDouble, not Nova.numberFormat, so text like "1,5" fails
        // and that entry keeps its previous value.
        for( int i=0; i<fieldLabels.length; i++) {
            try {
                values[i] = Double.parseDouble( fields[i].getText() );
            } catch( Exception b ) {}
        }
        
        return values;
    }
	
	@Override
    public String getName() { return title; }

	public void actionPerformed( ActionEvent E) {
		
		// Each check box and button branch returns. The yField branch does not, so it falls
		// through to the field lookup below, which finds no match for yField and does nothing
		// more.
		if( E.getSource().equals( stepCheck)) {
			this.plot.setStepFunction( stepCheck.isSelected());
			repaint();
			return;
			}
			
		if ( E.getSource().equals( pointsCheck)) {
			this.plot.setShowPoints( pointsCheck.isSelected());
			repaint();
			return;
			}
		
		if( E.getSource().equals( resetButton)) {
			this.plot.reload();
			repaint();
			
			setEditMode( false);
			return;
			}

		
		if( E.getSource().equals( this.acceptButton)) {
		
			boolean pointAdded = false;
			Double xValue = 0.0;
			
			// Re-evaluate input fields: 
			for( int i = 0; i < fields.length; i++)
				try {
					this.plot.setSetting( i, Nova.numberFormat.parse(fields[i].getText()).doubleValue());
					}
				catch( Exception E2) { 
					repaint();
					}
			
			// If either x or y cannot be parsed, no point is added, but the settings are still
			// applied below.
			try {
				double xv = Nova.numberFormat.parse(xField.getText()).doubleValue();
				double yv = Nova.numberFormat.parse(yField.getText()).doubleValue(); 
				this.plot.addPoint( new Point2D.Double( xv, yv));
				pointAdded = true;	
				xValue = xv;
			}
			catch( Exception E2) {
				repaint();
			}
			
			this.plot.applySettings();
			if( pointAdded) {
				// Selects the list entry equal to the new point's x value, a Double.
				pointList.setSelectedValue( xValue, true);		
				pointList.requestFocus();
			}	
			
			// The term receives a copy, so later edits in this panel do not change the graph it
			// stores.
			this.term.setGraph( this.plot.getData().copy(), index);
			
			setEditMode( false);
			return;
		}
		
		if( E.getSource().equals( yField)) {
			try {
				double xv = Nova.numberFormat.parse(xField.getText()).doubleValue();	
				double yv = Nova.numberFormat.parse(yField.getText()).doubleValue(); 
				this.plot.addPoint( new Point2D.Double( xv, yv));			
				pointList.setSelectedValue( new Double( xv), true);		
				pointList.requestFocus();
			}
			catch( Exception EP) { 
				repaint();
			}
		}

		// Enter pressed in one of the parameter fields:
		JTextField choose = (JTextField) E.getSource();
		try {
			// Figure out which of the fields was changed:
			for( int i = 0; i < fields.length; i++) {
				if( fields[i].equals( choose)) {
					this.plot.setSetting( i, Nova.numberFormat.parse(
						choose.getText()).doubleValue());
					this.plot.updatePlot();
					this.plot.validate();
					setEditMode( true);
					return;
				}
			}
								
		} catch( Exception e) {
			// A bad entry restores all five fields from the plot's current settings.
			values = this.plot.getData().getSettings();
			for( int i = 0; i < fieldLabels.length; i++) {
				fields[i].setText( fieldText( i));
				}
			}
		
	}

	/**
	 * Index 2, the point count, is shown as an integer; the others use two decimals in
	 * Nova.locale, so 3.14159 becomes "3.14".
	 */
	private String fieldText( int i) {
		return i == 2 ? String.format( Nova.locale, "%1d", values[i].intValue())
			: String.format( Nova.locale, "%3.2f", values[i]);
	}

	/**
	 * Only the texts change here. The values array keeps its entries until readValues runs or a
	 * bad entry reloads it.
	 */
	public void showValues( double x1,double x2,int points, double y1,double y2) {
		fields[0].setText(Nova.numberFormat.format(x1));
		fields[1].setText(Nova.numberFormat.format(x2));
		fields[2].setText(Integer.toString(points));
		fields[3].setText(Nova.numberFormat.format(y1));
		fields[4].setText(Nova.numberFormat.format(y2));
	}
	
	public GraphData getConfig() {
		return plot.getData();
	}
    
    /**
     * Delegates to the plot, which works on this panel's copy of the data.
     */
    public Object evaluate( Double xValue) {
        return this.plot.valueAt( xValue);
    }
}
