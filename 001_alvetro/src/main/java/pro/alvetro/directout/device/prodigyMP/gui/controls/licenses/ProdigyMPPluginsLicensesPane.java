package pro.alvetro.directout.device.prodigyMP.gui.controls.licenses;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * DSP plugin license grid loaded from FXML: one row with the four plugin license LEDs.
 */
public class ProdigyMPPluginsLicensesPane extends StackPane {

    @FXML
    private GridPane grid;

    private final VirtualDeviceFX virtualDeviceFX;

    public ProdigyMPPluginsLicensesPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        FXMLLoader fxmlLoader = new FXMLLoader(ProdigyMPPluginsLicensesPane.class.getClassLoader().getResource("layouts/licenses/PluginsLicensesPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        // Columns 1 to 4 take the plugin licenses 0 to 3; column 0 is left as laid out in the FXML.
        for (int i = 1; i <= 4; i++) {
            GridPaneUtilities.replaceNode(grid, new ProdigyMPDspPluginLicenseLed(virtualDeviceFX, i - 1), i, 0);
        }
    }
}
