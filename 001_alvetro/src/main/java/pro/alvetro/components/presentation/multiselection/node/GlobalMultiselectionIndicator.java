/*
 * Indicator for the global multiselection group: it is disabled while that group has no selection,
 * and a click clears the whole group.
 */
package pro.alvetro.components.presentation.multiselection.node;

import pro.alvetro.components.presentation.multiselection.MultiselectionType;

public class GlobalMultiselectionIndicator extends MultiselectionIndicator {

    public GlobalMultiselectionIndicator(MultiselectionType multiselectionType) {

        super(multiselectionType);

        // The base constructor has already stored the type, so the matching input or output
        // service resolves here; for example, a selected count of 0 disables the node.
        disableProperty().bind(getMultiselectionService().getGlobalGroupManager().selectedCountProperty().isEqualTo(0));
    }

    @Override
    public void onMouseClicked() {
        getMultiselectionService().clearGlobalMultiselection();
    }


}
