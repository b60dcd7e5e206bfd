/*
 * Keeps the stage in step with its content's pin toggle. When pinned, the window becomes draggable
 * and stops being a popup; when unpinned, it becomes a popup and cannot be dragged.
 */
package pro.alvetro.components.presentation.stage.pinnable;

import javafx.beans.InvalidationListener;
import javafx.beans.property.Property;
import javafx.stage.StageStyle;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

abstract public class PinnableStage<S extends StageBuildingElement, T extends PinnableStageContent<?>> extends ChildStage<S, T> {

	public PinnableStage(S stageBuildingElement, T childStageContent) {
		super(stageBuildingElement, childStageContent);
	}
	
	public PinnableStage(S stageBuildingElement, T childStageContent, StageStyle stageStyle) {
		super(stageBuildingElement, childStageContent, stageStyle);
	}
	
	@Override
	protected void postCreation() {				
		// The cast picks the invalidation overload of addListener. The listener is attached first
		// so that the reset and binding below go through onPinnedChanged.
		pinnedProperty().addListener((InvalidationListener)(x -> this.onPinnedChanged()));
		setPinned(false);
		// Binding bidirectionally copies the content's value into the stage property first, so
		// both start from the content's unpinned state.
		pinnedProperty().bindBidirectional((Property) getContentElement().pinnedProperty());		
	}
	
	/**
	 * Pinning switches dragging on and popup mode off, and unpinning does the reverse.
	 */
	private void onPinnedChanged() {
		boolean isPinned = isPinned();
		setDraggable(isPinned);
		setPopup(!isPinned);				
	}

}
