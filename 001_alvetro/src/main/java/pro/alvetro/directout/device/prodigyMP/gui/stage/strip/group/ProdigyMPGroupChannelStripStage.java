/*
 * Floating window for one group channel strip, titled with the "Group Strip" prefix, which becomes
 * expandable once the base stage has initialised.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.strip.group;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;

public class ProdigyMPGroupChannelStripStage extends ChildStage<ProdigyMPGroupChannelStripBuildingElement, ProdigyMPGroupChannelStripStageContent> {
	public ProdigyMPGroupChannelStripStage(ProdigyMPGroupChannelStripBuildingElement stripBuildingElement, ProdigyMPGroupChannelStripStageContent childStageContent) {
		super(stripBuildingElement, childStageContent);

		setTitlePrefix("Group Strip");
	}

	@Override
	public void init() {
		super.init();

		// These settings come after super.init(), so they apply to the stage the base class has
		// already initialised.
		setExpandable(true);
		setExpandPolicy(ExpandPolicy.FIT_MAX_SIZE);
	}
}
