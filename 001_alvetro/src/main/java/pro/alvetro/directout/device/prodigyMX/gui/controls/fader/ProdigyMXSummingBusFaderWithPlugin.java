/*
 * Wraps a summing-bus DSP fader with its plugin strip and a license-disable pane. On each channel
 * change, the pane is bound to the mixsum license flag of the bus's 16-bus block. It also reports
 * plugin latency for a bus number through the PluginLatencyDisplay interface, reading it from the
 * DSP facade.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.fader;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.ProdigyMXDspFaderWithPlugins;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.directout.gui.prodigy.fader.PluginLatencyDisplay;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXSummingBusFaderWithPlugin
        extends ProdigyMXDspFaderWithPlugins<ProdigyMXSummingBusChannelFX>
        implements PluginLatencyDisplay {
    private LicenseDisablePane licenseDisablePane;

    public ProdigyMXSummingBusFaderWithPlugin(VirtualDeviceFX virtualDeviceFX) {
        // The inner fader is a fresh ProdigyMXDSPSummingBusFader, so the source pop-over and
        // hidden buttons come with it.
        super(virtualDeviceFX, new ProdigyMXDSPSummingBusFader(), false);
    }

    public ProdigyMXSummingBusFaderWithPlugin(VirtualDeviceFX virtualDeviceFX, ProdigyMXSummingBusChannelFX channelFX) {
        super(virtualDeviceFX, new ProdigyMXDSPSummingBusFader(), channelFX, false);
    }

    @Override
    protected void init() {
        super.init();

        // Created after super.init() so that virtualDeviceFX is available. It is added after the
        // base children, placing it last in the child list.
        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        getChildren().add(licenseDisablePane);
    }


    @Override
    protected void onChannelFXChanged(ProdigyMXSummingBusChannelFX oldChannelFX, ProdigyMXSummingBusChannelFX newChannelFX) {
        super.onChannelFXChanged(oldChannelFX, newChannelFX);

        if (newChannelFX != null) {
            ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();

            int idx = newChannelFX.getNumber();
            // Buses share a mixsum license per block of 16; bus 33 gives 33 / 16 = 2, block 2.
            int block = idx / 16;
            // This uses the mixsum license flag, not the plugin license that flex channels use.
            ReadOnlyBooleanProperty validProperty = dspFacade.mixsumLicenseValidProperty(block);

            // When the new channel is null, the previous binding stays in effect.
            licenseDisablePane.changeBindings(validProperty);
        }
    }

    /**
     * Same lookup as in the inner fader, but keyed on this wrapper's virtualDeviceFX; the result
     * is in samples for the given bus number.
     */
    public int computeLatency(int number) {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getLatencySmpSummingBusses(number);
    }
}
