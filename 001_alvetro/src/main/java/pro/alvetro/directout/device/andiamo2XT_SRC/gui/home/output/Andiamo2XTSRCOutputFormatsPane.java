/*
 * Loads the output-format layout from FXML, using this pane as both the root and the controller.
 * Then, during FXML initialization, it puts three device-bound controls into row 1 of the grid.
 * The load call fills in the @FXML fields and calls initialize, so the device model has to be
 * assigned before load runs.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.output;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ChoiceBox;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.gui.andiamo.combobox.MADIOutChannelCountComboBox;
import pro.alvetro.directout.gui.andiamo.combobox.MADIOutFrameTypeComboBox;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2XTSRCOutputFormatsPane extends TabStackPane {
    /**
     * This is assigned before load because initialize reads it while the FXML is loading.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * The loader fills this in by matching the field name to the fx:id in the layout.
     */
    @FXML
    private ChoiceBox<String> MADI_frame_type;

    @FXML
    private ChoiceBox<String> MADI_channel_count;

    @FXML
    private GridPane grid;

    public Andiamo2XTSRCOutputFormatsPane(Andiamo2XTSRCHome andiamo2XT) {
        this.virtualDeviceFX = andiamo2XT.getVirtualDeviceFX();

        FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/andiamo/OutputFormatsPane.fxml"));
        // The plugin's class loader is used both to find the layout and to resolve the classes the
        // layout names.
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setRoot(this);
        // These bundles supply the localized text the layout looks up.
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // The IOException is wrapped in an unchecked exception, so the constructor does not
            // have to declare it.
            throw new RuntimeException(exception);
        }
    }


    @FXML
    public void initialize(){
        // Columns 0, 1 and 2 of row 1 receive the read-only button, the frame-type box and the
        // channel-count box, each bound to the same device model.
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI", 100, 25),0,1);
        GridPaneUtilities.replaceNode(grid, new MADIOutFrameTypeComboBox(virtualDeviceFX),1,1);
        GridPaneUtilities.replaceNode(grid, new MADIOutChannelCountComboBox(virtualDeviceFX),2,1);
    }
}
