/*
 * Adapts the shared input-manager facade to this device family. The constructor hands every
 * argument to the parent unchanged, and the complementary partner of an input manager is found
 * through the per-device DSP facade.
 */
package pro.alvetro.directout.device.prodigyMP.facade.inputmanager;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPInputManagerFacade
		extends ProdigyInputManagerFacade {

	public ProdigyMPInputManagerFacade(VirtualDeviceFX virtualDeviceFX, int number,
			List<Map<String, ValueFX>> entriesValuesMap, List<Map<String, ValueFX>> signalsMap,
			Map<String, ValueFX> valuesMap, ChannelFX channelFX) {
		super(virtualDeviceFX, number, entriesValuesMap, signalsMap, valuesMap, channelFX);
	}

	@Override
	public ProdigyInputManagerFacade getComplementaryPairFacade() {
		// The pair number is used as a zero-based index into the DSP facade's input-manager list,
		// and the element there is cast to the input-manager facade type.
		return (ProdigyInputManagerFacade) ProdigyMPDspFacade.getInstance(getVirtualDeviceFX())
				.getInputManagers().get(getComplementaryPairNumber());
	}
}
