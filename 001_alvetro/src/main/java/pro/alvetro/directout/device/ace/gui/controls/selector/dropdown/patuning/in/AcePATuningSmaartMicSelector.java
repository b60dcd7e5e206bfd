/*
 * Patches the PA tuning Smaart mic input through setSmaartMicIn and shows its source from
 * smaartMicInProperty. The menu, event filters and status display are inherited from
 * AcePATuningInputSelector.
 */
package pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.patuning.in;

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
        // The patch panel name is bound to the label of summing bus 2 from the DSP facade, not to
        // a flex channel as in the aux selectors. Renaming that bus therefore changes the name the
        // panel receives without rebuilding this selector.
        SimpleStringProperty tmp = new SimpleStringProperty("");
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        AceDspFacade dspFacade = theFacade.getDspFacade();
        AceSummingBusChannelFX channelFX = dspFacade.getSummingBusses().get(2);
        tmp.bind(channelFX.labelProperty());

        return tmp;
    }


}
