/*
 * Meter eye tied to one input channel type of a virtual device, chosen by an index stored as the
 * "inputTypeIdx" parameter at construction. In setup, the eye reads that index back and takes the
 * matching entry from the device's channel type list. It passes that entry's complete channel list
 * and valid-channels property to the meter, starting at channel 0, and then removes the pad and
 * phantom layers.
 */
package pro.alvetro.directout.device.exbox.gui.home.eye;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SGInputMetersEye extends DefaultMeterEye {

    public SGInputMetersEye(VirtualDeviceFX virtualDeviceFX, double size, int idx) {
        super(virtualDeviceFX, size,
                new DefaultControlParameter[]{new DefaultControlParameter<>("inputTypeIdx", idx)});
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        Integer inputTypeIdx = (Integer) getParameters().get("inputTypeIdx");
        ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(inputTypeIdx);
        changeChannels(channelTypeInFX.getCompleteChannelInList(), 0,
                channelTypeInFX.validChannelsProperty());
        removeLayer("pad");
        removeLayer("phantom");
    }

    /**
     * Both hooks are empty, so this eye adds no property links or status refresh of its own.
     */
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
    }
}
