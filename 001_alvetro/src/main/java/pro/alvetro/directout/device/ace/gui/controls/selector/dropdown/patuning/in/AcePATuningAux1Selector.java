/*
 * Patches the PA tuning aux in 1 through setAuxIn1 and shows its current source from
 * auxIn1Property. The name given to the graphic patch panel follows the label of flex channel 4.
 * Menu building, filters and status display come from AcePATuningInputSelector.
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

public class AcePATuningAux1Selector extends AcePATuningInputSelector {
    public AcePATuningAux1Selector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void doPatch(AcePATuningFacade paTuningFacade, int input) {
        paTuningFacade.setAuxIn1(input);
    }

    @Override
    protected ReadOnlyIntegerProperty getSourceProperty(AcePATuningFacade paTuningFacade) {
        return paTuningFacade.auxIn1Property();
    }

    @Override
    protected StringProperty getChannelNameObs(VirtualDeviceFX virtualDeviceFX) {
        // A new property bound to the flex channel label, so renaming that channel changes the
        // patch panel name without rebuilding this selector.
        SimpleStringProperty tmp = new SimpleStringProperty("");
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        AceDspFacade dspFacade = theFacade.getDspFacade();
        AceFlexChannelFX channelFX = dspFacade.getFlexChannels().get(4);
        tmp.bind(channelFX.labelProperty());

        return tmp;
    }


}
