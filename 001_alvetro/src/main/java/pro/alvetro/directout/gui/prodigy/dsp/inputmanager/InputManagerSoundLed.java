/*
 * Small read-only LED for an input manager entry that is green while the entry is not silent and
 * gray while its silence property is true. relinkToProperties stores the entry and its silence
 * property, and updateStatus turns that value into a colour.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerSoundLed extends DefaultReadOnlyLed implements RebindableControl<ProdigyInputManagerEntryFacade>{

    private ProdigyInputManagerEntryFacade inputManagerEntry;

    @DefaultListenable
    private ReadOnlyBooleanProperty silenceProperty;

    public InputManagerSoundLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 10);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        // Until an entry is linked there is no silence property to read, so the colour stays as it
        // was.
        if (inputManagerEntry == null) return;
        boolean isSilent = silenceProperty.get();
        if (isSilent) {
            setGray();
        } else {
            setGreen();
        }
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        this.inputManagerEntry = object;
        this.silenceProperty = inputManagerEntry.silenceProperty();
    }
}
