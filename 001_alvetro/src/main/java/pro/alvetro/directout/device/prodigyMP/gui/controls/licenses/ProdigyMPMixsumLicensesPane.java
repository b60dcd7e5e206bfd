/*
 * Loads the MixsumLicensesPane FXML layout with this pane as both root and controller. It then
 * fills the grid with license LEDs: matrix-mix LEDs in rows 0 and 1 and summing-bus LEDs in row 2,
 * columns 1 to 4.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.licenses;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMixsumLicensesPane extends StackPane {

    @FXML
    private GridPane grid;

    private final VirtualDeviceFX virtualDeviceFX;

    public ProdigyMPMixsumLicensesPane(VirtualDeviceFX virtualDeviceFX) {
        // This field must be assigned before load, because FXMLLoader calls initialize during load
        // and initialize uses it to build the LEDs.
        this.virtualDeviceFX = virtualDeviceFX;
        FXMLLoader fxmlLoader = new FXMLLoader(ProdigyMPMixsumLicensesPane.class.getClassLoader().getResource("layouts/licenses/MixsumLicensesPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // A load failure is only logged and not rethrown, so construction still completes.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        for (int j = 0; j <= 1; j++) {
            for (int i = 1; i <= 4; i++) {
                GridPaneUtilities.replaceNode(grid, new MatMixLicenseLed(virtualDeviceFX, i - 1), i, j);
            }
        }
        for (int i = 1; i <= 4; i++) {
            // The summing-bus LEDs take indices 0 to 3 from columns 1 to 4 of row 2.
            GridPaneUtilities.replaceNode(grid, new SummingBusLicenseLed(virtualDeviceFX, i - 1), i, 2);
        }
    }
}
