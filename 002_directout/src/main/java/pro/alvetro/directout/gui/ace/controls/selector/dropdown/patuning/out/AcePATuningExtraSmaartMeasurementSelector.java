/*
 * Selects the output for one of several extra Smaart measurement paths, chosen by idx. The
 * constructor stores idx as a control parameter, and setup copies it back into the field. Patching
 * and reading then call the facade's idx-addressed setter and property, so the same class serves
 * every extra measurement.
 */
package pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.out;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningExtraSmaartMeasurementSelector extends AcePATuningOutputSelector {

    public static final String PARAMETER_IDX = "idx";

    private int idx;

    public AcePATuningExtraSmaartMeasurementSelector(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_IDX, idx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Reads idx from the parameter map, not the constructor argument, and does so before
        // super.setup, so the idx-based overrides below see the value if that call reaches them.
        this.idx = (int) getParameters().get(PARAMETER_IDX);
        super.setup(virtualDeviceFX);
    }

    @Override
    protected void doPatch(AcePATuningFacade paTuningFacade, int output) {
        paTuningFacade.setExtraSmaartMeasurementOutput(idx, output);
    }

    @Override
    protected ReadOnlyIntegerProperty getDestinationProperty(AcePATuningFacade paTuningFacade) {
        return paTuningFacade.extraSmaartMeasurementOutputProperty(idx);
    }

    @Override
    protected StringProperty getChannelNameObs(VirtualDeviceFX virtualDeviceFX) {
        // Shown numbers are offset by two from idx; for example idx 0 is labelled "SMAART
        // Measurement 2" and idx 1 "SMAART Measurement 3".
        return new SimpleStringProperty("SMAART Measurement "+(idx+2));
    }
}
