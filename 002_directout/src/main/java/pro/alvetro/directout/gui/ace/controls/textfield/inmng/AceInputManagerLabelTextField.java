/*
 * Specialises the inherited input manager label field for ACE devices by supplying only the
 * channel list.
 */
package pro.alvetro.directout.gui.ace.controls.textfield.inmng;

import java.util.List;

import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerLabelTextField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInputManagerLabelTextField extends InputManagerLabelTextField {


    public AceInputManagerLabelTextField(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected List<ProdigyInputManagerChannelFX> getChannels(VirtualDeviceFX virtualDeviceFX) {

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceRawFacade rawFacade = theFacade.getRawFacade();
        // The channels are the raw facade's selected outputs, fetched through the ACE facade for
        // the given device on each call.
        return rawFacade.getRawSelOutputs();
    }


}
