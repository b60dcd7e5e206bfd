/*
 * Holds routing lookups for a device: destination channel to source value, source channel to
 * ordinal and back, and the "source" value of each "external_routing" entry. The three maps start
 * empty and this class adds no entries; the getters return the live maps and list.
 */
package pro.alvetro.directout.facade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyRoutingFacade {
    protected final Map<ChannelFX, ValueFX> channelToRoutingSource;
    protected final Map<ChannelFX, Integer> channelSourceToOrdinal;
    protected final Map<Integer, ChannelFX> ordinalToChannelSource;
    protected final List<ValueFX> externalRoutingValues;

    public ProdigyRoutingFacade(VirtualDeviceFX virtualDeviceFX) {
        this.channelToRoutingSource = new HashMap<>();
        this.channelSourceToOrdinal = new HashMap<>();
        this.ordinalToChannelSource = new HashMap<>();
        // toUnmodifiableList keeps the entries' order, so index i is the i-th external_routing
        // entry, and it throws if any entry lacks a "source" value.
        this.externalRoutingValues = virtualDeviceFX.getValuesMap().get("external_routing").parallelStream()
                .map(map -> map.get("source"))
                .collect(Collectors.toUnmodifiableList());
    }

    public ValueFX getDestination(ChannelFX destinationChannel) {
        return channelToRoutingSource.get(destinationChannel);
    }

    /**
     * A source missing from the map yields null, which cannot unbox to int.
     */
    public int getDefaultOrdinalFromSource(ChannelFX sourceChannel) {
        return channelSourceToOrdinal.get(sourceChannel);
    }

    public ChannelFX getSourceFromOrdinal(int sourceOrdinal) {
        return ordinalToChannelSource.get(sourceOrdinal);
    }

    public List<ValueFX> getExternalRoutingValues() {
        return externalRoutingValues;
    }

    public Map<ChannelFX, ValueFX> getChannelToRoutingSource() {
        return channelToRoutingSource;
    }
}
