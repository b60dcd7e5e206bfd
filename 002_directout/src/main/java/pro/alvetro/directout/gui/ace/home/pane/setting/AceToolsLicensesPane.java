/*
 * Loads the Ace tools license layout, fills column 1 of its grid with one license status LED per
 * license key, then hides the loudness label.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting;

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

    public AceToolsLicensesPane(VirtualDeviceFX virtualDeviceFX) {
        // Stored before loading because load() calls initialize, which reads this field.
        this.virtualDeviceFX = virtualDeviceFX;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader()
            .getResource("layouts/ace/ToolsLicensesPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        // A load failure is only logged; the constructor still returns normally.
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private GridPane grid;

    @FXML
    private Label loudnessLabel;

    @FXML
    private void initialize() {
        // Array order sets the row: the key at index i goes to row i + 1, so
        // "license_fast_src_madi_1" lands in row 1 and "license_full_routing" in row 8.
        String[] ledNames = {
            "license_fast_src_madi_1", "license_fast_src_madi_2",
            "license_fast_src_madi_3", "license_fast_src_madi_4",
            "license_fast_src_slot_a", "license_ears",
            "license_automix", "license_full_routing"
        };

        for (int i = 0; i < ledNames.length; i++) {
            LicenseStatusLed led = new LicenseStatusLed(virtualDeviceFX, ledNames[i]);
            GridPaneUtilities.replaceNode(grid, led, 1, i + 1);
        }

        loudnessLabel.setVisible(false);
    }
}
