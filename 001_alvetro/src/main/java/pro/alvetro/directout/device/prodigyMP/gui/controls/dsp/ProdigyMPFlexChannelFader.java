/*
 * Shows a flex channel and overlays a license disable pane, passing true for the base fader's
 * boolean flag. Every non-null channel change rebinds the pane to the plugin license validity of
 * that channel's group of eight. The mix-sum license is not used here.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.ProdigyMPDSPFlexChannelFader;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPFlexChannelFader extends ProdigyMPDspFader<ProdigyMPFlexChannelFX>
{
    private LicenseDisablePane licenseDisablePane;

    public ProdigyMPFlexChannelFader(VirtualDeviceFX virtualDeviceFX)
    {
        super(virtualDeviceFX, new ProdigyMPDSPFlexChannelFader(), true);
    }

    public ProdigyMPFlexChannelFader(
        VirtualDeviceFX virtualDeviceFX,
        ProdigyMPFlexChannelFX channelFX)
    {
        super(virtualDeviceFX, new ProdigyMPDSPFlexChannelFader(), channelFX, true);
    }

    @Override
    protected void init()
    {
        super.init();
        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        // The pane is added after the base children so it is drawn on top. It must exist before
        // onChannelFXChanged runs.
        getChildren().add(licenseDisablePane);
    }

    @Override
    protected void onChannelFXChanged(
        ProdigyMPFlexChannelFX oldChannelFX,
        ProdigyMPFlexChannelFX newChannelFX)
    {
        super.onChannelFXChanged(oldChannelFX, newChannelFX);
        if (newChannelFX != null)
        {
            ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
            ReadOnlyBooleanProperty validProperty = dspFacade
                .pluginLicenseValidProperty(newChannelFX.getNumber() / 8);
            licenseDisablePane.changeBindings(validProperty);
        }
    }
}
