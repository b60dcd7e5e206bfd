/*
 * Loads the input-formats layout from an FXML resource, making this object both its root and its
 * controller, then fills three grid cells with device-bound controls. The constructor stores
 * virtualDeviceFX before calling load(), because FXMLLoader calls the @FXML initialize() during
 * load() and initialize reads that field.
 */
package pro.alvetro.directout.device.andiamoXT.gui.home.input;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.gui.andiamo.button.MADIInChannelCountBtn;
import pro.alvetro.directout.gui.andiamo.button.MADIInFrameTypeBtn;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoXTInputFormatsPane extends RefsTabStackPane {

    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private GridPane grid;

    public AndiamoXTInputFormatsPane(Andiamo2XTSRCHome andiamoMCDetails) {

        this.virtualDeviceFX = andiamoMCDetails.getVirtualDeviceFX();
        FXMLLoader fxmlLoader = new FXMLLoader(AndiamoXTInputFormatsPane.class.getClassLoader().getResource("layouts/AndiamoXTInputFormats.fxml"));
        // Classes named in the FXML are resolved through the plugin's class loader instead of this
        // class's loader.
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();

        } catch (IOException exception) {

            // A missing or unreadable layout is rethrown unchecked, so construction fails rather
            // than returning a pane without its grid.
            throw new RuntimeException(exception);
        }

    }

    @FXML
    public void initialize() {

        // The first cell gets a read-only button labelled MADI, sized 100 by 25; the next two get
        // controls for the MADI input frame type and channel count.
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI", 100, 25), 0, 1);

        GridPaneUtilities.replaceNode(grid, new MADIInFrameTypeBtn(virtualDeviceFX), 1, 1);

        GridPaneUtilities.replaceNode(grid, new MADIInChannelCountBtn(virtualDeviceFX), 2, 1);
    }
}
