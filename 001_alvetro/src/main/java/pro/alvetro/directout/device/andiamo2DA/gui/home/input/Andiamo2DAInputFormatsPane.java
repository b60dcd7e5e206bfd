/*
 * Input formats pane built from an FXML layout, with itself as both root and controller. The
 * loader injects the grid and the two LED holders, then calls initialize. initialize fills three
 * grid cells with MADI controls and fills the LED holders according to device state. The holders
 * show sync-lock status indicators when the device's extendedRouting property is true and
 * RX-selected indicators when it is false, and they are rebuilt whenever that property is
 * invalidated.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.home.input;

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
import pro.alvetro.directout.device.andiamo2DA.gui.home.Andiamo2DAHome;
import pro.alvetro.directout.gui.andiamo.button.MADIInChannelCountBtn;
import pro.alvetro.directout.gui.andiamo.button.MADIInFrameTypeBtn;
import pro.alvetro.directout.gui.andiamo.led.MADI1RXSelected;
import pro.alvetro.directout.gui.andiamo.led.MADI1SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI2RXSelected;
import pro.alvetro.directout.gui.andiamo.led.MADI2SyncLockStatus;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2DAInputFormatsPane extends RefsTabStackPane {
    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private GridPane grid;
    @FXML
    private StackPane madi1Led;
    @FXML
    private StackPane madi2Led;

    public Andiamo2DAInputFormatsPane(Andiamo2DAHome andiamoMCHome) {
        // Set before the FXML is loaded, because loading calls initialize, which reads this field.
        virtualDeviceFX = andiamoMCHome.getVirtualDeviceFX();

        FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/andiamo/InputMainTab.fxml"));
        // Using the plugin's class loader lets the FXML resolve classes from the plugin rather
        // than from the default loader.
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException ex) {
            // A missing or unreadable layout becomes an unchecked exception, so constructing the
            // pane fails outright.
            throw new RuntimeException(ex);
        }
    }

    @FXML
    public void initialize() {
        // Each call swaps the node at the given grid position for a control bound to the device;
        // the first is a read-only button.
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI", 100, 25), 0, 1);
        GridPaneUtilities.replaceNode(grid, new MADIInFrameTypeBtn(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(grid, new MADIInChannelCountBtn(virtualDeviceFX), 2, 1);

        madi1Led.setAlignment(Pos.CENTER);
        madi2Led.setAlignment(Pos.CENTER);

        PropertyFX extendedRoutingProperty = virtualDeviceFX.getProperty("extendedRouting");
        // Apply the current value once, since the listener only reacts to later changes.
        updateGUI(extendedRoutingProperty);
        InvalidationListener invalidationListener = observable -> {
            updateGUI(extendedRoutingProperty);
        };
        // keep the listener alive while it is registered weakly
        storeStrongReference(invalidationListener);
        // The weak wrapper keeps the property from holding this pane alive; the strong reference
        // stored above ties the listener's lifetime to the pane's.
        extendedRoutingProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    private void updateGUI(PropertyFX extendedRoutingProperty) {
        // Clearing first keeps each holder at exactly one indicator, however often this runs.
        madi1Led.getChildren().clear();
        madi2Led.getChildren().clear();
        // The value must be a non-null Boolean; the cast and unboxing assume it.
        if ((Boolean) extendedRoutingProperty.getValue()) {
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
