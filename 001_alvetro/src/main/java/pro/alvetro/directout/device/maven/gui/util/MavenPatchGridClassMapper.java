package pro.alvetro.directout.device.maven.gui.util;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.PatchGridClassMapper;
import pro.alvetro.directout.device.maven.gui.home.pane.routing.MavenMatrixPane;

/**
 * Maps the patch grid panes of the Maven device to their page index.
 *
 * @see PatchGridClassMapper
 */
public final class MavenPatchGridClassMapper implements PatchGridClassMapper {

    /**
     * Bidirectional, so each pane class has one page index and each index has one pane class, and
     * lookups work in both directions.
     */
    private final BiMap<Class<? extends ChannelToChannelRoutingPane>, Integer> classes;

    /**
     * Constructor. Constructs this object.
     *
     * Links the available {@link ChannelToChannelRoutingPane} components to their page index. To add a PatchGrid
     * pane, a new line can be added in the parameters of the builder. Each line has the following shape:
     * <code>
     *     put(class_name_of_the_pane.class, INDEX)
     * </code>
     */
    MavenPatchGridClassMapper() {
        // build() rejects a repeated class or a repeated index; since this runs when MAPPER is
        // created, such an entry makes class loading fail.
        classes = ImmutableBiMap.<Class<? extends ChannelToChannelRoutingPane>, Integer>builder()
                .put(MavenMatrixPane.class, 0) // push here your Panel class, and increment INDEX
                .build();
    }

    /**
     * Method allowing to obtain a bidirectional dictionary, linking components and pages.
     *
     * @return A reference to the bidirectional dictionary.
     *
     * @see BiMap
     */
    @Override
    public BiMap<Class<? extends ChannelToChannelRoutingPane>, Integer> classes() {
        // The map is immutable, so callers cannot add or remove entries.
        return classes;
    }

    /**
     * Shared instance of this mapper.
     */
    private static final MavenPatchGridClassMapper MAPPER = new MavenPatchGridClassMapper();

    /**
     * Method allowing to access the shared instance of {@link MavenPatchGridClassMapper}.
     *
     * @return A reference to the shared {@link MavenPatchGridClassMapper} instance.
     *
     * @see MavenPatchGridClassMapper#MAPPER
     */
    public static MavenPatchGridClassMapper getMapper() {
        return MAPPER;
    }

}
