/*
 * Writes the redundancy mode and forced source of one module into stored values. In initObjects,
 * the module index and the isMadi4 flag decide which module map the two value ids come from. parse
 * then walks the object's fields and copies mode and force_source as ints into the Value with the
 * matching id, ignoring any other field.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase.redundancy;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class Madi2RedundancyResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String MODE = "mode";
    public static final String FORCE_SOURCE = "force_source";

    /**
     * Chooses madi4_module over madi2_module when ids are looked up; the three-argument
     * constructor sets it to false.
     */
    private boolean isMadi4;

    private Long modeId;
    private Long forceSourceId;

    public Madi2RedundancyResponseParser(ASMDevData devData, long virtualDeviceId, int moduleIdx) {
        super(devData, virtualDeviceId, false, moduleIdx);
        isMadi4 = false;
        // init() comes after isMadi4 is assigned, since initObjects branches on that field.
        init();
    }

    public Madi2RedundancyResponseParser(ASMDevData devData, long virtualDeviceId, int moduleIdx, boolean isMadi4) {
        super(devData, virtualDeviceId, false, moduleIdx);
        this.isMadi4 = isMadi4;
        init();
    }

    @Override
    protected void initObjects() {
        int IDX_MODULE = idx[0];
        Map<String, Long> moduleValues;
        if (isMadi4) {
            moduleValues = getValuesIdMap().get("madi4_module").get(IDX_MODULE);
        } else {
            moduleValues = getValuesIdMap().get("madi2_module").get(IDX_MODULE);
        }
        // Both ids come from the same module map; for example, module 1 uses the second entry of
        // the chosen list.
        modeId = moduleValues.get("redundancyMode");
        forceSourceId = moduleValues.get("forceSource");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            Value value;
            // Fields that match no case fall through the switch and are skipped without error.
            switch (field) {
                case MODE:
                    int mode = jsonNode.asInt();

                    value = EventTimeoutBuffer.getValue(modeId);
                    value.setValue(mode);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case FORCE_SOURCE:
                    int forceSource = jsonNode.asInt();

                    value = EventTimeoutBuffer.getValue(forceSourceId);
                    value.setValue(forceSource);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
            }
        }
    }

}
