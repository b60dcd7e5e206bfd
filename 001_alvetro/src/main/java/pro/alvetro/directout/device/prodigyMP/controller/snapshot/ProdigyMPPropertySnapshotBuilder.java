/*
 * Extends the shared MP/MC property snapshot builder with five MP-only properties: systemMode,
 * muteAllDsp and three network-1 sample-rate settings. Each override first lets the parent handle
 * the key, then maps the same key to the object path that the matching command's buildObj
 * produces. Writing values, writing scope flags, reading values back and resolving paths must all
 * use the same key-to-path pairs. Otherwise a stored property would be read from a different path
 * than it was written to.
 */
package pro.alvetro.directout.device.prodigyMP.controller.snapshot;

import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigyMPMCPropertySnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDspMuteGroup;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkAutoFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkSRC;
import pro.alvetro.directout.device.prodigyMP.controller.command.SetSystemMode;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

public class ProdigyMPPropertySnapshotBuilder extends ProdigyMPMCPropertySnapshotBuilder {

    public ProdigyMPPropertySnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        super(virtualDeviceId, devData);
    }

    @Override
    protected void doWriteDataSet(DataSink dataSink, String key,
                                  Object snapshotValueObj) {
        // The parent runs first and the switch then adds only the MP keys; unknown keys fall to
        // the empty default and write nothing extra.
        super.doWriteDataSet(dataSink, key, snapshotValueObj);
        switch (key) {
            case "systemMode" -> {
                String sysObj = SetSystemMode.buildObj();
                // snapshotValueObj must be an Integer here; any other type fails on the cast.
                write(dataSink, sysObj, ((Integer) snapshotValueObj));
            }
            case "muteAllDsp" -> {
                // Mute group index 0 is used, and the Boolean is stored as 1 or 0, so true writes
                // 1; a null value would fail when the ternary unboxes it.
                String dspObj = SetDspMuteGroup.buildObj(0);
                write(dataSink, dspObj, (Boolean) snapshotValueObj ? 1 : 0);
            }
            case "network2FastSrc" -> {
                // Index 1 is passed to each network builder for these three keys, so all three
                // address the same network entry.
                String netObj = SetNetworkFastSRC.buildObj(1);
                // Unlike muteAllDsp, these network flags are written as the Boolean itself, not as
                // 1 or 0.
                write(dataSink, netObj, (Boolean) snapshotValueObj);
            }
            case "network2AutoFastSrc" -> {
                String netAutoObj = SetNetworkAutoFastSRC.buildObj(1);
                write(dataSink, netAutoObj, (Boolean) snapshotValueObj);
            }
            case "network2Src" -> {
                String srcObj = SetNetworkSRC.buildObj(1);
                write(dataSink, srcObj, (Boolean) snapshotValueObj);
            }
            default -> {
            }

        }
    }

    /**
     * Records whether each property is in scope, under the same path its value is written to, so
     * the scope flag and the value stay paired.
     */
    @Override
    protected void doWriteScopeSet(DataSink dataSink, String key,
                                   Boolean snapshotPropertyInScopeSet) {
        super.doWriteScopeSet(dataSink, key, snapshotPropertyInScopeSet);
        switch (key) {
            case "systemMode" -> {
                String sysObj = SetSystemMode.buildObj();
                write(dataSink, sysObj, snapshotPropertyInScopeSet);
            }
            case "muteAllDsp" -> {
                String dspObj = SetDspMuteGroup.buildObj(0);
                write(dataSink, dspObj, snapshotPropertyInScopeSet);
            }
            case "network2FastSrc" -> {
                String netObj = SetNetworkFastSRC.buildObj(1);
                write(dataSink, netObj, snapshotPropertyInScopeSet);
            }
            case "network2AutoFastSrc" -> {
                String netAutoObj = SetNetworkAutoFastSRC.buildObj(1);
                write(dataSink, netAutoObj, snapshotPropertyInScopeSet);
            }
            case "network2Src" -> {
                String srcObj = SetNetworkSRC.buildObj(1);
                write(dataSink, srcObj, snapshotPropertyInScopeSet);
            }
            default -> {
            }
        }
    }

    /**
     * Reverses doWriteDataSet: it looks up the stored string at each key's path and converts it
     * into the map under "value".
     */
    @Override
    protected void doReadDataSet(Map<String, Object> stringObjectMap, String key, DataSetSource dataSetSource) {
        super.doReadDataSet(stringObjectMap, key, dataSetSource);
        switch (key) {
            case "systemMode" -> {
                String sysObj = SetSystemMode.buildObj();
                // The stored string is passed to putInt to match the Integer written for
                // systemMode.
                putInt(stringObjectMap, "value", (String) dataSetSource.get(sysObj));
            }
            case "muteAllDsp" -> {
                String dspObj = SetDspMuteGroup.buildObj(0);
                // putBoolExpanded is used here because muteAllDsp was stored as 1 or 0, while the
                // network flags below were stored as Booleans and go through putBool.
                putBoolExpanded(stringObjectMap, "value", (String) dataSetSource.get(dspObj));
            }
            case "network2FastSrc" -> {
                String netObj = SetNetworkFastSRC.buildObj(1);
                putBool(stringObjectMap, "value", (String) dataSetSource.get(netObj));
            }
            case "network2AutoFastSrc" -> {
                String netAutoObj = SetNetworkAutoFastSRC.buildObj(1);
                putBool(stringObjectMap, "value", (String) dataSetSource.get(netAutoObj));
            }
            case "network2Src" -> {
                String srcObj = SetNetworkSRC.buildObj(1);
                putBool(stringObjectMap, "value", (String) dataSetSource.get(srcObj));
            }
            default -> {
            }

        }
    }

    /**
     * The parent's mapping wins whenever it returns non-null, so these cases are reached only for
     * keys the parent does not know.
     */
    @Override
    protected String[] getObjFromProperty(String key) {
        String[] objFromProperty = super.getObjFromProperty(key);
        if (objFromProperty != null) {
            return objFromProperty;
        }

        return switch (key) {
            // Each key maps to a one-element array holding the same path used by the write and
            // read methods above.
            case "systemMode" -> new String[]
                    {
                            SetSystemMode.buildObj()
                    };
            case "muteAllDsp" -> new String[]
                    {
                            SetDspMuteGroup.buildObj(0)
                    };
            case "network2FastSrc" -> new String[]
                    {
                            SetNetworkFastSRC.buildObj(1)
                    };
            case "network2AutoFastSrc" -> new String[]
                    {
                            SetNetworkAutoFastSRC.buildObj(1)
                    };
            case "network2Src" -> new String[]
                    {
                            SetNetworkSRC.buildObj(1)
                    };
            // Null signals that the key has no known path at either level.
            default -> null;
        };
    }
}
