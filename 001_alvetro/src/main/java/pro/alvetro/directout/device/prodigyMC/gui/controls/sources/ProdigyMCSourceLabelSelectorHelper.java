/*
 * Finds which source channel feeds a destination channel, using the device's routing facade, and
 * turns it into display text. updateSources either writes that text onto each fader's source-name
 * label or hides the labels, then asks the owning component for one repaint. Both label methods
 * return "Unpatched" when the routing facade resolves no source for the ordinal.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.sources;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.directout.device.prodigyMC.facade.routing.ProdigyMCRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCSourceLabelSelectorHelper {

    /**
     * Null slots in the faders array are skipped in both branches. The foreground refresh runs
     * once, after every fader has been updated, whichever way visible is set.
     */
    public static void updateSources(CenterVirtualDeviceFXComponent component, RegularFader<?>[] faders, boolean visible) {
        if (visible) {
            for (RegularFader<?> f : faders) {
                if (f != null) {
                    f.setSourceNameVisible(true);
                    f.setSourceName(getPatchedSourceLabel(f.getChannelFX()));
                }
            }
        } else {
            for (RegularFader<?> f : faders) {
                if (f != null) {
                    f.setSourceNameVisible(false);
                }
            }
        }

        component.requestForegroundRefresh();
    }

    public static String getPatchedSourceLabel(ChannelFX destination) {
        VirtualDeviceFX virtualDeviceFX = destination.getVirtualDeviceFX();
        ProdigyMCRoutingFacade routingFacade = ProdigyMCRoutingFacade.getInstance(virtualDeviceFX);

        // The destination's routed value holds the source ordinal, and the next line maps it back
        // to a source channel.
        ValueFX destinationValue = routingFacade.getDestination(destination);
        ChannelFX channelInFX = routingFacade.getSourceFromOrdinal((Integer) destinationValue.getValue());
        if (channelInFX == null) {
            return "Unpatched";
        }
        return channelInFX.getLabel();
    }

    public static String computeSourceLabel(VirtualDeviceFX virtualDeviceFX, int sourceOrdinal) {
        ProdigyMCRoutingFacade routingFacade = ProdigyMCRoutingFacade.getInstance(virtualDeviceFX);

        ChannelFX source = routingFacade.getSourceFromOrdinal(sourceOrdinal);
        if (source == null) {
            return "Unpatched";
        }
        // Builds the detailed form, which appends the system label in brackets after the user
        // label, unlike getPatchedSourceLabel, which returns the bare label.
        return source.getLabel() + " - (" + source.getSystemLabel() + ")";
    }
}
