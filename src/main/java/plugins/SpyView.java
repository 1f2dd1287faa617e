package plugins;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

import nova.visual.view.PluginView;
import nova.visual.view.ViewContainer;

/**
 * 	View of the Spy block, showing the last value in a text area.
 */

public class SpyView extends PluginView
{
	
	final Spy spy;

	public SpyView(Spy spy, ViewContainer parent)
	{
		super(parent);
		this.spy = spy;
		buildLayout();
	}
	
	
	// Layout of Value Viewer. It fills central Area of View.
	public void buildLayout()
	{
		// Clearing first lets buildLayout run again without adding a second text area.
		removeAll();
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(Spy.BORDER_SIZE,
						Spy.BORDER_SIZE,Spy.BORDER_SIZE,Spy.BORDER_SIZE),
				BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
		setLayout(new BorderLayout());
		
		// The text area is handed to the Spy, whose showValue writes into it, so this layout must
		// run before any value is shown.
		spy.valueArea = new JTextArea(); 
		add(spy.valueArea, BorderLayout.CENTER);

		validate();
		repaint();
	}

}
