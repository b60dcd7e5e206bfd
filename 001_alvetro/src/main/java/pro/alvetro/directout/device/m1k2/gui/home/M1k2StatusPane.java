/*
 * Builds a status panel for one virtual device. The constructor loads an FXML layout with this
 * object as both root and controller, which injects the three VBox fields and then calls
 * initialize. initialize fills those boxes with one input-port, channel-count and frequency label
 * for each index 0 to 15, all bound to the device taken from the home view.
 */
package pro.alvetro.directout.device.m1k2.gui.home;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.device.m1k2.gui.common.ChannelCountLabel;
import pro.alvetro.directout.device.m1k2.gui.common.FrequencyLabel;
import pro.alvetro.directout.device.m1k2.gui.common.InputPortLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class M1k2StatusPane extends TabStackPane {

	private final VirtualDeviceFX virtualDeviceFX;

	@FXML
	private VBox portBox;

	@FXML
	private VBox channelCountBox;

	@FXML
	private VBox freqBox;

	public M1k2StatusPane(M1k2Home m1k2Home) {
		// Must be set before load(), because FXMLLoader calls initialize() during load and the
		// labels read this field.
		this.virtualDeviceFX = m1k2Home.getVirtualDeviceFX();

		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/m1k2_status_pane.fxml"));
		fxmlLoader.setRoot(this);
		fxmlLoader.setController(this);
		try {
			fxmlLoader.load();
		} catch (IOException e) {
			// A load failure is only logged; the constructor still returns, so the pane may be
			// left without its layout.
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}

	@SuppressWarnings("unused")
	@FXML
	private void initialize() {
		// The three boxes grow in lockstep, so row i of each box refers to the same zero-based
		// index i.
		for (int i = 0; i < 16; i++) {
			InputPortLabel portLabel = new InputPortLabel(virtualDeviceFX, i);
			FrequencyLabel frequencyLabel = new FrequencyLabel(virtualDeviceFX, i);
			ChannelCountLabel channelCountLabel = new ChannelCountLabel(virtualDeviceFX, i);
			portBox.getChildren().add(portLabel);
			channelCountBox.getChildren().add(channelCountLabel);
			freqBox.getChildren().add(frequencyLabel);
		}
	}
}
