/*
 * Label-visibility selector for the network1INLabels property. It uses the one-argument form,
 * which passes no sources-visibility property.
 */
package pro.alvetro.directout.gui.prodigy.selectors.labels.input;

import pro.alvetro.directout.gui.prodigy.selectors.labels.ProdigyLabelsVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Network1INLabelsSelector extends ProdigyLabelsVisibleSelector {

    public Network1INLabelsSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "network1INLabels");
    }
}
