/*
 * LED that shows and toggles the facade's exp-enabled flag. A click inverts isExpEnabled through
 * setExpEnabled, and the lit state follows expEnabledProperty through the base class.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.led;

import javafx.beans.value.ObservableBooleanValue;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DynamicExpOnOffLed extends AbstractDynamicOnOffLed {
    public DynamicExpOnOffLed(final VirtualDeviceFX virtualDeviceFX, final double width, final double height) {
        super(virtualDeviceFX, width, height);
    }

    public DynamicExpOnOffLed(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected EventHandler<? super MouseEvent> getTheAction() {
        return event -> {
            // Clicks do nothing while no facade is linked.
            if (dynamicFacade != null) {
                dynamicFacade.setExpEnabled(!dynamicFacade.isExpEnabled());
            }
        };
    }

    @Override
    protected ObservableBooleanValue getEnabledProperty() {
        // Called only from relinkToProperties after the facade is checked for null, so
        // dynamicFacade is set here.
        return dynamicFacade.expEnabledProperty();
    }
}
