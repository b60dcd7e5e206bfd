/*
 * Opens the routing matrix in an expanded child stage that can be dragged horizontally.
 */
package pro.alvetro.components.presentation.stage.routingmatrix;

import pro.alvetro.components.presentation.stage.child.ChildStage;

public class RoutingMatrixStage extends ChildStage<RoutingMatrixSpillBuildingElement, RoutingMatrixChildStageContent> {
	
	private static final double SIZE = 800.0;
	
	public RoutingMatrixStage(RoutingMatrixSpillBuildingElement spillBuildingElement) {
		super(spillBuildingElement, new RoutingMatrixChildStageContent(spillBuildingElement));
		// Expandable is on only for the setExpanded(true) call and is switched off right after.
		setExpandable(true);
		setExpanded(true);
		setExpandable(false);
		setDraggableX(true);
	}

}
