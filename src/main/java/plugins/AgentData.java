/*
 * Turns an indexed input of per-agent numeric states into a fixed window of output columns, one
 * for each agent index from the lowest state upward. initData reads the input shape and creates
 * the index-to-state table. recompute clears every column and reloads the states from time 0.
 * accumulate applies each change at a timestamp through storeState, then publishes every column at
 * the current time. The window start and width are plugin properties: initPorts reads them to size
 * the slots and port titles, and the properties dialog changes them and triggers a rebuild.
 */
package plugins;

import java.awt.GridLayout;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nova.common.DataShape;
import nova.common.IndexedChange;
import nova.visual.NVFrame;
import nova.visual.doc.Plugin;

public class AgentData extends Plugin {

    private static final int defaultLowestState = 0;
    private DataShape mode = DataShape.NONE;
    private int lowestState;
    private int stateCount;
    /**
     * One slot per output column. Slot k holds the state of agent index lowestState + k, or 0 when
     * that agent has no state.
     */
    private int[] values;
    /**
     * Maps agent index to its last known integer state. It is created only by initData for indexed
     * input, and recompute refills it from scratch.
     */
    private Hashtable states;
    private int size;
    private static final String stateBotKey = "StateBot";
    private static final String stateSizeKey = "StateSize";
    private static final int defaultSize = 8;

    public static String icon = "histogram.gif";
    public static String info = "AgentData Plugin";
    private static final int[] options = {2};

    public AgentData(String id, Integer size, NVFrame frame) {
        super(id, size, frame);
        // Property defaults put the window at state 0 with 8 columns, so a fresh plugin is titled
        // State_0 to State_7.
        addProperties(new String[]{stateBotKey,
                    Integer.toString(defaultLowestState),
                    stateSizeKey,
                    Integer.toString(defaultSize)
                });
        setMenuItems(new String[]{
                    "Set Properties ..."
                });
        initialize();
        recompute();
    }

    public void initPorts() {
        // Both properties are read here, so a rebuild after editProperties resizes the slots and
        // the titles together. With lowest 2 and 3 states, the titles are Value, State_2, State_3,
        // State_4.
        lowestState = getLowestState();
        stateCount = getStateSize();
        values = new int[stateCount];
        for (int i = 0; i < values.length; i++) {
            values[i] = 0;
        }
        String[] columnTitles = new String[stateCount + 1];
        columnTitles[0] = "Value";
        for (int i = 0; i < stateCount; i++) {
            columnTitles[i + 1] = "State_" + (lowestState + i);
        }
        setPortNames(columnTitles);
    }

    @Override
    public void recompute() {
        // Every column is zeroed and published at time 0 before the shape check, so grid or
        // shapeless input still ends with a defined all-zero output.
        for (int q = 0; q < values.length; q++) {
            values[q] = 0;
            setOutput(q, 0.0, Double.valueOf(values[q]));
        }
        switch (mode) {
            case NONE:
                return;
            case GRID:
                return;
            case INDEXED:
                size = getInputSize(0);
                // Clearing first drops agents that are absent from the time-0 snapshot. Only
                // non-null inputs are stored.
                states.clear();
                for (int q = 0; q < size; q++) {
                    agentKey.set(q);
                    Double newState = (Double) getInput(0.0, 0, agentKey);
                    if (newState != null) {
                        // intValue truncates toward zero, so a state of 2.9 counts as 2.
                        storeState(newState.intValue(), q);
                    }
                }
                break;
        }
    }

    public void initData() {
        mode = getInputShape(0);
        if (mode == null) {
            return;
        }
        switch (mode) {
            case NONE:
                return;
            case GRID:
                return;
            case INDEXED:
                size = getInputSize(0);
                states = new Hashtable();
                break;
        }
    }

    public void accumulate(double timestamp) {
        Collection changes = getInputChanges(timestamp, 0);
        for (Iterator iter = changes.iterator(); iter.hasNext();) {
            IndexedChange entry = (IndexedChange) iter.next();
            // A null change value means the agent was removed. It is passed on as a null state, so
            // storeState deletes the entry and zeroes its slot.
            storeState(entry.value == null ? null : ((Double) entry.value).intValue(), entry.getIndex().intValue());
        }
        // extract states into columnar data

        for (int q = 0; q < values.length; q++) {
            // All columns are republished whether or not they changed, so each timestamp carries a
            // full row.
            setOutput(q, currentTime, Double.valueOf(values[q]));
        }
    }

    private void storeState(Integer state, int index) {
        if (state == null) {
            states.remove(index);
        } else {
            states.put(index, state);
        }
        // Only indexes inside the window reach an output, and a dropped agent's slot goes back to
        // 0. For example, with lowest 2 and 8 slots, index 5 fills slot 3 and index 12 is ignored.
        int key = index - lowestState;
        if (key >= 0 && key < values.length) {
            values[key] = state == null ? 0 : state.intValue();
        }
    }

    public void editProperties(int item) {
        switch (item) {
            case 0:
                // SpinnerNumberModel rejects an initial value outside its bounds. The stored
                // lowest state must lie in 0 to 1000 and the count in 1 to 10 when the dialog
                // opens.
                SpinnerNumberModel lowestModel = new SpinnerNumberModel(lowestState, 0, 1000, 1);
                JSpinner lowestSpinner = new JSpinner(lowestModel);
                SpinnerNumberModel stateModel = new SpinnerNumberModel(stateCount, 1, 10, 1);
                JSpinner stateSpinner = new JSpinner(stateModel);
                JLabel lowestLabel = new JLabel("Lowest State");
                JLabel stateLabel = new JLabel("No. of States");
                JPanel dialogPanel = new JPanel();
                dialogPanel.setLayout(new GridLayout(2, 2, 5, 0));
                dialogPanel.add(lowestLabel);
                dialogPanel.add(lowestSpinner);
                dialogPanel.add(stateLabel);
                dialogPanel.add(stateSpinner);
                lowestSpinner.setValue(lowestState);
                stateSpinner.setValue(stateCount);

                JPanel pan = new JPanel();
                pan.add(dialogPanel);

                int result = JOptionPane.showConfirmDialog(getDialogParent(), pan, "Properties",
                        JOptionPane.OK_CANCEL_OPTION);

                if (result != JOptionPane.OK_OPTION) {
                    return;
                }

                int lowest = ((Integer) lowestSpinner.getValue()).intValue();
                int numberOfStates = ((Integer) stateSpinner.getValue()).intValue();

                // Confirming with both values unchanged skips the property writes and the rebuild.
                if (lowest == lowestState && numberOfStates == stateCount) {
                    return;
                }

                setLowestState(lowest);
                setStateSize(numberOfStates);
                rebuild();
                break;
        }
    }

    public int getInputCount() {
        return 1;
    }

    public int getOutputCount() {
        // One output per state column, read from the stored property rather than from the slot
        // array.
        return getStateSize();
    }

    public int[] getOptions() {
        return options;
    }

    public void setStateSize(int size) {
        setProperty(stateSizeKey, size);
    }

    public int getStateSize() {
        return getIntProperty(stateSizeKey);
    }

    public void setLowestState(int lowest) {
        setProperty(stateBotKey, lowest);
    }

    public int getLowestState() {
        return getIntProperty(stateBotKey);
    }
}
