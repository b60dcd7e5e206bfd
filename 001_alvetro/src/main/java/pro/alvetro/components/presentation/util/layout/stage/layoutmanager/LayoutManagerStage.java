/*
 * Builds a frameless, always-on-top window around LayoutManagerStageContent. The window is dragged
 * by the content's button bar, and the scene fill is null so only the content paints. On first
 * show, the window's minimum width follows the content's minimum width, and its minimum and
 * maximum height are both held to the content's height, so only the width can be resized.
 */
package pro.alvetro.components.presentation.util.layout.stage.layoutmanager;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.scene.Scene;
import javafx.stage.StageStyle;

import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.util.layout.ContentElement;
import pro.alvetro.components.util.ResizeHelper;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class LayoutManagerStage extends UndecoratedStage {

	private final LayoutManagerStageContent theContent;

	public LayoutManagerStage() {

		initStyle(StageStyle.UNDECORATED);
		setAlwaysOnTop(true);

		init();
		theContent = new LayoutManagerStageContent();
		setDraggableArea(theContent.getButtonBar());
		setDraggable(true);

		Scene scene = new Scene(theContent);
		scene.setFill(null);

		setScene(scene);

		// bind the window size to the content once, on first show
		showingProperty().addListener(new InvalidationListener() {
			@Override
			public void invalidated(Observable arg0) {
				// Hiding also fires this listener, so the bindings wait until the window is
				// actually showing.
				if(! isShowing()) {
					return;
				}

				minWidthProperty().bind(theContent.minWidthProperty());
				minHeightProperty().bind(theContent.heightProperty());
				maxHeightProperty().bind(theContent.heightProperty());
				
				// The content's size is read here, after it has been laid out for showing, so the
				// resize helper starts from real sizes.
				ResizeHelper.addResizeListenerOnWindowShown(LayoutManagerStage.this, theContent.getWidth(), theContent.getHeight());
				
				
				// Removing the listener stops later shows from rebinding properties that are
				// already bound.
				showingProperty().removeListener(this);
			}
		});
	}
	
	@Override
	public StageBuildingElement getStageBuildingElement() {
		return null;
	}

	@Override
	public ContentElement getContentElement() {
		return theContent;
	}
	
}
