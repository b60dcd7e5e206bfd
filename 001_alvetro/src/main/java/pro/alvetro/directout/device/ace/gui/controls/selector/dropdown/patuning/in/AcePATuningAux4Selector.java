/*
 * Patches the PA tuning aux in 4 through setAuxIn4 and shows its current source from
 * auxIn4Property. The patch panel name tracks flex channel 7's label. Everything else is inherited
 * from AcePATuningInputSelector.
 */
package pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.patuning.in;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningAux4Selector extends AcePATuningInputSelector {
    public AcePATuningAux4Selector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void doPatch(AcePATuningFacade paTuningFacade, int input) {
        paTuningFacade.setAuxIn4(input);
    }

    @Override
    protected ReadOnlyIntegerProperty getSourceProperty(AcePATuningFacade paTuningFacade) {
        return paTuningFacade.auxIn4Property();
    }

    @Override
    protected StringProperty getChannelNameObs(VirtualDeviceFX virtualDeviceFX) {
        // Binding, rather than copying the label once, keeps the name current when flex channel 7
        // is renamed after this selector has been set up.
        SimpleStringProperty tmp = new SimpleStringProperty("");
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        AceDspFacade dspFacade = theFacade.getDspFacade();
        AceFlexChannelFX channelFX = dspFacade.getFlexChannels().get(7);
        tmp.bind(channelFX.labelProperty());

        return tmp;
    }


}
