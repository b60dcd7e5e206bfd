/*
 * Holds one registry per kind of device view, each keyed by VirtualDeviceFX, so any part of the
 * presentation layer can find the rack, stage, home, scope set pane or snapshot tab of a device.
 * Callers get the live maps through the getters and add or read entries themselves, and
 * removeReferences clears one device from all five maps. Lookups depend on the equals and hashCode
 * of VirtualDeviceFX.
 */
package pro.alvetro.components.presentation.util;

import java.util.HashMap;

import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.guicomponent.rack.Rack;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.SnapshotMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AlvetroService {

    /**
     * Built eagerly at class load, so every caller of getInstance shares these same maps.
     */
    private static final AlvetroService alveTroService = new AlvetroService();

    public static AlvetroService getInstance() {
        return alveTroService;
    }

    private AlvetroService() {
        // no-op
    }

    /**
     * HaspMap of all racks, each has {@link VirtualDeviceFX} as a key.
     */
    private final HashMap<VirtualDeviceFX, Rack<?>> rackHashMap = new HashMap<>();

    /**
     * HaspMap of all deviceDetails each device represent by a key {@link VirtualDeviceFX}
     */
    private final HashMap<VirtualDeviceFX, HomeStage> deviceDetailsHashMap = new HashMap<>();

    /**
     * HaspMap of all deviceHomes each device represent by a key {@link VirtualDeviceFX}
     */
    private final ObservableMap<VirtualDeviceFX, DeviceHome> deviceHomeHashMap = FXCollections.observableMap(new HashMap<>());

    /**
     * HashMap for all {@link ScopeSetPane}.
     */
    private final HashMap<VirtualDeviceFX, ScopeSetPane> scopeSetPaneHashMap = new HashMap<>();

    /**
     * HashMap for all {@link SnapshotMainTab}.
     */
    private final HashMap<VirtualDeviceFX, SnapshotMainTab> snapshotMainTabHashMap = new HashMap<>();

    public HashMap<VirtualDeviceFX, Rack<?>> getRackHashMap() {
        return rackHashMap;
    }

    public HashMap<VirtualDeviceFX, HomeStage> getDeviceStageHashMap() {
        return deviceDetailsHashMap;
    }

    /**
     * The home map is observable, so listeners added to the returned map see every put and remove,
     * including the one done by removeReferences.
     */
    public ObservableMap<VirtualDeviceFX, DeviceHome> getDeviceHomeHashMap() {
        return deviceHomeHashMap;
    }

    public HashMap<VirtualDeviceFX, ScopeSetPane> getScopeSetPaneHashMap() {
        return scopeSetPaneHashMap;
    }

    public HashMap<VirtualDeviceFX, SnapshotMainTab> getSnapshotMainTabHashMap() {
        return snapshotMainTabHashMap;
    }

    /**
     * Removes the device key from each map in turn. A device absent from a map leaves that map
     * unchanged, so calling this twice or for an unknown device has no further effect.
     */
    public void removeReferences(VirtualDeviceFX virtualDeviceFX) {
        getRackHashMap().remove(virtualDeviceFX);
        getDeviceStageHashMap().remove(virtualDeviceFX);
        getDeviceHomeHashMap().remove(virtualDeviceFX);
        getScopeSetPaneHashMap().remove(virtualDeviceFX);
        getSnapshotMainTabHashMap().remove(virtualDeviceFX);
    }
}
