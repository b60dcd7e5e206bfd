/*
 * Plugin channel with no category whose only value from the map is an optional label; the other
 * inherited values are initialised as null.
 */
package pro.alvetro.directout.facade.ace.channel;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePluginChannelFX extends FacadeChannelFX {
	
	public AcePluginChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber) {
		// With an empty map the label lookup finds nothing, so the channel starts with a null
		// label value.
		this(virtualDeviceFX, channelNumber, new HashMap<>());
	}

	public AcePluginChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap) {
		super(virtualDeviceFX);

		ValueFX label = valuesMap.get("label");
		init(channelNumber, label, null, null, null, null);
	}

	@Override
	public ChannelCategory getChannelCategory() {
		return null;
	}

}
