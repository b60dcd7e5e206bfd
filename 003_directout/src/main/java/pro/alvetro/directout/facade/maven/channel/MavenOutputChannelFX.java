/*
 * Output channel variant that reports the OUT category and passes a null slot map, so the base
 * takes level from the channel map and leaves pad and phantom unset.
 */
package pro.alvetro.directout.facade.maven.channel;

import java.util.Map;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Default output channel.
 */
public class MavenOutputChannelFX extends MavenChannelFX {

    public MavenOutputChannelFX(final VirtualDeviceFX virtualDeviceFX, final int number,
                                final int ordinal, Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX, number, ordinal, valuesMap, null);
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.OUT;
    }
}
