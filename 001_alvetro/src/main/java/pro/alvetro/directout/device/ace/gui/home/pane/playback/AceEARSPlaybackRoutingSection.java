/*
 * Builds a two-row grid for EARS playback routing. Each playback port gets a read-only label
 * button in row 0 and a routing LED in row 1. Both go in column code+1. The configuration's main
 * port is then written into the title label in parentheses. The FXML makes this object both root
 * and controller, so initialize() runs during load() and needs both fields set first.
 */
package pro.alvetro.directout.device.ace.gui.home.pane.playback;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.directout.gui.ace.controls.led.playback.AceEARSRoutingLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Shows one {@link AceEARSRoutingLed} per playback port, each under a label button.
 * The title shows the main Dante port of the EARS set.
 *
 */
public class AceEARSPlaybackRoutingSection extends RefsStackPane {

	private final VirtualDeviceFX virtualDeviceFX;
	private final AcePlaybackModeFacade.EARSConfiguration config;

	@FXML
	private GridPane grid;

	@FXML
	private Label mainPortLabel;

	public AceEARSPlaybackRoutingSection(VirtualDeviceFX virtualDeviceFX, AcePlaybackModeFacade.EARSConfiguration config) {
		this.virtualDeviceFX = virtualDeviceFX;
		this.config = config;

		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/EARSRoutingSection.fxml"));
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);

		try {
			fxmlLoader.load();
		} catch (Exception exception) {
			// A load failure is only logged and the section is still constructed.
			LogManager.getLogger().error(exception.getMessage(),exception);
		}
	}

	@FXML
	private void initialize() {
		for (AcePlaybackModeFacade.Port value : AcePlaybackModeFacade.Port.values()) {
			// The column is code+1, so a port with code 0 lands in column 1, and this loop never
			// writes column 0.
			GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(null, value.getDescription(), 90.0, 25.0), value.getCode()+1, 0);

			AceEARSRoutingLed led = new AceEARSRoutingLed(virtualDeviceFX, value);
			GridPaneUtilities.replaceNode(grid, led, value.getCode()+1, 1);
		}

		AceData.EARSPortEnum mainPort = this.config.getMainPort();
		mainPortLabel.setText("("+mainPort.getDescription1()+")");
	}
}
