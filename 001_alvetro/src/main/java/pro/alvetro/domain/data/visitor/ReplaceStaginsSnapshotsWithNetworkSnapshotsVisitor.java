/*
 * Overwrites the values of staged snapshots with those fetched from the network. Snapshots are
 * paired by their index in the `snapshot` lists. `visit()` builds the source list from
 * `ValuesUtils.createValuesMap(networkIdentifier)`. It then dispatches to `visit(VirtualDevice)`.
 * That method regroups every value in the staging repository and copies eight named properties
 * pair by pair. The staged values are not filtered by the device. For that reason the constructor
 * reports when more than one virtual device is staged.
 */
package pro.alvetro.domain.data.visitor;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stagingrepository.StagingRepositories;
import pro.alvetro.domain.utils.ValuesUtils;

/**
 * Replace staging snapshots with fetched from network.
 */
public class ReplaceStaginsSnapshotsWithNetworkSnapshotsVisitor implements DomainVisitor {

    private final StagingRepositories stagingRepositories;

    private final long stagingIdentifier;

    private final long networkIdentifier;

    /**
     * Filled by `visit()`; `visit(VirtualDevice)` reads it, so that overload must not run first.
     */
    private List<Map<String, Value>> sourceSnapshotList;

    public ReplaceStaginsSnapshotsWithNetworkSnapshotsVisitor(StagingRepositories stagingRepositories, long stagingIdentifier, long networkIdentifier) {
        this.stagingRepositories = stagingRepositories;
        this.stagingIdentifier = stagingIdentifier;
        this.networkIdentifier = networkIdentifier;

        // logs a stack trace when more than one virtual device is staged
        if(stagingRepositories.getVirtualDeviceStagingRepository().getAll().size() > 1) {
            try {
                throw new Exception("COOOOSA?");
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }

    }

    public void visit() {
        Map<String, List<Map<String, Value>>> valuesMap = ValuesUtils.createValuesMap(networkIdentifier);
        // The map must hold a `snapshot` entry. Otherwise this is null, and the `size()` call in
        // `visit(VirtualDevice)` throws `NullPointerException`.
        sourceSnapshotList = (List<Map<String, Value>>) valuesMap.get("snapshot");
        VirtualDevice el = stagingRepositories.getVirtualDeviceStagingRepository().searchById(stagingIdentifier);
        visit(el);
    }

    @Override
    public void visit(VirtualDevice virtualDevice) {
        // Takes every staged value, whichever device it belongs to; the device argument only
        // triggers the pass.
        Collection<Value> values = stagingRepositories.getValueStagingRepository().getAll().values();
        Map<String, List<Map<String, Value>>> valuesMap = ValuesUtils.rearrangeInMap(values);
        List<Map<String, Value>> destinationSnapshotList = (List<Map<String, Value>>) valuesMap.get("snapshot");

        // Only the overlapping pairs are updated. For example, with 3 staged and 5 network
        // snapshots, indices 0–2 are copied and network snapshots 3 and 4 are ignored.
        for (int idx = 0; idx < Math.min(destinationSnapshotList.size(), sourceSnapshotList.size()); idx++) {
            Map<String, Value> dstMap = destinationSnapshotList.get(idx);
            Map<String, Value> srcMap = sourceSnapshotList.get(idx);
            copy(srcMap, dstMap, "position");
            copy(srcMap, dstMap, "valid");
            copy(srcMap, dstMap, "name");
            copy(srcMap, dstMap, "description");
            copy(srcMap, dstMap, "author");
            copy(srcMap, dstMap, "locked");
            copy(srcMap, dstMap, "scope");
            copy(srcMap, dstMap, "data");
        }
    }

    /**
     * Both maps must contain the property, or a null `Value` makes the next call throw. The
     * destination `Value` object is updated in place rather than replaced in the map, so holders
     * of that staged instance see the new value.
     */
    public void copy(Map<String, Value> srcMap, Map<String, Value> dstMap, String property) {
        Value doValue = dstMap.get(property);
        Value soValue = srcMap.get(property);
        Object value = soValue.getValue();
        doValue.setValue(value);
    }
}
