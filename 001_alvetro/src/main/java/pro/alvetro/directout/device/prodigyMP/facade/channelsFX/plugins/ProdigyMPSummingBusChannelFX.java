/*
 * Represents a summing bus as a DSP channel. The constructor passes the "meter" entry of the
 * values map as the meter and applies the output fader style. It also points phase handling at the
 * "busPhase" property name, and the channel reports the SUMMING_BUS category.
 */
package pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins;

import java.util.List;
import java.util.Map;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSummingBusChannelFX extends ProdigyMPDspChannelFX {

    public ProdigyMPSummingBusChannelFX(final VirtualDeviceFX virtualDeviceFX,
                                        final int channelNumber,
                                        final Map<String, ValueFX> valuesMap,
                                        final List<Map<String, ValueFX>> pluginsValuesMap) {
        super(virtualDeviceFX, channelNumber, valuesMap, pluginsValuesMap, valuesMap.get("meter"));

        setChannelStyle(FaderData.ChannelStyle.OUTPUT_STYLE);
        // Phase for this channel is looked up under "busPhase".
        setPhasePropertyName("busPhase");
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.SUMMING_BUS;
    }

}
