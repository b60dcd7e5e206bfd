/*
 * Child window for a group channel strip: it sets the title prefix to "Group Strip", and after the
 * base init it enables expanding with the FIT_MAX_SIZE policy.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.strip.group;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;

public class ProdigyMXGroupChannelStripStage extends ChildStage<ProdigyMXGroupChannelStripBuildingElement, ProdigyMXGroupChannelStripStageContent> {
	public ProdigyMXGroupChannelStripStage(ProdigyMXGroupChannelStripBuildingElement stripBuildingElement, ProdigyMXGroupChannelStripStageContent childStageContent) {
		super(stripBuildingElement, childStageContent);

		setTitlePrefix("Group Strip");
	}

	@Override
	public void init() {
		// The expandable flag and the policy are set only after the base init returns.
		super.init();

		setExpandable(true);
		setExpandPolicy(ExpandPolicy.FIT_MAX_SIZE);
	}
}
