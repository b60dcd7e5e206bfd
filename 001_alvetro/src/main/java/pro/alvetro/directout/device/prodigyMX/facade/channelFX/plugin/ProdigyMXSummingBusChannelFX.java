/*
 * Models a summing bus channel: a DSP channel that reports the SUMMING_BUS category, starts in
 * output style and reads its phase from the busPhase value key.
 */
package pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin;

import java.util.List;
import java.util.Map;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXSummingBusChannelFX
  extends ProdigyMXDspChannelFX {
  /**
   * @param valuesMap channel values
   * @param pluginsValuesMap список для плагинов
   */
  public ProdigyMXSummingBusChannelFX(
    VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap, List<Map<String, ValueFX>> pluginsValuesMap
  )
  {
    // The meter value is taken from the same values map under the meter key.
    super(virtualDeviceFX, channelNumber, valuesMap, pluginsValuesMap, valuesMap.get("meter"));
    setChannelStyle(FaderData.ChannelStyle.OUTPUT_STYLE);
    setPhasePropertyName("busPhase");
  }

  @Override
  public ChannelCategory getChannelCategory() {
    return ChannelCategory.SUMMING_BUS;
  }
}
