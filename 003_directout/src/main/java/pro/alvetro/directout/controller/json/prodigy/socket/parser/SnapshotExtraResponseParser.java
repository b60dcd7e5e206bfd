/*
 * Turns Base64 snapshot and mirroring-scope responses into values on a virtual device. The
 * constructor builds empty scope-set and data-set templates by visiting the virtual device and
 * caches the controller's value-id map. Each parse method reads the target from the command name
 * and then, on the controller executor, decodes the payload against the matching template. It
 * stores the result in the value found through the map, queues that value at low priority, and
 * brackets the work with start and end task events.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.info.EndTaskEvent;
import pro.alvetro.components.eventbus.event.info.StartTaskEvent;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.socket.parser.snapshot.SnapshotParserUtils;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.visitor.snapshot.SnapshotBuildDataSetVisitor;
import pro.alvetro.domain.data.visitor.snapshot.SnapshotBuildScopeSetVisitor;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.Executor;

public class SnapshotExtraResponseParser {

    private final ProdigyDevData devData;
    private final long virtualDeviceId;
    private final SnapshotScopeSet scopeSetTemplate;
    private final SnapshotData dataSetTemplate;

    /**
     * Shape: a key such as "snapshot" maps to a list indexed by snapshot ordinal, and each element
     * maps "scope" or "data" to a value id. It is fetched in the constructor, so the controller
     * must already be registered for virtualDeviceId when this object is created.
     */
    private final Map<String, List<Map<String, Long>>> valuesIdMap;

    public SnapshotExtraResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        this.devData = devData;
        this.virtualDeviceId = virtualDeviceId;
        // The templates are built once here and handed to every decode call below.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        SnapshotBuildScopeSetVisitor snapshotBuildScopeSetVisitor = new SnapshotBuildScopeSetVisitor();
        snapshotBuildScopeSetVisitor.visit(virtualDevice);
        scopeSetTemplate = snapshotBuildScopeSetVisitor.getData();

        SnapshotBuildDataSetVisitor snapshotBuildDataSetVisitor = new SnapshotBuildDataSetVisitor();
        snapshotBuildDataSetVisitor.visit(virtualDevice);
        dataSetTemplate = snapshotBuildDataSetVisitor.getData();

        valuesIdMap = getValuesIdMap();
    }

    public Map<String, List<Map<String, Long>>> getValuesIdMap() {
        ProdigyController<?> controller = getProdigyController();
        return controller.getOptimizedValueMap();
    }

    private ProdigyController<?> getProdigyController() {
        return (ProdigyController<?>) ControllerService.getController(virtualDeviceId);
    }

    public void parseScopeset(JsonNode obj, JsonNode payload) {
        String objAsString = obj.asText();
        String payloadAsString = payload.asText();

        // Example: "r_snap_scopeset_12" leaves "12", which parses to ordinal 12 and is shown as
        // "Snapshot #13". A non-numeric suffix throws NumberFormatException on the caller's thread
        // before any task is scheduled.
        final String snapshotOrdinalAsString = objAsString.replace("r_snap_scopeset_", "");
        final int snapshotOrdinal = Integer.parseInt(snapshotOrdinalAsString);
        // Only ordinals 0 to 98 are accepted; anything else returns quietly without events or
        // updates.
        if (snapshotOrdinal < 0 || snapshotOrdinal >= 99) {
            return;
        }

        // Runs asynchronously, so parseScopeset returns before the value changes. The lambda
        // captures the payload text read above.
        Executor.getControllerExecutorService().execute(() -> {
            try {
                AlvetroEventBus.getInstance().post(new StartTaskEvent("Loading Snapshot #" + (snapshotOrdinal + 1) + " (NetId " + virtualDeviceId + ")"));
                // A missing "snapshot" key or a list shorter than ordinal + 1 throws inside the
                // task. The catch below then reports it.
                final Long scopeValueId = valuesIdMap.get("snapshot").get(snapshotOrdinal).get("scope");
                SnapshotScopeSet snapshotScopeset = null;
                // An empty payload skips decoding and stores null into the scope value.
                if (!payloadAsString.isEmpty()) {
                    snapshotScopeset = SnapshotParserUtils
                            .fromBase64ToSnapshotScopeSet(getProdigyController(), payloadAsString, scopeSetTemplate);
                }
                final Value scope = EventTimeoutBuffer.getValue(scopeValueId);
                scope.setValue(snapshotScopeset);
                EventTimeoutBuffer.setValueLowPriority(scope);
                // An empty end message marks success. On any exception the catch posts "ERROR!"
                // instead and rethrows, so the started task is always closed.
                AlvetroEventBus.getInstance().post(new EndTaskEvent(""));
            } catch (Exception e) {
                AlvetroEventBus.getInstance().post(new EndTaskEvent("ERROR!"));
                throw e;
            }
        });
    }

    public void parseDataset(JsonNode obj, JsonNode payload) {
        String objAsString = obj.asText();
        String payloadAsString = payload.asText();

        // Same ordinal extraction and 0–98 range as parseScopeset. Here "r_snap_dataset_0" gives
        // ordinal 0.
        final String snapshotOrdinalAsString = objAsString.replace("r_snap_dataset_", "");
        final int snapshotOrdinal = Integer.parseInt(snapshotOrdinalAsString);
        if (snapshotOrdinal < 0 || snapshotOrdinal >= 99) {
            return;
        }
        Executor.getControllerExecutorService().execute(() -> {
            try {
                AlvetroEventBus.getInstance().post(new StartTaskEvent("Loading Snapshot #" + (snapshotOrdinal + 1) + " (NetId " + virtualDeviceId + ")"));
                // Uses the "data" id of the snapshot entry and the data-set template, where
                // parseScopeset uses "scope" and the scope-set template.
                final Long dataValueId = valuesIdMap.get("snapshot").get(snapshotOrdinal).get("data");
                SnapshotData snapshotData = null;
                if (!payloadAsString.isEmpty()) {
                    snapshotData = SnapshotParserUtils.fromBase64ToSnapshotData(getProdigyController(), payloadAsString, dataSetTemplate);
                }
                final Value data = EventTimeoutBuffer.getValue(dataValueId);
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

        // No ordinal is involved: the mirroring scope always uses entry 0 of the "mirroring" list
        // and is decoded with the same scope-set template as snapshots.
        Executor.getControllerExecutorService().execute(() -> {
            try {
                AlvetroEventBus.getInstance().post(new StartTaskEvent("Loading MirrorMode Scope (NetId " + virtualDeviceId + ")"));
                final Long scopeValueId = valuesIdMap.get("mirroring").get(0).get("scope");
                SnapshotScopeSet snapshotScopeset = null;
                if (!payloadAsString.isEmpty()) {
                    snapshotScopeset = SnapshotParserUtils
                            .fromBase64ToSnapshotScopeSet(getProdigyController(), payloadAsString, scopeSetTemplate);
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
