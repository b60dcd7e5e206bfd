/*
 * Patch panel for choosing which input source feeds a given channel. The header shows the
 * channel's current source. Picking a source writes that source's default ordinal into the
 * channel's routing value, and unassigning writes -1. The switch action stores the context patch
 * mode preference and opens the context menu for the same channel instead. Each of these three
 * paths closes the panel afterwards.
 */
package pro.alvetro.directout.device.ace.gui.controls.sourcepatch;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.gui.ace.sourcepatch.AceSourcePatchGUIHelper;
import pro.alvetro.directout.gui.ace.util.AceSourceHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.directout.gui.ace.controls.sourcepatch.AceGenericPatchPanel;

public class AceChannelFXPatchPanel extends AceGenericPatchPanel {

    /**
     * The channel being patched; its routing value is what the panel's actions write to.
     */
    private final ChannelFX channelFX;

    public AceChannelFXPatchPanel (
            VirtualDeviceFX virtualDeviceFX,
            ChannelFX channelFX,
            double screenX,
            double screenY
    ) {
        super (virtualDeviceFX, Type.IN,screenX, screenY);
        this.channelFX = channelFX;
        headerLabel.setText("Current Source: " + AceSourceHelper.computeSourceLabel(channelFX));
    }

    @Override
    protected void onSelectedChannelChanged (VirtualDeviceFX virtualDeviceFX) {
        ChannelFX channel = selectedChannel.get();

        // Nothing is written when no source is selected or no target channel was given.
        if (channel == null || channelFX == null) {
            return;
        }
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
        ValueFX destination = routingFacade.getRoutingValue(channelFX);

        // The selected source is converted to the ordinal form that the routing value stores.
        int defaultOrdinalFromSource = routingFacade.getDefaultOrdinalFromSource(channel);

        destination.setValue(defaultOrdinalFromSource);
        close();
    }

    @Override
    protected void unassignAction (VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
        ValueFX destination = routingFacade.getRoutingValue(channelFX);
        destination.setValue(-1);
        close();
    }

    @Override
    protected void switchAction (double screenX, double screenY) {
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        // The preference is stored as CONTEXT, and then the context menu opens at the same screen
        // position this panel was given.
        preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.CONTEXT);
        AceSourcePatchGUIHelper.showChannelFXPatchContextMenu(channelFX, screenX, screenY);
        close();
    }
}
