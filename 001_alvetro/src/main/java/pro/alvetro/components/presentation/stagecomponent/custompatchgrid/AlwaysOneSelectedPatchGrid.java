/*
 * A patch grid in the ALWAYS_ONE_SELECTED style, read and written like a map from an output id to
 * an input id. get takes the set returned by outputAssign for an output and returns one input from
 * it, or null when the set is empty. put adds an output–input pair to the pair collection from
 * getInOfOut. modFilters turns vertical multiselection off and the one-per-column filter on.
 */
package pro.alvetro.components.presentation.stagecomponent.custompatchgrid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * <p>
 * Class which extends CustomGrid, it implements a patch grid in which only one input can be connected to an output
 * </p>
 */
public class AlwaysOneSelectedPatchGrid extends CustomGrid{

    public AlwaysOneSelectedPatchGrid(ArrayList<GridElement> inputs, ArrayList<GridElement> outputs) {
        super(inputs, outputs, Style.ALWAYS_ONE_SELECTED);
    }

    public AlwaysOneSelectedPatchGrid(ArrayList<GridElement> inputs, ArrayList<GridElement> outputs, int rows, int cols, int originNumber) {
        super(inputs, outputs, rows, cols, originNumber, Style.ALWAYS_ONE_SELECTED);
    }
    public Integer get(Integer outId){
        Set<Integer> inputSet = outputAssign(outId);
        // If the set ever held several inputs, which one is returned would depend on the set's
        // iteration order.
        if(inputSet.size() == 0)
            return null;
        else
            return inputSet.iterator().next();
    }

    public void put(Integer outId, Integer inId){
        // MyPair compares by key and value, so an identical output–input pair equals one that is
        // already stored.
        getInOfOut().add(new MyPair<>(outId, inId));
    }

    @Override
    protected void modFilters(HashMap<String, Boolean> filters) {
        filters.put("VMultiselection",false);
        filters.put("OneInACol",true);
    }
}
