/*
 * Builds the license settings page from an FXML layout, with this object as both root and
 * controller. initialize then adds a system license button to the top box and puts the DSP and
 * tools license panes into the grid. A load failure is logged, not thrown, so the page can end up
 * without its content.
 */
package pro.alvetro.directout.gui.ace.home.tab;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.btn.settings.AceSystemLicenseBtn;
import pro.alvetro.directout.gui.ace.home.pane.setting.AceToolsLicensesPane;
import pro.alvetro.directout.gui.ace.home.pane.setting.license.AceDSPLicensesPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceLicensesSettingsTab extends RefsTabStackPane {

    /**
     * Minimum height in pixels applied to the grid in initialize.
     */
    private static final double HEIGHT_MIN = 715;
    private final VirtualDeviceFX virtualDeviceFX;
    @FXML
    private GridPane grid;
    @FXML
    private HBox topBox;

    public AceLicensesSettingsTab(AceHome home) {
        // Set before load, because load calls initialize, which passes this device to every pane
        // it creates.
        virtualDeviceFX = home.getVirtualDeviceFX();
        FXMLLoader fxmlLoader =
                new FXMLLoader(getClass().getClassLoader().getResource("layouts/ace/AceLicensesTab.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // Because the exception is swallowed, the constructor still returns when the layout is
            // missing.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        grid.setMinHeight(HEIGHT_MIN);
        topBox.setSpacing(15);

        // license btn
        topBox.getChildren().addAll(new AceSystemLicenseBtn(virtualDeviceFX));

        // DSP license
        GridPaneUtilities.replaceNode(grid, new AceDSPLicensesPane(virtualDeviceFX),
                0, 2, 2, 1);

        //  Tools licenses
        GridPaneUtilities.replaceNode(grid, new AceToolsLicensesPane(virtualDeviceFX),
                0, 4, 2, 1);
    }
}
