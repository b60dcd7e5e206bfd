package pro.alvetro.components.presentation.patchgrid;

import com.google.common.collect.BiMap;

/**
 * Class mapper is responsible for providing
 * {@link ChannelToChannelRoutingPane ChannelToChannelRoutingPane} classes.
 */
public interface PatchGridClassMapper {

    /**
     *Must provide
     * {@link com.google.common.collect.BiMap BiMap} that contains
     * {@link java.lang.Class Class} as key({@link ChannelToChannelRoutingPane ChannelToChannelRoutingPane})
     * and {@link java.lang.Integer Integer} as value (numerical identifier of certain
     * {@link ChannelToChannelRoutingPane ChannelToChannelRoutingPane})
     * @return           Keys are pane classes, values identify these pane classes
     */
    BiMap<Class<? extends ChannelToChannelRoutingPane>, Integer> classes();
}
