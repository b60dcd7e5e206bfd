/*
 * Counterpart of Andiamo2XTBusAssignConverter that works on a byte array. It encodes a set of (SUM
 * bus, input channel) pairs into a 256-byte array, where each input channel owns one byte and each
 * assigned bus sets one bit. It decodes the first 192 bytes back into pairs. Buses come from the
 * device's "SUM" output type, and byte positions come from the channel's index in channelInList.
 */
package pro.alvetro.directout.controller.andiamo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.util.Pair;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoMCBusAssignConverter {

    private final VirtualDeviceFX virtualDeviceFX;
    private final List<ChannelOutFX> buses;
    private final List<ChannelInFX> channelInList;

    public AndiamoMCBusAssignConverter(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        buses = new ArrayList<>();
        // Throws NoSuchElementException if the device has no output type named "SUM".
        ChannelTypeOutFX sumOutTypeFX = virtualDeviceFX.getChannelTypeOutList().stream().filter(cto -> cto.getTypeName().equals("SUM")).findAny().get();
        buses.addAll(sumOutTypeFX.getChannelOutList());

        channelInList = new ArrayList<>();

    }

    public byte[] convert(Set<Pair<ChannelOutFX,ChannelInFX>> pairSet ){
        // Only the first 192 of the 256 bytes are ever decoded; a new Java byte array already
        // starts with every byte at 0.
        byte[] tmpBytes = new byte[256];

        for (int i = 0; i < 192; i++) {
            tmpBytes[i] = (byte) 0x00;
        }

        pairSet.stream().forEach(pairFX -> {
            ChannelInFX channelInFX = pairFX.getValue();
            ChannelOutFX channelOutFX = pairFX.getKey();
            int bytesIdx = channelInList.indexOf(channelInFX);
            // The bus index plus one gives the bit position; for example, the third SUM bus sets
            // position 3 in its channel's byte.
            int busNumber = buses.indexOf(channelOutFX)+1;

            byte assign = tmpBytes[bytesIdx];
            assign = Bits.setBit(assign,busNumber,true);
            tmpBytes[bytesIdx] = assign;
        });
        return tmpBytes;
    }

    public Set<Pair<ChannelOutFX, ChannelInFX>> convert(byte[] bytes){
        Set<Pair<ChannelOutFX, ChannelInFX>> tmpSet = new HashSet<>();

        // Any exception ends decoding and returns the pairs found so far, for example an array
        // shorter than 192 bytes or fewer channels or buses than the bits refer to.
        try {
            for (int i = 0; i < 192; i++) {
                byte val = bytes[i];
                boolean assignToBus1 = Bits.getBit(val, 1) == 1;
                boolean assignToBus2 = Bits.getBit(val, 2) == 1;
                boolean assignToBus3 = Bits.getBit(val, 3) == 1;
                boolean assignToBus4 = Bits.getBit(val, 4) == 1;

                ChannelInFX channelInFX = channelInList.get(i);

                if (assignToBus1) tmpSet.add(new Pair<>(buses.get(0), channelInFX));
                if (assignToBus2) tmpSet.add(new Pair<>(buses.get(1), channelInFX));
                if (assignToBus3) tmpSet.add(new Pair<>(buses.get(2), channelInFX));
                if (assignToBus4) tmpSet.add(new Pair<>(buses.get(3), channelInFX));

            }
        } catch (Exception ignore) {

        }
        return tmpSet;
    }


}
