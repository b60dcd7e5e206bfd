/*
 * Maps each patch-grid pane class to an integer key and back through an immutable bidirectional
 * map, exposed by one shared instance from getMapper(). Only the matrix pane is registered, under
 * key 0.
 */
package pro.alvetro.directout.device.prodigyMX.gui.utils;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.PatchGridClassMapper;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.routing.ProdigyMXMatrixPane;

public final class ProdigyMXPatchGridClassMapper implements PatchGridClassMapper {

    /**
     * ImmutableBiMap rejects a duplicate key or a duplicate value when it is built, so each pane
     * class added here needs its own unused integer.
     */
    private final BiMap<Class<? extends ChannelToChannelRoutingPane>, Integer> classes =
            ImmutableBiMap.<Class<? extends ChannelToChannelRoutingPane>, Integer>builder()
                    .put(ProdigyMXMatrixPane.class,0)
                    .build();
    ProdigyMXPatchGridClassMapper() {
    }
    public BiMap<Class<? extends ChannelToChannelRoutingPane>, Integer> classes() {
        return classes;
    }

    private static final ProdigyMXPatchGridClassMapper MAPPER = new ProdigyMXPatchGridClassMapper();

    public static ProdigyMXPatchGridClassMapper getMapper() {
        return MAPPER;
    }
}
