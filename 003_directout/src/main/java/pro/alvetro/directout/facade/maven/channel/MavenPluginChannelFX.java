/*
 * Minimal channel built only from a label value, with level, mute, trim and phase passed to init
 * as null and a null category. The short constructor supplies an empty map, so its label value is
 * null as well.
 */
package pro.alvetro.directout.facade.maven.channel;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenPluginChannelFX extends FacadeChannelFX {

    public MavenPluginChannelFX(final VirtualDeviceFX virtualDeviceFX, final int channelNumber) {
        this(virtualDeviceFX, channelNumber, new HashMap<>());
    }

    public MavenPluginChannelFX(final VirtualDeviceFX virtualDeviceFX, final int channelNumber,
                                Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX);
        final ValueFX labelValue = valuesMap.get("label");
        init(channelNumber, labelValue, null, null, null, null);
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return null;
    }
}
