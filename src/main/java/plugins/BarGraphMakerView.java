/*
 * A Swing panel with Size and Width spinners that edit a BarGraphMaker's properties. build lays
 * out the spinners and listens to them, and refresh copies the owner's values in. stateChanged
 * writes a changed spinner back through the owner's setters, which rebuild the owner only when the
 * value differs.
 */
package plugins;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nova.visual.view.PanelView;
import nova.visual.view.ViewParent;

public class BarGraphMakerView extends PanelView implements ChangeListener {
    
    final BarGraphMaker owner;
    private JSpinner sizeSpinner;
    private JSpinner widthSpinner;

    public BarGraphMakerView(BarGraphMaker owner, ViewParent parent) {
        super(parent);
        this.owner = owner;
        build();
    }
    
     public void build() {
        // Clears earlier children so that calling build again does not add duplicate controls.
        removeAll();

        SpinnerNumberModel sizeModel = new SpinnerNumberModel(1, 1, 1000, 1);
        sizeSpinner = new JSpinner(sizeModel);
        SpinnerNumberModel widthModel = new SpinnerNumberModel(1, 1, 1000, 1);
        widthSpinner = new JSpinner(widthModel);

        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createRaisedBevelBorder(),
                BorderFactory.createEmptyBorder(10, 10, 10, 10)));

        setLayout(new GridLayout(2, 2, 0, 0));
        add(new JLabel("Size"));
        add(sizeSpinner);
        add(new JLabel("Width"));
        add(widthSpinner);

        sizeSpinner.addChangeListener(this);
        widthSpinner.addChangeListener(this);

        validate();
        // Listeners are attached before refresh, so refresh can fire stateChanged. The owner's
        // setters ignore the unchanged values, so no rebuild follows.
        refresh();
    }

    public void refresh() {
        // Doubles are set on models built with Integer values, so a spinner may hold either type;
        // toInt accepts both.
        sizeSpinner.setValue(new Double(owner.getSize()));
        widthSpinner.setValue(new Double(owner.getWidth()));
        repaint();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource().equals(sizeSpinner)) {
            owner.setSize(toInt(sizeSpinner.getValue()));
        }
        else if (e.getSource().equals(widthSpinner)) {
            owner.setWidth(toInt(widthSpinner.getValue()));
        }
        repaint();
    }
    
    private int toInt(Object obj) {
        if (obj instanceof Double) {
            // Math.rint rounds to the nearest whole number, with halves going to even: 2.5 gives 2
            // and 3.7 gives 4.
            return (int) Math.rint(((Double) obj).doubleValue());
        }
        return ((Integer) obj).intValue();
    }
}
