/*
 * Mirrors the name of one virtual device between a snapshot and the device-name command key. The
 * snapshot holds one map per device, found by the device's snapshot key, with the name and its
 * scope flag stored under "name". Build methods copy that entry into a DataSink and read methods
 * fill it from a source, always under the key ProdigySetDeviceName builds.
 */
package pro.alvetro.directout.controller.json.maven.snapshot;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.snapshot.Builder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ScopeSetSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetDeviceName;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MavenVirtualDeviceSnapshotBuilder implements Builder {

    /**
     * Fetched once by id at construction; its snapshot key selects the map every method works on.
     */
    private final VirtualDevice virtualDevice;
    private static final String DEVICE_NAME = "name";
    public MavenVirtualDeviceSnapshotBuilder(long virtualDeviceId) {
        this.virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
    }
    @Override
    public void buildDataSet(SnapshotData snapshotData, DataSink dataSink) {
        String snapshotKey = virtualDevice.computeSnapshotKey();
        var values = snapshotData.getValues();

        // There is no null check, so the snapshot must already hold a map for this device, and the
        // name stored there must be a String.
        Map<String, Object> stringObjectMap = values.get(snapshotKey);
        Object data = stringObjectMap.get(DEVICE_NAME);
        String nameString = (String) data;
        String deviceNameObj = ProdigySetDeviceName.buildObj();
        write(dataSink, deviceNameObj, nameString);
    }

    @Override
    public void buildScopeSet(SnapshotScopeSet snapshotScopeSet, DataSink dataSink) {
        String snapshotKey = virtualDevice.computeSnapshotKey();
        var values = snapshotScopeSet.getBools();
        Map<String, Boolean> stringObjectMap = values.get(snapshotKey);
        // The scope flag goes to the sink unchanged, with no conversion.
        Boolean scopeSet = stringObjectMap.get(DEVICE_NAME);
        String deviceNameObj = ProdigySetDeviceName.buildObj();
        write(dataSink, deviceNameObj, scopeSet);
    }

    @Override
    public void readDataSet(SnapshotData snapshotData, DataSetSource dataSetSource) {
        String snapshotKey = virtualDevice.computeSnapshotKey();
        var values = snapshotData.getValues();
        Map<String, Object> stringObjectMap = values.get(snapshotKey);
        String data = dataSetSource.get(ProdigySetDeviceName.buildObj());
        // The device's map is filled in place, so it must already exist in the snapshot.
        putString(stringObjectMap, DEVICE_NAME, data);
    }

    @Override
    public void readScopeSet(SnapshotScopeSet snapshotScopeSet, ScopeSetSource scopeSetSource) {
        String snapshotKey = virtualDevice.computeSnapshotKey();
        var values = snapshotScopeSet.getBools();
        Map<String, Boolean> stringObjectMap = values.get(snapshotKey);
        Boolean data = scopeSetSource.get(ProdigySetDeviceName.buildObj());
        // The flag from the source is stored as given.
        stringObjectMap.put(DEVICE_NAME, data);

    }
}
