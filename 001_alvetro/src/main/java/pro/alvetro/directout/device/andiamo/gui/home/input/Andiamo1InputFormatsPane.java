/*
 * Loads the input formats grid from an FXML layout, with the pane itself as root and controller,
 * then fills cells with MADI controls bound to the device model. When loading finishes, initialize
 * places a read-only MADI label, a frame type button and a channel count button. It then runs
 * updateGUI for the current extendedRouting value and again on each invalidation of that value.
 */
package pro.alvetro.directout.device.andiamo.gui.home.input;

import java.io.IOException;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.device.andiamo2.gui.home.Andiamo2Home;
import pro.alvetro.directout.gui.andiamo.button.MADIInChannelCountBtn;
import pro.alvetro.directout.gui.andiamo.button.MADIInFrameTypeBtn;
import pro.alvetro.directout.gui.andiamo.led.MADI1RXSelected;
import pro.alvetro.directout.gui.andiamo.led.MADI1SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI2RXSelected;
import pro.alvetro.directout.gui.andiamo.led.MADI2SyncLockStatus;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo1InputFormatsPane extends RefsTabStackPane {

    /**
     * Injected by the FXML loader, so it is null until load runs; only initialize and code that
     * runs after it may use it.
     */
    @FXML
    private GridPane grid;

    private final VirtualDeviceFX virtualDeviceFX;

    public Andiamo1InputFormatsPane(Andiamo2Home home) {
        // Must be assigned before load, because load calls initialize, which reads this field.
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        FXMLLoader fxmlLoader = new FXMLLoader(Andiamo1InputFormatsPane.class
                .getClassLoader()
                .getResource("layouts/AndiamoInputFormats.fxml"));
        // The layout file is found through this class's loader, while classes named inside the
        // layout are resolved through the plugin's loader.
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable layout surfaces as an unchecked exception from the
            // constructor.
            throw new RuntimeException(exception);
        }
    }


    @FXML
    public void initialize() {
        final Node madiIn1Label = new ReadOnlyButton(virtualDeviceFX, "MADI", 100, 25);
        // The three controls replace cells that share the trailing index 1 and differ in the first
        // index: 0, 1 and 2.
        GridPaneUtilities.replaceNode(grid, madiIn1Label, 0, 1);
        GridPaneUtilities.replaceNode(grid, new MADIInFrameTypeBtn(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(grid, new MADIInChannelCountBtn(virtualDeviceFX), 2, 1);

        PropertyFX extendedRoutingProperty = virtualDeviceFX.getProperty("extendedRouting");
        this.updateGUI(extendedRoutingProperty);

        // The weak wrapper holds this lambda only weakly, so the lambda is also passed to
        // storeStrongReference; the property then does not keep the pane reachable through its
        // listener.
        InvalidationListener invalidationListener = observable -> {
            this.updateGUI(extendedRoutingProperty);
        };
        this.storeStrongReference(invalidationListener);
        extendedRoutingProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

        private void updateGUI(PropertyFX extendedRoutingProperty) {
            // The value is cast and unboxed, so a null or non-Boolean value throws here instead of
            // choosing a branch.
            if ((Boolean) extendedRoutingProperty.getValue()) {
                MADI1SyncLockStatus madi1SyncLockStatus = new MADI1SyncLockStatus(this.virtualDeviceFX);
                MADI2SyncLockStatus madi2SyncLockStatus = new MADI2SyncLockStatus(this.virtualDeviceFX);
                madi1SyncLockStatus.setAlignment(Pos.CENTER);
                madi2SyncLockStatus.setAlignment(Pos.CENTER);
            } else {
                MADI1RXSelected madi1RXSelected = new MADI1RXSelected(this.virtualDeviceFX);
                MADI2RXSelected madi2RXSelected = new MADI2RXSelected(this.virtualDeviceFX);
                madi1RXSelected.setAlignment(Pos.CENTER);
                madi2RXSelected.setAlignment(Pos.CENTER);
            }
        }
}
