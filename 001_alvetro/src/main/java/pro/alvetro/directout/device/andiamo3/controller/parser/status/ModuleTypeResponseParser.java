/*
 * Copies one module type's status object into the shared value store. initObjects resolves the
 * store ids for the id and name entries of the module_type list at this parser's index. parse then
 * writes each recognised payload field through EventTimeoutBuffer at low priority.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ModuleTypeResponseParser extends Andiamo3ResponseParser {
    public static final String ID = "id";
    public static final String MODULE_TYPE_NAME = "name";

    private long moduleTypeIdId;
    private long moduleTypeNameId;

    public ModuleTypeResponseParser(long virtualDeviceId, int idx) {
        super(virtualDeviceId, idx);
    }

    /**
     * Must run before parse, since parse reads the two ids filled here. Both keys must be present,
     * because unboxing a missing Long into a long field throws NullPointerException.
     */
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> moduleTypeList = valuesIdMap.get("module_type");
        Map<String, Long> valuesMap = moduleTypeList.get(idx[0]);
        moduleTypeIdId = valuesMap.get("_id");
        moduleTypeNameId = valuesMap.get("_name");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        // Fields other than id and name match no case and are skipped, so extra payload keys are
        // ignored.
        for (Iterator<String> it = payload.fieldNames(); it.hasNext();) {
            String field = it.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case ID: {
                    // Jackson's asInt yields 0 for a node it cannot convert, so a non-numeric id
                    // is stored as 0.
                    int moduleTypeId = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(moduleTypeIdId);
                    value.setValue(moduleTypeId);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case MODULE_TYPE_NAME: {
                    String moduleTypeName = jsonNode.asText();
                    Value value = EventTimeoutBuffer.getValue(moduleTypeNameId);
                    value.setValue(moduleTypeName);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
