/*
 * Label-visibility selector for the slotsINLabels property. It uses the one-argument form, which
 * passes no sources-visibility property.
 */
package pro.alvetro.directout.gui.prodigy.selectors.labels.input;

import pro.alvetro.directout.gui.prodigy.selectors.labels.ProdigyLabelsVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SlotsINLabelsSelector extends ProdigyLabelsVisibleSelector {

    public SlotsINLabelsSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "slotsINLabels");
    }
}
