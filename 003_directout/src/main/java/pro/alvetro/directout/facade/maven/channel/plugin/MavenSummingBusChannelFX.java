/*
 * Models a summing bus as a DSP channel. It passes the parent the value map's "meter" entry as an
 * extra constructor argument, gives the fader the output style and the "busPhase" phase property,
 * and reports the SUMMING_BUS category.
 */
package pro.alvetro.directout.facade.maven.channel.plugin;

import java.util.List;
import java.util.Map;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSummingBusChannelFX extends MavenDspChannelFX {
    public MavenSummingBusChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap, List<Map<String, ValueFX>> pluginsValuesMap) {
        // valuesMap.get runs while the arguments to super are built, so a null map throws here,
        // and a map without "meter" passes null to the parent.
        super(virtualDeviceFX, channelNumber, valuesMap, pluginsValuesMap, valuesMap.get("meter"));
        setChannelStyle(FaderData.ChannelStyle.OUTPUT_STYLE);
        setPhasePropertyName("busPhase");
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.SUMMING_BUS;
    }
}
