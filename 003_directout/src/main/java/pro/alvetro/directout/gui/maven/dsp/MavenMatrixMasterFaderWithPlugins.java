/*
 * A plugin fader for the matrix master channel that builds a MavenMatrixMasterFader and passes
 * false as the base's flag, unlike the flex channel fader; it adds no license pane.
 */
package pro.alvetro.directout.gui.maven.dsp;

import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.gui.maven.fader.MavenMatrixMasterFader;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMatrixMasterFaderWithPlugins extends MavenDspFaderWithPlugins<MavenMatrixMasterChannelFX> {

    public MavenMatrixMasterFaderWithPlugins(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new MavenMatrixMasterFader(), false);
    }

    public MavenMatrixMasterFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, MavenMatrixMasterChannelFX channelFX) {
        super(virtualDeviceFX, new MavenMatrixMasterFader(), channelFX, false);
    }

}
