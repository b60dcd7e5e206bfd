/*
 * Loads the Ace DSP license layout and fills its grid with license LEDs built from the device.
 * Input manager LEDs run across row 0, DSP card LEDs fill rows 1 to 6 and FIR LEDs sit in row 7,
 * each placed in columns counting from 1.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting.license;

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

    /**
     * The device is stored first because load() runs initialize, which reads it; load errors are
     * logged, not thrown.
     */
    public AceDSPLicensesPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        FXMLLoader fxmlLoader = new FXMLLoader(AceDSPLicensesPane.class.getClassLoader()
            .getResource("layouts/ace/DSPLicensesPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private GridPane grid;

    @FXML
    private void initialize() {
        // Indices 0 to 7 go to columns 1 to 8, so the LED for index 0 sits in column 1.
        for (int col = 0; col < 8; col++) {
            AceInputManagerLicenseLed ledInputManager = new AceInputManagerLicenseLed(virtualDeviceFX, col);
            GridPaneUtilities.replaceNode(grid, ledInputManager, col + 1, 0);
        }

        // DSP card LEDs: grid rows 1-6, columns 1-8
        for (int row = 1; row < 7; row++) {
            for (int col = 0; col < 8; col++) {
                // Each LED receives only the column index, so every row is built with indices 0 to
                // 7; row 2 column 3 and row 5 column 3 both use index 2.
                AceDspLicenseLed ledDepsCard = new AceDspLicenseLed(virtualDeviceFX, col);
                GridPaneUtilities.replaceNode(grid, ledDepsCard, col + 1, row);
            }
        }

        // Four FIR LEDs with indices 0 to 3 go in row 7, columns 1 to 4, making 8 + 48 + 4 = 60
        // LEDs in all.
        for (int i = 0; i < 4; i++) {
            AceFIRLicenseLed ledFir = new AceFIRLicenseLed(virtualDeviceFX, i);
            GridPaneUtilities.replaceNode(grid, ledFir, i + 1, 7);
        }
    }
}
