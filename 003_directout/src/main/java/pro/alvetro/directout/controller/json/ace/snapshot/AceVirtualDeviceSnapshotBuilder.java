/*
 * Moves the virtual device's name between the snapshot maps and a sink or source. It uses the
 * single command object from ProdigySetDeviceName.buildObj() and the "name" entry in the map
 * stored under the device's snapshot key.
 */
package pro.alvetro.directout.controller.json.ace.snapshot;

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

public class AceVirtualDeviceSnapshotBuilder implements Builder {

    private static final String DEVICE_NAME = "name";

    /**
     * Fetched once in the constructor; its snapshot key is recomputed on each call.
     */
    private final VirtualDevice virtualDevice;

    public AceVirtualDeviceSnapshotBuilder(long virtualDeviceId) {
        this.virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
    }

    @Override
    public void buildDataSet(SnapshotData snapshotData, DataSink dataSink) {
        var snapshotKey = virtualDevice.computeSnapshotKey();
        final var values = snapshotData.getValues();
        final var stringObjectMap = values.get(snapshotKey);
        // There are no null checks: the snapshot must hold a map under the device's key or this
        // throws NullPointerException, while a missing name entry passes null on to write.
        var data = stringObjectMap.get(DEVICE_NAME);
        // A stored name that is not a String raises ClassCastException.
        var nameString = (String) data;
        var deviceNameObj = ProdigySetDeviceName.buildObj();
        write(dataSink, deviceNameObj, nameString);
    }

    @Override
    public void buildScopeSet(SnapshotScopeSet snapshotScopeSet, DataSink dataSink) {
        var snapshotKey = virtualDevice.computeSnapshotKey();
        final var values = snapshotScopeSet.getBools();
        final var stringObjectMap = values.get(snapshotKey);
        var scopeSet = stringObjectMap.get(DEVICE_NAME);
        var deviceNameObj = ProdigySetDeviceName.buildObj();
        write(dataSink, deviceNameObj, scopeSet);
    }

    @Override
    public void readDataSet(SnapshotData snapshotData, DataSetSource dataSetSource) {
        var snapshotKey = virtualDevice.computeSnapshotKey();
        final var values = snapshotData.getValues();
        final var stringObjectMap = values.get(snapshotKey);
        var data = dataSetSource.get(ProdigySetDeviceName.buildObj());
        // Writes into the existing map for the device key, which must already be present.
        putString(stringObjectMap, DEVICE_NAME, data);
    }

    @Override
    public void readScopeSet(SnapshotScopeSet snapshotScopeSet, ScopeSetSource scopeSetSource) {
        var snapshotKey = virtualDevice.computeSnapshotKey();
        final var values = snapshotScopeSet.getBools();
        final Map<String, Boolean> stringObjectMap = values.get(snapshotKey);
        var data = scopeSetSource.get(ProdigySetDeviceName.buildObj());
        // Stores the scope flag from the source under "name", replacing any earlier flag.
        stringObjectMap.put(DEVICE_NAME, data);
    }
}
