/*
 * Stacks a segmented Gain/Trim button pair that shares one trim property, and locks both buttons
 * while the device's snapshot service has an edit scope set. Each button is pinned at 80 by 26 by
 * using its preferred size as both minimum and maximum. With gainVisible false, only the gain
 * button's visibility is switched off.
 */
package pro.alvetro.components.presentation.util.selectors.gain;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.scene.control.ToggleButton;

import org.controlsfx.control.SegmentedButton;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

public class TrimVisibleSelector extends RefsStackPane {

    public TrimVisibleSelector(VirtualDeviceFX virtualDeviceFX, String trimProperty, boolean gainVisible) {
        ToggleButton gain = new GainToggleButton(virtualDeviceFX, trimProperty);
        ToggleButton trim = new TrimToggleButton(virtualDeviceFX, trimProperty);
        gain.setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        gain.setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);
        gain.setPrefSize(80.0, 26.0);
        gain.setVisible(gainVisible);
        trim.setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        trim.setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);
        trim.setPrefSize(80.0, 26.0);

        final SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();

        // Buttons are locked while a snapshot edit scope is set
        InvalidationListener lockListener = observable -> {
            // Runs only when the property is invalidated, not at registration. Unlocking also
            // restores full opacity on both buttons.
            if (snapshotService.isEditScopeSet()){
                gain.setDisable(true);
                trim.setDisable(true);
            } else {
                gain.setDisable(false);
                trim.setDisable(false);
                gain.setOpacity(1.0);
                trim.setOpacity(1.0);
            }
        };
        // Keeps the listener alive for the weak registration below
        storeStrongReference(lockListener);
        snapshotService.editScopeSetProperty().addListener(new WeakInvalidationListener(lockListener));

        // Clicks on the pane's empty areas pass to the nodes beneath it rather than being caught.
        setPickOnBounds(false);
        getChildren().setAll(new SegmentedButton(gain,trim));
    }

    public TrimVisibleSelector(VirtualDeviceFX virtualDeviceFX, String trimProperty) {
        // By default the gain button is visible.
        this(virtualDeviceFX, trimProperty, true);
    }
}
