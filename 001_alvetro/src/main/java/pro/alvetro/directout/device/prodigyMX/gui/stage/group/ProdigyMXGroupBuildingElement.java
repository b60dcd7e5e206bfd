/*
 * Defines how channels in an MX group are ordered, passing the parent a comparator and an index
 * function. Both look up the device's facade on every call. Output channels follow their position
 * in the facade's output list. All other channels use the routing facade's default ordinal.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.group;

import java.util.List;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXOutputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupAssignmentPanel;
import pro.alvetro.directout.gui.prodigy.groups.stage.ProdigyGroupBuildingElement;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXGroupBuildingElement extends ProdigyGroupBuildingElement {

    public ProdigyMXGroupBuildingElement(VirtualDeviceFX virtualDeviceFX, List<ChannelFX> channels) {
        // Non-output channels sort before output channels; for example, outputs at list positions
        // 2 and 5 compare as -3, so position 2 comes first.
        super(virtualDeviceFX, channels, (o1, o2) -> {
            ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            List<ProdigyMXOutputChannelFX> outputChannels = mxFacade.getOutputChannels();
            if (o1 instanceof ProdigyMXOutputChannelFX && o2 instanceof ProdigyMXOutputChannelFX) {
                return outputChannels.indexOf(o1) -outputChannels.indexOf(o2);
            }
            if (o1 instanceof ProdigyMXOutputChannelFX){
                return 1;
            }
            if(o2 instanceof ProdigyMXOutputChannelFX){
                return -1;
            }
            ProdigyMXRoutingFacade routingFacade = mxFacade.getRoutingFacade();
            return routingFacade.getDefaultOrdinalFromSource(o1) - routingFacade.getDefaultOrdinalFromSource(o2);
        }, channelFX -> {
            ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            List<ProdigyMXOutputChannelFX> outputChannels = mxFacade.getOutputChannels();
            if (channelFX instanceof ProdigyMXOutputChannelFX) {
                return outputChannels.indexOf(channelFX);
            }
            ProdigyMXRoutingFacade routingFacade = mxFacade.getRoutingFacade();
            return  routingFacade.getDefaultOrdinalFromSource(channelFX);
        });
    }

    @Override
    public Class<? extends ProdigyGroupAssignmentPanel> getPanelClass() {
        return null;
    }
}
