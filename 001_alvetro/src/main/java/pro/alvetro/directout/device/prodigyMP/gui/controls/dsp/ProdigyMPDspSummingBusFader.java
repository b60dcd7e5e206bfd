/*
 * Shows a summing-bus channel with a license disable pane on top. init adds the pane after the
 * base content, so it is drawn above it. On each non-null channel change, the pane is rebound to
 * the mix-sum license validity for that channel's block of eight.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.ProdigyMPDSPSummingBusFader;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDspSummingBusFader extends ProdigyMPDspFader<ProdigyMPSummingBusChannelFX>
{
    private LicenseDisablePane licenseDisablePane;

    public ProdigyMPDspSummingBusFader(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new ProdigyMPDSPSummingBusFader(), false);
    }

    public ProdigyMPDspSummingBusFader(VirtualDeviceFX virtualDeviceFX, ProdigyMPSummingBusChannelFX channelFX) {
        super(virtualDeviceFX, new ProdigyMPDSPSummingBusFader(), channelFX, false);
    }

    @Override
    protected void init()
    {
        super.init();
        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        // The pane is added last so that it stacks above the children the base init created. It
        // must exist before the first channel change uses it.
        getChildren().add(licenseDisablePane);
    }

    @Override
    protected void onChannelFXChanged(
        ProdigyMPSummingBusChannelFX oldChannelFX,
        ProdigyMPSummingBusChannelFX newChannelFX)
    {
        super.onChannelFXChanged(oldChannelFX, newChannelFX);
        // When the new channel is null, the pane keeps its previous binding.
        if (newChannelFX != null)
        {
            ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
            ReadOnlyBooleanProperty validProperty = dspFacade
                .mixsumLicenseValidProperty(newChannelFX.getNumber() / 8);
            licenseDisablePane.changeBindings(validProperty);
        }
    }
}
