/*
 * Handles the settings object of one MADI2 module. initObjects reads the syncSource value id from
 * this module's madi2_module entry, and parse writes the sync_source field into that Value.
 * initParsers registers child parsers for the redundancy and tx sections, both built with the same
 * module index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase.redundancy.Madi2RedundancyResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase.tx.Madi2TxArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class Madi2SettingsResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String REDUNDANCY = "redundancy";
    public static final String TX         = "tx";
    public static final String SYNC_SOURCE = "sync_source";

    /**
     * Id of this module's sync-source Value, resolved once in initObjects and reused on every
     * parse.
     */
    private Long syncSourceId;

    public Madi2SettingsResponseParser(ASMDevData devData, long virtualDeviceId, int moduleIdx) {
        super(devData, virtualDeviceId, moduleIdx);
    }

    @Override
    protected void initObjects() {
        int IDX_MODULE = idx[0];
        // idx[0] is the module index passed to the constructor and selects this module's map in
        // the madi2_module list.
        Map<String, Long> moduleValues = getValuesIdMap().get("madi2_module").get(IDX_MODULE);
        syncSourceId = moduleValues.get("syncSource");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // Only sync_source is written by this loop; any other field, including redundancy and
            // tx, is skipped here.
            if (field.equals(SYNC_SOURCE)) {
                // asInt yields 0 for a node that Jackson cannot read as a number.
                int syncSource = jsonNode.asInt();

                Value value = EventTimeoutBuffer.getValue(syncSourceId);
                value.setValue(syncSource);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }

    @Override
    protected void initParsers() {
        // Whatever the base class registers is kept, and the two children are added under the
        // redundancy and tx keys.
        super.initParsers();
        addParser(REDUNDANCY, new Madi2RedundancyResponseParser(devData, virtualDeviceId, idx[0]));
        addParser(TX, new Madi2TxArrayResponseParser(devData, virtualDeviceId, idx[0]));
    }

}
