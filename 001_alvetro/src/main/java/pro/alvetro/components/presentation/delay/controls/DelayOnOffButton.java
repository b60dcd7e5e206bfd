/*
 * LED-style toggle captioned DELAY that lights while the bound delay is enabled and flips the
 * enabled state on each mouse click. The facade is read from the named constructor parameter in
 * linkToProperties, or replaced later by changeBindings. The click handler reads the field each
 * time, so it follows whichever facade is current.
 */
package pro.alvetro.components.presentation.delay.controls;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DelayOnOffButton extends DefaultOnOffLed {

    private static final double WIDTH = 66.0;
    private static final double HEIGHT = 30.0;

    private static final String DELAY = "DELAY";

    private static final String PARAMETER_FACADE = "delayFacade";

    private DelayFacade delayFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty enabledProperty;

    public DelayOnOffButton(VirtualDeviceFX virtualDeviceFX, DelayFacade delayFacade) {
        super(virtualDeviceFX, WIDTH, HEIGHT, new DefaultControlParameter(PARAMETER_FACADE, delayFacade));
    }

    public DelayOnOffButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, WIDTH, HEIGHT);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        // The standard text listener is dropped before the fixed caption is set.
        removeStandardTextListener();
        setText(DELAY);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        delayFacade = (DelayFacade) getParameters().get(PARAMETER_FACADE);
        if (delayFacade != null) {
            enabledProperty = delayFacade.enabledProperty();
        }

        setOnMouseClicked(event -> {
            if (delayFacade != null) {
                // The new state is derived from the facade's current state, so an enabled delay
                // becomes disabled and the reverse.
                delayFacade.setEnabled(!delayFacade.isEnabled());
            }
        });
    }

    @Override
    public void updateStatus() {
        if (delayFacade == null) {
            // With no facade, the LED is shown as off.
            setSelected(false);
            return;
        }
        setSelected(enabledProperty.get());
    }

    public void changeBindings(DelayFacade delayFacade) {
        // This is called while enabledProperty still holds the previous facade's property, before
        // the field is reassigned. A null facade leaves the old property in the field, but
        // updateStatus returns before reading it.
        removeListeners();

        this.delayFacade = delayFacade;
        if (delayFacade != null) {
            enabledProperty = delayFacade.enabledProperty();
        }

        initializeListeners();
        updateStatus();
    }

}
