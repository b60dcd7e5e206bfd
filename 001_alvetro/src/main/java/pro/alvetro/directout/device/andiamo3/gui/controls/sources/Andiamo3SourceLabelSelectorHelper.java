/*
 * Builds the display text for a source ordinal. The routing facade maps the ordinal to an internal
 * source index, and the channel for that index is then looked up. A failed mapping (-1) or a
 * missing channel both give "Unpatched". Otherwise the channel label is followed by its system
 * label, as in "Label - (System)".
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.sources;

import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3RoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3SourceLabelSelectorHelper {
    public static String  computeSourceLabel(VirtualDeviceFX virtualDeviceFX, int sourceOrdinal) {
        Andiamo3RoutingFacade routing = Andiamo3Facade.getInstance(virtualDeviceFX).getRoutingFacade();

        // first check if the source is patched to something
        int theSource=routing.coredSourceToAlvetro(sourceOrdinal);
        if(theSource==-1) return "Unpatched";

        ChannelFX sourceElement= routing.getSourceFromOrdinal(theSource);

        if(sourceElement==null) return "Unpatched";
        else return sourceElement.getLabel() + " - (" + sourceElement.getSystemLabel() + ")";
    }
}
