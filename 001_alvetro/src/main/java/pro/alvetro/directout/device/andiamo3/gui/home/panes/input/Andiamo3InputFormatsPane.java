/*
 * Loads an FXML layout with this object as both root and controller, then in initialize fills a
 * grid with MADI input-format controls, port 0 in row 1 and port 1 in row 2. Each row holds a name
 * button, a format combo box, frame type and channel count readouts, and a copy button in column
 * 6. A styled overlay spans from column 5 to the end of the row and is added after the copy
 * button, so it covers that button. The overlay is hidden only while the port's input and output
 * formats differ and the port is locked.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.input;

import java.io.IOException;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.controls.btn.Andiamo3MadiFormatsCopyBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.cmb.Andiamo3MadiFormatCmb;
import pro.alvetro.directout.device.andiamo3.gui.controls.readonly.Andiamo3MadiChannelCountBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.readonly.Andiamo3MadiFrameTypeBtn;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3InputFormatsPane extends RefsTabStackPane {

	private final VirtualDeviceFX virtualDeviceFX;
	private StackPane[] madiDisables;

	@FXML
	private GridPane grid;

	public Andiamo3InputFormatsPane(DeviceHome home) {
		this.virtualDeviceFX = home.getVirtualDeviceFX();
		var fxmlLoader = new FXMLLoader(
				getClass().getClassLoader().getResource("layouts/Andiamo3InputFormatsPane.fxml"));
		fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		// A load failure is logged, not rethrown, so construction still completes.
		try {
			fxmlLoader.load();
		} catch (final IOException exception) {
			LogManager.getLogger().error(exception.getMessage(), exception);
		}
	}

	@FXML
	private void initialize() {
		GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI1", 100, 25), 1, 1);
		GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI2", 100, 25), 1, 2);

		GridPaneUtilities.replaceNode(grid, new Andiamo3MadiFormatCmb(virtualDeviceFX, 0), 2, 1);
		GridPaneUtilities.replaceNode(grid, new Andiamo3MadiFormatCmb(virtualDeviceFX, 1), 2, 2);

		GridPaneUtilities.replaceNode(grid, new Andiamo3MadiFrameTypeBtn(virtualDeviceFX, 0), 3, 1);
		GridPaneUtilities.replaceNode(grid, new Andiamo3MadiFrameTypeBtn(virtualDeviceFX, 1), 3, 2);

		GridPaneUtilities.replaceNode(grid, new Andiamo3MadiChannelCountBtn(virtualDeviceFX, 0), 4, 1);
		GridPaneUtilities.replaceNode(grid, new Andiamo3MadiChannelCountBtn(virtualDeviceFX, 1), 4, 2);

		madiDisables = new StackPane[2];

		GridPaneUtilities.replaceNode(grid, new Andiamo3MadiFormatsCopyBtn(virtualDeviceFX, 0), 6, 1);

		StackPane madi1Disable = new StackPane();
		madi1Disable.setPickOnBounds(false);
		madi1Disable.setStyle("-fx-background-color: -back-like-color;");
		var madi1Facade = Andiamo3Facade.getInstance(virtualDeviceFX).getMadiFacade(0);
		// The overlay's visibility is the negation of this: equal formats, or an unlocked port,
		// keep it shown.
		var madi1ShowControls = Bindings.and(madi1Facade.inOutFormatsEqualsProperty().not(), madi1Facade.lockProperty());
		madi1Disable.visibleProperty().bind(madi1ShowControls.not());
		madiDisables[0] = madi1Disable;
		// A column span of Integer.MAX_VALUE stretches the overlay from column 5 across every
		// later column of row 1.
		grid.add(madi1Disable, 5, 1, Integer.MAX_VALUE, 1);

		GridPaneUtilities.replaceNode(grid, new Andiamo3MadiFormatsCopyBtn(virtualDeviceFX, 1), 6, 2);

		var madi2Disable = new StackPane();
		madi2Disable.setPickOnBounds(false);
		madi2Disable.setStyle("-fx-background-color: -back-like-color;");
		var madi2Facade = Andiamo3Facade.getInstance(virtualDeviceFX).getMadiFacade(1);
		// Same rule as for MADI 1, applied to port index 1 and grid row 2.
		var madi2ShowControls = Bindings.and(madi2Facade.inOutFormatsEqualsProperty().not(),
				madi2Facade.lockProperty());
		madi2Disable.visibleProperty().bind(madi2ShowControls.not());
		madiDisables[1] = madi2Disable;
		grid.add(madi2Disable, 5, 2, Integer.MAX_VALUE, 1);

	}

}
