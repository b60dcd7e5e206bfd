/*
 * Loads the output formats FXML layout with this pane as root and controller. Then, in
 * initialize(), it replaces three grid cells with a read-only MADI button and the MADI output
 * frame type and channel count combo boxes, each bound to the device.
 */
package pro.alvetro.directout.device.andiamo2AD.gui.home.output;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ChoiceBox;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.device.andiamo2AD.gui.home.Andiamo2ADHome;
import pro.alvetro.directout.gui.andiamo.combobox.MADIOutChannelCountComboBox;
import pro.alvetro.directout.gui.andiamo.combobox.MADIOutFrameTypeComboBox;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2ADOutputFormatsPane extends TabStackPane {

    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private ChoiceBox<String> MADI_frame_type;

    @FXML
    private ChoiceBox<String> MADI_channel_count;
    @FXML
    private GridPane grid;

    public Andiamo2ADOutputFormatsPane(Andiamo2ADHome deviceDetails) {
        // Set before load() because FXMLLoader calls initialize() during load, and initialize()
        // passes this field to each new control.
        this.virtualDeviceFX = deviceDetails.getVirtualDeviceFX();
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/andiamo/OutputFormatsPane.fxml"));
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setResources(bundle);
        // Root and controller must both be set before load(); their order relative to each other
        // does not matter.
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try{
            fxmlLoader.load();
        }catch(IOException exception){
            // Wrapped as unchecked so the constructor needs no throws clause; a layout that cannot
            // be read stops construction.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    public void initialize() {
        // Replaces the placeholder nodes at grid positions (0,1), (1,1) and (2,1) with
        // device-bound controls.
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI", 100, 25), 0, 1);
        GridPaneUtilities.replaceNode(grid, new MADIOutFrameTypeComboBox(virtualDeviceFX), 1, 1 );
        GridPaneUtilities.replaceNode(grid, new MADIOutChannelCountComboBox(virtualDeviceFX), 2, 1 );
    }


}
