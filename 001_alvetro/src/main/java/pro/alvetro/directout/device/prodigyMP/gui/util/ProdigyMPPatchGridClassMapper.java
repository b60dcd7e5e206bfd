/*
 * Supplies the patch-grid class-to-index mapping for this device as one shared instance, obtained
 * through getMapper. The mapping is an immutable two-way map with a single entry, so a pane class
 * can be looked up by index and an index by pane class.
 */
package pro.alvetro.directout.device.prodigyMP.gui.util;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.PatchGridClassMapper;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.routing.ProdigyMPDirectOutPane;

public final class ProdigyMPPatchGridClassMapper implements PatchGridClassMapper
{
    @Override
    public BiMap<Class<? extends ChannelToChannelRoutingPane>, Integer> classes()
    {
        return classes;
    }

    private final BiMap<Class<? extends ChannelToChannelRoutingPane>, Integer> classes;

    ProdigyMPPatchGridClassMapper()
    {
        // The built map is immutable and holds only ProdigyMPDirectOutPane at index 0, so a lookup
        // for any other pane class or index finds nothing.
        this.classes = new ImmutableBiMap.Builder().
                put(ProdigyMPDirectOutPane.class,0)
                .build();
    }

    private static final ProdigyMPPatchGridClassMapper MAPPER = new ProdigyMPPatchGridClassMapper();

    public static ProdigyMPPatchGridClassMapper getMapper()
    {
        return MAPPER;
    }
}
