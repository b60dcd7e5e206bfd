/*
 * Translates routing between domain ordinals and device channel indices. loadMaps walks the
 * virtual device's input and output channel types in list order, numbers their channels from 0,
 * and fills four lookup maps. setDirectOuts finds the lowest and highest device outputs whose
 * patch differs between the old and new routing. directOutToString encodes only that window as
 * "first:last:src;src;...". stringToPatches does the reverse, decoding a semicolon list of device
 * inputs, one per device output, into a domain patch map. loadMaps must run before setDirectOuts,
 * because the limit search reads outDomainToDevice.
 */
package pro.alvetro.directout.device.exbox.controller.http;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.controller.util.DirectOutPatchesConverter;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ExBoxDirectOutConverter {
    /**
     * Device-side marker for an unpatched output, in both directions. The domain side uses -1 for
     * the same meaning.
     */
    private static final int NO_ROUTE = 256;
    /**
     * Device index given to the input at counter 256, the BLDS generator. Device index 256 is
     * never assigned to an input, which leaves it free for NO_ROUTE.
     */
    static int BLDS_GENERATOR_ORDINAL = 257;
    /**
     * Four maps, two per direction for inputs and outputs, filled together so each domain/device
     * pair can be looked up from either side.
     */
    private final HashMap<Integer, Integer> inDeviceToDomain = new HashMap<>();
    private final HashMap<Integer, Integer> outDeviceToDomain = new HashMap<>();
    private final HashMap<Integer, Integer> inDomainToDevice = new HashMap<>();
    private final HashMap<Integer, Integer> outDomainToDevice = new HashMap<>();
    private final DirectOutPatchesConverter patchesConverter = new DirectOutPatchesConverter();
    private DirectOut oldPatches;
    private DirectOut newPatches;
    private Map<Integer, Integer> newPatchesMap;
    private Map<Integer, Integer> oldPatchesMap;
    /**
     * Device output indices bounding the changed window, written only by computeLimits.
     */
    private int minDiffIdx;
    private int maxDiffIdx;

    /**
     * Loads patchesConverter from the NETWORK source to obtain domain ordinals, clears all four
     * maps so a reload leaves no stale pairs, and rebuilds them. It returns the number of outputs
     * mapped. Exceptions from the load propagate to the caller.
     */
    public int loadMaps(long virtualDeviceId) throws Exception {
        patchesConverter.setVirtualDeviceId(virtualDeviceId);
        patchesConverter.setDataSource(DirectOutPatchesConverter.Source.NETWORK);
        patchesConverter.load();

        inDeviceToDomain.clear();
        outDeviceToDomain.clear();
        inDomainToDevice.clear();
        outDomainToDevice.clear();

        VirtualDevice v = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        int cout = 0; //counter

        List<Long> channelTypeInList = v.getChannelTypeInList();
        for (Long aChannelTypeInList : channelTypeInList) {
            ChannelTypeIn channelTypeInForPort = EventTimeoutBuffer.getChannelTypeIn(aChannelTypeInList);
            for (int j = 0; j < channelTypeInForPort.getChannelInList().size(); j++) {
                Long channelInId = channelTypeInForPort.getChannelInList().get(j);
                Integer ordinal = patchesConverter.inIdToOrdinal(channelInId);
                // the input following the 256 regular ones is the BLDS generator
                if (cout == 256) {
                    inDomainToDevice.put(ordinal, BLDS_GENERATOR_ORDINAL);
                    inDeviceToDomain.put(BLDS_GENERATOR_ORDINAL, ordinal);
                } else {
                    inDomainToDevice.put(ordinal, cout);
                    inDeviceToDomain.put(cout, ordinal);
                }
                cout++;
            }
        }

        // Outputs are numbered from 0 on their own counter, with no reserved slot.
        cout = 0;
        List<Long> channelTypeOutList = v.getChannelTypeOutList();
        for (Long aChannelTypeOutList : channelTypeOutList) {
            ChannelTypeOut channelTypeOutForPort = EventTimeoutBuffer.getChannelTypeOut(aChannelTypeOutList);
            for (int j = 0; j < channelTypeOutForPort.getChannelOutList().size(); j++) {
                Long channelOutId = channelTypeOutForPort.getChannelOutList().get(j);
                Integer ordinal = patchesConverter.outIdToOrdinal(channelOutId);
                outDomainToDevice.put(ordinal, cout);
                outDeviceToDomain.put(cout, ordinal);
                cout++;
            }
        }

        return outDeviceToDomain.size();
    }

    /**
     * Must follow loadMaps. Computes the changed window right away, so the getters are valid only
     * after this call.
     */
    public void setDirectOuts(DirectOut oldPatches, DirectOut newPatches) {
        this.oldPatches = oldPatches;
        this.newPatches = newPatches;
        computeLimits();
    }

    /**
     * A null old routing becomes an empty map, so every new patch counts as changed. Differences
     * are searched in both directions, which also catches outputs present in only one map. Entries
     * are ordered by device index through outDomainToDevice, so every key in either map must
     * already have a mapping from loadMaps. When both directions find a candidate, the smaller
     * domain key is taken and then converted to a device index.
     */
    private void computeLimits() {
        newPatchesMap = newPatches.getPatches();
        if(oldPatches == null){
            oldPatchesMap = new HashMap<>();
        }else {
            oldPatchesMap = oldPatches.getPatches();
        }
        Comparator<Map.Entry<Integer, Integer>> entryComparator = (o1, o2) -> {
            Integer key11 = o1.getKey();
            Integer key21 = o2.getKey();
            Integer integer1 = outDomainToDevice.get(key11);
            Integer integer2 = outDomainToDevice.get(key21);
            return integer1.compareTo(integer2);
        };
        Optional<Map.Entry<Integer, Integer>> optional11 = oldPatchesMap.entrySet().stream()
                .filter(entry -> !Objects.equals(newPatchesMap.get(entry.getKey()), entry.getValue()))
                .sorted(entryComparator)
                .findFirst();
        Optional<Map.Entry<Integer, Integer>> optional12 = newPatchesMap.entrySet().stream()
                .filter(entry -> !Objects.equals(oldPatchesMap.get(entry.getKey()), entry.getValue()))
                .sorted(entryComparator)
                .findFirst();
        if(optional11.isPresent() && optional12.isPresent()){
            Integer key1 = optional11.get().getKey();
            Integer key2 = optional12.get().getKey();
            Integer key = Math.min(key1, key2);

            this.minDiffIdx = outDomainToDevice.get(key);
        }else if(optional11.isPresent()){
            this.minDiffIdx = outDomainToDevice.get(optional11.get().getKey());
        }else if(optional12.isPresent()){
            this.minDiffIdx = outDomainToDevice.get(optional12.get().getKey());
        }else {
            // With no differences, the window falls back to the full range 0 to 255 together with
            // the 255 below.
            this.minDiffIdx = 0;
        }
        Optional<Map.Entry<Integer, Integer>> optional21 = oldPatchesMap.entrySet().stream()
                .filter(entry -> !Objects.equals(newPatchesMap.get(entry.getKey()), entry.getValue()))
                .sorted(entryComparator.reversed())
                .findFirst();
        Optional<Map.Entry<Integer, Integer>> optional22 = newPatchesMap.entrySet().stream()
                .filter(entry -> !Objects.equals(oldPatchesMap.get(entry.getKey()), entry.getValue()))
                .sorted(entryComparator.reversed())
                .findFirst();
        // Mirrors the minimum search with a reversed comparator and Math.max on the domain keys.
        if(optional21.isPresent() && optional22.isPresent()){
            Integer key1 = optional21.get().getKey();
            Integer key2 = optional22.get().getKey();
            Integer key = Math.max(key1, key2);

            this.maxDiffIdx = outDomainToDevice.get(key);
        }else if(optional21.isPresent()){
            this.maxDiffIdx = outDomainToDevice.get(optional21.get().getKey());
        }else if(optional22.isPresent()){
            this.maxDiffIdx = outDomainToDevice.get(optional22.get().getKey());
        }else {
            this.maxDiffIdx = 255;
        }
    }

    public int getDirectOutFirstChannel() {
        return minDiffIdx;
    }

    public int getDirectOutLastChannel() {
        return maxDiffIdx;
    }

    /**
     * Starts every slot of the window at NO_ROUTE and fills in the device input for each output
     * whose new patch is not -1. Example: with window 4 to 6, output 4 fed by device input 2,
     * output 5 unpatched, and output 6 fed by the BLDS generator, the result is "4:6:2;256;257;",
     * ending with a trailing semicolon.
     */
    public String directOutToString(int minDiffIdx, int maxDiffIdx) {
        List<Integer> matrixForExBoxAsList = new ArrayList<>();

        int diffDim = maxDiffIdx - minDiffIdx;

        for(int m = 0; m <= diffDim; m++){
            matrixForExBoxAsList.add(m, NO_ROUTE);
        }

        for(int exBoxOut = minDiffIdx; exBoxOut <= maxDiffIdx; exBoxOut++){

            Integer alvetroOutKey = outDeviceToDomain.get(exBoxOut);
            Integer alvetroInKey = newPatchesMap.get(alvetroOutKey);
            if(alvetroInKey != -1) {
                Integer exBoxIn = inDomainToDevice.get(alvetroInKey);
                matrixForExBoxAsList.set(exBoxOut - minDiffIdx, exBoxIn);
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(minDiffIdx);
        stringBuilder.append(":");
        stringBuilder.append(maxDiffIdx);
        stringBuilder.append(":");

        for(int m = 0; m <= diffDim; m++){
            Integer src = matrixForExBoxAsList.get(m);
            stringBuilder.append(src);
            stringBuilder.append(";");
        }

        return stringBuilder.toString();
    }

    /**
     * Reloads the maps first. If that throws, the error is logged, outSize stays 0, and an empty
     * map is returned. Position i of the list is device output i. Only min(outSize, tokens)
     * entries are read, so surplus tokens are ignored. A NO_ROUTE value or an unknown device input
     * becomes -1. Example: "3;256;257" maps output 0 to input 3's ordinal, output 1 to -1, and
     * output 2 to the BLDS input's ordinal. A non-numeric token makes parseInt throw
     * NumberFormatException.
     */
    public Map<Integer, Integer> stringToPatches(String content, Long virtualDeviceId) {
        int outSize = 0;
        try {
            outSize = loadMaps(virtualDeviceId);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        Map<Integer, Integer> result = new HashMap<>();
        String[] src = content.split(";");

        for (int i = 0; i < Math.min(outSize, src.length); i++) {
            int inputIdx = Integer.parseInt(src[i]);
            Integer outDomain = outDeviceToDomain.get(i);
            if (inputIdx == NO_ROUTE) {
                result.put(outDomain, -1);
            } else {
                Integer inDomain = inDeviceToDomain.get(inputIdx);
                if (Objects.isNull(inDomain)) {
                    result.put(outDomain, -1);
                } else {
                    result.put(outDomain, inDomain);
                }
            }
        }

        return result;
    }
}
