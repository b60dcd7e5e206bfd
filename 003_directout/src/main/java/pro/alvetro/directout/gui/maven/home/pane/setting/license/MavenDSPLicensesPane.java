/*
 * Builds a device settings pane of license LEDs by loading the DSP licenses layout with itself as
 * both root and controller, then filling its grid from initialize. A load failure is only logged,
 * so the pane still exists without its layout.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.license;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.maven.led.setting.license.MavenDspLicenseLed;
import pro.alvetro.directout.gui.maven.led.setting.license.MavenFIRLicenseLed;
import pro.alvetro.directout.gui.maven.led.setting.license.MavenInputManagerLicenseLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDSPLicensesPane extends RefsStackPane {

    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private GridPane grid;

    public MavenDSPLicensesPane(VirtualDeviceFX virtualDeviceFX) {
        // Set before loading because loading calls initialize, which creates every LED for this
        // device.
        this.virtualDeviceFX = virtualDeviceFX;
        FXMLLoader fxmlLoader = new FXMLLoader(MavenDSPLicensesPane.class.getClassLoader().getResource("layouts/maven/DSPLicensesPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Columns start at 1 in every row. Row 0 holds eight input manager LEDs indexed 0 to 7, rows 1
     * to 6 each hold eight DSP LEDs indexed 0 to 7 by column, and row 7 holds four FIR LEDs
     * indexed 0 to 3.
     */
    @FXML
    private void initialize() {
        for (int col = 0; col < 8; col++) {
            GridPaneUtilities.replaceNode(grid, new MavenInputManagerLicenseLed(this.virtualDeviceFX, col), col + 1,0);
        }
        for (int row = 1; row < 7; row++) {
            for(int col = 0; col<8; col++) {
                GridPaneUtilities.replaceNode(grid, new MavenDspLicenseLed(this.virtualDeviceFX, col), col + 1,row);
            }
        }
        for (int i = 0; i < 4; i++) {
            GridPaneUtilities.replaceNode(grid, new MavenFIRLicenseLed(this.virtualDeviceFX, i), i + 1,7);
        }
    }
}
