/*
 * Label-visibility selector that pairs the network2OUTLabels property with the network2Sources
 * visibility property, the two-name form used by the output label selectors.
 */
package pro.alvetro.directout.gui.prodigy.selectors.labels.output;

import pro.alvetro.directout.gui.prodigy.selectors.labels.ProdigyLabelsVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Network2OUTLabelsSelector extends ProdigyLabelsVisibleSelector {

    public Network2OUTLabelsSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "network2OUTLabels", "network2Sources");
    }
}
