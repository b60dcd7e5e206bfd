/*
 * Shows a matrix master channel. Each constructor gives the base fader a new device-specific fader
 * control and false for the base's boolean flag. The second constructor also passes the channel to
 * show first.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp;

import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.ProdigyMPDSPMatrixMasterFader;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDspMatrixMasterFader extends ProdigyMPDspFader<ProdigyMPMatrixMasterChannelFX> {

    public ProdigyMPDspMatrixMasterFader(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new ProdigyMPDSPMatrixMasterFader(), false);
    }

    public ProdigyMPDspMatrixMasterFader(VirtualDeviceFX virtualDeviceFX, ProdigyMPMatrixMasterChannelFX channelFX) {
        super(virtualDeviceFX, new ProdigyMPDSPMatrixMasterFader(), channelFX, false);
    }

}
