/*
 * Limit LED for the high limit stage. It reads the facade's high-limit bypass flag, and a click
 * flips that flag through the facade; labelling, lit state and the build check come from
 * LimitActiveLed.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.custom.led;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class HighLimitActiveLed extends LimitActiveLed {
    public HighLimitActiveLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "HIGH LIMIT");
    }

    @Override
    protected ReadOnlyBooleanProperty getBypassProperty() {
        // With no facade linked this yields null, and updateStatus then returns before reading the
        // bypass property.
        if (customFilterFacade == null) {
            return null;
        }
        return customFilterFacade.bypassHighLimitProperty();
    }

    @Override
    protected EventHandler<MouseEvent> getTheAction() {
        // A click does nothing when no facade is linked or when the build check in setup matched;
        // otherwise it writes back the inverse of the current bypass value.
        return e -> {
            if (customFilterFacade != null) {
                if (!oldCoredVersion) {
                    boolean bypass = isBypass();
                    customFilterFacade.setBypassHighLimit(!bypass);
                }
            }
        };
    }
}
