/*
 * Loads the input formats FXML layout with this pane as both root and controller, then fills it in
 * from initialize(). initialize() puts a read-only MADI button and the MADI input frame type and
 * channel count buttons into the grid, then fills two LED slots. What those slots show depends on
 * the "extendedRouting" property: sync-lock status indicators when it is true, RX-selected
 * indicators when it is false. A weakly registered listener, kept alive by a stored strong
 * reference, rebuilds the slots each time that property changes.
 */
package pro.alvetro.directout.device.andiamo2AD.gui.home.input;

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
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.device.andiamo2AD.gui.home.Andiamo2ADHome;
import pro.alvetro.directout.gui.andiamo.button.MADIInChannelCountBtn;
import pro.alvetro.directout.gui.andiamo.button.MADIInFrameTypeBtn;
import pro.alvetro.directout.gui.andiamo.led.MADI1RXSelected;
import pro.alvetro.directout.gui.andiamo.led.MADI1SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI2RXSelected;
import pro.alvetro.directout.gui.andiamo.led.MADI2SyncLockStatus;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2ADInputFormatsPane extends RefsTabStackPane {

    /**
     * Assigned before fxmlLoader.load() because FXMLLoader calls initialize() during load, and
     * initialize() reads this field.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Injected by FXMLLoader from the element with the matching fx:id. It is null until load()
     * runs, so initialize() is the earliest place it can be used.
     */
    @FXML
    private GridPane grid;

    @FXML
    private StackPane madi1Led;

    @FXML
    private StackPane madi2Led;

    public Andiamo2ADInputFormatsPane(Andiamo2ADHome andiamoMCHome){
        virtualDeviceFX = andiamoMCHome.getVirtualDeviceFX();
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/andiamo/InputMainTab.fxml"));
        // Setting the plugin's class loader lets classes named in the FXML resolve through the
        // plugin instead of the default loader.
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setResources(bundle);
        fxmlLoader.setController(this);
        // With setRoot, the FXML is expected to use an fx:root element, so this pane becomes the
        // layout's root instead of a new node.
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        }catch(IOException exception){
            // Rethrows as an unchecked exception so the constructor does not have to declare
            // IOException; a layout that cannot be read stops construction.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    public void initialize(){
        // Swaps the placeholder nodes at grid positions (0,1), (1,1) and (2,1) for controls bound
        // to the device.
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI", 100, 25), 0, 1);
        GridPaneUtilities.replaceNode(grid, new MADIInFrameTypeBtn(virtualDeviceFX), 1, 1 );
        GridPaneUtilities.replaceNode(grid, new MADIInChannelCountBtn(virtualDeviceFX), 2, 1 );
        madi1Led.setAlignment(Pos.CENTER);
        madi2Led.setAlignment(Pos.CENTER);

        PropertyFX extendedRoutingProperty = virtualDeviceFX.getProperty("extendedRouting");
        // Fills the LED slots once before the listener is registered, so they are not empty at
        // startup.
        updateGUI(extendedRoutingProperty);
        InvalidationListener invalidationListener = observable -> {
            updateGUI(extendedRoutingProperty);
        };
        // Needed because the property holds only the weak wrapper; without this reference the
        // slots would stop following the mode.
        storeStrongReference(invalidationListener);
        extendedRoutingProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    /**
     * Called at init and on every change of "extendedRouting". It rebuilds new indicator nodes for
     * the current mode instead of reusing earlier ones.
     */
    private void updateGUI(PropertyFX extendedRoutingProperty) {
        // Clearing first makes repeated calls replace the indicators rather than stack them.
        madi1Led.getChildren().clear();
        madi2Led.getChildren().clear();

        // The cast unboxes the value: null throws NullPointerException, and a non-Boolean value
        // throws ClassCastException.
        boolean isExtendedRoutingOn = (Boolean)extendedRoutingProperty.getValue();

        if(isExtendedRoutingOn){
            MADI1SyncLockStatus madi1SyncLockStatus = new MADI1SyncLockStatus(virtualDeviceFX);
            MADI2SyncLockStatus madi2SyncLockStatus = new MADI2SyncLockStatus(virtualDeviceFX);
            madi1SyncLockStatus.setAlignment(Pos.CENTER);
            madi2SyncLockStatus.setAlignment(Pos.CENTER);
            madi1Led.getChildren().add(madi1SyncLockStatus);
            madi2Led.getChildren().add(madi2SyncLockStatus);
        }else{
            MADI1RXSelected madi1RXSelected = new MADI1RXSelected(virtualDeviceFX);
            MADI2RXSelected madi2RXSelected = new MADI2RXSelected(virtualDeviceFX);
            madi1RXSelected.setAlignment(Pos.CENTER);
            madi2RXSelected.setAlignment(Pos.CENTER);
            madi1Led.getChildren().add(madi1RXSelected);
            madi2Led.getChildren().add(madi2RXSelected);
        }
    }
}
