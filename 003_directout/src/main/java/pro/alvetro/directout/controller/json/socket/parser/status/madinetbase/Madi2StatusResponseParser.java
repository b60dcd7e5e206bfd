/*
 * Applies one MADI2 module's status object to the shared EventTimeoutBuffer values. initObjects
 * looks up this module's value ids in the "madi2_module" table of getValuesIdMap. initParsers
 * registers a Madi2RxArrayResponseParser under "rx". parse walks the object's fields and writes
 * firmware version, redundancy mode, online flag and sync source into their values at low
 * priority. initParsers reads IDX_MODULE, which initObjects sets, so initObjects must run first.
 */
package pro.alvetro.directout.controller.json.socket.parser.status.madinetbase;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.madinetbase.rx.Madi2RxArrayResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class Madi2StatusResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String FW_VERSION = "fw_version";
    public static final String REDUNDANCY_MODE = "redundancy_mode";
    public static final String ONLINE = "online";
    public static final String SYNC_SOURCE = "sync_source";
    public static final String RX = "rx";

    /**
     * Settings
     */
    private int IDX_MODULE;

    /**
     * Data model
     */
    private Long fwVersionId;
    private Long redundancyModeId;
    private Long onlineId;
    private Long syncSourceId;

    public Madi2StatusResponseParser(ASMDevData devData, long virtualDeviceId, int moduleIdx) {
        super(devData, virtualDeviceId, moduleIdx);
    }

    @Override
    protected void initObjects() {
        // idx[0] is taken as this module's index and selects the row of the id table.
        IDX_MODULE = idx[0];

        // The table is a list indexed by module, and each entry maps suffixes such as "_online" to
        // the id used with EventTimeoutBuffer. A suffix missing from the entry leaves the matching
        // id null.
        Map<String, Long> moduleValues = getValuesIdMap().get("madi2_module").get(IDX_MODULE);
        fwVersionId = moduleValues.get("_fwVersion");
        redundancyModeId = moduleValues.get("_redundancyMode");
        onlineId = moduleValues.get("_online");
        syncSourceId = moduleValues.get("_syncSource");
    }

    @Override
    protected void initParsers() {
        super.initParsers();

        // The rx parser gets the same module index that selected this module's ids.
        addParser(RX, new Madi2RxArrayResponseParser(devData, virtualDeviceId, IDX_MODULE));
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        // Only the fields named in the switch are written here. "rx" and any other key have no
        // case and are left untouched by this loop.
        Iterator<String> fieldNames = payload.fieldNames();

        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            switch (field) {
                case FW_VERSION: {
                    String fwVersion = jsonNode.asText();

                    // Each case reads the current Value for its id, replaces its content and
                    // pushes it back with setValueLowPriority. Fields are therefore updated
                    // independently, and a field absent from the payload keeps its previous value.
                    Value value = EventTimeoutBuffer.getValue(fwVersionId);

                    value.setValue(fwVersion);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case REDUNDANCY_MODE: {
                    // Jackson's asInt yields 0 for a node it cannot read as a number, so a
                    // malformed value is stored as 0 rather than rejected.
                    int redundancyMode = jsonNode.asInt();

                    Value value = EventTimeoutBuffer.getValue(redundancyModeId);

                    value.setValue(redundancyMode);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case ONLINE: {
                    boolean online = jsonNode.asBoolean();

                    Value value = EventTimeoutBuffer.getValue(onlineId);

                    value.setValue(online);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case SYNC_SOURCE: {
                    int syncSource = jsonNode.asInt();

                    Value value = EventTimeoutBuffer.getValue(syncSourceId);

                    value.setValue(syncSource);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
