/*
 * Builds the model of a 64-bus matrix from the device's value tables and keeps bus groupings in
 * step with channel links. The constructor reads 32 stereo configs, then gives each of the 64 bus
 * facades its own slices of the bus, master, plugin and source tables. It then seeds one MONO
 * group per bus. Every later change to the group map goes through a listener: a STEREO group links
 * the gain bus master to the pan bus master, and removing a group unlinks them and deletes it.
 */
package pro.alvetro.directout.device.prodigyMX.facade.matrix;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXLinkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXAdditionalParameter;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXBusGroupType;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXMatrixBusGroup;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMatrix64x64Facade {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Keyed by each group's gain bus; initBusGroups fills it with one entry per bus, and callers
     * change grouping by putting or removing entries here.
     */
    private final ObservableMap<ProdigyMXMatrix64x64BusFacade, ProdigyMXMatrixBusGroup> busGroups;
    private final ObservableList<ProdigyMXMatrixStereoConfig> stereoConfigs;
    private final ObservableList<ProdigyMXMatrix64x64BusFacade> matrixBussesUnmodifiable;

    public ProdigyMXMatrix64x64Facade(VirtualDeviceFX virtualDeviceFX, ProdigyMXRawFacade rawFacade) {
        this.virtualDeviceFX = virtualDeviceFX;

        this.busGroups = FXCollections.observableHashMap();
        // stereo groups keep the master channels of gain and pan bus linked
        this.busGroups.addListener((MapChangeListener<ProdigyMXMatrix64x64BusFacade, ProdigyMXMatrixBusGroup>) change -> {
            // A put that replaces an existing key reports a removal and an addition in the same
            // change. This branch runs first, so the old group is unlinked and deleted before the
            // new one is linked.
            if (change.wasRemoved()) {
                ProdigyMXMatrixBusGroup removed = change.getValueRemoved();
                final ProdigyMXBusGroupType type = removed.getType();
                if (Objects.equals(type, ProdigyMXBusGroupType.STEREO)) {
                    final ProdigyMXMatrix64x64BusFacade gainBus = removed.getGainBus();
                    final ProdigyMXMatrixMasterChannelFX first = gainBus.getMaster();
                    final ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
                    final ProdigyMXLinkFacade linkFacade = facade.getLinkFacade();
                    // Unlinks only when the gain master is currently linked. The partner bus is
                    // read from the group's PAN additional parameter and cast to a bus facade.
                    if (linkFacade.isLinkEnabled(first)) {
                        final ProdigyMXMatrix64x64BusFacade panBus = (ProdigyMXMatrix64x64BusFacade) removed
                                .getAdditionalParameters().get(ProdigyMXAdditionalParameter.PAN);
                        final ProdigyMXMatrixMasterChannelFX second = panBus.getMaster();
                        linkFacade.unlinkChannels(first, second);
                    }
                }
                // Runs for every removed group, MONO or STEREO, after any unlinking.
                removed.delete();
            }
            if (change.wasAdded()) {
                ProdigyMXMatrixBusGroup added = change.getValueAdded();
                final ProdigyMXBusGroupType type = added.getType();
                if (Objects.equals(type, ProdigyMXBusGroupType.STEREO)) {
                    final ProdigyMXMatrix64x64BusFacade gainBus = added.getGainBus();
                    final ProdigyMXMatrixMasterChannelFX first = gainBus.getMaster();
                    final ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
                    final ProdigyMXLinkFacade linkFacade = facade.getLinkFacade();
                    // Skips linking when the gain master is already linked, so re-adding a stereo
                    // group does not link twice.
                    if (!linkFacade.isLinkEnabled(first)) {
                        final ProdigyMXMatrix64x64BusFacade panBus = (ProdigyMXMatrix64x64BusFacade) added
                                .getAdditionalParameters().get(ProdigyMXAdditionalParameter.PAN);
                        final ProdigyMXMatrixMasterChannelFX second = panBus.getMaster();
                        linkFacade.linkChannels(first, second);
                    }
                }
            }
        });

        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        this.stereoConfigs = FXCollections.observableArrayList();
        List<Map<String, ValueFX>> stereoConfigValues = valuesMap.get("matrix_stereo_config");
        // Reads exactly the first 32 entries. A shorter list throws IndexOutOfBoundsException, and
        // extra entries are ignored.
        for (int i = 0 ; i < 32 ; i++) {
            Map<String, ValueFX> configMap = stereoConfigValues.get(i);
            stereoConfigs.add(new ProdigyMXMatrixStereoConfig(configMap));
        }

        List<Map<String, ValueFX>> matrixBusValues = valuesMap.get("matrix_bus");
        List<Map<String, ValueFX>> masterValues = valuesMap.get("matrix_master");
        // Lists.partition returns consecutive views, so bus b gets plugin entries 4b to 4b+3 and
        // source entries 64b to 64b+63. For example, bus 2 gets plugins 8 to 11 and sources 128 to
        // 191.
        List<List<Map<String, ValueFX>>> masterPluginValuesList = Lists.partition(valuesMap.get("matrix_master_plugin"), 4);
        // Passed whole to every bus rather than partitioned, so each bus reads the same shared
        // entries by source index.
        List<Map<String, ValueFX>> sourceSharedValues = valuesMap.get("matrix_shared_values");
        List<List<Map<String, ValueFX>>> sourceValues = Lists.partition(valuesMap.get("matrix_source"), 64);

        ObservableList<ProdigyMXMatrix64x64BusFacade> matrixBusses = FXCollections.observableArrayList();
        for (int bus = 0 ; bus < 64 ; bus++) {
            matrixBusses.add(new ProdigyMXMatrix64x64BusFacade(virtualDeviceFX, bus, matrixBusValues.get(bus),
                    masterValues.get(bus), masterPluginValuesList.get(bus), sourceSharedValues, sourceValues.get(bus), rawFacade));
        }
        // Callers see the bus list read-only; the 64 buses are fixed after construction.
        this.matrixBussesUnmodifiable = FXCollections.unmodifiableObservableList(matrixBusses);

        // Must run after matrixBussesUnmodifiable is assigned, because it iterates
        // getMatrixBusses. The map listener is already attached, but MONO groups trigger no
        // linking.
        initBusGroups();
    }

    private void initBusGroups() {
        // Each bus starts as its own MONO group, with the bus itself as both key and gain bus.
        for (ProdigyMXMatrix64x64BusFacade gainBus : getMatrixBusses()) {
            ProdigyMXMatrixBusGroup busGroup = new ProdigyMXMatrixBusGroup(ProdigyMXBusGroupType.MONO, gainBus);
            busGroups.put(gainBus, busGroup);
        }
    }

    /**
     * Returns the live mutable map, not a copy, so puts and removes here fire the link and unlink
     * logic above.
     */
    public ObservableMap<ProdigyMXMatrix64x64BusFacade, ProdigyMXMatrixBusGroup> getBusGroups() {
        return busGroups;
    }

    public ObservableList<ProdigyMXMatrixStereoConfig> getStereoConfigs() {
        return stereoConfigs;
    }

    public ObservableList<ProdigyMXMatrix64x64BusFacade> getMatrixBusses() {
        return matrixBussesUnmodifiable;
    }
}
