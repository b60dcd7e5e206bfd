/*
 * Fills the DSP-licence layout's grid with Ace licence LEDs after loading the layout with this
 * object as controller and root. Row 0 holds eight input-manager LEDs, rows 1–6 hold eight DSP
 * LEDs each, and row 7 holds four FIR LEDs, always starting at grid column 1.
 */
package pro.alvetro.directout.device.ace.gui.home.pane.setting.license;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.ace.controls.led.settings.license.AceDspLicenseLed;
import pro.alvetro.directout.gui.ace.controls.led.settings.license.AceFIRLicenseLed;
import pro.alvetro.directout.gui.ace.controls.led.settings.license.AceInputManagerLicenseLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceDSPLicensesPane extends RefsStackPane {

	private final VirtualDeviceFX virtualDeviceFX;
	@FXML private GridPane grid;

	public AceDSPLicensesPane(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;

		// The layout is resolved through this class's loader; if loading fails the error is only
		// logged and the pane stays unfilled.
		FXMLLoader fxmlLoader = new FXMLLoader(AceDSPLicensesPane.class.getClassLoader().getResource("layouts/DSPLicensesPane.fxml"));
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);

		try {
			fxmlLoader.load();
		} catch (Exception exception) {
			LogManager.getLogger().error(exception.getMessage(), exception);
		}
	}

	@FXML
	private void initialize() {

		// Pierwszy rząd: Menadżer wejścia
		for(int col=0; col<8; col++) {
			// The loop index is both the LED's index (0–7) and, shifted by one, its grid column
			// (1–8).
			GridPaneUtilities.replaceNode(grid, new AceInputManagerLicenseLed(virtualDeviceFX, col), col+1,0);
		}

		final int cols = 8;
		final int rows = 6;

		for(int row=1; row<=rows; row++) {
			for(int col=0; col<cols; col++) {
				// Only the column index reaches the LED, never the row, so every one of the six
				// rows holds indices 0–7; for example, row 3, col 5 places
				// AceDspLicenseLed(device, 5) at grid column 6, row 3.
				GridPaneUtilities.replaceNode(grid, new AceDspLicenseLed(virtualDeviceFX, col), col+1, row);
			}
		}

		for(int col=0; col<4; col++) {
			// FIR LEDs with indices 0–3 fill columns 1–4 of row 7, directly below the last DSP
			// row.
			GridPaneUtilities.replaceNode(grid, new AceFIRLicenseLed(virtualDeviceFX, col), col+1, 7);
		}
	}
}
