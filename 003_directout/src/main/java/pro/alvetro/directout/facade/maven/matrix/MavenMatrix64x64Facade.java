/*
 * Builds the matrix model from a virtual device's values map: first 32 stereo configs, then 64 bus
 * facades, each given its own slice of the bus, master, master-plugin and source values. Each bus
 * is then mapped to a group object in an observable map. A listener on that map links a stereo
 * group's gain-bus master to its pan-bus master when the group is added, unlinks them when it is
 * removed, and deletes every removed group. Callers change grouping by putting or removing entries
 * in getBusGroups.
 */
package pro.alvetro.directout.facade.maven.matrix;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenLinkFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.facade.maven.matrix.group.MavenAdditionalParameter;
import pro.alvetro.directout.facade.maven.matrix.group.MavenBusGroupType;
import pro.alvetro.directout.facade.maven.matrix.group.MavenMatrixBusGroup;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Facade for the 64x64 matrix of a virtual device: 64 busses, each with 64 sources. Every bus belongs to a mono
 * or stereo bus group.
 * <p>
 * The domain values are taken from the values map of the virtual device (e.g. "matrix_bus", 64 entries).
 */
public class MavenMatrix64x64Facade {
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Keyed by bus. Putting a new group for a key that already has one sends a single change that
     * is both a removal and an addition, so the listener handles the old group and the new one
     * together.
     */
    private final ObservableMap<MavenMatrix64x64BusFacade, MavenMatrixBusGroup> busGroups;
    private final ObservableList<MavenMatrixStereoConfig> stereoConfigs;
    private final ObservableList<MavenMatrix64x64BusFacade> matrixBussesUnmodifiable;

    /**
     * @param virtualDeviceFX    {@linkplain VirtualDeviceFX} whose values map provides the matrix values
     * @param rawFacade          {@linkplain MavenRawFacade} passed on to the matrix sources
     */
    public MavenMatrix64x64Facade(VirtualDeviceFX virtualDeviceFX, MavenRawFacade rawFacade) {
        this.virtualDeviceFX = virtualDeviceFX;
        busGroups = FXCollections.observableHashMap();
        // stereo groups keep the masters of their gain and pan busses linked
        busGroups.addListener((MapChangeListener<MavenMatrix64x64BusFacade, MavenMatrixBusGroup>) change -> {
            // Removal runs before addition, so when one stereo group replaces another, the old
            // pair is unlinked first. Otherwise the new group's isLinkEnabled check could still
            // see the old link and skip linking.
            if (change.wasRemoved()) {
                MavenMatrixBusGroup removed = change.getValueRemoved();
                MavenBusGroupType type = removed.getType();
                if (Objects.equals(type, MavenBusGroupType.STEREO)) {
                    MavenMatrix64x64BusFacade gainBus = removed.getGainBus();
                    MavenMatrixMasterChannelFX master = gainBus.getMaster();
                    BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(this.virtualDeviceFX);
                    MavenLinkFacade linkFacade = facade.getLinkFacade();
                    if (linkFacade.isLinkEnabled(master)) {
                        // The pan bus is kept under the PAN additional parameter, and the cast
                        // requires that entry to be a bus facade.
                        MavenMatrix64x64BusFacade panBus = (MavenMatrix64x64BusFacade) removed.getAdditionalParameters()
                                .get(MavenAdditionalParameter.PAN);
                        MavenMatrixMasterChannelFX panBusMaster = panBus.getMaster();
                        linkFacade.unlinkChannels(master, panBusMaster);
                    }
                }
                // Runs for every removed group, mono or stereo, after any unlinking.
                removed.delete();
            }
            if (change.wasAdded()) {
                MavenMatrixBusGroup added = change.getValueAdded();
                MavenBusGroupType type = added.getType();
                if (Objects.equals(type, MavenBusGroupType.STEREO)) {
                    MavenMatrix64x64BusFacade gainBus = added.getGainBus();
                    MavenMatrixMasterChannelFX master = gainBus.getMaster();
                    BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(this.virtualDeviceFX);
                    MavenLinkFacade linkFacade = facade.getLinkFacade();
                    // Linking is skipped when the gain-bus master already has a link enabled.
                    if (!linkFacade.isLinkEnabled(master)) {
                        MavenMatrix64x64BusFacade panBus = (MavenMatrix64x64BusFacade) added.getAdditionalParameters()
                                .get(MavenAdditionalParameter.PAN);
                        MavenMatrixMasterChannelFX panBusMaster = panBus.getMaster();
                        linkFacade.linkChannels(master, panBusMaster);
                    }
                }
            }
        });
        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        stereoConfigs = FXCollections.observableArrayList();
        List<Map<String, ValueFX>> stereoConfigValues = valuesMap.get("matrix_stereo_config");
        // Only the first 32 entries are read, so the list must hold at least 32 or get throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 32; i++) {
            Map<String, ValueFX> configMap = stereoConfigValues.get(i);
            stereoConfigs.add(new MavenMatrixStereoConfig(configMap));
        }

        List<Map<String, ValueFX>> matrixBusValues = valuesMap.get("matrix_bus");
        List<Map<String, ValueFX>> masterValues = valuesMap.get("matrix_master");
        // Chunks of 4 give bus n the entries 4n to 4n+3; for example, bus 2 gets entries 8 to 11.
        List<List<Map<String, ValueFX>>> masterPluginValuesList = Lists.partition(valuesMap.get("matrix_master_plugin"), 4);
        List<Map<String, ValueFX>> sourceSharedValues = valuesMap.get("matrix_shared_values");
        // Chunks of 64 give bus n the entries 64n to 64n+63; for example, bus 3 gets 192 to 255.
        // The shared values are not split, and each bus receives the whole list.
        List<List<Map<String, ValueFX>>> sourceValues = Lists.partition(valuesMap.get("matrix_source"), 64);

        ObservableList<MavenMatrix64x64BusFacade> matrixBusses = FXCollections.observableArrayList();

        for (int bus = 0; bus < 64; bus++) {
            matrixBusses.add(new MavenMatrix64x64BusFacade(virtualDeviceFX, bus, matrixBusValues.get(bus), masterValues.get(
                    bus), masterPluginValuesList.get(bus), sourceSharedValues, sourceValues.get(bus), rawFacade));
        }
        // Callers get a read-only view, so the set of 64 busses is fixed once construction ends.
        matrixBussesUnmodifiable = FXCollections.unmodifiableObservableList(matrixBusses);
        // Must run last, because it iterates getMatrixBusses, which is null before the previous
        // line. Each initial put fires the listener with a mono group, so no channels are linked.
        initBusGroups();
    }

    private void initBusGroups() {
        // every bus starts in its own mono group
        for (MavenMatrix64x64BusFacade gainBus : getMatrixBusses()) {
            MavenMatrixBusGroup busGroup = new MavenMatrixBusGroup(MavenBusGroupType.MONO, gainBus);
            busGroups.put(gainBus, busGroup);
        }

    }

    public ObservableMap<MavenMatrix64x64BusFacade, MavenMatrixBusGroup> getBusGroups() {
        return busGroups;
    }

    public ObservableList<MavenMatrixStereoConfig> getStereoConfigs() {
        return stereoConfigs;
    }

    public ObservableList<MavenMatrix64x64BusFacade> getMatrixBusses() {
        return matrixBussesUnmodifiable;
    }

}
