/*
 * Binds the PA tuning pink noise input to a dropdown selector. A patch writes the chosen input
 * through setPinkNoiseIn, the current source is read from pinkNoiseInProperty, and the displayed
 * name is a fixed text.
 */
package pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.in;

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
        // Each call returns a new unbound property, so this label never follows device state,
        // unlike the Smaart mic selector.
        return new SimpleStringProperty("PINK NOISE");
    }

}
