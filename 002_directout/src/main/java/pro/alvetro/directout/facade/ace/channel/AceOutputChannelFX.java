/*
 * Output variant reporting the OUT category. It never has a slot map, so its level comes from the
 * channel's own value map and pad and phantom stay null.
 */
package pro.alvetro.directout.facade.ace.channel;

import java.util.Map;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceOutputChannelFX extends AceChannelFX {

    public AceOutputChannelFX(VirtualDeviceFX virtualDeviceFX, int number, int ordinal, Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX, number, ordinal, valuesMap, null);
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.OUT;
    }
}
