/*
 * Input variant of the ACE channel: it passes the slot value map through to the base constructor
 * and reports the IN category.
 */
package pro.alvetro.directout.facade.ace.channel;

import java.util.Map;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInputChannelFX extends AceChannelFX {

    public AceInputChannelFX(VirtualDeviceFX virtualDeviceFX, int number, int ordinal, Map<String, ValueFX> valuesMap, Map<String, ValueFX> slotValuesMap) {
        super(virtualDeviceFX, number, ordinal, valuesMap, slotValuesMap);
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.IN;
    }
}
