/*
 * Label-visibility selector that pairs the madi1OUTLabels property with the madi1Sources
 * visibility property, the two-name form used by the output label selectors.
 */
package pro.alvetro.directout.gui.prodigy.selectors.labels.output;

import pro.alvetro.directout.gui.prodigy.selectors.labels.ProdigyLabelsVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1OUTLabelsSelector extends ProdigyLabelsVisibleSelector {

    public Madi1OUTLabelsSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "madi1OUTLabels", "madi1Sources");
    }
}
