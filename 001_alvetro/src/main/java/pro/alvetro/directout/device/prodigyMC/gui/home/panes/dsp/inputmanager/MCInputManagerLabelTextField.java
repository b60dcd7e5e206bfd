/*
 * Supplies the input-manager label field with its channel list, taken from the MC DSP facade for
 * the given device; the base class decides when getChannels runs.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.dsp.inputmanager;

import java.util.List;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerLabelTextField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MCInputManagerLabelTextField extends InputManagerLabelTextField {

    public MCInputManagerLabelTextField(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected List<ProdigyInputManagerChannelFX> getChannels(VirtualDeviceFX virtualDeviceFX) {
        // The facade is looked up on each call from the device model instead of being stored in a
        // field.
        ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
        return dspFacade.getInputManagerChannels();
    }
}
