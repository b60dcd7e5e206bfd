/*
 * Decodes Base64 snapshot data, snapshot scope and mirroring scope responses into buffered device
 * values. The constructor captures the controller's value-id map and builds scope and data
 * templates from the virtual device by visitor traversal. For that, the controller for
 * virtualDeviceId must be a registered JSONController and the device must be in
 * EventTimeoutBuffer. Each parse method does its work on the controller executor. It posts a
 * StartTaskEvent, looks up the target Value id, decodes the payload against a template and stores
 * the result at low priority. It ends with an EndTaskEvent that is empty on success or "ERROR!" on
 * failure.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.info.EndTaskEvent;
import pro.alvetro.components.eventbus.event.info.StartTaskEvent;
import pro.alvetro.directout.controller.json.ASMController;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.socket.parser.snapshot.SnapshotParserUtils;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.visitor.snapshot.SnapshotBuildDataSetVisitor;
import pro.alvetro.domain.data.visitor.snapshot.SnapshotBuildScopeSetVisitor;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.Executor;

public class AceExtraSnapshotResponseParser {

    private final long virtualDeviceId;
    /**
     * The outer key is a group such as "snapshot" or "mirroring". The list is indexed by snapshot
     * ordinal, and each inner map gives value ids under "data" and "scope".
     */
    private final Map<String, List<Map<String, Long>>> valuesIdMap;
    /**
     * Both templates are built once at construction, so they reflect the device as it was at that
     * point.
     */
    private final SnapshotScopeSet scopeSetTemplate;
    private final SnapshotData dataSetTemplate;

    public AceExtraSnapshotResponseParser(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        valuesIdMap = getValuesIdMap();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        SnapshotBuildScopeSetVisitor snapshotBuildScopeSetVisitor = new SnapshotBuildScopeSetVisitor();
        snapshotBuildScopeSetVisitor.visit(virtualDevice);
        scopeSetTemplate = snapshotBuildScopeSetVisitor.getData();
        SnapshotBuildDataSetVisitor snapshotBuildDataSetVisitor = new SnapshotBuildDataSetVisitor();
        snapshotBuildDataSetVisitor.visit(virtualDevice);
        dataSetTemplate = snapshotBuildDataSetVisitor.getData();
    }

    public Map<String, List<Map<String, Long>>> getValuesIdMap() {
        JSONController jsonController = getJsonController();
        return jsonController.getOptimizedValueMap();
    }

    private JSONController getJsonController() {
        // This throws ClassCastException if the registered controller is not a JSONController.
        return (JSONController) ControllerService.getController(virtualDeviceId);
    }

    public void parseScopeset(JsonNode obj, JsonNode payload) {
        String objAsString = obj.asText();
        String payloadAsString = payload.asText();
        // The prefix is stripped and the rest is parsed, so "r_snap_scopeset_12" gives 12. A
        // non-numeric suffix throws NumberFormatException on the caller's thread before any task
        // is queued.
        String snapshotOrdinalAsString = objAsString.replace("r_snap_scopeset_", "");
        int snapshotOrdinal = Integer.parseInt(snapshotOrdinalAsString);

        // Ordinals 0 to 98 are accepted, and anything else, such as 99, is dropped without a
        // message.
        if (snapshotOrdinal < 0 || snapshotOrdinal >= 99) {
            return;
        }

        // The method returns at once, and the decoding happens later on the executor using the
        // strings already captured.
        Executor.getControllerExecutorService().execute(() -> {
            try {
                // The label is 1-based, so ordinal 12 shows as "Loading Snapshot #13".
                AlvetroEventBus.getInstance().post(new StartTaskEvent("Loading Snapshot #" + (snapshotOrdinal+1) + " (NetId " + virtualDeviceId + ")"));
                // A missing group or key gives NullPointerException, and an ordinal past the
                // list's end gives IndexOutOfBoundsException. Both reach the catch below.
                Long scopeValueId = valuesIdMap.get("snapshot").get(snapshotOrdinal).get("scope");
                SnapshotScopeSet snapshotScopeset = null;
                // An empty payload leaves the scope null, so the stored value is cleared rather
                // than decoded.
                if (!payloadAsString.isEmpty()) {
                    // Decoding needs the controller as an ASMController, and the cast throws if it
                    // is not one.
                    snapshotScopeset = SnapshotParserUtils.fromBase64ToSnapshotScopeSet((ASMController) getJsonController(), payloadAsString, scopeSetTemplate);
                }
                Value scope = EventTimeoutBuffer.getValue(scopeValueId);
                scope.setValue(snapshotScopeset);
                EventTimeoutBuffer.setValueLowPriority(scope);
                AlvetroEventBus.getInstance().post(new EndTaskEvent(""));
            } catch (Exception e) {
                // The failure end event pairs with the start event already posted, and the
                // exception is then rethrown to the executor.
                AlvetroEventBus.getInstance().post(new EndTaskEvent("ERROR!"));
                throw e;
            }
        });
    }

    public void parseDataset(JsonNode obj, JsonNode payload) {
        String objAsString = obj.asText();
        String payloadAsString = payload.asText();
        String snapshotOrdinalAsString = objAsString.replace("r_snap_dataset_", "");
        int snapshotOrdinal = Integer.parseInt(snapshotOrdinalAsString);

        if (snapshotOrdinal < 0 || snapshotOrdinal >= 99) {
            return;
        }

        // This follows parseScopeset, but it reads the "data" id and decodes against
        // dataSetTemplate.
        Executor.getControllerExecutorService().execute(() -> {
            try {
                AlvetroEventBus.getInstance().post(new StartTaskEvent("Loading Snapshot #" + (snapshotOrdinal+1) + " (NetId " + virtualDeviceId + ")"));
                Long dataValueId = valuesIdMap.get("snapshot").get(snapshotOrdinal).get("data");
                SnapshotData snapshotData = null;
                // An empty payload stores null as the snapshot data.
                if (!payloadAsString.isEmpty()) {
                    snapshotData = SnapshotParserUtils.fromBase64ToSnapshotData((ASMController) getJsonController(), payloadAsString, dataSetTemplate);
                }

                Value data = EventTimeoutBuffer.getValue(dataValueId);
                data.setValue(snapshotData);
                EventTimeoutBuffer.setValueLowPriority(data);
                AlvetroEventBus.getInstance().post(new EndTaskEvent(""));
            } catch (Exception e) {
                AlvetroEventBus.getInstance().post(new EndTaskEvent("ERROR!"));
                throw e;
            }
        });
    }

    public void parseMirroringScope(JsonNode payload) {
        String payloadAsString = payload.asText();

        // There is no ordinal here: the mirroring scope always lives at index 0 of the "mirroring"
        // group.
        Executor.getControllerExecutorService().execute(() -> {
            try {
                AlvetroEventBus.getInstance().post(new StartTaskEvent("Loading MirrorMode Scope (NetId " + virtualDeviceId + ")"));
                Long scopeValueId = valuesIdMap.get("mirroring").get(0).get("scope");
                SnapshotScopeSet snapshotScopeset = null;
                if (!payloadAsString.isEmpty()) {
                    snapshotScopeset = SnapshotParserUtils.fromBase64ToSnapshotScopeSet((ASMController) getJsonController(), payloadAsString, scopeSetTemplate);
                }
                Value scope = EventTimeoutBuffer.getValue(scopeValueId);
                scope.setValue(snapshotScopeset);
                EventTimeoutBuffer.setValueLowPriority(scope);
                AlvetroEventBus.getInstance().post(new EndTaskEvent(""));
            } catch (Exception e) {
                // As in the snapshot parsers, the error end event closes the task before the
                // exception is rethrown.
                AlvetroEventBus.getInstance().post(new EndTaskEvent("ERROR!"));
                throw e;
            }
        });
    }

}
