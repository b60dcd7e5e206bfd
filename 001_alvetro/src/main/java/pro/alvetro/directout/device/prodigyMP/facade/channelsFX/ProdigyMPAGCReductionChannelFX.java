/*
 * Works out a dynamics reduction meter by combining three raw meters that share this channel's
 * number: output minus (input minus gain reduction). For example, output -10, input -6 and
 * reduction -2 give -10 - (-4) = -6.
 */
package pro.alvetro.directout.device.prodigyMP.facade.channelsFX;

import java.util.HashMap;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPAGCReductionChannelFX extends ProdigyMPPluginChannelFX {

    private ProdigyMPRawFacade rawFacade;

    public ProdigyMPAGCReductionChannelFX(VirtualDeviceFX virtualDeviceFX, int number) {
        // The map is empty, so init receives a null label value.
        super(virtualDeviceFX, number, new HashMap<>());
    }

    @Override
    public double getLevelMeter() {
        // Looked up on first meter read rather than in the constructor, and reused after that.
        if (rawFacade == null) {
            rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);
        }

        final int number = getNumber();
        // The number is used directly as an index into each raw list, so all three lists need an
        // entry at that position.
        final ProdigyMPPluginChannelFX dynamicInputChannel = rawFacade.getRawDynamicInputs().get(number);
        final ProdigyMPPluginChannelFX dynamicOutputChannel = rawFacade.getRawDynamicOutputs().get(number);
        final ProdigyMPPluginChannelFX gainReductionChannel = rawFacade.getRawDynamicGainReductions().get(number);
        return dynamicOutputChannel.getLevelMeter() - (dynamicInputChannel.getLevelMeter() - gainReductionChannel.getLevelMeter());

    }
}
