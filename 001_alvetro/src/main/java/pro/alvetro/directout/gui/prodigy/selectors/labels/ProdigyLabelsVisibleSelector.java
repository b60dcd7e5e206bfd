/*
 * Base for label-visibility selectors that pins each instance to a fixed top-left position in its
 * parent. The two constructors differ only in whether a sources-visibility property name is passed
 * up; both finish with the same placement step.
 */
package pro.alvetro.directout.gui.prodigy.selectors.labels;

import javafx.geometry.Pos;

import pro.alvetro.components.presentation.util.selectors.labels.LabelsVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyLabelsVisibleSelector extends LabelsVisibleSelector {

    public ProdigyLabelsVisibleSelector(VirtualDeviceFX virtualDeviceFX, String labelVisibilityProperty, String sourcesVisibilityProperty) {
        super(virtualDeviceFX, labelVisibilityProperty, sourcesVisibilityProperty);

        init();
    }

    public ProdigyLabelsVisibleSelector(VirtualDeviceFX virtualDeviceFX, String labelsVisibilityPropertyName) {
        super(virtualDeviceFX, labelsVisibilityPropertyName);

        init();
    }

    /**
     * Called after super returns, so these settings replace any set during parent construction.
     */
    private void init() {
        // With managed set to false, the parent's layout neither moves nor resizes this node, so
        // the fixed coordinates below hold.
        setManaged(false);
        setAlignment(Pos.TOP_LEFT);
        setLayoutX(1030);
        setLayoutY(9);
    }
}
