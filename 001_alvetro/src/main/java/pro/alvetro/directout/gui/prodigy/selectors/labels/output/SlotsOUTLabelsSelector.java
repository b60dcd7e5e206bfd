/*
 * Label-visibility selector that pairs the slotsOUTLabels property with the slotsSources
 * visibility property, the two-name form used by the output label selectors.
 */
package pro.alvetro.directout.gui.prodigy.selectors.labels.output;

import pro.alvetro.directout.gui.prodigy.selectors.labels.ProdigyLabelsVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SlotsOUTLabelsSelector extends ProdigyLabelsVisibleSelector {

    public SlotsOUTLabelsSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "slotsOUTLabels", "slotsSources");
    }
}
