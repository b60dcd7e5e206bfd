/*
 * Label-visibility selector for the madi2INLabels property. It uses the one-argument form, which
 * passes no sources-visibility property.
 */
package pro.alvetro.directout.gui.prodigy.selectors.labels.input;

import pro.alvetro.directout.gui.prodigy.selectors.labels.ProdigyLabelsVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2INLabelsSelector extends ProdigyLabelsVisibleSelector {
    public Madi2INLabelsSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "madi2INLabels");
    }
}
