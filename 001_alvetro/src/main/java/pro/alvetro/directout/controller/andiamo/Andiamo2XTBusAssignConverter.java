/*
 * Translates between a set of (SUM bus, input channel) pairs and a 192-entry list of assignment
 * bytes, with one byte per input channel. The constructor fixes two orderings. The bus order is
 * the channel list of the "SUM" output type. The channel order joins the AES, ANALOG, MADI1 and
 * MADI2 inputs, so a channel's position in that list is its byte index. Encoding sets one bit per
 * assigned bus, and decoding reads bits 1 to 4 back into pairs.
 */
package pro.alvetro.directout.controller.andiamo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javafx.util.Pair;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2XTBusAssignConverter {

    private final VirtualDeviceFX virtualDeviceFX;
    private final List<ChannelOutFX> buses;
    private final List<ChannelInFX> channelInList;

    public Andiamo2XTBusAssignConverter(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        buses = new ArrayList<>();
        // The device must have an output type named "SUM"; otherwise get() throws
        // NoSuchElementException and no converter is built.
        ChannelTypeOutFX sumOutTypeFX = virtualDeviceFX.getChannelTypeOutList().stream().filter(cto -> cto.getTypeName().equals("SUM")).findAny().get();
        buses.addAll(sumOutTypeFX.getChannelOutList());

        channelInList = new ArrayList<>();
        Optional<ChannelTypeInFX> aes = virtualDeviceFX.getChannelTypeInList().stream().filter(channelTypeInFX -> channelTypeInFX.getTypeName().equals("AES")).findFirst();
        if (aes.isPresent()){
            channelInList.addAll(aes.get().getChannelInList());

        } else {
            // A missing type is replaced by 32 null placeholders so that later groups keep fixed
            // offsets; for example, with no AES type the ANALOG inputs still start at index 32.
            channelInList.addAll(Arrays.asList(new ChannelInFX[32]));
        }
        Optional<ChannelTypeInFX> analog = virtualDeviceFX.getChannelTypeInList().stream().filter(channelTypeInFX -> channelTypeInFX.getTypeName().equals("ANALOG")).findFirst();
        if (analog.isPresent()){
            channelInList.addAll(analog.get().getChannelInList());
        } else {
            channelInList.addAll(Arrays.asList(new ChannelInFX[32]));
        }
        Optional<ChannelTypeInFX> madi1 = virtualDeviceFX.getChannelTypeInList().stream().filter(channelTypeInFX -> channelTypeInFX.getTypeName().equals("MADI1")).findFirst();
        madi1.ifPresent(channelTypeInFX -> channelInList.addAll(channelTypeInFX.getChannelInList()));
        Optional<ChannelTypeInFX> madi2 = virtualDeviceFX.getChannelTypeInList().stream().filter(channelTypeInFX -> channelTypeInFX.getTypeName().equals("MADI2")).findFirst();
        madi2.ifPresent(channelTypeInFX -> channelInList.addAll(channelTypeInFX.getChannelInList()));
    }

    public List<Integer> convert(Set<Pair<ChannelOutFX,ChannelInFX>> pairSet ){
         List<Integer> tmpBytes = new ArrayList<>();

        // All 192 bytes start at zero, so a channel with no pair encodes as 0.
        for (int i = 0; i < 192; i++) {
            tmpBytes.add(0);
        }

        pairSet.forEach(pairFX -> {
            ChannelInFX channelInFX = pairFX.getValue();
            ChannelOutFX channelOutFX = pairFX.getKey();
            int bytesIdx = channelInList.indexOf(channelInFX);
            // The bus position is shifted by one, so the first SUM bus uses bit position 1 and
            // this converter never sets position 0.
            int busNumber = buses.indexOf(channelOutFX)+1;

            byte assign = tmpBytes.get(bytesIdx).byteValue();
            assign = Bits.setBit(assign,busNumber,true);
            // Several pairs on one channel accumulate; for example, buses 1 and 3 on channel 5 set
            // positions 1 and 3 in byte 5. The byte is widened back to int, and byteValue() on
            // decoding recovers the same bits.
            tmpBytes.set(bytesIdx,(int)assign);
        });
        return tmpBytes;
    }

    public Set<Pair<ChannelOutFX, ChannelInFX>> convert(List<Integer> bytes){
        Set<Pair<ChannelOutFX, ChannelInFX>> tmpSet = new HashSet<>();
        // Any exception ends decoding and returns the pairs collected so far, for example a list
        // shorter than 192 entries or fewer than four buses.
        try {
            // Only bit positions 1 to 4 are read, mapped to buses 0 to 3, so any higher bits are
            // ignored.
            for (int i = 0; i < 192; i++) {
                byte val = bytes.get(i).byteValue();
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
