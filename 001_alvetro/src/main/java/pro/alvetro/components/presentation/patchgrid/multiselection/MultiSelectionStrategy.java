/*
 * Declares which line directions multi-selection and tools may use.
 */
package pro.alvetro.components.presentation.patchgrid.multiselection;

public interface MultiSelectionStrategy {

    boolean isHorizontalPermitted();
    boolean isVerticalPermitted();
    boolean isObliquePermitted();

}
