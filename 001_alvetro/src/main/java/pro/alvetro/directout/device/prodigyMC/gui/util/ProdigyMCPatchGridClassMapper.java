/*
 * Maps the single ProdigyMCDirectOutPane routing pane class to index 0 in both directions, and
 * exposes it through one shared instance from getMapper.
 */
package pro.alvetro.directout.device.prodigyMC.gui.util;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.PatchGridClassMapper;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.routing.ProdigyMCDirectOutPane;

public final class ProdigyMCPatchGridClassMapper implements PatchGridClassMapper {

    /**
     * Package-private, so code outside this package reaches the mapper only through getMapper.
     */
    ProdigyMCPatchGridClassMapper() {
    }

    /**
     * Immutable, so classes() can hand out the same map every time; any added pane class needs its
     * own index, because the builder rejects a repeated value.
     */
    private final BiMap<Class<? extends ChannelToChannelRoutingPane>, Integer> classes =
            new ImmutableBiMap.Builder<Class<? extends ChannelToChannelRoutingPane>, Integer>()
                    .put(ProdigyMCDirectOutPane.class, 0)
                    .build();

    @Override
    public BiMap<Class<? extends ChannelToChannelRoutingPane>, Integer> classes() {
        return this.classes;
    }

    private static final ProdigyMCPatchGridClassMapper MAPPER = new ProdigyMCPatchGridClassMapper();

    public static ProdigyMCPatchGridClassMapper getMapper() {
        return MAPPER;
    }

}
