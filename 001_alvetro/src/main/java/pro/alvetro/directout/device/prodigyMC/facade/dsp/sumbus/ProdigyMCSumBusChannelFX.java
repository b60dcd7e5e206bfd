/*
 * Summing bus channel: a DSP channel drawn in output style that uses "busPhase" as its phase
 * property and reports the SUMMING_BUS category. ProdigyMCDspFacade creates one per bus index.
 */
package pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus;

import java.util.Map;

import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCSumBusChannelFX extends ProdigyDspChannelFX {

    public ProdigyMCSumBusChannelFX(VirtualDeviceFX virtualDeviceFX,
                                    int channelNumber,
                                    final Map<String,ValueFX> valuesMap) {
        super(virtualDeviceFX, channelNumber, valuesMap);
        setChannelStyle(FaderData.ChannelStyle.OUTPUT_STYLE);
        setPhasePropertyName("busPhase");
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.SUMMING_BUS;
    }
}
