/*
 * An input-manager label text field for this device model. It differs from the base field only in
 * getChannels, which returns the raw selector outputs looked up through the device's raw facade
 * for the given virtual device.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.inputmanager;

import java.util.List;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerLabelTextField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MPInputManagerLabelTextField extends InputManagerLabelTextField {
    public MPInputManagerLabelTextField(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }
    protected List<ProdigyInputManagerChannelFX> getChannels(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMPRawFacade.getInstance(virtualDeviceFX).getRawSelOutputs();
    }
}
