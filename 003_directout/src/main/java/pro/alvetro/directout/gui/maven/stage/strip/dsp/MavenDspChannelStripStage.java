/*
 * Child window pairing a DSP channel strip element with its content, titled with the prefix
 * "Channel Strip". Its init runs the base setup first, then makes the window expandable with the
 * FIT_MAX_SIZE policy.
 */
package pro.alvetro.directout.gui.maven.stage.strip.dsp;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;

public class MavenDspChannelStripStage extends ChildStage<MavenDspChannelStripBuildingElement, MavenDspChannelStripStageContent> {

    public MavenDspChannelStripStage(MavenDspChannelStripBuildingElement stripBuildingElement, MavenDspChannelStripStageContent childStageContent) {
        super(stripBuildingElement, childStageContent);
        setTitlePrefix("Channel Strip");
    }

    @Override
    public void init() {
        super.init();
        // Change default settings

        setExpandable(true);
        setExpandPolicy(ExpandPolicy.FIT_MAX_SIZE);
    }

}
