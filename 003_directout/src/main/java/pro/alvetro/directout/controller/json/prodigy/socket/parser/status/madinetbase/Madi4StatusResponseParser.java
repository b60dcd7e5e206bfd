/*
 * Parses the status object of one module. "redundancy_mode" is written as an integer to the value
 * whose id comes from that module's "_redundancyMode" entry, and an "rx" parser is registered for
 * the module's receive status. The module index goes to the superclass constructor and is read
 * back as idx[0] when initObjects runs.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.madinetbase;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.madinetbase.rx.Madi2RxArrayResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class Madi4StatusResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String REDUNDANCY_MODE = "redundancy_mode", RX = "rx";

    private int IDX_MODULE;

    /**
     * Boxed, so a missing "_redundancyMode" key leaves it null rather than throwing in
     * initObjects.
     */
    private Long redundancyModeId;

    public Madi4StatusResponseParser(ASMDevData devData, long virtualDeviceId, int moduleIdx) {
        super(devData, virtualDeviceId, moduleIdx);
    }

    @Override
    protected void initObjects() {
        IDX_MODULE = idx[0];
        // Picks entry IDX_MODULE of the madi4_module list, so that list must hold an entry for
        // every module index the array parser creates.
        Map<String, Long> moduleValues = getValuesIdMap().get("madi4_module").get(IDX_MODULE);
        this.redundancyModeId = moduleValues.get("_redundancyMode");
    }

    @Override
    protected void initParsers() {
        super.initParsers();
        addParser(RX, new Madi2RxArrayResponseParser(devData, virtualDeviceId, IDX_MODULE, true));
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case REDUNDANCY_MODE:
                    // asInt turns a non-numeric node into 0.
                    int redundancyMode = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(redundancyModeId);
                    value.setValue(redundancyMode);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;

                default:
            }

        }
    }
}
