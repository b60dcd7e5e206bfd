/*
 * Opens the selected-channel window for a device. It uses that device's shared element from
 * getInstance, so every window opened for the same device carries the same element, along with new
 * content built for the device.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.selected.dsp;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSelectedDspChannelStage extends ChildStage<ProdigyMPSelectedDspChannelBuildingElement, ProdigyMPSelectedDspChannelStageContent> {

    public ProdigyMPSelectedDspChannelStage(VirtualDeviceFX virtualDeviceFX) {
        super(ProdigyMPSelectedDspChannelBuildingElement.getInstance(virtualDeviceFX), new ProdigyMPSelectedDspChannelStageContent(virtualDeviceFX));
        setTitlePrefix("Selected Channel");
    }

    @Override
    public void init() {
        super.init();
        // Expanding is switched on with the FIT_MAX_SIZE policy after the base init has run.
        setExpandable(true);
        setExpandPolicy(ExpandPolicy.FIT_MAX_SIZE);
    }
}
