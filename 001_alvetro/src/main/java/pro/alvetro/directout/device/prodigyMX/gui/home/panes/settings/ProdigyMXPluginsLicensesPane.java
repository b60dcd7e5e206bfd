package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.prodigyMX.gui.controls.licenses.ProdigyMXDspPluginLicenseLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * DSP plugin license grid loaded from FXML: one row with the four plugin license LEDs.
 */
public class ProdigyMXPluginsLicensesPane extends StackPane {

    @FXML
    private GridPane grid;
    private final VirtualDeviceFX virtualDeviceFX;

    public ProdigyMXPluginsLicensesPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        FXMLLoader fxmlLoader = new FXMLLoader(ProdigyMXPluginsLicensesPane.class.getClassLoader().getResource("layouts/licenses/PluginsLicensesPane.fxml"));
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
        for (int i = 0; i < 4; i++) {
            GridPaneUtilities.replaceNode(grid, new ProdigyMXDspPluginLicenseLed(virtualDeviceFX, i), i + 1, 0);
        }
    }
}
