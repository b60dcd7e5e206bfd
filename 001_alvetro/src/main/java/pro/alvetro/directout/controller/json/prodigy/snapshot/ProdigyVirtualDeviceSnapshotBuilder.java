/*
 * Maps the virtual device's name between its snapshot entry and the device-name command object, in
 * both directions. The device is resolved once in the constructor, and its snapshot key selects
 * the entry that each method reads or writes. Unlike the per-channel builders, it uses a single
 * object name and no ordinal.
 */
package pro.alvetro.directout.controller.json.prodigy.snapshot;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDeviceName;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyVirtualDeviceSnapshotBuilder implements Builder {
    private static final String SNAPSHOT_NAME = "name";
    private final VirtualDevice virtualDevice;

    public ProdigyVirtualDeviceSnapshotBuilder(long virtualDeviceId) {
        virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
    }

    /**
     * The snapshot must already hold a map under the device's key. The name found there is cast to
     * String and written under the device-name object.
     */
    @Override
    public void buildDataSet(SnapshotData snapshotData, DataSink dataSink) {
        String snapshotKey = virtualDevice.computeSnapshotKey();
        Map<String, Map<String, Object>> values = snapshotData.getValues();
        Map<String, Object> deviceValues = values.get(snapshotKey);
        Object nameValue = deviceValues.get(SNAPSHOT_NAME);
        String nameString = (String) nameValue;
        String deviceNameObj = SetDeviceName.buildObj();
        write(dataSink, deviceNameObj, nameString);
    }

    /**
     * Writes the name's scope flag and passes a null flag through unchanged. The scope map must
     * exist under the device's key.
     */
    @Override
    public void buildScopeSet(SnapshotScopeSet snapshotScopeSet, DataSink dataSink) {
        String snapshotKey = virtualDevice.computeSnapshotKey();
        Map<String, Map<String, Boolean>> values = snapshotScopeSet.getBools();
        Map<String, Boolean> deviceScopes = values.get(snapshotKey);
        Boolean nameScope = deviceScopes.get(SNAPSHOT_NAME);
        String deviceNameObj = SetDeviceName.buildObj();
        write(dataSink, deviceNameObj, nameScope);
    }

    /**
     * Stores the name read from the source into the existing device map, changing it in place. If
     * no map exists under the key, this fails.
     */
    @Override
    public void readDataSet(SnapshotData snapshotData, DataSetSource dataSetSource) {
        String snapshotKey = virtualDevice.computeSnapshotKey();
        Map<String, Map<String, Object>> values = snapshotData.getValues();
        Map<String, Object> deviceValues = values.get(snapshotKey);
        String deviceName = dataSetSource.get(SetDeviceName.buildObj());
        putString(deviceValues, SNAPSHOT_NAME, deviceName);
    }

    /**
     * Copies the name scope flag into the device's scope map. A name absent from the source stores
     * null.
     */
    @Override
    public void readScopeSet(SnapshotScopeSet snapshotScopeSet, ScopeSetSource scopeSetSource) {
        String snapshotKey = virtualDevice.computeSnapshotKey();
        Map<String, Map<String, Boolean>> values = snapshotScopeSet.getBools();
        Map<String, Boolean> deviceScopes = values.get(snapshotKey);
        Boolean nameScope = scopeSetSource.get(SetDeviceName.buildObj());
        deviceScopes.put(SNAPSHOT_NAME, nameScope);
    }
}
