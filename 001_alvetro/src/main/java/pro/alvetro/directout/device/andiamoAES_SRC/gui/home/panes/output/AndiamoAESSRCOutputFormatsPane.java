/*
 * Builds the output-format tab for the device. The constructor loads an FXML layout with this
 * object as both root and controller, and FXMLLoader then calls initialize. That method replaces
 * three cells of the injected grid with controls bound to the shared VirtualDeviceFX.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.home.panes.output;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ChoiceBox;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.AndiamoAESSRCHome;
import pro.alvetro.directout.gui.andiamo.combobox.MADIOutChannelCountComboBox;
import pro.alvetro.directout.gui.andiamo.combobox.MADIOutFrameTypeComboBox;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoAESSRCOutputFormatsPane extends TabStackPane {

    private final VirtualDeviceFX virtualDeviceFX;
    @FXML
    private ChoiceBox<String> MADI_frame_type;
    @FXML
    private ChoiceBox<String> MADI_channel_count;
    @FXML
    private GridPane grid;

    public AndiamoAESSRCOutputFormatsPane(AndiamoAESSRCHome home) {
        super();
        // This must be assigned before load(), because initialize runs inside load and reads this
        // field.
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/andiamo/OutputFormatsPane.fxml"));
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setRoot(this);
        // Supplies the bundles that the layout's resource keys are resolved against.
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable layout makes construction fail with an unchecked exception.
            throw new RuntimeException(exception);
        }
    }

    //chiamato automaticamente dopo aver caricato l'fxml
    @FXML
    public void initialize() {
        // The grid field is injected by load, so these calls only work from here. Cells (0,1),
        // (1,1) and (2,1) receive the MADI button, the frame-type box and the channel-count box.
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI", 100d, 25d), 0, 1);
        GridPaneUtilities.replaceNode(grid, new MADIOutFrameTypeComboBox(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(grid, new MADIOutChannelCountComboBox(virtualDeviceFX), 2, 1);
    }

}
