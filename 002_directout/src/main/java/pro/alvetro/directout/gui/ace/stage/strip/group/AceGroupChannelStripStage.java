/*
 * Child window for a group channel strip: it titles the window "Group Strip" and, after the base
 * init, makes the window expandable with the fit-to-maximum-size policy.
 */
package pro.alvetro.directout.gui.ace.stage.strip.group;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;

public class AceGroupChannelStripStage extends ChildStage<AceGroupChannelStripBuildingElement, AceGroupChannelStripStageContent> {

    public AceGroupChannelStripStage(AceGroupChannelStripBuildingElement stripBuildingElement, AceGroupChannelStripStageContent childStageContent) {
        super(stripBuildingElement, childStageContent);
        setTitlePrefix("Group Strip");
    }

    @Override
    public void init() {
        // The base init runs first so that these settings override its defaults.
        super.init();
        // Change default settings

        setExpandable(true);
        setExpandPolicy(ExpandPolicy.FIT_MAX_SIZE);
    }

}
