/*
 * A plugin fader for a flex channel that lays a license pane over the fader and binds it to the
 * DSP license of the channel's block. init builds the pane after the base layout, and each channel
 * change rebinds the pane to the license-valid property of the new channel's block.
 */
package pro.alvetro.directout.gui.maven.dsp;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.gui.maven.fader.MavenFlexChannelFader;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenFlexChannelFaderWithPlugins extends MavenDspFaderWithPlugins<MavenFlexChannelFX> {

    private LicenseDisablePane licenseDisablePane;

    public MavenFlexChannelFaderWithPlugins(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new MavenFlexChannelFader(), true);
    }

    public MavenFlexChannelFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, MavenFlexChannelFX channelFX) {
        super(virtualDeviceFX, new MavenFlexChannelFader(), channelFX, true);
    }

    @Override
    protected void init() {
        super.init();

        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        // Because it is added after super.init(), the pane is the last child and is painted over
        // the earlier ones; onChannelFXChanged needs this field to be set.
        getChildren().add(licenseDisablePane);
    }

    @Override
    protected void onChannelFXChanged(MavenFlexChannelFX oldChannelFX, MavenFlexChannelFX newChannelFX) {
        super.onChannelFXChanged(oldChannelFX, newChannelFX);

        // A null channel leaves the pane bound to the previous block's property.
        if (newChannelFX != null) {
            MavenLicensesFacade licensesFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLicensesFacade();
            // each DSP license covers a block of 8 channels
            int block = newChannelFX.getNumber() / 8;
            ReadOnlyBooleanProperty validProperty = licensesFacade.dspLicenseValidProperty(block);
            licenseDisablePane.changeBindings(validProperty);
        }
    }
}
