/*
 * PA tuning input selector for one of several extra Smaart mic inputs, chosen by idx. The
 * constructor passes idx as the control parameter "idx", and setup reads it back before running
 * the base setup. Patching and the shown source go through the tuning facade's indexed extra-mic
 * setter and property, and the panel title follows the label of a summing bus.
 */
package pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.in;

import java.util.List;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningExtraSmaartMicSelector extends AcePATuningInputSelector  {

    public static final String PARAMETER_IDX = "idx";

    /**
     * Stays 0 until setup reads it from the parameters; the constructor does not assign it.
     */
    private int idx;

    public AcePATuningExtraSmaartMicSelector(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_IDX, idx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        // This must come before super.setup, because the base setup calls getChannelNameObs and
        // getSourceProperty, which both use idx; called earlier, they would see 0.
        idx = (int) getParameters().get(PARAMETER_IDX);

        super.setup(virtualDeviceFX);
    }

    @Override
    protected void doPatch(AcePATuningFacade paTuningFacade, int input) {
        paTuningFacade.setExtraSmaartMicInput(idx, input);
    }

    @Override
    protected ReadOnlyIntegerProperty getSourceProperty(AcePATuningFacade paTuningFacade) {
        return paTuningFacade.extraSmaartMicInputProperty(idx);
    }

    @Override
    protected StringProperty getChannelNameObs(VirtualDeviceFX virtualDeviceFX) {

        final SimpleStringProperty tmp = new SimpleStringProperty("");

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceDspFacade dspFacade = theFacade.getDspFacade();

        final List<AceSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
        // Summing buses are offset by 3: idx 0 uses the bus at index 3, and idx 2 uses the bus at
        // index 5.
        final int sumBusIdx = 3 + idx ;
        final AceSummingBusChannelFX channelFX =  summingBusses.get(sumBusIdx);
        tmp.bind(channelFX.labelProperty());

        return tmp;

    }
}
