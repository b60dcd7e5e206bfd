/*
 * Shows a small read-only LED for one input manager entry, lit green while the entry's trigger
 * property is true and gray while it is false. relinkToProperties stores the entry and takes its
 * trigger property as the lock field, and updateStatus reads that field to pick the colour.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerLockLed extends DefaultReadOnlyLed implements RebindableControl<ProdigyInputManagerEntryFacade> {

    private ProdigyInputManagerEntryFacade inputManagerEntry;

    @DefaultListenable
    private ReadOnlyBooleanProperty lock;

    public InputManagerLockLed(VirtualDeviceFX virtualDeviceFX) {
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
        // Before relinkToProperties has run there is no entry and no property to read, so the LED
        // keeps whatever colour it already had.
        if (inputManagerEntry == null) return;
        boolean isActive = lock.get();
        if (isActive) {
            setGreen();
        } else {
            setGray();
        }
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        this.inputManagerEntry = object;
        this.lock = inputManagerEntry.triggerProperty();

    }
}
