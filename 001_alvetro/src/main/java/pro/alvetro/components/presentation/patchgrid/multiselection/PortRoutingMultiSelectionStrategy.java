/*
 * Permits horizontal and oblique lines but no vertical ones, so drags and tool orientations stay
 * off the vertical directions.
 */
package pro.alvetro.components.presentation.patchgrid.multiselection;

public class PortRoutingMultiSelectionStrategy implements MultiSelectionStrategy {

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
