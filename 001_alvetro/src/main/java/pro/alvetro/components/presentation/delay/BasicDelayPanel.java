/*
 * Base delay panel that loads layouts/DelayPanel.fxml with itself as both root and controller, so
 * the loader injects the grids and labels and calls initialize during construction. initialize
 * places the gray background panes and the meters label, all built for the same VirtualDeviceFX,
 * and lays a mouse-transparent region over the background grid. dispose hands null to each pane's
 * changeBindings and removes the meters label's listeners.
 */
package pro.alvetro.components.presentation.delay;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.delay.controls.MetersLabel;
import pro.alvetro.components.presentation.delay.panes.DarkGrayPane;
import pro.alvetro.components.presentation.delay.panes.GrayPane;
import pro.alvetro.components.presentation.delay.panes.LightGrayPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class BasicDelayPanel extends StackPane {
	@FXML protected GridPane backgroundGrid;
	@FXML protected GridPane mainGrid;
	@FXML protected GridPane disableGrid;

	@FXML protected Label u1Label;
	@FXML protected Label u2Label;
	@FXML protected Label u3Label;

	private Region dummyPane;
	protected DarkGrayPane darkGrayPane;
	protected GrayPane grayPane1;
	protected LightGrayPane lightGrayPane1;
	protected GrayPane grayPane2;
	protected LightGrayPane lightGrayPane2;
	protected GrayPane grayPane3;
	/**
	 * grayPane3 and grayPane4 are not created here; they stay null unless a subclass assigns them,
	 * which is why dispose checks them.
	 */
	protected LightGrayPane grayPane4;
	protected MetersLabel metersLabel;

	protected final VirtualDeviceFX virtualDeviceFX;

	public BasicDelayPanel() {
		this(null);
	}

	public BasicDelayPanel(VirtualDeviceFX virtualDeviceFX) {
		// Assigned before load because initialize, run by the loader, passes this field to every
		// pane.
		this.virtualDeviceFX = virtualDeviceFX;

		// Resolved through the runtime class's loader, so the path is relative to that loader's
		// classpath root.
		final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/DelayPanel.fxml"));
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
	}

	@FXML
	protected void initialize() {
		setPadding(new Insets(5));
		darkGrayPane = new DarkGrayPane(virtualDeviceFX);
		GridPaneUtilities.replaceNode(backgroundGrid, darkGrayPane, 0, 1, 4, 2);
		grayPane1 = new GrayPane(virtualDeviceFX);
		GridPaneUtilities.replaceNode(backgroundGrid, grayPane1, 0, 3, 4, 2);
		lightGrayPane1 = new LightGrayPane(virtualDeviceFX);
		GridPaneUtilities.replaceNode(backgroundGrid, lightGrayPane1, 0, 5, 4, 2);
		grayPane2 = new GrayPane(virtualDeviceFX);
		GridPaneUtilities.replaceNode(backgroundGrid, grayPane2, 0, 7, 4, 2);
		lightGrayPane2 = new LightGrayPane(virtualDeviceFX);
		GridPaneUtilities.replaceNode(backgroundGrid, lightGrayPane2, 0, 9, 4, 2);

		dummyPane = new Region();
		dummyPane.setMouseTransparent(true);
		// Integer.MAX_VALUE spans equal GridPane.REMAINING, so the region covers every remaining
		// column and row from row 1; being mouse-transparent and added after the panes, it sits on
		// top without taking clicks.
		backgroundGrid.add(dummyPane, 0, 1, Integer.MAX_VALUE, Integer.MAX_VALUE);

		metersLabel = new MetersLabel(virtualDeviceFX);
		GridPaneUtilities.replaceNode(mainGrid, metersLabel, 0, 9);
	}

	public Region getDummyPane() {
		return dummyPane;
	}

	public void dispose() {
		// Null checks let dispose run even when initialize did not create a pane.
		if (darkGrayPane != null) {
			darkGrayPane.changeBindings(null);
		}
		if (grayPane1 != null) {
			grayPane1.changeBindings(null);
		}
		if (lightGrayPane1 != null) {
			lightGrayPane1.changeBindings(null);
		}
		if (grayPane2 != null) {
			grayPane2.changeBindings(null);
		}
		if (lightGrayPane2 != null) {
			lightGrayPane2.changeBindings(null);
		}
		if (grayPane3 != null) {
			grayPane3.changeBindings(null);
		}
		if (grayPane4 != null) {
			grayPane4.changeBindings(null);
		}
		if (metersLabel != null) {
			metersLabel.removeListeners();
		}

	}

}
