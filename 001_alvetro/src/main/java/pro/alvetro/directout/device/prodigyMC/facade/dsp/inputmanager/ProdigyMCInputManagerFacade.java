/*
 * Input manager facade for this device family that resolves its complementary pair through the
 * per-device DSP facade. Everything else comes from the base class.
 */
package pro.alvetro.directout.device.prodigyMC.facade.dsp.inputmanager;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCInputManagerFacade extends ProdigyInputManagerFacade {

    public ProdigyMCInputManagerFacade(VirtualDeviceFX virtualDeviceFX,
                                       int number,
                                       List<Map<String, ValueFX>> entriesValuesMap,
                                       List<Map<String,ValueFX>> signalsMap,
                                       final Map<String,ValueFX> valuesMap,
                                       ChannelFX channelFX) {
        super(virtualDeviceFX, number, entriesValuesMap, signalsMap, valuesMap, channelFX);
    }


    @Override
    public ProdigyInputManagerFacade getComplementaryPairFacade() {
        // The DSP facade's input manager list is indexed by manager number, so the pair number
        // from the base class maps straight to a list index. getInstance builds the DSP facade if
        // the device has none cached yet.
        ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(getVirtualDeviceFX());
        List<ProdigyMCInputManagerFacade> inputManagers = dspFacade.getInputManagers();
        return inputManagers.get(getComplementaryPairNumber());
    }
}
