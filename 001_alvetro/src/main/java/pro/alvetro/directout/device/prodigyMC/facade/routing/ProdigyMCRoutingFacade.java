/*
 * Keeps one routing facade per virtual device and, when it is built, fills the inherited lookup
 * tables that tie channels to routing values and source ordinals. Output channels are paired by
 * list position with the external routing values. Input channels keep their own ordinal. Input
 * manager channels and summing busses come from the same device's DSP facade and get ordinals
 * shifted by fixed offsets, so the three kinds of source stay apart in both directions of the map.
 */
package pro.alvetro.directout.device.prodigyMC.facade.routing;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCSumBusChannelFX;
import pro.alvetro.directout.facade.ProdigyRoutingFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCRoutingFacade extends ProdigyRoutingFacade {

    /**
     * Input manager ordinals start above this base, so input manager channel 5 becomes ordinal
     * 517.
     */
    public static final int INPUT_MANAGER_OFFSET = 512;
    /**
     * Summing busses start 32 ordinals after the input manager base, at 544, so bus number 3
     * becomes ordinal 547.
     */
    public static final int SUM_BUS_OFFSET = INPUT_MANAGER_OFFSET + 32;

    /**
     * The concurrent map's computeIfAbsent builds at most one facade per device, even when several
     * threads ask at the same moment.
     */
    private static final Map<VirtualDeviceFX, ProdigyMCRoutingFacade> facadeMap = new ConcurrentHashMap<>();

    public static ProdigyMCRoutingFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        return facadeMap.computeIfAbsent(virtualDeviceFX, ProdigyMCRoutingFacade::new);
    }

    /**
     * Only the cached facade is dropped; a later getInstance for the same device builds and fills
     * a new one.
     */
    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }

    private ProdigyMCRoutingFacade(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);

        // Channel - Router Source
        List<ChannelOutFX> flattenChannelOutList = virtualDeviceFX.getFlattenChannelOutList();
        // The i-th output channel takes the i-th external routing value, so externalRoutingValues
        // must hold at least as many entries as the output list.
        for (int i = 0; i < flattenChannelOutList.size(); i++) {
            channelToRoutingSource.put((ChannelFX) flattenChannelOutList.get(i), (ValueFX) externalRoutingValues.get(i));
        }

        // Channel Source - Mixer Source Ordinal
        for (ChannelInFX channel : virtualDeviceFX.getFlattenChannelInList()) {
            // Both directions are written together; a later source with the same ordinal replaces
            // this one in the reverse map.
            channelSourceToOrdinal.put(channel, channel.getOrdinal());
            ordinalToChannelSource.put(channel.getOrdinal(), channel);
        }

        // Building this facade also fetches or creates the DSP facade for the same device, which
        // supplies the input manager channels and summing busses.
        ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
        for (ProdigyInputManagerChannelFX inputManagerChannel : dspFacade.getInputManagerChannels()) {
            int channelNumber = inputManagerChannel.getNumber();
            channelSourceToOrdinal.put(inputManagerChannel, INPUT_MANAGER_OFFSET+channelNumber);
            ordinalToChannelSource.put(INPUT_MANAGER_OFFSET+channelNumber, inputManagerChannel);
        }

        for (ProdigyMCSumBusChannelFX sumBusChannelFX: dspFacade.getSummingBusses()) {
            int channelNumber = sumBusChannelFX.getNumber();
            channelSourceToOrdinal.put(sumBusChannelFX, SUM_BUS_OFFSET+channelNumber);
            ordinalToChannelSource.put(SUM_BUS_OFFSET+channelNumber, sumBusChannelFX);
        }
    }

}
