/*
 * Keeps one routing facade per Prodigy MP device and fills the inherited lookup maps. One map
 * links each routing destination to the ValueFX that holds its source. Two more maps link each
 * routing source to an integer ordinal and back again. Flex channels, matrix bus masters and
 * summing busses each own a block of PICK_OFF_POINTS consecutive ordinals, and the offset within a
 * block selects a pick-off point. The rest of the class decodes an ordinal back into channel plus
 * offset for labels, patch checks and solo selection. The constructor also slices the device's
 * "dsp_routing" list into flex, 8x8 mixer and 16x4 mixer views.
 */
package pro.alvetro.directout.device.prodigyMP.facade.routing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableValue;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPConstants;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPPluginChannelFXFixedLabel;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspFader;
import pro.alvetro.directout.facade.ProdigyRoutingFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPRoutingFacade extends ProdigyRoutingFacade {

    /**
     * Width of each pick-off block: an ordinal base + i, with i in 0..4, selects pick-off point i
     * of the same source.
     */
    public static final int PICK_OFF_POINTS = 5;
    public static final int FLEX_ORDINAL_OFFSET = 512;
    /**
     * Exclusive end of the flex range: 512 + 32 * 5 = 672, the same literal that bounds flex
     * ordinals in getCustomText and isOutputChannel.
     */
    private static final int FLEX_ORDINAL_OFFSET_END = FLEX_ORDINAL_OFFSET + 32 * PICK_OFF_POINTS;
    /**
     * Input manager outputs take one ordinal each, 992..1023, just below the matrix range.
     */
    private static final int INPUT_MANAGER_OFFSET = 992;
    private static final int INPUT_MANAGER_OFFSET_END = INPUT_MANAGER_OFFSET + 32;
    private static final int MATRICES_ORDINAL_OFFSET = 1024;
    /**
     * 2304 - 1024 = 1280 ordinals, room for 256 bus masters at 5 ordinals each.
     */
    private static final int MATRICES_ORDINAL_OFFSET_END = 2304;
    private static final int SUMMING_ORDINAL_BUS_OFFSET = 4096;
    /**
     * 4256 - 4096 = 160 ordinals, room for 32 summing busses at 5 ordinals each.
     */
    private static final int SUMMING_ORDINAL_BUS_OFFSET_END = 4256;

    /**
     * Builds the facade on first request and returns the same instance for that device until
     * deleteInstance removes it.
     */
    public static ProdigyMPRoutingFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            facadeMap.put(virtualDeviceFX, new ProdigyMPRoutingFacade(virtualDeviceFX));
        }
        return facadeMap.get(virtualDeviceFX);
    }

    private static final Map<VirtualDeviceFX, ProdigyMPRoutingFacade> facadeMap = new ConcurrentHashMap<>();

    /**
     * After removal, the next getInstance call builds a new facade and runs the whole constructor
     * again.
     */
    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }

    /**
     * Sources that own a full pick-off block: flex channels, matrix bus masters and summing
     * busses.
     */
    private final Set<ChannelFX> channelsWithPickOff = new HashSet<>();

    private final List<ValueFX> rawDspRoutingValues;
    private final List<ValueFX> dspRoutingValues;
    private final List<ValueFX> flexChannelRoutingValues;
    private final List<ValueFX> mixer8x8RoutingValues;
    private final List<ValueFX> mixer16x4RoutingValues;

    private ProdigyMPRoutingFacade(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        // Routing Out values
        List<ChannelOutFX> flattenChannelOutList = virtualDeviceFX.getFlattenChannelOutList();
        // Pairs outputs with externalRoutingValues by index, so both lists must be in the same
        // order and the value list must be at least as long.
        for (int i = 0; i < flattenChannelOutList.size(); i++) {
            channelToRoutingSource.put(flattenChannelOutList.get(i), externalRoutingValues.get(i));
        }

        // Physical inputs keep their own ordinal in both directions and own a single ordinal, with
        // no pick-off block.
        for (ChannelInFX channel: virtualDeviceFX.getFlattenChannelInList()) {
            channelSourceToOrdinal.put(channel, channel.getOrdinal());
            ordinalToChannelSource.put(channel.getOrdinal(), channel);
        }
        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        List<ProdigyMPFlexChannelFX> dspChannels = prodigyMPDspFacade.getFlexChannels();

        for (int pos = 0; pos < dspChannels.size(); pos++) {
            ProdigyMPFlexChannelFX prodigyMPDspChannelFX = dspChannels.get(pos);
            // Only the block base goes into channelSourceToOrdinal, while all five ordinals map
            // back to the channel; flex channel pos 2 has base 522 and owns 522..526.
            channelSourceToOrdinal.put(prodigyMPDspChannelFX, FLEX_ORDINAL_OFFSET + (pos * PICK_OFF_POINTS));
            channelsWithPickOff.add(prodigyMPDspChannelFX);
            for (int i = 0; i < PICK_OFF_POINTS; i++) {
                ordinalToChannelSource.put(FLEX_ORDINAL_OFFSET + (pos * PICK_OFF_POINTS) + i, prodigyMPDspChannelFX);
            }

        }

        // Per-matrix bus count, used as the stride so that bus numbers stay unique across
        // matrices.
        final int BUSSES = virtualDeviceFX.getConstant(ProdigyMPConstants.MATRICES_BUS_NUMBER.name());

        List<? extends ProdigyMPMatrixFacade> matrices = prodigyMPDspFacade.getMatricesFlat();
        // Each matrix bus master gets PICK_OFF_POINTS ordinals, starting at MATRICES_ORDINAL_OFFSET
        for (int j = 0; j < matrices.size(); j++) {
            List<? extends ProdigyMPMatrixBusFacade> busses = matrices.get(j).getMatrixBusses();
            for (int k = 0; k < busses.size(); k++) {
                ProdigyMPMatrixMasterChannelFX master = busses.get(k).getMaster();
                // pos == the bus number in the global list, counting all busses of matrix 1, then matrix 2, and so on
                int pos = j * BUSSES + k;
                channelSourceToOrdinal.put(master, MATRICES_ORDINAL_OFFSET + (pos * PICK_OFF_POINTS));
                channelsWithPickOff.add(master);
                for (int i = 0; i < PICK_OFF_POINTS; i++) {
                    ordinalToChannelSource.put(MATRICES_ORDINAL_OFFSET + (pos * PICK_OFF_POINTS) + i, master);
                }
            }
        }


        // Takes the "source" entry of each map in the device's dsp_routing list. Collecting from
        // the parallel stream keeps list order, so index i still matches entry i.
        rawDspRoutingValues = ((List<Map<String, ValueFX>>)virtualDeviceFX.getValuesMap().get("dsp_routing"))
                .parallelStream()
                .map(map -> map.get("source"))
                .collect(Collectors.toUnmodifiableList());

        // The first dspChannels.size() routing values belong to the flex channels, in the same
        // order.
        for (int pos = 0; pos < dspChannels.size(); pos++) {
            ProdigyMPFlexChannelFX prodigyMPDspChannelFX = dspChannels.get(pos);
            ValueFX value = rawDspRoutingValues.get(pos);
            channelToRoutingSource.put(prodigyMPDspChannelFX, value);
        }

        for (int i = 0; i < matrices.size(); i++) {
            ProdigyMPMatrixFacade prodigyMPFlatMatrixFacade = matrices.get(i);
            // Matrix source channels are taken from bus 0 only, so every bus of a matrix shares
            // these destinations.
            ProdigyMPMatrixBusFacade prodigyMPMatrixBusFacade = prodigyMPFlatMatrixFacade.getMatrixBusses().get(0);
            List<ProdigyMPMatrixSourceChannelFX> sources = prodigyMPMatrixBusFacade.getSources();
            for (int pos = 0; pos < sources.size(); pos++) {
                ProdigyMPMatrixSourceChannelFX prodigyMPMatrixSourceChannelFX = sources.get(pos);
                // The index skips the flex entries, then steps 8 per matrix; with 32 flex
                // channels, matrix 1 source 0 reads index 40.
                ValueFX valueFX = rawDspRoutingValues.get(dspChannels.size() + i * 8 + pos);
                channelToRoutingSource.put(prodigyMPMatrixSourceChannelFX, valueFX);
            }
        }

        // Wire raw dynamic key/ audio inputs
        ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);
        List<ProdigyMPPluginChannelFXFixedLabel> rawDynamicKeys = rawFacade.getRawDynamicKeys();
        List<Map<String, ValueFX>> dynamicValues = (List<Map<String, ValueFX>>)virtualDeviceFX.getValuesMap().get("dynamic");
        // Reads the same "dynamic" list again to collect every "key" value for dspRoutingValues,
        // whereas the loop below pairs only as many entries as there are raw key channels.
        List<ValueFX> dynamicKeyValues = ((List<Map<String, ValueFX>>)virtualDeviceFX.getValuesMap().get("dynamic"))
                .parallelStream()
                .map(map -> map.get("key"))
                .collect(Collectors.toUnmodifiableList());
        // Raw dynamic key channel pos is routed by the "key" value of the dynamic entry at the
        // same position.
        for (int pos = 0; pos < rawDynamicKeys.size(); pos++) {
            ChannelFX keyChannelFX = rawDynamicKeys.get(pos);
            Map<String, ValueFX> stringValueFXMap = dynamicValues.get(pos);
            ValueFX value = stringValueFXMap.get("key");
            channelToRoutingSource.put(keyChannelFX, value);
        }

        // Wire Input Manager
        for (int i = 0; i < rawFacade.getRawSelOutputs().size(); i++) {
            ProdigyInputManagerChannelFX prodigyInputManagerChannelFX = rawFacade.getRawSelOutputs().get(i);
            // Single ordinal per output and no pick-off block, so these channels never enter
            // channelsWithPickOff.
            channelSourceToOrdinal.put(prodigyInputManagerChannelFX, INPUT_MANAGER_OFFSET + i);
            ordinalToChannelSource.put(INPUT_MANAGER_OFFSET + i, prodigyInputManagerChannelFX);
        }

        // Wire Summing Bus
        List<ProdigyMPSummingBusChannelFX> summingBusses = prodigyMPDspFacade.getSummingBusses();
        for (int pos = 0; pos < summingBusses.size(); pos++) {
            ProdigyMPSummingBusChannelFX prodigyMPSummingBusChannelFX = summingBusses.get(pos);
            // Same block scheme as the flex channels: summing bus pos 1 has base 4101 and owns
            // 4101..4105.
            channelSourceToOrdinal.put(prodigyMPSummingBusChannelFX, SUMMING_ORDINAL_BUS_OFFSET + (pos * PICK_OFF_POINTS));
            channelsWithPickOff.add(prodigyMPSummingBusChannelFX);
            for (int i = 0; i < PICK_OFF_POINTS; i++) {
                ordinalToChannelSource.put(SUMMING_ORDINAL_BUS_OFFSET + (pos * PICK_OFF_POINTS) + i, prodigyMPSummingBusChannelFX);
            }
        }


        // A view over the unmodifiable list holding the first 32 raw values, so it has a fixed
        // length and cannot be changed.
        flexChannelRoutingValues = rawDspRoutingValues.subList(0, 32);
        mixer8x8RoutingValues = new ArrayList<>();
        mixer16x4RoutingValues = new ArrayList<>();
        // The raw list is read as 8 blocks of 32 after the flex part. In each block the first 8
        // values go to the 8x8 list and the next 16 to the 16x4 list; the last 8 are not copied.
        // For i=1, fromIndex is 64: 64..71 go to the 8x8 list and 72..87 to the 16x4 list. The raw
        // list needs at least 280 entries.
        for (int i = 0; i < 8; i++) {
            int fromIndex = 32 + i * 4 * 8;
            mixer8x8RoutingValues.addAll(rawDspRoutingValues.subList(fromIndex, fromIndex + 8));
            mixer16x4RoutingValues.addAll(rawDspRoutingValues.subList(fromIndex + 8, fromIndex + 8 + 16));
        }

        // Combined order: flex values, then 16x4 mixers, then dynamic keys, then 8x8 mixers; an
        // index into this list depends on that order.
        dspRoutingValues = new ArrayList<>(flexChannelRoutingValues);
        dspRoutingValues.addAll(mixer16x4RoutingValues);
        dspRoutingValues.addAll(dynamicKeyValues);
        dspRoutingValues.addAll(mixer8x8RoutingValues);
    }


    /**
     * True only for the sources registered with a pick-off block in the constructor.
     */
    public boolean permitsMultiplePickOff(ChannelFX sourceChannel) {
        return channelsWithPickOff.contains(sourceChannel);
    }

    /**
     * Subtracts the block base from the ordinal: 524 maps to flex pos 2, base 522, giving point 2.
     * A single-ordinal source gives 0 when its stored ordinal equals the one passed in; the max
     * clamps a negative difference to 0.
     */
    public int getPickOffPointFromSourceOrdinal(int sourceOrdinal) {
        ChannelFX sourceChannel = getSourceFromOrdinal(sourceOrdinal);
        int defaultSourceOrdinal = getDefaultOrdinalFromSource(sourceChannel);
        return StrictMath.max(0, sourceOrdinal - defaultSourceOrdinal);
    }

    public int getCurrentPatchedPickOffPoint(ChannelFX destinationChannel) {
        // A destination value of -1 means unpatched and is passed through as -1 instead of being
        // decoded.
        int sourceOrdinal = (Integer) getDestination(destinationChannel).getValue();
        if (sourceOrdinal == -1) {
            return -1;
        }
        return getPickOffPointFromSourceOrdinal(sourceOrdinal);
    }

    public boolean isDefaultPatch(int sourceOrdinal) {
        ChannelFX channelFX = ordinalToChannelSource.get(sourceOrdinal);
        Integer defaultValue = channelSourceToOrdinal.get(channelFX);
        // Comparing the Integer with an int unboxes it, so this compares numbers and holds only at
        // the base of a block or for a single-ordinal source.
        return defaultValue == sourceOrdinal;
    }

    public String getCustomText(int sourceOrdinal) {
        // Ordinals outside the three block ranges keep point 0 and give an empty label.
        int pickOffPoint = 0;
        if (sourceOrdinal >= 1024 && sourceOrdinal < 2304) {
            int i = sourceOrdinal - 1024;
            pickOffPoint = i % 5;
        }
        if (sourceOrdinal >= 512 && sourceOrdinal < 672) {
            int i = sourceOrdinal - 512;
            pickOffPoint = i % 5;
        }
        if (sourceOrdinal >= 4096 && sourceOrdinal < 4256) {
            int i = sourceOrdinal - 4096;
            pickOffPoint = i % 5;
        }
        // Output-style sources label points 1..4 as "3","2","1","F", others as "4","3","2","1".
        // For example, 1027 gives (1027-1024) % 5 = 3, a matrix output, so "1".
        if (isOutputChannel(sourceOrdinal)) {
            switch(pickOffPoint) {
                case 0:
                    return "";
                case 1:
                    return "3";
                case 2:
                    return "2";
                case 3:
                    return "1";
                case 4:
                    return "F";
            }
        }
        else {
            switch(pickOffPoint) {
                case 0:
                    return "";
                case 1:
                    return "4";
                case 2:
                    return "3";
                case 3:
                    return "2";
                case 4:
                    return "1";
            }
        }
        return "";
    }

    public boolean isOutputChannel(ChannelFX val) {
        // Uses the channel's base ordinal; every ordinal in a block gives the same result.
        int sourceOrdinal = channelSourceToOrdinal.get(val);

        return isOutputChannel(sourceOrdinal);
    }

    private boolean isOutputChannel(int sourceOrdinal) {
        // Flex channels decide by their current channel style, matrix and summing blocks always
        // count as output, and every other ordinal returns false.
        if (sourceOrdinal >= 512 && sourceOrdinal < 672) {
            ProdigyMPFlexChannelFX channelFX = (ProdigyMPFlexChannelFX)ordinalToChannelSource.get(sourceOrdinal);
            FaderData.ChannelStyle channelStyle = channelFX.getChannelStyle();
            return FaderData.ChannelStyle.OUTPUT_STYLE.equals(channelStyle);
        }
        if (sourceOrdinal >= 1024 && sourceOrdinal < 2304) {
            return true;
        }
        if (sourceOrdinal >= 4096 && sourceOrdinal < 4256) {
            return true;
        }
        return false;
    }

    public ReadOnlyStringProperty createLabelPropertyFromChannelOrdinal(int ordinal) {
        ReadOnlyStringWrapper wrapper = new ReadOnlyStringWrapper();
        // Any negative ordinal, including the -1 used for unpatched destinations, shows
        // "UNPATCHED" and gets no binding.
        if (ordinal < 0) {
            wrapper.set("UNPATCHED");
        }
        else {
            ChannelFX channelFX = getSourceFromOrdinal(ordinal);
            if (permitsMultiplePickOff(channelFX)) {
                // The cast requires every pick-off source to be a ProdigyMPDspChannelFX.
                ProdigyMPDspChannelFX channelWithPluginsFX = (ProdigyMPDspChannelFX)channelFX;
                // The pick-off point is fixed when the property is created, while the binding
                // below recomputes when the label or the channel style changes.
                int pickOffPoint = getPickOffPointFromSourceOrdinal(ordinal);
                wrapper.bind(Bindings.createStringBinding(
                        () -> {
                            int tmp = 0;
                            // Input style gives tmp = 5 - point, so points 1..4 give I4..I1 and
                            // point 0 gives 5, which adds no suffix. Output style gives tmp = 4 -
                            // point, so points 0..3 give I4..I1 and point 4 gives 0, which adds no
                            // suffix. Any other style leaves tmp 0 and plain labels.
                            switch(channelWithPluginsFX.getChannelStyle()) {
                                case INPUT_STYLE:
                                    tmp = 5 - pickOffPoint;
                                    break;
                                case OUTPUT_STYLE:
                                    tmp = 4 - pickOffPoint;
                                    break;
                            }

                            return channelWithPluginsFX.getLabel() + ((tmp > 0 && tmp < 5) ? " - I" + tmp : "");
                        },
                        channelWithPluginsFX.labelProperty(), channelWithPluginsFX.channelStyleProperty()));
            }
            else {
                // Sources without a pick-off block simply mirror their own label.
                wrapper.bind(channelFX.labelProperty());
            }
        }
        return wrapper.getReadOnlyProperty();
    }

    public List<ValueFX> getRawDspRoutingValues() {
        return rawDspRoutingValues;
    }

    public List<ValueFX> getDspRoutingValues() {
        return dspRoutingValues;
    }

    /**
     * Returns the fixed-size sublist view.
     */
    public List<ValueFX> getFlexChannelRoutingValues() {
        return flexChannelRoutingValues;
    }

    /**
     * Returns the mutable list directly, so a caller's change alters what this facade holds.
     */
    public List<ValueFX> getMixer8x8RoutingValues() {
        return mixer8x8RoutingValues;
    }

    /**
     * Returns the mutable list directly, so a caller's change alters what this facade holds.
     */
    public List<ValueFX> getMixer16x4RoutingValues() {
        return mixer16x4RoutingValues;
    }



    /**
     * Builds a click handler that solos the fader's channel. It looks up the facade again on every
     * click. Input style solos the block base (point 0) and output style solos base + 4; any other
     * style leaves toSet at 0.
     */
    public static Consumer<RegularFader<?>> getRegularFaderSoloClickListener(VirtualDeviceFX virtualDeviceFX, ProdigyMPDspFader<?> fader) {
        return (regularFader -> {
            ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
            FaderData.ChannelStyle fromCode = fader.getChannelStyle();
            int toSet = 0;
            switch (fromCode) {
                case INPUT_STYLE:
                    toSet = routingFacade.getDefaultOrdinalFromSource(fader.getChannelFX());
                    break;
                case OUTPUT_STYLE:
                    toSet = routingFacade.getDefaultOrdinalFromSource(fader.getChannelFX()) + 4;
                    break;

            }
            ProdigyMPSoloFacade soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);
            boolean soloLeftEnabled = soloFacade.isSoloLeftEnabled();
            // The left and right solo sides are checked and set independently, so one click can
            // update both, either or neither.
            if (soloLeftEnabled) {
                soloFacade.setSoloLeftChannel(toSet);
            }
            boolean soloRightEnabled = soloFacade.isSoloRightEnabled();
            if (soloRightEnabled) {
                soloFacade.setSoloRightChannel(toSet);
            }
        });
    }

    /**
     * Builds a click handler that solos the pick-off point for the clicked insert point. Input
     * style counts down from base + 4 and output style counts up from the base. With index 1, an
     * input channel solos base + 3, which getCustomText labels "2", and an output channel solos
     * base + 1, labelled "3".
     */
    public static Consumer<ProdigyMPInsertPointFacade> getInsertPointSoloClickListener(VirtualDeviceFX virtualDeviceFX, ProdigyMPDspFader<?> fader) {
        return (prodigyMPInsertPointFacade -> {
            int number = prodigyMPInsertPointFacade.getIndex();
            ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
            FaderData.ChannelStyle fromCode = fader.getChannelStyle();
            int toSet = 0;
            switch (fromCode) {
                case INPUT_STYLE:
                    toSet = routingFacade.getDefaultOrdinalFromSource(fader.getChannelFX()) + (4 - number);
                    break;
                case OUTPUT_STYLE:
                    toSet = routingFacade.getDefaultOrdinalFromSource(fader.getChannelFX()) + number;
                    break;

            }
            ProdigyMPSoloFacade soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);
            boolean soloLeftEnabled = soloFacade.isSoloLeftEnabled();
            // As in the fader listener, each enabled solo side receives the same ordinal.
            if (soloLeftEnabled) {
                soloFacade.setSoloLeftChannel(toSet);
            }
            boolean soloRightEnabled = soloFacade.isSoloRightEnabled();
            if (soloRightEnabled) {
                soloFacade.setSoloRightChannel(toSet);
            }
        });
    }

}
