/*
 * Fixes a phase toggle button at 85 pixels wide and disables it while the device's snapshot
 * service reports an edit scope. Setup runs the parent setup first, then sets the size and
 * registers a weak invalidation listener on the edit-scope property.
 */
package pro.alvetro.directout.gui.prodigy.phase;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.components.presentation.util.selectors.phase.PhaseToggleButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

/**
 * Phase toggle button with a fixed width that is disabled while an edit scope
 * is set on the device's snapshot service.
 */
public abstract class BasicProdigyPhaseToggleButton extends PhaseToggleButton {

    /**
     * This field is the only strong reference to the lambda wrapped by the
     * WeakInvalidationListener, so the listener stays alive as long as this button does.
     */
    private InvalidationListener listener;

    public BasicProdigyPhaseToggleButton(VirtualDeviceFX device, String propName) {
        super(device, propName);
    }

    @Override
    public void setup(VirtualDeviceFX device) {
        super.setup(device);
        setPrefWidth(85.0);
        setMaxWidth(85.0);
        setMinWidth(85.0);

        SnapshotService snapshotService = device.getSnapshotService();
        listener = o -> {
            if (snapshotService.isEditScopeSet()) {
                setDisable(true);
            } else {
                setDisable(false);
            }
        };

        setPickOnBounds(false);
        snapshotService.editScopeSetProperty().addListener(new WeakInvalidationListener(listener));
    }

}
