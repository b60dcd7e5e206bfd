/*
 * Input tab of the device home that loads its layout from an FXML file and then fills a grid with
 * controls for the SFP, BNC and SC inputs. The loader uses this object as both root and
 * controller, so the @FXML grid field is filled during load. setBindings runs only after that,
 * because it needs the grid and the home's virtual device. The first grid index picks the kind of
 * control (0 read-only label, 1 frame type button, 2 channel count button). The second picks the
 * input (1 SFP, 2 BNC, 3 SC).
 */
package pro.alvetro.directout.device.exbox.gui.home.input;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.BNCInputChannelCountButton;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.BNCInputFrameTypeButton;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.SCInputChannelCountButton;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.SCInputFrameTypeButton;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.SFPInputChannelCountButton;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.SFPInputFrameTypeButton;
import pro.alvetro.directout.device.exbox.util.ExBoxBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxInputMainTab extends RefsTabStackPane {
    @FXML
    private GridPane grid;
    private final DeviceHome home;

    public ExBoxInputMainTab(DeviceHome home) {
        // Assigned before load so that home is ready by the time setBindings asks it for the
        // device.
        this.home = home;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/exbox/InputMainTab.fxml"));
        fxmlLoader.setResources(ExBoxBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            // Any IOException is rethrown unchecked, so a missing or broken layout aborts
            // construction of the tab.
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        setBindings();
    }

    /**
     * Each replaceNode call swaps whatever the layout holds at that grid position for a freshly
     * built control that shares this home's virtual device.
     */
    private void setBindings() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "SFP", 100.0, 25), 0, 1);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "BNC", 100.0, 25), 0, 2);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "SC", 100.0, 25), 0, 3);
        GridPaneUtilities.replaceNode(grid, new SFPInputFrameTypeButton(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(grid, new BNCInputFrameTypeButton(virtualDeviceFX), 1, 2);
        GridPaneUtilities.replaceNode(grid, new SCInputFrameTypeButton(virtualDeviceFX), 1, 3);
        GridPaneUtilities.replaceNode(grid, new SFPInputChannelCountButton(virtualDeviceFX), 2, 1);
        GridPaneUtilities.replaceNode(grid, new BNCInputChannelCountButton(virtualDeviceFX), 2, 2);
        GridPaneUtilities.replaceNode(grid, new SCInputChannelCountButton(virtualDeviceFX), 2, 3);
    }
}
