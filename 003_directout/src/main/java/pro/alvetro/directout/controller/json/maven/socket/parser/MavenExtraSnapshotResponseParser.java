/*
 * Decodes snapshot and mirror-mode responses for one device and writes the results into that
 * device's values. The constructor caches the controller's value-id map and builds a scope-set
 * template and a data-set template by visiting the device once; every later parse reuses them.
 * Each parse method reads its text on the calling thread and then does its work on the controller
 * executor. That task posts a start-task event, looks up the target value id, decodes the Base64
 * payload against the matching template (or uses null for an empty payload), stores the result
 * with low priority and posts an end-task event. A failure posts an end-task event with ERROR! and
 * is rethrown inside the task.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser;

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

public class MavenExtraSnapshotResponseParser {

    private static final String CMD_GET_SNAPSHOT_DATASET_RESPONSE = "r_snap_dataset_";
    private static final String CMD_GET_SNAPSHOT_SCOPESET_RESPONSE = "r_snap_scopeset_";

    private final long virtualDeviceId;
    /**
     * Maps a group name ("snapshot", "mirroring") to a list indexed by slot; each entry maps a
     * role ("scope", "data") to a value id.
     */
    private final Map<String, List<Map<String, Long>>> valuesIdMap;
    /**
     * Both templates are built once in the constructor and passed to every decode call.
     */
    private final SnapshotScopeSet scopeSetTemplate;
    private final SnapshotData dataSetTemplate;

    public MavenExtraSnapshotResponseParser(long virtualDeviceId) {
        // This must be assigned before getValuesIdMap runs on the next line, because that method
        // looks up the controller by this id.
        this.virtualDeviceId = virtualDeviceId;
        this.valuesIdMap = getValuesIdMap();
        // The same device object is visited by two separate visitors, and each visitor's getData
        // result is kept as a template.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        SnapshotBuildScopeSetVisitor snapshotBuildScopeSetVisitor = new SnapshotBuildScopeSetVisitor();
        snapshotBuildScopeSetVisitor.visit(virtualDevice);
        this.scopeSetTemplate = snapshotBuildScopeSetVisitor.getData();
        SnapshotBuildDataSetVisitor snapshotBuildDataSetVisitor = new SnapshotBuildDataSetVisitor();
        snapshotBuildDataSetVisitor.visit(virtualDevice);
        this.dataSetTemplate = snapshotBuildDataSetVisitor.getData();
    }

    /**
     * This method is public and is also called from the constructor. Each call fetches the map
     * from the controller again, but the parse methods only use the reference cached in
     * valuesIdMap.
     */
    public Map<String, List<Map<String, Long>>> getValuesIdMap() {
        JSONController jsonController = getJsonController();
        return jsonController.getOptimizedValueMap();
    }

    private JSONController getJsonController() {
        // The cast throws ClassCastException if the controller registered for this id is not a
        // JSONController; the parse methods cast it further to ASMController.
        return (JSONController) ControllerService.getController(virtualDeviceId);
    }

    public void parseScopeset(JsonNode obj, JsonNode payload) {
        String objAsString = obj.asText();
        String payloadAsString = payload.asText();
        // replace removes every occurrence of the prefix, so "r_snap_scopeset_7" leaves "7". A
        // suffix that is not an integer makes parseInt throw NumberFormatException on the calling
        // thread, before any task is queued.
        String snapshotOrdinalAsString = objAsString.replace(CMD_GET_SNAPSHOT_SCOPESET_RESPONSE, "");
        int snapshotOrdinal = Integer.parseInt(snapshotOrdinalAsString);
        // Only ordinals 0 to 98 go on; any other ordinal is dropped without a start or end event.
        if (snapshotOrdinal < 0 || snapshotOrdinal >= 99) {
            return;
        }
        // The work runs asynchronously, so this method returns before the value is updated.
        Executor.getControllerExecutorService().execute(() -> {
            try {
                // The label is one-based, so ordinal 7 shows as "Loading Snapshot #8".
                AlvetroEventBus.getInstance().post(new StartTaskEvent("Loading Snapshot #" + (snapshotOrdinal + 1) + " (NetId " + virtualDeviceId + ")"));
                // The list index is the ordinal. An ordinal beyond the list's size throws inside
                // the try and ends the task with ERROR!.
                Long scopeValueId = valuesIdMap.get("snapshot").get(snapshotOrdinal).get("scope");
                SnapshotScopeSet snapshotScopeset = null;
                // For an empty payload nothing is decoded, and null is stored as the scope.
                if (!payloadAsString.isEmpty()) {
                    snapshotScopeset = SnapshotParserUtils.fromBase64ToSnapshotScopeSet((ASMController)getJsonController(), payloadAsString, scopeSetTemplate);
                }
                Value scope = EventTimeoutBuffer.getValue(scopeValueId);
                scope.setValue(snapshotScopeset);
                EventTimeoutBuffer.setValueLowPriority(scope);
                AlvetroEventBus.getInstance().post(new EndTaskEvent(""));
            } catch (Exception e) {
                AlvetroEventBus.getInstance().post(new EndTaskEvent("ERROR!"));
                // The exception is rethrown after the error event, so it surfaces in the executor
                // task rather than in parseScopeset.
                throw e;
            }
        });

    }

    /**
     * Follows the same flow as parseScopeset, but it targets the slot's "data" value and decodes
     * with the data-set template.
     */
    public void parseDataset(JsonNode obj, JsonNode payload) {
        String objAsString = obj.asText();
        String payloadAsString = payload.asText();
        String snapshotOrdinalAsString = objAsString.replace(CMD_GET_SNAPSHOT_DATASET_RESPONSE, "");
        int snapshotOrdinal = Integer.parseInt(snapshotOrdinalAsString);
        if (snapshotOrdinal < 0 || snapshotOrdinal >= 99) {
            return;
        }
        Executor.getControllerExecutorService().execute(() -> {
            try {
                AlvetroEventBus.getInstance().post(new StartTaskEvent("Loading Snapshot #" + (snapshotOrdinal + 1) + " (NetId " + virtualDeviceId + ")"));
                Long dataValueId = valuesIdMap.get("snapshot").get(snapshotOrdinal).get("data");
                SnapshotData snapshotData = null;
                if (!payloadAsString.isEmpty()) {
                    snapshotData = SnapshotParserUtils.fromBase64ToSnapshotData((ASMController)getJsonController(), payloadAsString, dataSetTemplate);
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

    /**
     * There is no ordinal here. The mirror scope always uses entry 0 of the "mirroring" list and
     * the scope-set template, with the same task events and error handling as parseScopeset.
     */
    public void parseMirroringScope(JsonNode payload) {
        String payloadAsString = payload.asText();
        Executor.getControllerExecutorService().execute(() -> {
            try {
                AlvetroEventBus.getInstance().post(new StartTaskEvent("Loading MirrorMode Scope (NetId " + virtualDeviceId + ")"));
                Long scopeValueId = valuesIdMap.get("mirroring").get(0).get("scope");
                SnapshotScopeSet snapshotScopeset = null;
                if (!payloadAsString.isEmpty()) {
                    snapshotScopeset = SnapshotParserUtils.fromBase64ToSnapshotScopeSet((ASMController)getJsonController(), payloadAsString, scopeSetTemplate);
                }
                Value scope = EventTimeoutBuffer.getValue(scopeValueId);
                scope.setValue(snapshotScopeset);
                EventTimeoutBuffer.setValueLowPriority(scope);
                AlvetroEventBus.getInstance().post(new EndTaskEvent(""));
            } catch (Exception e) {
                AlvetroEventBus.getInstance().post(new EndTaskEvent("ERROR!"));
                throw e;
            }
        });
    }

}
