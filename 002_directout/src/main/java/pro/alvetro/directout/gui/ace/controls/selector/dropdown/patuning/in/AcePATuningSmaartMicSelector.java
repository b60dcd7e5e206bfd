/*
 * Binds the PA tuning Smaart mic input to a dropdown selector. A patch writes the chosen input
 * through setSmaartMicIn, and the current source comes from smaartMicInProperty. The displayed
 * name is live: it is bound to the label of one DSP summing bus, so renaming that bus renames this
 * selector.
 */
package pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.in;

import java.util.List;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningSmaartMicSelector extends AcePATuningInputSelector {

    public AcePATuningSmaartMicSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void doPatch(AcePATuningFacade paTuningFacade, int input) {
        paTuningFacade.setSmaartMicIn(input);
    }

    @Override
    protected ReadOnlyIntegerProperty getSourceProperty(AcePATuningFacade paTuningFacade) {
        return paTuningFacade.smaartMicInProperty();
    }

    @Override
    protected StringProperty getChannelNameObs(VirtualDeviceFX virtualDeviceFX) {
        // Starts empty and is then bound one way, so the returned property can't be set directly
        // while the bus label drives it.
        StringProperty tmp = new SimpleStringProperty("");

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        List<AceSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
        // Takes the summing bus at index 2, the third entry; List.get throws if the DSP facade
        // reports fewer than three busses.
        AceSummingBusChannelFX channelFX = summingBusses.get(2);
        tmp.bind(channelFX.labelProperty());
        return tmp;
    }

}
