/*
 * A patch grid in the VOID_ENABLED style that reads and records output-to-input assignments
 * through its parent class, and overrides two filter keys in modFilters.
 */
package pro.alvetro.components.presentation.stagecomponent.custompatchgrid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class StdPatchGrid extends CustomGrid {
    public StdPatchGrid(ArrayList<GridElement> inputs, ArrayList<GridElement> outputs) {
        super(inputs, outputs, Style.VOID_ENABLED);
    }

    public StdPatchGrid(ArrayList<GridElement> inputs, ArrayList<GridElement> outputs, int rows, int cols, int originNumber) {
        super(inputs, outputs, rows, cols, originNumber, Style.VOID_ENABLED);
    }

    /**
     * Copies the set from outputAssign into a list and returns its first element, or null when the
     * output has no input. If the set holds more than one input, which one is returned depends on
     * the set's iteration order.
     */
    public Integer get(Integer outId) {
        Set<Integer> inputSet;

        inputSet = outputAssign(outId);

        if (inputSet.size() == 0) {
            return null;
        } else {
            return (new ArrayList<>(inputSet)).get(0);
        }
    }

    /**
     * Appends a new (outId, inId) pair to the parent's list without checking for an existing pair
     * with the same outId.
     */
    public void put(Integer outId, Integer inId) {
        getInOfOut().add(new MyPair<>(outId, inId));
    }

    @Override
    protected void modFilters(HashMap<String, Boolean> filters) {
        filters.put("VMultiselection", false);
        filters.put("OneInACol", true);
    }
}
