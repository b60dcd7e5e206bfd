/*
 * Window showing a device's selected DSP channel. It is built from that device's shared building
 * element and a new content, and titled with a "Selected Channel" prefix.
 */
package pro.alvetro.directout.gui.ace.stage.selectedchannel.dsp;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSelectedDspChannelStage extends ChildStage<AceSelectedDspChannelBuildingElement, AceSelectedDspChannelStageContent> {

    public AceSelectedDspChannelStage(VirtualDeviceFX virtualDeviceFX) {
        super(AceSelectedDspChannelBuildingElement.getInstance(virtualDeviceFX),
                new AceSelectedDspChannelStageContent(virtualDeviceFX));
        setTitlePrefix("Selected Channel");
    }

    @Override
    public void init() {
        super.init();
        // Runs after super.init, so these expand settings are applied after the base stage's own
        // setup.
        setExpandable(true);
        setExpandPolicy(ExpandPolicy.FIT_MAX_SIZE);
    }
}
