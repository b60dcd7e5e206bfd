/*
 * Loads an FXML layout with this pane as both root and controller, then fills in its grid and two
 * LED holders. FXMLLoader calls initialize after injecting the grid and holders; initialize places
 * three MADI controls in the grid. Each holder then shows either a sync-lock LED or an RX-selected
 * LED, chosen by the boolean extendedRouting property. A weakly held listener, kept alive by the
 * pane, rebuilds the holders whenever that property changes.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.input;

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
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.gui.andiamo.button.MADIInChannelCountBtn;
import pro.alvetro.directout.gui.andiamo.button.MADIInFrameTypeBtn;
import pro.alvetro.directout.gui.andiamo.led.MADI1RXSelected;
import pro.alvetro.directout.gui.andiamo.led.MADI1SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI2RXSelected;
import pro.alvetro.directout.gui.andiamo.led.MADI2SyncLockStatus;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2XTSRCInputFormatsPane extends RefsTabStackPane {

    /**
     * Injected by FXMLLoader from the layout; null until load runs.
     */
    @FXML
    private GridPane grid;

    @FXML
    private StackPane madi1Led;
    @FXML
    private StackPane madi2Led;

    private final VirtualDeviceFX virtualDeviceFX;

    public Andiamo2XTSRCInputFormatsPane(Andiamo2XTSRCHome andiamoMCDetails) {
        // Must be set before load, because load calls initialize, which uses virtualDeviceFX.
        this.virtualDeviceFX = andiamoMCDetails.getVirtualDeviceFX();

        // The layout and any classes it references are resolved through the plugin's class loader,
        // and resource keys are resolved from the combined bundles.
        final FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/andiamo/InputMainTab.fxml"));
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());

        // Since this pane is supplied as root, the layout must use an fx:root element.
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // A missing or malformed layout makes the constructor fail with an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }

    @FXML
    public void initialize() {
        // Replaces the placeholders at grid positions (0,1), (1,1) and (2,1) with the live MADI
        // controls.
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI", 100, 25), 0, 1);
        GridPaneUtilities.replaceNode(grid, new MADIInFrameTypeBtn(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(grid, new MADIInChannelCountBtn(virtualDeviceFX), 2, 1);

        madi1Led.setAlignment(Pos.CENTER);
        madi2Led.setAlignment(Pos.CENTER);

        PropertyFX extendedRoutingProperty = virtualDeviceFX.getProperty("extendedRouting");

        // Builds the holders once now, since the listener only reacts to later changes.
        updateGUI(extendedRoutingProperty);

        final InvalidationListener invalidationListener = observable -> updateGUI(extendedRoutingProperty);

        storeStrongReference(invalidationListener);
        extendedRoutingProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

    }

    /**
     * Clears both holders first so repeated calls do not stack LEDs, then adds fresh ones:
     * sync-lock LEDs when extendedRouting is true, RX-selected LEDs when false. The cast requires
     * a Boolean value; null causes a NullPointerException on unboxing.
     */
    private void updateGUI(PropertyFX extendedRoutingProperty) {
        madi1Led.getChildren().clear();
        madi2Led.getChildren().clear();
        if ((Boolean) extendedRoutingProperty.getValue()) {
            MADI1SyncLockStatus madi1SyncLockStatus = new MADI1SyncLockStatus(virtualDeviceFX);
            MADI2SyncLockStatus madi2SyncLockStatus = new MADI2SyncLockStatus(virtualDeviceFX);
            madi1SyncLockStatus.setAlignment(Pos.CENTER);
            madi2SyncLockStatus.setAlignment(Pos.CENTER);
            madi1Led.getChildren().add(madi1SyncLockStatus);
            madi2Led.getChildren().add(madi2SyncLockStatus);
        } else {
            final MADI1RXSelected madi1RXSelected = new MADI1RXSelected(virtualDeviceFX);
            final MADI2RXSelected madi2RXSelected = new MADI2RXSelected(virtualDeviceFX);
            madi1RXSelected.setAlignment(Pos.CENTER);
            madi2RXSelected.setAlignment(Pos.CENTER);
            madi1Led.getChildren().add(madi1RXSelected);
            madi2Led.getChildren().add(madi2RXSelected);
        }
    }

}
