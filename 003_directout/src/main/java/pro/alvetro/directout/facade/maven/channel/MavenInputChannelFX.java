/*
 * Input channel variant that passes all constructor values, including the optional slot map, to
 * the shared base and reports the IN category, which becomes the first element of its
 * building-element key.
 */
package pro.alvetro.directout.facade.maven.channel;

import java.util.Map;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Default input channel.
 */
public class MavenInputChannelFX extends MavenChannelFX {

    public MavenInputChannelFX(final VirtualDeviceFX virtualDeviceFX, final int number, final int ordinal,
                               Map<String, ValueFX> valuesMap, Map<String, ValueFX> slotValuesMap) {
        super(virtualDeviceFX, number, ordinal, valuesMap, slotValuesMap);
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.IN;
    }
}
