/*
 * Supplies the MX device's channel list to the shared input manager label field. getChannels looks
 * up the raw facade for the given device and returns its raw selected outputs as the channels the
 * base field works with.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.inputmanager;

import java.util.List;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerLabelTextField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInputManagerLabelTextField extends InputManagerLabelTextField {
    public ProdigyMXInputManagerLabelTextField(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected List<ProdigyInputManagerChannelFX> getChannels(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXRawFacade rawFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRawFacade();
        return rawFacade.getRawSelOutputs();
    }
}
