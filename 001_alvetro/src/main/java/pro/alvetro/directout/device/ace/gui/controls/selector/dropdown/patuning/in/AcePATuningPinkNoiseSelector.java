/*
 * Patches the PA tuning pink noise input through setPinkNoiseIn and reads its source from
 * pinkNoiseInProperty. Unlike the aux and mic selectors, the patch panel name is the fixed text
 * "PINK NOISE", not bound to any channel label, so it never changes.
 */
package pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.patuning.in;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningPinkNoiseSelector extends AcePATuningInputSelector {
    public AcePATuningPinkNoiseSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void doPatch(AcePATuningFacade paTuningFacade, int input) {
        paTuningFacade.setPinkNoiseIn(input);
    }

    @Override
    protected ReadOnlyIntegerProperty getSourceProperty(AcePATuningFacade paTuningFacade) {
        return paTuningFacade.pinkNoiseInProperty();
    }

    @Override
    protected StringProperty getChannelNameObs(VirtualDeviceFX virtualDeviceFX) {
        return new SimpleStringProperty("PINK NOISE");
    }


}
