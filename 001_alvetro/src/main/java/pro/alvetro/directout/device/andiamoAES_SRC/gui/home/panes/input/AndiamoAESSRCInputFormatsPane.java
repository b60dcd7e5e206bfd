/*
 * Builds the MADI input format pane from the shared Andiamo input layout. It keeps the pane's two
 * MADI LED slots in step with the device's extendedRouting property. initialize places a read-only
 * MADI label and the frame type and channel count buttons in row 1 of the grid. It then draws the
 * LEDs once and registers a weakly held listener that redraws them whenever the property is
 * invalidated.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.home.panes.input;

import java.io.IOException;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.AndiamoAESSRCHome;
import pro.alvetro.directout.gui.andiamo.button.MADIInChannelCountBtn;
import pro.alvetro.directout.gui.andiamo.button.MADIInFrameTypeBtn;
import pro.alvetro.directout.gui.andiamo.led.MADI1RXSelected;
import pro.alvetro.directout.gui.andiamo.led.MADI1SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI2RXSelected;
import pro.alvetro.directout.gui.andiamo.led.MADI2SyncLockStatus;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoAESSRCInputFormatsPane extends RefsTabStackPane {
    /**
     * Set before the FXML is loaded, because load() calls initialize, which reads it.
     */
    private final VirtualDeviceFX virtualDeviceFX;
    @FXML private GridPane grid;
    @FXML private StackPane madi1Led;
    @FXML private StackPane madi2Led;

    public AndiamoAESSRCInputFormatsPane(AndiamoAESSRCHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/andiamo/InputMainTab.fxml"));
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);
        // Supplies the resource bundles that the layout uses for its text.
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    @FXML
    public void initialize() {
        // The three calls replace the cells at positions 0, 1 and 2 of row 1 in the loaded grid.
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI", 100,25), 0, 1);
        GridPaneUtilities.replaceNode(grid, new MADIInFrameTypeBtn(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(grid, new MADIInChannelCountBtn(virtualDeviceFX), 2, 1);
        madi1Led.setAlignment(Pos.CENTER);
        madi2Led.setAlignment(Pos.CENTER);

        PropertyFX extendedRoutingProperty = virtualDeviceFX.getProperty("extendedRouting");
        // The first draw happens here, because the listener added below runs only on a later
        // invalidation.
        updateGUI(extendedRoutingProperty);

        InvalidationListener invalidationListener = observable -> updateGUI(extendedRoutingProperty);
        // A WeakInvalidationListener keeps only a weak reference to its delegate. Without this
        // stored strong reference, the lambda could be garbage-collected and the LEDs would stop
        // updating. Because the property holds only the weak wrapper, it does not keep this pane
        // alive.
        storeStrongReference(invalidationListener);
        extendedRoutingProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    /**
     * Both slots are cleared first, so after every call each holds exactly one freshly built LED.
     * The value is cast to boolean: a null value throws NullPointerException, and a non-Boolean
     * value throws ClassCastException.
     */
    private void updateGUI(PropertyFX extendedRoutingProperty) {
        madi1Led.getChildren().clear();
        madi2Led.getChildren().clear();

        // Extended routing shows the sync lock LEDs, otherwise the RX selection LEDs
        if ((boolean) extendedRoutingProperty.getValue()){
            MADI1SyncLockStatus madi1SyncLockStatus = new MADI1SyncLockStatus(virtualDeviceFX);
            MADI2SyncLockStatus madi2SyncLockStatus = new MADI2SyncLockStatus(virtualDeviceFX);
            madi1SyncLockStatus.setAlignment(Pos.CENTER);
            madi2SyncLockStatus.setAlignment(Pos.CENTER);
            madi1Led.getChildren().add(madi1SyncLockStatus);
            madi2Led.getChildren().add(madi2SyncLockStatus);
        } else {
            MADI1RXSelected madi1RXSelected = new MADI1RXSelected(virtualDeviceFX);
            MADI2RXSelected madi2RXSelected = new MADI2RXSelected(virtualDeviceFX);
            madi1RXSelected.setAlignment(Pos.CENTER);
            madi2RXSelected.setAlignment(Pos.CENTER);
            madi1Led.getChildren().add(madi1RXSelected);
            madi2Led.getChildren().add(madi2RXSelected);
        }
    }
}
