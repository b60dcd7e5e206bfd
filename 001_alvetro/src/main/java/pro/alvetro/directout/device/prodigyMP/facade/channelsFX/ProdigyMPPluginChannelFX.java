/*
 * Generic plugin channel whose only backed value is its label, taken from the map's "label" entry;
 * level, mute and the other init slots are null. It reports no channel category, and subclasses
 * override the meter read.
 */
package pro.alvetro.directout.device.prodigyMP.facade.channelsFX;

import java.util.Map;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPPluginChannelFX extends FacadeChannelFX {

    public ProdigyMPPluginChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX);
        final ValueFX labelValue = valuesMap.get("label");
        // A map with no "label" entry gives a null label value.
        init(channelNumber, labelValue, null, null, null, null);

    }

    @Override
    public ChannelCategory getChannelCategory() {
        // Null means the channel belongs to no category.
        return null;
    }

}
