/*
 * Defines the child window for a DSP channel strip. It pairs the building element with its stage
 * content and titles itself with the prefix "Channel Strip". After the base init, it makes the
 * window expandable with the FIT_MAX_SIZE expand policy.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.strip.dsp;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;

public class ProdigyMPDspChannelStripStage extends ChildStage<ProdigyMPDspChannelStripBuildingElement, ProdigyMPDspChannelStripStageContent> {

    public ProdigyMPDspChannelStripStage(ProdigyMPDspChannelStripBuildingElement stripBuildingElement, ProdigyMPDspChannelStripStageContent channelStripStageContent) {
        super(stripBuildingElement, channelStripStageContent);
        setTitlePrefix("Channel Strip");
    }

    @Override
    public void init() {
        super.init();
        setExpandable(true);
        setExpandPolicy(ExpandPolicy.FIT_MAX_SIZE);
    }
}
