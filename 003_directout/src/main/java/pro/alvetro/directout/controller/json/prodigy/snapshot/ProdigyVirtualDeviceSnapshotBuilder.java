/*
 * Writes and reads the device name of one virtual device in a snapshot. The device is looked up
 * once at construction. Every method then finds that device's entry map in the snapshot by its
 * snapshot key and moves the "name" entry to or from the one key built by
 * ProdigySetDeviceName.buildObj().
 */
package pro.alvetro.directout.controller.json.prodigy.snapshot;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetDeviceName;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyVirtualDeviceSnapshotBuilder implements Builder {
    /**
     * Entry name used inside the device's map for both the value and its scope flag.
     */
    private static final String SNAPSHOT_NAME = "name";

    private final VirtualDevice virtualDevice;

    public ProdigyVirtualDeviceSnapshotBuilder(long virtualDeviceId) {
        this.virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
    }

    @Override
    public void buildDataSet(SnapshotData snapshotData, DataSink dataSink) {
        String snapshotKey = virtualDevice.computeSnapshotKey();
        Map<String, Map<String, Object>> values = snapshotData.getValues();
        // Map.get returns null when the snapshot has no entry for this device, and the next line
        // then throws NullPointerException. The same holds in the other three methods.
        Map<String, Object> stringObjectMap = values.get(snapshotKey);

        Object data = stringObjectMap.get(SNAPSHOT_NAME);
        // The cast throws ClassCastException if the stored name is not a String.
        String nameString = (String) data;

        String deviceNameObj = ProdigySetDeviceName.buildObj();
        write(dataSink, deviceNameObj, nameString);
    }

    @Override
    public void buildScopeSet(SnapshotScopeSet snapshotScopeSet, DataSink dataSink) {
        String snapshotKey = virtualDevice.computeSnapshotKey();

        Map<String, Map<String, Boolean>> values = snapshotScopeSet.getBools();
        Map<String, Boolean> stringObjectMap = values.get(snapshotKey);

        Boolean scopeSet = stringObjectMap.get(SNAPSHOT_NAME);

        String deviceNameObj = ProdigySetDeviceName.buildObj();
        write(dataSink, deviceNameObj, scopeSet);
    }

    @Override
    public void readDataSet(SnapshotData snapshotData, DataSetSource dataSetSource) {
        String snapshotKey = virtualDevice.computeSnapshotKey();

        Map<String, Map<String, Object>> values = snapshotData.getValues();
        Map<String, Object> stringObjectMap = values.get(snapshotKey);

        String data = dataSetSource.get(ProdigySetDeviceName.buildObj());

        putString(stringObjectMap, SNAPSHOT_NAME, data);
    }

    @Override
    public void readScopeSet(SnapshotScopeSet snapshotScopeSet, ScopeSetSource scopeSetSource) {
        String snapshotKey = virtualDevice.computeSnapshotKey();

        Map<String, Map<String, Boolean>> values = snapshotScopeSet.getBools();
        Map<String, Boolean> stringObjectMap = values.get(snapshotKey);

        Boolean data = scopeSetSource.get(ProdigySetDeviceName.buildObj());

        // Stored with put directly, since the Boolean needs no string conversion.
        stringObjectMap.put(SNAPSHOT_NAME, data);
    }
}
