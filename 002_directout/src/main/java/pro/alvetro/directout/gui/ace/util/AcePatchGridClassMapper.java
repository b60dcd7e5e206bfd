/*
 * Gives each ACE routing pane class a fixed integer index, and each index its class, through an
 * immutable Guava BiMap shared via one instance.
 */
package pro.alvetro.directout.gui.ace.util;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.PatchGridClassMapper;
import pro.alvetro.directout.gui.ace.home.pane.routing.AceHWIOMatrixPane;
import pro.alvetro.directout.gui.ace.home.pane.routing.AceMatrixPane;
import pro.alvetro.directout.gui.ace.home.pane.routing.AcePATuningMatrixPane;

public final class AcePatchGridClassMapper implements PatchGridClassMapper {
  /**
   * A BiMap needs unique values as well as keys, so a new pane needs an unused index; build()
   * throws on a duplicate.
   */
  private final BiMap<Class<? extends ChannelToChannelRoutingPane>, Integer> classes = ImmutableBiMap.<Class<? extends ChannelToChannelRoutingPane>, Integer>builder()
      .put(AceMatrixPane.class, 0)
      .put(AceHWIOMatrixPane.class, 1)
      .put(AcePATuningMatrixPane.class, 2)
      .build();

  /**
   * Package-private, so code outside this package uses getMapper and the shared instance.
   */
  AcePatchGridClassMapper() {
  } // Avoid external initialization

  @Override
  public BiMap<Class<? extends ChannelToChannelRoutingPane>, Integer> classes() {
    return classes;
  }

  private final static AcePatchGridClassMapper MAPPER = new AcePatchGridClassMapper();

  public static AcePatchGridClassMapper getMapper() {
    return MAPPER;
  }
}
