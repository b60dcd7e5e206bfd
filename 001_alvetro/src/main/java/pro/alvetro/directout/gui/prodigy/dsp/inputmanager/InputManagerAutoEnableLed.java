/*
 * On/off LED with text that shows and toggles the auto-resume flag of one input manager entry.
 * relinkToProperties binds the entry and its autoResume property; updateStatus then sets the
 * selected state from the entry and does nothing while no entry is bound.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerAutoEnableLed extends DefaultOnOffLed implements RebindableControl<ProdigyInputManagerEntryFacade> {

    private ProdigyInputManagerEntryFacade inputManagerEntry;

    @DefaultListenable
    private ReadOnlyBooleanProperty autoResume;

    public InputManagerAutoEnableLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 20, 20);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        // Each click writes the inverse of the entry's current flag, for example true becomes
        // false; a click needs an entry already bound by relinkToProperties.
        setOnMouseClicked(event -> inputManagerEntry.setAutoResume(!inputManagerEntry.isAutoResume()));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        if (inputManagerEntry == null) {
            return;
        }
        // The selected state is read from the entry's getter, not from the cached autoResume
        // field.
        setSelected(inputManagerEntry.isAutoResume());
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        inputManagerEntry = object;
        autoResume = inputManagerEntry.autoResumeProperty();

    }
}
