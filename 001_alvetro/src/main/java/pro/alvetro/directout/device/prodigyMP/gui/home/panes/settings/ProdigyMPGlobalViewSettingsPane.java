/*
 * Builds a global view settings tab by loading an FXML layout with this object as both root and
 * controller. It then fills the injected grid with ten device-bound selectors. FXMLLoader injects
 * grid and calls initialize while load runs, so everything initialize reads must already be set.
 * The first grid line takes input selectors 1 to 5, and the second takes the matching output
 * selectors.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.prodigyMP.gui.controls.globalEyeCmb.GlobalEyeINCmb;
import pro.alvetro.directout.device.prodigyMP.gui.controls.globalEyeCmb.GlobalEyeOUTCmb;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPGlobalViewSettingsPane extends TabStackPane {
    private final ProdigyMPHome home;
    @FXML
    private GridPane grid;

    public ProdigyMPGlobalViewSettingsPane(ProdigyMPHome home) {
        // This must be assigned before load, because load calls initialize, which reads home.
        // Moving it below load would make initialize fail on a null home.
        this.home = home;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass()
                .getClassLoader()
                .getResource("layouts/settings/SettingsGlobalViewPane.fxml"));
        // Making this object the controller binds the @FXML field and initialize to it. Making it
        // the root means the layout's nodes become children of this pane.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // Load errors are rethrown unchecked, so callers of the constructor need no throws
            // clause.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    private void initialize() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        // Each input selector gets the same device and an index from 1 to 5. The index equals the
        // position passed second-to-last, so selector 3 goes to 3,0.
        GridPaneUtilities.replaceNode(grid, new GlobalEyeINCmb(virtualDeviceFX, 1), 1, 0);
        GridPaneUtilities.replaceNode(grid, new GlobalEyeINCmb(virtualDeviceFX, 2), 2, 0);
        GridPaneUtilities.replaceNode(grid, new GlobalEyeINCmb(virtualDeviceFX, 3), 3, 0);
        GridPaneUtilities.replaceNode(grid, new GlobalEyeINCmb(virtualDeviceFX, 4), 4, 0);
        GridPaneUtilities.replaceNode(grid, new GlobalEyeINCmb(virtualDeviceFX, 5), 5, 0);

        GridPaneUtilities.replaceNode(grid, new GlobalEyeOUTCmb(virtualDeviceFX, 1), 1, 1);
        GridPaneUtilities.replaceNode(grid, new GlobalEyeOUTCmb(virtualDeviceFX, 2), 2, 1);
        GridPaneUtilities.replaceNode(grid, new GlobalEyeOUTCmb(virtualDeviceFX, 3), 3, 1);
        GridPaneUtilities.replaceNode(grid, new GlobalEyeOUTCmb(virtualDeviceFX, 4), 4, 1);
        GridPaneUtilities.replaceNode(grid, new GlobalEyeOUTCmb(virtualDeviceFX, 5), 5, 1);
    }
}
