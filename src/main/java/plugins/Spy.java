/*
 * A pass-through block that remembers the last numeric input, publishes it as a ValueEvent and
 * forwards it unchanged to its output. readInput stores the number in in_value, which currentValue
 * and getValue return. showValue writes into valueArea, which is created only when SpyView builds
 * its layout, so createView (reached through buildView) must run before any value is shown. A new
 * block starts from initDefaults, while a loaded block is restored through load(figure).
 */
package plugins;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JTextArea;

import nova.visual.ModelReader;
import nova.visual.NVFrame;
import nova.visual.doc.PluginBlock;
import nova.visual.view.BlockView;
import nova.visual.view.PluginView;
import nova.visual.view.ViewContainer;
import nova.visual.view.display.ValueEvent;

/**
 * 	This module is intended to display last received value.
 * <p>
 * Only a single input is defined with initial label "In".
 */

public class Spy extends PluginBlock {

	public static final Integer DEFAULT_VALUE = 0;
	public static final Integer DEFAULT_COUNT = 1;
	
	// This block is displayed within view of type SpyView.
	public JTextArea valueArea;
	public SpyView view;
	
	public static final Integer BORDER_SIZE = 5;
	
	public static String info = "Spy";
	public static String icon = "siggen.gif";

	/**
	 * Both arguments are ignored, so there are always exactly two labels: input "In" at index 0
	 * and output "Out" at index 1.
	 */
	public final static String[] LABELS(Integer instances, Integer element)
	{
		return new String[] { "In", "Out" };
	}


	// Last input value and last displayed value:
	public Double in_value = DEFAULT_VALUE.doubleValue();
	public Double value = DEFAULT_VALUE.doubleValue();
	
	public Spy(String spyID, Integer offset, NVFrame frame)
	{
		super(spyID, offset, frame);
		initDefaults();
	}
	

	public Spy(String spyID, Integer offset, ModelReader figure, NVFrame frame)
	{
		super(spyID, offset, figure, frame);
		load(figure);
	}


	public void initState()
	{
		setLabels(LABELS(DEFAULT_COUNT, DEFAULT_COUNT));
	}


	/**
	 *  Update local value of block and forward it to the output
  	 */

	public void readInput(double time)
	{
		// DEFAULT_VALUE (0) also serves as the input port index here; null or non-numeric input
		// returns early and leaves in_value and the output unchanged.
		Object object = getInput(time, DEFAULT_VALUE.intValue());
		if(object == null || !(object instanceof Number) )
			return;
		in_value =  ((Number)object).doubleValue();
		
		publisher.publish(new ValueEvent(this,
				DEFAULT_VALUE, object));
		
		// Output port 1 follows the single input. The received object goes out as it is, so an
		// Integer 3 is sent as an Integer while in_value holds 3.0.
		setOutput(1, currentTime, object);
		
	}
	
	
	@Override
	public void showValue(int port, Object marker, boolean scaledMarker)
	{
		if( value == null ){
			valueArea.setText("");
		}
				
		// An Integer marker is shown without a decimal point ("7"); any other marker goes through
		// Double.toString ("7.0").
		if( marker instanceof Integer ){
			value = new Double(((Integer)marker).intValue()); 
			valueArea.setText(Integer.toString(((Integer)marker).intValue()) ); 
		} 
		else {
			value = (Double) marker;
			valueArea.setText(Double.toString(value));
		}
	}


	public Double currentValue(double time, int idx)
	{
		return in_value;
	}
	
	
	public String getTypeName()
	{
		return "Spy";
	}


	public int getInputCount()
	{
		return 1;
	}


	@Override	
	public int getOutputCount()
	{
		return 1;
	}


	@Override
	public double getDefaultValue(int idx)
	{
		return 0.0;
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(90,35);
	}


	@Override
	public Color getColor()
	{
		return Color.magenta;
	}
	
	
	@Override
	public PluginView createView(ViewContainer parent)
	{
		view = new SpyView(this, parent);
		return view;
	}
	
	
	@Override
	public Object getValue(double time, int idx)
	{
		return currentValue(time, idx);
	} 


	@Override
	public BlockView buildView(ViewContainer parent)
    {
        return createView(parent);
    }
}
