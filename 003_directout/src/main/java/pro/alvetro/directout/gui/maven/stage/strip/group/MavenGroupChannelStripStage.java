/*
 * Child window pairing a group channel strip element with its content, titled with the prefix
 * "Group Strip". Its init runs the base setup first, then makes the window expandable with the
 * FIT_MAX_SIZE policy.
 */
package pro.alvetro.directout.gui.maven.stage.strip.group;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;

public class MavenGroupChannelStripStage extends ChildStage<MavenGroupChannelStripBuildingElement, MavenGroupChannelStripStageContent> {

    public MavenGroupChannelStripStage(MavenGroupChannelStripBuildingElement stripBuildingElement, MavenGroupChannelStripStageContent childStageContent) {
        super(stripBuildingElement, childStageContent);
        setTitlePrefix("Group Strip");
    }

    @Override
    public void init() {
        super.init();
        // Change default settings

        setExpandable(true);
        setExpandPolicy(ExpandPolicy.FIT_MAX_SIZE);
    }

}
