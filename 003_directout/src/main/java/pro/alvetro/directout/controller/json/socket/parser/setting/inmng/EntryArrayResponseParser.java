/*
 * Routes an array of entry updates to six EntryResponseParser children, one per entry slot. All
 * six share the same priorities id, so each child writes its own position in one priorities list.
 * Each payload element is a two-item array holding a slot index and an entry object.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.inmng;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class EntryArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private final List<Map<String, Long>> values;
    private final long prioritiesId;
    /**
     * One child per slot, indexed 0 to 5, filled in initObjects.
     */
    private EntryResponseParser[] parsers;

    public EntryArrayResponseParser(
            ASMDevData devData,
            long virtualDeviceId,
            long prioritiesId,
            List<Map<String, Long>> valuesList
    ) {
        super(devData, virtualDeviceId, false);
        this.values = valuesList;
        this.prioritiesId = prioritiesId;
        init();
    }

    @Override
    protected void initObjects() {
        parsers = new EntryResponseParser[6]; // TODO magic number
        for (int i = 0; i < 6; i++) {
            // valuesList must hold at least six maps; a shorter list makes get throw
            // IndexOutOfBoundsException.
            parsers[i] = new EntryResponseParser(devData, virtualDeviceId, prioritiesId, values.get(i), i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // Example: [[2,{"priority":3}]] goes to parsers[2], while an element with index 6 or
            // above is dropped.
            if (idx < 6) { // TODO magic number
                parsers[idx].invokeParser(value);
            }
        }
    }
}
