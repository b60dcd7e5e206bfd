/*
 * Shows a licence status LED for each of six fixed tool licences of one device, placed down column
 * 1 of a grid from an FXML layout. The constructor loads the layout with this object as root and
 * controller, which injects the fields and triggers initialize. A load failure is only logged,
 * leaving the pane without its layout.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting;

import java.util.Objects;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.licenses.LicenseStatusLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenToolsLicensesPane extends RefsStackPane {

    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private GridPane grid;

    @FXML
    private Label loudnessLabel;

    public MavenToolsLicensesPane(VirtualDeviceFX virtualDeviceFX) {
        super();
        this.virtualDeviceFX = virtualDeviceFX;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/maven/ToolsLicensesPane.fxml"));
        // Controller and root must be set before load so the @FXML fields and initialize bind to
        // this instance.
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
        // Array order fixes grid placement: index 0 goes to row 1, so "license_loudness" at index
        // 5 lands in row 6.
        String[] licenses = {"license_fast_src_madi_1", "license_fast_src_madi_2", "license_fast_src_slot_a",
                "license_ears", "license_automix", "license_loudness"};
        for (int index = 0; index < licenses.length; index++) {
            LicenseStatusLed statusLed = new LicenseStatusLed(virtualDeviceFX, licenses[index]);
            GridPaneUtilities.replaceNode(grid, statusLed, 1, index + 1);
            // Only the loudness LED is dimmed to 0.4 opacity, matching the dimmed loudness label.
            if (Objects.equals(licenses[index], "license_loudness")) {
                statusLed.setOpacity(0.4);
            }
        }
        loudnessLabel.setOpacity(0.4);
    }
}
