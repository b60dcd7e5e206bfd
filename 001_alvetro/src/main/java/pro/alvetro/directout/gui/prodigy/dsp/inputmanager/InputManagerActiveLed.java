/*
 * Shows a blue LED for the input manager entry that is currently active and hides it for every
 * other entry. relinkToProperties must run first to bind the entry and the current-row property;
 * until then updateStatus does nothing. The current-row property is read from the entry's parent
 * input manager, not from the entry itself.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerActiveLed extends DefaultReadOnlyLed implements RebindableControl<ProdigyInputManagerEntryFacade> {

    @DefaultListenable
    private ReadOnlyIntegerProperty currentProperty;

    private ProdigyInputManagerEntryFacade inputManagerEntry;

    public InputManagerActiveLed(VirtualDeviceFX virtualDeviceFX) {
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

        // Example: if the current property holds 2, only the LED bound to entry number 2 is shown,
        // in blue.
        int activeRow = currentProperty.get();
        if (activeRow == inputManagerEntry.getNumber()) {
            setVisible(true);
            setBlue();
        } else {
            setVisible(false);
        }
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        inputManagerEntry = object;

        currentProperty = inputManagerEntry.getInputManagerFacade().currentProperty();
    }
}
