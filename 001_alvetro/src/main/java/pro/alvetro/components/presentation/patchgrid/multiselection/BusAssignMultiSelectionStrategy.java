/*
 * Multi-selection strategy that permits every direction, returning true for horizontal, vertical
 * and oblique selection.
 */
package pro.alvetro.components.presentation.patchgrid.multiselection;

public class BusAssignMultiSelectionStrategy implements MultiSelectionStrategy {
    @Override
    public boolean isHorizontalPermitted() {
        return true;
    }

    @Override
    public boolean isVerticalPermitted() {
        return true;
    }

    @Override
    public boolean isObliquePermitted() {
        return true;
    }
}
