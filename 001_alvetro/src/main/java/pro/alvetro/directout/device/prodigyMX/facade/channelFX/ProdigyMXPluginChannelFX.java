/*
 * Wraps one Prodigy MX plugin channel as a facade channel, giving it a label from the "label"
 * entry of the value map and no other values. It reports no channel category.
 */
package pro.alvetro.directout.device.prodigyMX.facade.channelFX;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXPluginChannelFX extends FacadeChannelFX {

    public ProdigyMXPluginChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber) {
        // With an empty map the label lookup finds nothing, so the channel starts without a label
        // value.
        this(virtualDeviceFX, channelNumber, new HashMap<>());
    }

    public ProdigyMXPluginChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX);
        ValueFX labelValue = valuesMap.get("label");
        // Only the label is passed on. The other four init values are left null.
        init(channelNumber, labelValue, null,  null,null,  null);
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return null;
    }
}
