/*
 * Applies one Netbase Duo tx slot's settings to three buffered values: the src_fs integer and the
 * src and bit_transparent booleans. initObjects resolves their value ids from the
 * 'netbase_duo_slot' list at the slot index it is given. That index is global across modules, not
 * local to one module. parse matches each field by name, sets the matching Value and stores it
 * back through EventTimeoutBuffer at low priority. Unknown fields are ignored.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.netbaseduo.tx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class NetbaseDuoSlotResponseParser extends ASMResponseParser<ASMDevData>
{


    private Long srcFsId;
    private Long srcId;
    private Long bitTransparentId;

    public NetbaseDuoSlotResponseParser(ASMDevData devData, long virtualDeviceId, int slotIdx)
    {
        super(devData, virtualDeviceId, false, slotIdx);
        // init() runs only after the superclass has stored slotIdx, which initObjects reads back
        // as idx[0].
        init();
    }

    @Override
    protected void initObjects()
    {
        int IDX_SLOT = idx[0];

        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();

        // Unlike the module parser, this lookup does no null check, so the 'netbase_duo_slot' list
        // must exist and must hold an entry at this slot index. The list is indexed by global
        // slot; for example, slot 3 is module 1's second slot.
        Map<String, Long> slotValues = valuesIdMap.get("netbase_duo_slot").get(IDX_SLOT);
        srcFsId = slotValues.get("srcFs");
        srcId = slotValues.get("src");
        bitTransparentId = slotValues.get("bitTransparent");

    }

    @Override
    protected void parse(JsonNode payload) throws Exception
    {

        if(!payload.isObject()){
            throw new IllegalArgumentException("Payload should be an object");
        }
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()){
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            Value value;
            switch (field){
                case "src_fs" :
                    // Jackson's asInt returns 0 when the node cannot be read as a number.
                    int srcFs = jsonNode.asInt();
                     value = EventTimeoutBuffer.getValue(srcFsId);
                    value.setValue(srcFs);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;

                case "src" :
                    // Jackson's asBoolean returns false when the node cannot be read as a boolean.
                    boolean isSrc = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(srcId);
                    value.setValue(isSrc);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case "bit_transparent":
                    boolean bitTransparent = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(bitTransparentId);
                    value.setValue(bitTransparent);
                    EventTimeoutBuffer.setValueLowPriority(value);
                default: break;
            }
        }

    }

}
