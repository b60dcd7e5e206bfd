/*
 * A pinnable stage that pairs a group assignment building element with a new content instance
 * built from the same element.
 */
package pro.alvetro.directout.gui.maven.stage.group.assignment;

import pro.alvetro.components.presentation.stage.pinnable.PinnableStage;

public class MavenGroupAssignmentStage extends PinnableStage<MavenGroupAssignmentBuildingElement, MavenGroupAssignmentStageContent> {

	public MavenGroupAssignmentStage(final MavenGroupAssignmentBuildingElement buildingElement) {
		super(buildingElement, new MavenGroupAssignmentStageContent(buildingElement));
	}
}
