/*
 * A plugin fader for a summing bus that lays a license pane over the fader and binds it to the DSP
 * license of the bus's block of eight. It works like the flex channel fader but passes false as
 * the base's flag. The pane exists only after init, and each bus change rebinds it to the
 * license-valid property of the new bus's block.
 */
package pro.alvetro.directout.gui.maven.dsp;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenSummingBusChannelFX;
import pro.alvetro.directout.gui.maven.fader.MavenSummingBusFader;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSummingBusFaderWithPlugins extends MavenDspFaderWithPlugins<MavenSummingBusChannelFX> {

    private LicenseDisablePane licenseDisablePane;

    public MavenSummingBusFaderWithPlugins(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new MavenSummingBusFader(), false);
    }

    public MavenSummingBusFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, MavenSummingBusChannelFX channelFX) {
        super(virtualDeviceFX, new MavenSummingBusFader(), channelFX, false);
    }

    @Override
    protected void init() {
        super.init();

        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        // As the last child added, the pane is painted above the children added before it by
        // super.init().
        getChildren().add(licenseDisablePane);
    }

    @Override
    protected void onChannelFXChanged(MavenSummingBusChannelFX oldChannelFX, MavenSummingBusChannelFX newChannelFX) {
        super.onChannelFXChanged(oldChannelFX, newChannelFX);
        if (newChannelFX != null) {
            MavenLicensesFacade licensesFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLicensesFacade();
            // each DSP license covers a block of 8 channels
            int block = newChannelFX.getNumber() / 8;
            ReadOnlyBooleanProperty validProperty = licensesFacade.dspLicenseValidProperty(block);
            licenseDisablePane.changeBindings(validProperty);
        }
    }
}
