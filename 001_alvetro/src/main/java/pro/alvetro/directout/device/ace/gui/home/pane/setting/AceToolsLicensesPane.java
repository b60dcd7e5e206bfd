/*
 * Loads the tools-licence layout with this object as both controller and root, so the layout fills
 * this pane and injects grid and loudnessLabel. initialize then puts one LicenseStatusLed per
 * named licence into column 1 of the grid and hides the loudness label.
 */
package pro.alvetro.directout.device.ace.gui.home.pane.setting;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.licenses.LicenseStatusLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceToolsLicensesPane extends RefsStackPane {

	private final VirtualDeviceFX virtualDeviceFX;
	@FXML private GridPane grid;
	@FXML private Label loudnessLabel;

	public AceToolsLicensesPane(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;

		// The path is resolved from the classpath root; a load failure is only logged, so the
		// constructor still returns and the injected fields may stay null.
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ToolsLicensesPane.fxml"));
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
		String[] licensesNames = {
				"license_fast_src_madi_1",
				"license_fast_src_madi_2",
				"license_fast_src_madi_3",
				"license_fast_src_madi_4",
				"license_fast_src_slot_a",
				"license_ears",
				"license_automix",
				"license_full_routing"
		};
		LicenseStatusLed ledLicense;
		for(int row=0; row<licensesNames.length; row++) {
			ledLicense = new LicenseStatusLed(virtualDeviceFX, licensesNames[row]);
			// Grid rows start at 1, so array index 0 lands in row 1 and the array order is the
			// display order; for example, index 7, "license_full_routing", lands in row 8.
			GridPaneUtilities.replaceNode(grid, ledLicense, 1,row+1);
		}
		loudnessLabel.setVisible(false);
	}

}
