/*
 * Label-visibility selector that pairs the madi2OUTLabels property with the madi2Sources
 * visibility property, the two-name form used by the output label selectors.
 */
package pro.alvetro.directout.gui.prodigy.selectors.labels.output;

import pro.alvetro.directout.gui.prodigy.selectors.labels.ProdigyLabelsVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2OUTLabelsSelector extends ProdigyLabelsVisibleSelector {

    public Madi2OUTLabelsSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "madi2OUTLabels", "madi2Sources");
    }
}
