/*
 * Pinnable window that pairs an Ace group-assignment building element with a content built from
 * that same element.
 */
package pro.alvetro.directout.gui.ace.stage.group.assignment;

import pro.alvetro.components.presentation.stage.pinnable.PinnableStage;

public class AceGroupAssignmentStage extends PinnableStage<AceGroupAssignmentBuildingElement, AceGroupAssignmentStageContent> {

	public AceGroupAssignmentStage(final AceGroupAssignmentBuildingElement buildingElement) {
		super(buildingElement, new AceGroupAssignmentStageContent(buildingElement));
	}
}
