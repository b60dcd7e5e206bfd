/*
 * Pinnable window that holds a group spill content built from the same building element, with a
 * "Group Spill" title prefix and a 330 by 50 minimum size.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.groupspill;

import pro.alvetro.components.presentation.stage.pinnable.PinnableStage;
import pro.alvetro.components.util.ResizeHelper;

public class ProdigyMPGroupSpillStage extends PinnableStage<ProdigyMPGroupSpillStageBuildingElement, ProdigyMPGroupSpillStageContent> {

	public ProdigyMPGroupSpillStage(ProdigyMPGroupSpillStageBuildingElement stripBuildingElement) {
		super(stripBuildingElement, new ProdigyMPGroupSpillStageContent(stripBuildingElement));

		this.setTitlePrefix("Group Spill");

		this.setMinWidth(330);
		this.setMinHeight(50);

		// The resize listener gets the same 330 by 50 limits as the minimum size above, so both
		// stay in step.
		ResizeHelper.addResizeListener(this, 330.0, 50.0);

	}

}
