/*
 * Specialises the PA tuning input selector for aux input 4. Patching writes the chosen input to
 * the tuning facade's aux-in-4 setter, the shown source comes from its aux-in-4 property, and the
 * patch panel title follows the label of one flex channel.
 */
package pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.in;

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
        // input is -1 for no source or the selected channel's ordinal, as passed by the base
        // class.
        paTuningFacade.setAuxIn4(input);
    }

    @Override
    protected ReadOnlyIntegerProperty getSourceProperty(AcePATuningFacade paTuningFacade) {
        return paTuningFacade.auxIn4Property();
    }

    @Override
    protected StringProperty getChannelNameObs(VirtualDeviceFX virtualDeviceFX) {

        final SimpleStringProperty tmp = new SimpleStringProperty("");

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceDspFacade dspFacade = theFacade.getDspFacade();
        // The name comes from the flex channel at list index 7; get throws if the list holds fewer
        // than eight channels.
        final AceFlexChannelFX channelFX =  dspFacade.getFlexChannels().get(7);
        // The returned property is a new one bound to the channel label, so the title follows
        // renames.
        tmp.bind(channelFX.labelProperty());

        return tmp;

    }
}
