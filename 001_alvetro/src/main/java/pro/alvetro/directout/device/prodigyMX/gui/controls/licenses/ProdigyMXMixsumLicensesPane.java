/*
 * A pane that loads MixsumLicensesPane.fxml with itself as both root and controller, then fills
 * the loaded grid with license LEDs. FXMLLoader calls initialize during load, after it has
 * injected grid. Row 0 receives the four matrix-mix LEDs and row 1 the four summing-bus LEDs, in
 * columns 1 to 4.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.licenses;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMixsumLicensesPane extends StackPane {

    @FXML
    private GridPane grid;
    private final VirtualDeviceFX virtualDeviceFX;

    public ProdigyMXMixsumLicensesPane(VirtualDeviceFX virtualDeviceFX) {
        // Must be assigned before load, because initialize runs inside load and passes this device
        // to every LED.
        this.virtualDeviceFX = virtualDeviceFX;
        FXMLLoader fxmlLoader = new FXMLLoader(ProdigyMXMixsumLicensesPane.class.getClassLoader().getResource("layouts/licenses/MixsumLicensesPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // A load failure is only logged; the constructor still returns, and the pane has no
            // grid LEDs.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        // i runs 0..3, one LED per sixteen-channel block; column i + 1 leaves column 0 for
        // whatever the FXML places there.
        for (int i = 0; i < 4; i++) {
            GridPaneUtilities.replaceNode(grid, new ProdigyMXMatMixLicenseLed(virtualDeviceFX, i), i + 1, 0);
        }
        for (int i = 0; i < 4; i++) {
            // The summing-bus LEDs take row 1 with the same column layout and block indices as row
            // 0.
            GridPaneUtilities.replaceNode(grid, new ProdigyMXSummingBusLicenseLed(virtualDeviceFX, i), i + 1, 1);
        }
    }
}
