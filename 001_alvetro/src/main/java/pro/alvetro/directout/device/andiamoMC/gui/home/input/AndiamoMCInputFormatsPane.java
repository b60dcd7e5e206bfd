/*
 * Loads the input formats layout from FXML, with this pane as both its root and its controller. It
 * then fills the grid with a read-only MADI button, a frame-type button and a channel-count
 * button. Two LED slots show either sync-lock indicators or RX-selected indicators, depending on
 * the extendedRouting property. Both slots are rebuilt each time that property changes. FXMLLoader
 * calls initialize after it injects the @FXML fields, so grid, madi1Led and madi2Led are set by
 * then. virtualDeviceFX must be assigned before load, because initialize uses it.
 */
package pro.alvetro.directout.device.andiamoMC.gui.home.input;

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
import pro.alvetro.directout.device.andiamoMC.gui.home.AndiamoMCHome;
import pro.alvetro.directout.gui.andiamo.button.MADIInChannelCountBtn;
import pro.alvetro.directout.gui.andiamo.button.MADIInFrameTypeBtn;
import pro.alvetro.directout.gui.andiamo.led.MADI1RXSelected;
import pro.alvetro.directout.gui.andiamo.led.MADI1SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI2RXSelected;
import pro.alvetro.directout.gui.andiamo.led.MADI2SyncLockStatus;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoMCInputFormatsPane extends RefsTabStackPane {

    /**
     * Set first in the constructor: fxmlLoader.load() runs initialize, which needs it.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Injected by FXMLLoader by matching this field name to an fx:id in the layout.
     */
    @FXML
    private GridPane grid;

    /**
     * Holder panes for the two MADI indicators. updateGUI swaps their contents.
     */
    @FXML
    private StackPane madi1Led;

    @FXML
    private StackPane madi2Led;

    public AndiamoMCInputFormatsPane(AndiamoMCHome andiamoMCHome) {
        this.virtualDeviceFX = andiamoMCHome.getVirtualDeviceFX();

        // The layout is found through the plugin's class loader. setClassLoader makes classes
        // named inside the FXML resolve through that same loader.
        FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/andiamo/InputMainTab.fxml"));
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);
        // Lets %key references in the FXML resolve against the combined DirectOut bundles.
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        // With setRoot(this) the layout's root element must be fx:root, so its children are added
        // straight into this pane.
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // Wraps the IOException as unchecked, so a layout that fails to load makes the
            // constructor throw.
            throw new RuntimeException(exception);
        }
    }

    // Postconstruct
    @FXML
    public void initialize() {
        // Replaces the grid nodes at positions (0,1), (1,1) and (2,1) with live device controls.
        // Only the first of these is read-only.
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI", 100, 25) , 0, 1);
        GridPaneUtilities.replaceNode(grid, new MADIInFrameTypeBtn(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(grid, new MADIInChannelCountBtn(virtualDeviceFX), 2, 1);

        // Centres whatever indicator updateGUI puts into each slot.
        madi1Led.setAlignment(Pos.CENTER);
        madi2Led.setAlignment(Pos.CENTER);

        PropertyFX extendedRoutingProperty = this.virtualDeviceFX.getProperty("extendedRouting");
        // One direct call so the right indicators appear before the property ever changes.
        updateGUI(extendedRoutingProperty);

        // The listener ignores its argument and rereads the same property, and updateGUI rebuilds
        // both slots from it.
        InvalidationListener invalidationListener = observable -> updateGUI(extendedRoutingProperty);
        // Keeps the lambda strongly reachable, since the weak wrapper alone would let it be
        // garbage-collected.
        this.storeStrongReference(invalidationListener);
        extendedRoutingProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    private void updateGUI(PropertyFX extendedRoutingProperty) {
        // Clearing both slots first means each update replaces the indicators rather than adding
        // more.
        madi1Led.getChildren().clear();
        madi2Led.getChildren().clear();
        // The value is cast and unboxed, so it must be a non-null Boolean. True selects the
        // sync-lock indicators.
        if(((Boolean) extendedRoutingProperty.getValue())) {
            MADI1SyncLockStatus madi1SyncLockStatus = new MADI1SyncLockStatus(virtualDeviceFX);
            MADI2SyncLockStatus madi2SyncLockStatus = new MADI2SyncLockStatus(virtualDeviceFX);
            madi1SyncLockStatus.setAlignment(Pos.CENTER);
            madi2SyncLockStatus.setAlignment(Pos.CENTER);
            madi1Led.getChildren().add(madi1SyncLockStatus);
            madi2Led.getChildren().add(madi2SyncLockStatus);
        } else {
            // When extendedRouting is false, each slot gets an RX-selected indicator instead.
            MADI1RXSelected madi1RXSelected = new MADI1RXSelected(virtualDeviceFX);
            MADI2RXSelected madi2RXSelected = new MADI2RXSelected(virtualDeviceFX);
            madi1RXSelected.setAlignment(Pos.CENTER);
            madi2RXSelected.setAlignment(Pos.CENTER);
            madi1Led.getChildren().add(madi1RXSelected);
            madi2Led.getChildren().add(madi2RXSelected);
        }
    }

}
