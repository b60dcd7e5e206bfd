/*
 * A patch grid in the VOID_ENABLED style. Unlike AlwaysOneSelectedPatchGrid, it overrides no
 * filters. put adds an output–input pair to the grid's pair collection.
 */
package pro.alvetro.components.presentation.stagecomponent.custompatchgrid;

import java.util.ArrayList;

public class MultiInMultiOutGrid extends CustomGrid {

    public MultiInMultiOutGrid(ArrayList<GridElement> inputs, ArrayList<GridElement> outputs) {
        super(inputs, outputs, Style.VOID_ENABLED);
    }

    public MultiInMultiOutGrid(ArrayList<GridElement> inputs, ArrayList<GridElement> outputs, int rows, int cols, int originNumber) {
        super(inputs, outputs, rows, cols, originNumber, Style.VOID_ENABLED);
    }

    public void put(Integer outId, Integer inId){
        getInOfOut().add(new MyPair<>(outId, inId));
    }

}
