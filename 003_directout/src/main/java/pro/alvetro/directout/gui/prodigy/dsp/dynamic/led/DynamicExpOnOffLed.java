/*
 * LED bound to the facade's expander-enabled flag; clicking it inverts that flag.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.led;

import javafx.beans.value.ObservableBooleanValue;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DynamicExpOnOffLed extends AbstractDynamicOnOffLed {

    public DynamicExpOnOffLed(VirtualDeviceFX owner, double width, double height) {
        super(owner, width, height);
    }

    public DynamicExpOnOffLed(VirtualDeviceFX owner) {
        super(owner);
    }

    @Override
    protected EventHandler<? super MouseEvent> getTheAction() {
        return event -> {
            // Clicks made before a facade is linked, or after it is cleared, do nothing.
            if (dynamicFacade != null) {
                dynamicFacade.setExpEnabled(!dynamicFacade.isExpEnabled());
            }
        };
    }

    @Override
    protected ObservableBooleanValue getEnabledProperty() {
        // The parent calls this only after storing a non-null facade, so dynamicFacade is set
        // here.
        return dynamicFacade.expEnabledProperty();
    }

}
