/*
 * Connects the matrix master channel type to the shared fader-with-plugins base, giving each
 * instance a new matrix master fader and always passing false as the base's last argument; the
 * second constructor also supplies an initial channel.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp;

import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.fader.ProdigyMXDSPMatrixMasterFader;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDspMatrixMasterFaderWithPlugins extends ProdigyMXDspFaderWithPlugins<ProdigyMXMatrixMasterChannelFX> {

    public ProdigyMXDspMatrixMasterFaderWithPlugins(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new ProdigyMXDSPMatrixMasterFader(), false);
    }

    public ProdigyMXDspMatrixMasterFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, ProdigyMXMatrixMasterChannelFX channelFX) {
        super(virtualDeviceFX, new ProdigyMXDSPMatrixMasterFader(), channelFX, false);
    }
}
