/*
 * Builds one output channel by reading its label, level, trim, mute and phase values from the
 * channel's map and passing them to FacadeChannelFX.init. The channel reports itself as
 * ChannelCategory.OUT.
 */
package pro.alvetro.directout.device.andiamo3.facade;

import java.util.Map;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3OutputChannelFX extends FacadeChannelFX {
		
	Andiamo3OutputChannelFX(VirtualDeviceFX virtualDeviceFX, int number, Map<String, ValueFX> valuesMap) {
		super(virtualDeviceFX);

		ValueFX label = valuesMap.get("label");
		ValueFX level = valuesMap.get("level");
		ValueFX trim = valuesMap.get("trim");
		ValueFX mute = valuesMap.get("mute");
		ValueFX phase = valuesMap.get("phase");

		// init takes mute before trim, the reverse of the lookup order above.
		init(number, label, level, mute, trim, phase);
	}
	
	@Override
	public ChannelCategory getChannelCategory() {
		return ChannelCategory.OUT;
	}
}
