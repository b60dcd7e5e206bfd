/*
 * Turns Base64 snapshot payloads from a Prodigy device into snapshot values. The constructor
 * builds a scope-set template and a data-set template by visiting the virtual device, and it
 * caches the controller's value-id map. Each parse method finds the target Value id in that map,
 * decodes the payload against the matching template on the controller executor, and stores the
 * result through EventTimeoutBuffer at low priority. Start and end task events bracket each
 * decode, with ERROR! as the end text when it fails.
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
import pro.alvetro.directout.controller.json.prodigy.socket.parser.snapshot.SnapshotParserUtils;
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
     * Cached in the constructor, so later changes to the controller's map are not seen. Entries
     * are looked up by map key, then list index, then scope or data.
     */
    private final Map<String, List<Map<String, Long>>> valuesIdMap;

    public SnapshotExtraResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        this.devData = devData;
        this.virtualDeviceId = virtualDeviceId;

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
        final ProdigyController<?> controller = getProdigyController();
        return controller.getOptimizedValueMap();
    }

    private ProdigyController<?> getProdigyController() {
        return (ProdigyController<?>) ControllerService.getController(virtualDeviceId);
    }

    public void parseScopeset(JsonNode obj, JsonNode payload) {
        final String objAsString = obj.asText();
        final String payloadAsString = payload.asText();

        // replace removes the prefix, so r_snap_scopeset_4 gives ordinal 4 and the task label
        // Loading Snapshot #5. A non-numeric suffix throws NumberFormatException on the caller's
        // thread, before any task starts.
        final String snapshotOrdinalAsString = objAsString.replace("r_snap_scopeset_", "");
        final int snapshotOrdinal = Integer.parseInt(snapshotOrdinalAsString);

        // Only ordinals 0 through 98 are accepted; anything else is dropped without an event or a
        // value change.
        if (snapshotOrdinal < 0 || snapshotOrdinal >= 99) {
            return;
        }
        // The lookup and decode run asynchronously, so this method returns before the value is
        // updated and failures surface only on the executor.
        Executor.getControllerExecutorService().execute(() -> {
            try {
                AlvetroEventBus.getInstance().post(new StartTaskEvent("Loading Snapshot #" + (snapshotOrdinal + 1) + " (NetId " + virtualDeviceId + ")"));
                // The snapshot list is indexed by ordinal. If it has fewer entries, the lookup
                // throws and the ERROR! end event is posted.
                final Long scopeValueId = valuesIdMap.get("snapshot").get(snapshotOrdinal).get("scope");
                SnapshotScopeSet snapshotScopeset = null;
                // An empty payload leaves the scope set null, which is stored as-is instead of
                // being decoded.
                if (!payloadAsString.isEmpty()) {
                    snapshotScopeset = SnapshotParserUtils.fromBase64ToSnapshotScopeSet(getProdigyController(), payloadAsString, scopeSetTemplate);
                }
                final Value scope = EventTimeoutBuffer.getValue(scopeValueId);
                scope.setValue(snapshotScopeset);
                EventTimeoutBuffer.setValueLowPriority(scope);

                AlvetroEventBus.getInstance().post(new EndTaskEvent(""));
            } catch (Exception e) {
                // The end event is posted before rethrowing, so the started task is closed even
                // when decoding fails.
                AlvetroEventBus.getInstance().post(new EndTaskEvent("ERROR!"));
                throw e;
            }
        });
    }

    public void parseDataset(JsonNode obj, JsonNode payload) {
        final String objAsString = obj.asText();
        final String payloadAsString = payload.asText();

        // Same flow as parseScopeset, but it uses the data entry of the value-id map and the
        // data-set template.
        final String snapshotOrdinalAsString = objAsString.replace("r_snap_dataset_", "");
        final int snapshotOrdinal = Integer.parseInt(snapshotOrdinalAsString);

        if (snapshotOrdinal < 0 || snapshotOrdinal >= 99) {
            return;
        }
        Executor.getControllerExecutorService().execute(() -> {
            try {
                AlvetroEventBus.getInstance().post(new StartTaskEvent("Loading Snapshot #" + (snapshotOrdinal + 1) + " (NetId " + virtualDeviceId + ")"));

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
        final String payloadAsString = payload.asText();

        Executor.getControllerExecutorService().execute(() -> {
           try {
               AlvetroEventBus.getInstance().post(new StartTaskEvent("Loading MirrorMode Scope (NetId " + virtualDeviceId + ")"));
               // Mirroring has a single scope slot, taken from the first entry of the mirroring
               // list, so no index is parsed from the name.
               final Long scopeValueId = valuesIdMap.get("mirroring").get(0).get("scope");
               SnapshotScopeSet snapshotScopeset = null;
               if (!payloadAsString.isEmpty()) {
                   snapshotScopeset = SnapshotParserUtils.fromBase64ToSnapshotScopeSet(getProdigyController(), payloadAsString, scopeSetTemplate);
               }
               final Value scope = EventTimeoutBuffer.getValue(scopeValueId);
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
