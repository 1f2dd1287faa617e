/*
 * Displays a Minsky component's table as fixed-width text in a scrolling monospaced text area.
 * initComponents creates the text area and stores it on the Minsky object, and setTableData writes
 * to that field, so the most recently built view's area is the one filled.
 */
package plugins;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

import nova.visual.view.PluginView;
import nova.visual.view.ViewModel;

/**
 * View showing the Godley table of a Minsky component as text
 */
class MinskyView extends PluginView  {

  final Minsky minsky;

  public MinskyView(Minsky minsky, ViewModel model) {
    super(model);
    this.minsky = minsky;
    initComponents();
  }

  public void initComponents() {
    removeAll();
		setBorder (BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(Minsky.BORDER_INSET.intValue(),
										Minsky.BORDER_INSET.intValue(),
										Minsky.BORDER_INSET.intValue(),
										Minsky.BORDER_INSET.intValue()),
				BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
				
		// Table to show the godley diagram
		setLayout(new BorderLayout());
		minsky.textArea = new JTextArea();
		minsky.textArea.setFont(new Font ("Courier", Font.PLAIN, 11));
		add (new JScrollPane(minsky.textArea), BorderLayout.CENTER);

    validate();
    repaint();
  }

	public void setTableData(
			Vector rows) {
		minsky.textArea.setText("");
		
		for (Iterator i=rows.iterator(); i.hasNext();) {
			String[] row = (String[])i.next();
			StringBuffer sb = new StringBuffer();
			for (int j=0; j<row.length; j++)
				sb.append(String.format("%-10.10s  ", row[j]));
			minsky.textArea.append(sb.toString() + "\n");
		}
	}
	
}
