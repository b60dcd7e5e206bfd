/*
 * Builds the MADI2 source output channel-count box: it passes 0 to the base box, and initControls
 * creates one channel-count combo on module 0 for each of slots 0 and 1.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.output;

import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcOUTChannelCountBox;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadi2SrcOUTChannelCountBox extends Madi2SrcOUTChannelCountBox {

    public  ProdigyMCMadi2SrcOUTChannelCountBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0);
    }

    @Override
    protected void initControls(VirtualDeviceFX virtualDeviceFX) {
        // channelCmb1 maps to slot 0 and channelCmb2 to slot 1.
        this.channelCmb1 = new ProdigyMCMadi2SrcOUTChannelCountCmb(virtualDeviceFX, 0, 0);
        this.channelCmb2 = new ProdigyMCMadi2SrcOUTChannelCountCmb(virtualDeviceFX, 0, 1);
    }
}
