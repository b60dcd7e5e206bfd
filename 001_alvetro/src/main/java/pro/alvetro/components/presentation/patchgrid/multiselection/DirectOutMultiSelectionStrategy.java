/*
 * Multi-selection strategy that allows horizontal and oblique selection but refuses vertical,
 * whose check returns false.
 */
package pro.alvetro.components.presentation.patchgrid.multiselection;

public class DirectOutMultiSelectionStrategy implements MultiSelectionStrategy {
    @Override
    public boolean isHorizontalPermitted() {
        return true;
    }

    @Override
    public boolean isVerticalPermitted() {
        return false;
    }

    @Override
    public boolean isObliquePermitted() {
        return true;
    }
}
