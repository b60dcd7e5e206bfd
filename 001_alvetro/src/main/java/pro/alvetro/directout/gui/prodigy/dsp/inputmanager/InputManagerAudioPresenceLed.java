/*
 * Shows a green LED when the bound entry reports coherency and a gray one otherwise, and fades it
 * while coherency detection is off. relinkToProperties sets the entry and both properties;
 * updateStatus returns early until that has happened.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerAudioPresenceLed extends DefaultReadOnlyLed implements RebindableControl<ProdigyInputManagerEntryFacade> {

    @DefaultListenable
    private ReadOnlyBooleanProperty coherency;

    @DefaultListenable
    private ReadOnlyBooleanProperty coherencyDetectionProperty;

    private ProdigyInputManagerEntryFacade inputManagerEntry;

    public InputManagerAudioPresenceLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 10);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        if (inputManagerEntry == null) {
            return;
        }
        // Colour and opacity are set independently, so a gray LED can also be faded.
        if (coherency.get()) {
            setGreen();
        } else {
            setGray();
        }
        // Full opacity marks detection as enabled; at 0.5 the green or gray state is still shown,
        // but faded.
        setOpacity(coherencyDetectionProperty.get() ? 1 : .5);
    }


    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        inputManagerEntry = object;
        coherency = inputManagerEntry.coherencyProperty();
        // The detection flag is read from the parent input manager rather than from the entry.
        coherencyDetectionProperty = inputManagerEntry.getInputManagerFacade().coherencyDetectionProperty();

    }
}
