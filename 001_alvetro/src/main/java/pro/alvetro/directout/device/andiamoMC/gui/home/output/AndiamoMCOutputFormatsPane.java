/*
 * Loads the MADI output-format layout from an FXML resource, with this pane as both root and
 * controller. After injection, three cells of the injected grid are replaced by controls bound to
 * the device model. FXMLLoader calls initialize during load(), so everything initialize reads must
 * already be set when load() runs.
 */
package pro.alvetro.directout.device.andiamoMC.gui.home.output;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ChoiceBox;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.device.andiamoMC.gui.home.AndiamoMCHome;
import pro.alvetro.directout.gui.andiamo.combobox.MADIOutChannelCountComboBox;
import pro.alvetro.directout.gui.andiamo.combobox.MADIOutFrameTypeComboBox;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoMCOutputFormatsPane extends TabStackPane {

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Filled by FXMLLoader injection, so the field names must match fx:id values in the layout.
     */
    @FXML
    private ChoiceBox<String> MADI_frame_type;
    @FXML
    private ChoiceBox<String> MADI_channel_count;
    @FXML
    private GridPane grid;

    public AndiamoMCOutputFormatsPane(AndiamoMCHome deviceDetails) {

        // This has to be assigned before load(), because initialize runs inside load() and passes
        // this field to every new control.
        this.virtualDeviceFX    = deviceDetails.getVirtualDeviceFX();

        //initialize layout
        var url             = DirectOutPlugin.class.getClassLoader().
                getResource("layouts/andiamo/OutputFormatsPane.fxml");
        var fxmlLoader      = new FXMLLoader(url);
        fxmlLoader.setClassLoader       (DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setRoot              (this);
        // These resources resolve localized keys in the FXML.
        fxmlLoader.setResources         (DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setController        (this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable layout makes the constructor fail with an unchecked
            // exception.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    public void initialize(){

        //replace node
        var readOnlyButton  = new ReadOnlyButton(virtualDeviceFX, "MADI", 100, 25);
        // The three replaceNode calls share the grid and the second index 1, and differ only in
        // the first index: 0, 1, 2.
        GridPaneUtilities.replaceNode(grid, readOnlyButton, 0, 1);

        //replace node
        var frameChoiceBox    = new MADIOutFrameTypeComboBox(virtualDeviceFX);
        GridPaneUtilities.replaceNode(grid, frameChoiceBox, 1, 1);

        //replace node
        var channelChoiceBox = new MADIOutChannelCountComboBox(virtualDeviceFX);
        GridPaneUtilities.replaceNode(grid, channelChoiceBox, 2, 1);
    }
}
