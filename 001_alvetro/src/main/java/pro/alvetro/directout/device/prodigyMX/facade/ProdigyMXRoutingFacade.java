/*
 * Builds the device's routing model: it gives every source channel an integer ordinal and maps
 * every destination channel to the ValueFX that holds the source ordinal patched into it. Inputs
 * and generators keep their own ordinals. Flex channels, matrix masters and summing busses each
 * own five consecutive ordinals, one per pick-off point, and input manager outputs take single
 * ordinals after those. The constructor reads the "routing", "dsp_routing" and "dynamic" value
 * lists and fills the lookup maps. The query methods then translate between ordinals, source
 * channels, pick-off points and label text.
 */
package pro.alvetro.directout.device.prodigyMX.facade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXPluginChannelFXFixedLabel;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrix64x64Facade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXRoutingFacade {

    // ordinals below MATRICES_ORDINAL_OFFSET are standard sources;
    // matrices, flex channels and summing busses each use a 320 wide pick-off range,
    // followed by the input manager channels

    public final static int MATRICES_ORDINAL_OFFSET = 256 * 8;
    /**
     * Each offset adds 40 * 8 = 320 to the one before, giving 2048 for matrices, 2368 for flex
     * channels, 2688 for summing busses and 3008 for input manager channels. 320 equals 64
     * channels times 5 pick-off points, so the 64 * 5 range checks below never overlap.
     */
    public final static int FLEX_ORDINAL_OFFSET = 40 * 8 + MATRICES_ORDINAL_OFFSET;
    public final static int SUMMING_ORDINAL_BUS_OFFSET = 40 * 8 + FLEX_ORDINAL_OFFSET;
    public final static int INPUT_MANAGER_OFFSET = 40 * 8 + SUMMING_ORDINAL_BUS_OFFSET;

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Indexed by destination ordinal; each entry holds the source ordinal patched into that output
     * or phones channel, and a negative value is shown as UNPATCHED.
     */
    private final List<ValueFX> routingValues;
    /**
     * Flex values, then matrix values, then dynamic key values, concatenated in that order at the
     * end of the constructor.
     */
    private final List<ValueFX> dspRoutingValues;
    /**
     * Source values of the "dsp_routing" list in list order: the first 64 feed flex channels and
     * the rest feed matrix sources.
     */
    private final List<ValueFX> rawDspRoutingValues;
    private final List<ValueFX> flexChannelRoutingValues;
    private final List<ValueFX> mixer64x64RoutingValues;

    /**
     * Destination channel to the ValueFX holding its patched source ordinal; covers output and
     * phones channels, flex channels, the first matrix bus's sources and the dynamic keys.
     */
    private final Map<ChannelFX, ValueFX> destinationToRouting;
    /**
     * A multi pick-off source maps only to the first of its five ordinals, while the reverse map
     * holds all five pointing back to it; getPickOffPointFromSourceOrdinal depends on this
     * difference.
     */
    private final Map<ChannelFX, Integer> channelSourceToOrdinal;
    private final Map<Integer, ChannelFX> ordinalToChannelSource;

    ProdigyMXRoutingFacade (VirtualDeviceFX virtualDeviceFX, List<ProdigyMXInputChannelFX> inputChannels, List<ProdigyMXInputChannelFX> generators, List<ProdigyMXOutputChannelFX> outputChannels, List<ProdigyMXOutputChannelFX> phones, ProdigyMXDspFacade dspFacade, ProdigyMXRawFacade rawFacade){
        this.virtualDeviceFX = virtualDeviceFX;

        this.channelSourceToOrdinal = new HashMap<>();
        this.ordinalToChannelSource = new HashMap<>();
        this.destinationToRouting = new HashMap<>();

        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        List<Map<String, ValueFX>> routingValuesList = valuesMap.get("routing");

        this.routingValues = new ArrayList<> ();
        // Entries stay in list order so that a destination ordinal can be used directly as an
        // index below.
        for (Map<String, ValueFX> values : routingValuesList) {
            ValueFX valueFX = values.get ("value");
            routingValues.add (valueFX);
        }

        // Output and phones ordinals must be valid indexes into routingValues, otherwise get
        // throws IndexOutOfBoundsException.
        for (ProdigyMXOutputChannelFX destination : outputChannels) {
            int idx = destination.getOrdinal ();
            ValueFX value = routingValues.get(idx);
            this.destinationToRouting.put(destination, value);
        }

        for (ProdigyMXOutputChannelFX destination : phones) {
            int idx = destination.getOrdinal ();
            ValueFX value = routingValues.get(idx);
            this.destinationToRouting.put(destination, value);
        }

        for (ProdigyMXChannelFX source : inputChannels) {
            int idx = source.getOrdinal ();
            this.channelSourceToOrdinal.put(source, idx);
            this.ordinalToChannelSource.put(idx, source);
        }

        for (ProdigyMXInputChannelFX source : generators) {
            int idx = source.getOrdinal ();
            this.channelSourceToOrdinal.put(source, idx);
            this.ordinalToChannelSource.put(idx, source);
        }

        // setting flex channel pick-off
        // each flex channel gets 5 consecutive ordinals starting at FLEX_ORDINAL_OFFSET + index * 5
        List<ProdigyMXFlexChannelFX> flexChannels = dspFacade.getFlexChannels ();
        for (int idx = 0; idx < flexChannels.size (); idx++) {
            ProdigyMXFlexChannelFX flexChannel = flexChannels.get(idx);
            // Example: flex channel 2 is stored as 2368 + 10 = 2378, and ordinals 2378 to 2382 all
            // resolve back to it.
            this.channelSourceToOrdinal.put(flexChannel, FLEX_ORDINAL_OFFSET + idx*5); // 5 range for flex channel
            // channelsWithPickOff is declared below the constructor, but its initializer runs
            // before the constructor body, so the set already exists here.
            this.channelsWithPickOff.add(flexChannel);
            for (int i = 0; i < 5; i++) {
                this.ordinalToChannelSource.put(FLEX_ORDINAL_OFFSET + idx*5 + i, flexChannel);
            }
        }

        // setting matrices pick-off
        // each matrix master gets 5 consecutive ordinals starting at MATRICES_ORDINAL_OFFSET + index * 5
        ProdigyMXMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade ();
        List<ProdigyMXMatrix64x64BusFacade> busses = matrixFacade.getMatrixBusses ();
        for (int idx = 0; idx < busses.size (); idx++) {
            ProdigyMXMatrixMasterChannelFX master = busses.get(idx).getMaster ();
            this.channelSourceToOrdinal.put(master, MATRICES_ORDINAL_OFFSET + idx*5); // 5 range for matrix master
            this.channelsWithPickOff.add(master);
            for (int i = 0; i < 5; i++) {
                this.ordinalToChannelSource.put(MATRICES_ORDINAL_OFFSET + idx*5 + i, master);
            }
        }

        List<Map<String, ValueFX>> dspRoutingValuesList = (List<Map<String, ValueFX>>)virtualDeviceFX.getValuesMap().get ("dsp_routing");
        // toList keeps encounter order even for a parallel stream, so position pos here matches
        // position pos in the device list.
        this.rawDspRoutingValues = dspRoutingValuesList.parallelStream().map(map -> {
            return map.get("source");
        }).toList();

        for (int pos = 0; pos < flexChannels.size (); pos++) {
            ProdigyMXFlexChannelFX flexChannel = flexChannels.get(pos);
            ValueFX value = rawDspRoutingValues.get(pos);
            this.destinationToRouting.put(flexChannel, value);
        }

        // Only the first bus's sources are registered as destinations, which needs at least one
        // matrix bus; matrix source pos reads entry 64 + pos, after the 64 flex entries.
        ProdigyMXMatrix64x64BusFacade flatMatrixBus = busses.get(0);
        List<ProdigyMXMatrixSourceChannelFX> matrixSources = flatMatrixBus.getSources();
        for (int pos = 0; pos < matrixSources.size (); pos++) {
            ProdigyMXMatrixSourceChannelFX sourceChannel = matrixSources.get(pos);
            ValueFX valueFX = rawDspRoutingValues.get(64 + pos);
            this.destinationToRouting.put(sourceChannel, valueFX);
        }

        List<ProdigyMXPluginChannelFXFixedLabel> rawDynamicKeys = rawFacade.getRawDynamicKeys ();
        List<Map<String, ValueFX>> dynamicValues = virtualDeviceFX.getValuesMap ().get ("dynamic");
        // Dynamic key pos is paired with entry pos of the "dynamic" list, so that list must be at
        // least as long as the key list.
        for (int pos = 0; pos < rawDynamicKeys.size (); pos++) {
            ChannelFX keyChannelFX = rawDynamicKeys.get(pos);
            ValueFX value = (dynamicValues.get(pos)).get("key");

            this.destinationToRouting.put(keyChannelFX, value);
        }

        for (int i = 0; i < rawFacade.getRawSelOutputs ().size (); i++) {
            // Input manager outputs get one ordinal each with no pick-off range: output i is
            // INPUT_MANAGER_OFFSET + i, so the first is 3008.
            ProdigyInputManagerChannelFX inMngChannel = (ProdigyInputManagerChannelFX) rawFacade.getRawSelOutputs().get(i);
            // register output channel mapping for Input Manager
            this.channelSourceToOrdinal.put(inMngChannel, INPUT_MANAGER_OFFSET + i);
            this.ordinalToChannelSource.put(INPUT_MANAGER_OFFSET + i, inMngChannel);
        }

        // setting summing busses channel pick-off
        // each summing bus gets 5 consecutive ordinals starting at SUMMING_ORDINAL_BUS_OFFSET + index * 5
        List<ProdigyMXSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses ();
        for (int pos = 0; pos < summingBusses.size (); pos++) {
            ProdigyMXSummingBusChannelFX sumBusChannel = summingBusses.get(pos);
            this.channelSourceToOrdinal.put(sumBusChannel, SUMMING_ORDINAL_BUS_OFFSET + pos*5); // 5 range for SUMMING-BUS channel
            this.channelsWithPickOff.add(sumBusChannel);
            for (int i = 0; i < 5; i++) {
                this.ordinalToChannelSource.put(SUMMING_ORDINAL_BUS_OFFSET + pos*5 + i, sumBusChannel);
            }
        }

        // populate flex channel pick-off values
        this.flexChannelRoutingValues = this.rawDspRoutingValues.subList(0, 64);

        // populate 64x64 matrix values
        // entries following the 64 flex channels
        this.mixer64x64RoutingValues = this.rawDspRoutingValues.subList(64, this.rawDspRoutingValues.size());

        // combine flex, matrix and dynamic key values
        this.dspRoutingValues = new ArrayList<>(this.flexChannelRoutingValues);
        this.dspRoutingValues.addAll(this.mixer64x64RoutingValues);

        List<ValueFX> dynamicKeyValues = dynamicValues.parallelStream().map(map -> {
            return map.get("key");
        }).toList();
        this.dspRoutingValues.addAll(dynamicKeyValues);
    }

    public Map<ChannelFX, ValueFX> getDestinationToRouting () {
        return destinationToRouting;
    }

    // channel sources with pick-off
    private final Set<ChannelFX> channelsWithPickOff = new HashSet<> ();

    public Set<ChannelFX> getChannelsWithPickOff () {
        return channelsWithPickOff;
    }

    public List<ValueFX> getRawDspRoutingValues () {
        return rawDspRoutingValues;
    }

    public List<ValueFX> getDspRoutingValues () {
        return dspRoutingValues;
    }

    public List<ValueFX> getFlexChannelRoutingValues () {
        return flexChannelRoutingValues;
    }

    public List<ValueFX> getMixer64x64RoutingValues () {
        return mixer64x64RoutingValues;
    }

    /**
     * Negative ordinals get the fixed text UNPATCHED. Multi pick-off sources get a binding that
     * recomputes when the label or channel style changes and appends a suffix. Other sources
     * mirror their label. Example: an input-style channel at pick-off 1 gives 5 - 1 = 4, so the
     * label plus " - I4"; at pick-off 0 it gives 5, with no suffix. An output-style channel at
     * pick-off 4 gives 0, with no suffix. Any other style leaves tmp at 0, with no suffix.
     */
    public ReadOnlyStringProperty createLabelPropertyFromChannelOrdinal(int ordinal) {
        ReadOnlyStringWrapper wrapper = new ReadOnlyStringWrapper ();
        if (ordinal < 0) {
            wrapper.set ("UNPATCHED");
        } else {
            ChannelFX channelFX = getSourceFromOrdinal(ordinal);
            if (this.permitsMultiplePickOff(channelFX)) {
                ProdigyMXDspChannelFX channelWithPluginsFX = (ProdigyMXDspChannelFX) channelFX;
                int pickOffPoint = getPickOffPointFromSourceOrdinal(ordinal);
                wrapper.bind(Bindings.createStringBinding(() -> {
                    int tmp = 0;
                    switch (channelWithPluginsFX.getChannelStyle ()) {
                        case INPUT_STYLE -> {
                            tmp = 5 - pickOffPoint;
                        }
                        case OUTPUT_STYLE -> {
                            tmp = 4 - pickOffPoint;
                        }
                    }

                    return channelWithPluginsFX.getLabel() + ((tmp > 0 && tmp < 5) ? " - I" + tmp : "");
                }, channelWithPluginsFX.labelProperty(), channelWithPluginsFX.channelStyleProperty()));
            } else {
                wrapper.bind (channelFX.labelProperty ());
            }
        }

        return wrapper.getReadOnlyProperty ();
    }

    /**
     * Negative ordinals return null; an ordinal with no registered channel also yields null from
     * the map.
     */
    public ChannelFX getSourceFromOrdinal(int ordinal) {
        if (ordinal < 0)
            return null;
        return this.ordinalToChannelSource.get(ordinal);
    }

    /**
     * A non-null source must be registered; otherwise the map lookup returns null, and unboxing it
     * to int throws NullPointerException.
     */
    public int getOrdinalFromSource(ChannelFX source) {
        if (Objects.isNull(source))
            return -1;

        return getDefaultOrdinalFromSource(source);
    }

    public List<ValueFX> getRoutingValues () {
        return routingValues;
    }

    public ValueFX getRoutingValue(ChannelFX destination) {
        return this.destinationToRouting.get(destination);
    }

    public int getDefaultOrdinalFromSource(ChannelFX sourceChannel) {
        return channelSourceToOrdinal.get(sourceChannel);
    }

    public boolean permitsMultiplePickOff(ChannelFX sourceChannel) {
        return channelsWithPickOff.contains(sourceChannel);
    }

    /**
     * Subtracts the channel's first ordinal from the given one. Example: 2371 resolves to flex
     * channel 0, whose default is 2368, giving pick-off 3. Single-ordinal sources give 0, and
     * StrictMath.max keeps the result from going negative.
     */
    public int getPickOffPointFromSourceOrdinal(int sourceOrdinal) {
        ChannelFX sourceChannel = getSourceFromOrdinal (sourceOrdinal);
        int defaultSourceOrdinal = getDefaultOrdinalFromSource(sourceChannel);
        return StrictMath.max(0, sourceOrdinal - defaultSourceOrdinal);
    }

    /**
     * Returns -1 when the stored ordinal is -1 (unpatched); the destination must have a routing
     * value, since valueFX is dereferenced directly.
     */
    public int getCurrentPatchedPickOffPoint(ChannelFX destinationChannel) {
        ValueFX valueFX = getRoutingValue(destinationChannel);
        int sourceOrdinal = (int) valueFX.getValue(Integer.class);
        if (sourceOrdinal == -1)
            return -1;

        return getPickOffPointFromSourceOrdinal(sourceOrdinal);
    }

    /**
     * True only for the first ordinal of a source's range, for example 2368 for flex channel 0 but
     * not 2369.
     */
    public boolean isDefaultPatch(int sourceOrdinal) {
        ChannelFX channelFX = ordinalToChannelSource.get(sourceOrdinal);
        Integer defaultValue = channelSourceToOrdinal.get(channelFX);

        return defaultValue == sourceOrdinal;
    }


    /**
     * Takes the offset modulo 5 inside the matrix, flex or summing range as the pick-off point (0
     * elsewhere) and maps it to a short tag. Output sources use 3, 2, 1, F for points 1 to 4,
     * other sources use 4, 3, 2, 1, and point 0 gives an empty string. Example: 2055 lies in the
     * matrix range, (2055 - 2048) % 5 = 2, and matrices count as outputs, so the result is "2".
     */
    public String getCustomText(int sourceOrdinal) {
        int pickOffPoint = 0;
        // just matrices
        if ((sourceOrdinal >= MATRICES_ORDINAL_OFFSET) && (sourceOrdinal < (MATRICES_ORDINAL_OFFSET + 64 * 5))) {
            pickOffPoint = (sourceOrdinal - MATRICES_ORDINAL_OFFSET) % 5;
        }

        if ((sourceOrdinal >= FLEX_ORDINAL_OFFSET) && (sourceOrdinal < (FLEX_ORDINAL_OFFSET + 64 * 5))) {
            pickOffPoint = (sourceOrdinal - FLEX_ORDINAL_OFFSET) % 5;
        }

        if ((sourceOrdinal >= SUMMING_ORDINAL_BUS_OFFSET) && (sourceOrdinal < (SUMMING_ORDINAL_BUS_OFFSET + 64 * 5))) {
            pickOffPoint = (sourceOrdinal - SUMMING_ORDINAL_BUS_OFFSET) % 5;
        }

        if (isOutputChannel(sourceOrdinal)) {
            switch (pickOffPoint) {
                case 0 -> {
                    return "";
                }
                case 1 -> {
                    return "3";
                }
                case 2 -> {
                    return "2";
                }
                case 3 -> {
                    return "1";
                }
                case 4 -> {
                    return "F";
                }
            }
        }

        switch (pickOffPoint) {
            case 0 -> {
                return "";
            }
            case 1 -> {
                return "4";
            }
            case 2 -> {
                return "3";
            }
            case 3 -> {
                return "2";
            }
            case 4 -> {
                return "1";
            }
        }

        return "";
    }

    /**
     * The channel must be registered in channelSourceToOrdinal, because its first ordinal is
     * unboxed into the int overload.
     */
    public boolean isOutputChannel(ChannelFX val) {
        Integer sourceOrdinal = channelSourceToOrdinal.get(val);

        return isOutputChannel(sourceOrdinal);
    }

    /**
     * Flex ordinals depend on the flex channel's current style, so the answer can change at
     * runtime. Matrix and summing bus ordinals are always outputs; all other ordinals, including
     * input manager ones, are not.
     */
    private boolean isOutputChannel(int sourceOrdinal) {
        if ((sourceOrdinal >= FLEX_ORDINAL_OFFSET) && (sourceOrdinal < (FLEX_ORDINAL_OFFSET + 64 * 5))) {
            ProdigyMXFlexChannelFX channelFX = (ProdigyMXFlexChannelFX) ordinalToChannelSource.get(sourceOrdinal);
            FaderData.ChannelStyle channelStyle = channelFX.getChannelStyle ();
            return FaderData.ChannelStyle.OUTPUT_STYLE.equals(channelStyle);
        }

        if ((sourceOrdinal >= MATRICES_ORDINAL_OFFSET) && (sourceOrdinal < (MATRICES_ORDINAL_OFFSET + 64 * 5))) {
            return true;
        }

        if ((sourceOrdinal >= SUMMING_ORDINAL_BUS_OFFSET) && (sourceOrdinal < (SUMMING_ORDINAL_BUS_OFFSET + 64 * 5))) {
            return true;
        }

        return false;
    }
}
