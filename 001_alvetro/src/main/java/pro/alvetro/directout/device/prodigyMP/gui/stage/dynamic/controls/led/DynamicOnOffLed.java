/*
 * LED that shows and toggles the facade's enabled flag. A click inverts isEnabled through
 * setEnabled, and the lit state follows enabledProperty through the base class.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.led;

import javafx.beans.value.ObservableBooleanValue;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DynamicOnOffLed extends AbstractDynamicOnOffLed {
    public DynamicOnOffLed(VirtualDeviceFX virtualDeviceFX, double width, double height) {
        super(virtualDeviceFX, width, height);
    }

    public DynamicOnOffLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected EventHandler<? super MouseEvent> getTheAction() {
        return event -> {
            // Clicks are ignored until a facade is linked.
            if (dynamicFacade != null) {
                dynamicFacade.setEnabled(!dynamicFacade.isEnabled());
            }
        };
    }

    @Override
    protected ObservableBooleanValue getEnabledProperty() {
        // Called only by relinkToProperties once the facade is known to be non-null, so
        // dynamicFacade is set here.
        return dynamicFacade.enabledProperty();
    }
}
