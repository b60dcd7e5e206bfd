/*
 * Builds one summing bus channel from its label, level, mute and phase values. It passes null for
 * trim to FacadeChannelFX.init because no trim value is read, and reports
 * ChannelCategory.SUMMING_BUS.
 */
package pro.alvetro.directout.device.andiamo3.facade;

import java.util.Map;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3SumBusChannelFX extends FacadeChannelFX {
	
	public Andiamo3SumBusChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap) {
		super(virtualDeviceFX);
		ValueFX labelValue = valuesMap.get("label");
		ValueFX levelValue = valuesMap.get("level");
		ValueFX muteValue = valuesMap.get("mute");
		ValueFX phaseValue = valuesMap.get("phase");
		init(channelNumber, labelValue, levelValue, muteValue, null, phaseValue);
	}
	
	@Override
	public ChannelCategory getChannelCategory() {
		return ChannelCategory.SUMMING_BUS;
	}
}
