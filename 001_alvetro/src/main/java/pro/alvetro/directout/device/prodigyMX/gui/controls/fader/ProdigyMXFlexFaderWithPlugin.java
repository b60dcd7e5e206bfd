/*
 * Wraps a flex DSP fader with its plugin strip and overlays a license-disable pane. Whenever the
 * shown flex channel changes, the pane is rebound to the plugin license flag of that channel's
 * 16-channel block. As a result, an unlicensed block greys out its faders without touching the
 * channel itself.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.fader;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.ProdigyMXDspFaderWithPlugins;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXFlexFaderWithPlugin extends ProdigyMXDspFaderWithPlugins<ProdigyMXFlexChannelFX> {
    private LicenseDisablePane licenseDisablePane;

    public ProdigyMXFlexFaderWithPlugin(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new ProdigyMXDSPFlexFader(), false);
    }

    public ProdigyMXFlexFaderWithPlugin(VirtualDeviceFX virtualDeviceFX, ProdigyMXFlexChannelFX channelFX) {
        super(virtualDeviceFX, new ProdigyMXDSPFlexFader(), channelFX, false);
    }

    @Override
    protected void init() {
        super.init();

        // Created after super.init() so that virtualDeviceFX is already set. It is added after the
        // base children, placing it last in the child list.
        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        getChildren().add(licenseDisablePane);
    }

    @Override
    protected void onChannelFXChanged(ProdigyMXFlexChannelFX oldChannelFX, ProdigyMXFlexChannelFX newChannelFX) {
        super.onChannelFXChanged(oldChannelFX, newChannelFX);

        if (newChannelFX != null) {
            ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
            int flexIdx = newChannelFX.getNumber();
            // Channels are grouped in blocks of 16 that share one plugin license flag; channel 17
            // gives 17 / 16 = 1, block 1.
            int block = flexIdx / 16;
            ReadOnlyBooleanProperty validProperty = dspFacade.pluginLicenseValidProperty(block);

            // When the new channel is null, the pane keeps its previous binding.
            licenseDisablePane.changeBindings(validProperty);
        }
    }
}
