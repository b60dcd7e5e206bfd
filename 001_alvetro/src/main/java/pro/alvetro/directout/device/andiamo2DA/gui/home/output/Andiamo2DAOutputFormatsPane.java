/*
 * Shows the device's output format settings in a pane whose layout comes from an FXML file. The
 * pane itself is passed to the loader as both root and controller, with text taken from the
 * bundles in DirectoutBundle. Once loading has injected the grid, initialize puts three
 * device-bound controls into the cells of grid row 1. These are a read-only "MADI" button, a
 * frame-type combo box and a channel-count combo box, each built from the same VirtualDeviceFX.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.home.output;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ChoiceBox;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.device.andiamo2DA.gui.home.Andiamo2DAHome;
import pro.alvetro.directout.gui.andiamo.combobox.MADIOutChannelCountComboBox;
import pro.alvetro.directout.gui.andiamo.combobox.MADIOutFrameTypeComboBox;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2DAOutputFormatsPane extends TabStackPane {
    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private ChoiceBox<String> MADI_frame_type;
    @FXML
    private ChoiceBox<String> MADI_channel_count;

    @FXML
    private GridPane grid;

    public Andiamo2DAOutputFormatsPane(Andiamo2DAHome deviceDetails) {
        this.virtualDeviceFX = deviceDetails.getVirtualDeviceFX();

        // The FXML resource is looked up through the plugin's class loader, and the same loader is
        // given to the FXMLLoader. Classes named inside the FXML are therefore resolved from the
        // plugin as well.
        FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/andiamo/OutputFormatsPane.fxml"));
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        // setRoot(this) requires the FXML file to use an fx:root element; the loaded children are
        // added to this pane.
        fxmlLoader.setRoot(this);

        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException ex) {
            // A missing or unreadable layout is rethrown unchecked, so the constructor fails
            // rather than returning an empty pane.
            throw new RuntimeException(ex);
        }
    }

    @FXML
    public void initialize() {
        // The three controls replace whatever the FXML placed at the cells addressed as (0, 1),
        // (1, 1) and (2, 1) of the grid.
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI", 100, 25), 0, 1);
        GridPaneUtilities.replaceNode(grid, new MADIOutFrameTypeComboBox(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(grid, new MADIOutChannelCountComboBox(virtualDeviceFX), 2, 1);
    }
}
