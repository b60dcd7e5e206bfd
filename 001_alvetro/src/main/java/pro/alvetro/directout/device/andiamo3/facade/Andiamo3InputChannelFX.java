/*
 * Builds an input-category channel from a device value map, passing its "label", "mute", "trim"
 * and "phase" entries to the shared channel init with no value for the second slot.
 */
package pro.alvetro.directout.device.andiamo3.facade;

import java.util.Map;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3InputChannelFX extends FacadeChannelFX {
    Andiamo3InputChannelFX(VirtualDeviceFX virtualDeviceFX, int number, Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX);
        ValueFX label = valuesMap.get("label");
        ValueFX mute = valuesMap.get("mute");
        ValueFX trim = valuesMap.get("trim");
        ValueFX phase = valuesMap.get("phase");
        init(number, label,null, mute, trim, phase);
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.IN;
    }
}
