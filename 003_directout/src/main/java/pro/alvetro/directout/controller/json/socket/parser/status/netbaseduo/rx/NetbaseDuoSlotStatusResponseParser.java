/*
 * Applies one slot's status object to stored values. At construction it looks up four value ids
 * for this slot in the netbase_duo_slot list of the value-id map. It also registers a nested NIC
 * array parser under "nics" for the same module and slot. Parse walks the object's fields. For
 * each of src_fs, sync, lock and type, it fetches the stored value from EventTimeoutBuffer, sets
 * the converted field, and writes it back at low priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.status.netbaseduo.rx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.NetbaseDuoNicArrayResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class NetbaseDuoSlotStatusResponseParser extends ASMResponseParser<ASMDevData> {

    private Long srcFsId;
    private Long syncId;
    private Long lockId;
    private Long typeId;

    public NetbaseDuoSlotStatusResponseParser(ASMDevData devData, long virtualDeviceId, int moduleIdx, int slotIdx) {
        super(devData, virtualDeviceId, false, moduleIdx, slotIdx);
        init();
    }

    @Override
    protected void initObjects() {
        int IDX_SLOT = idx[1];

        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        // The list is indexed by absolute slot, so its order must match the slot numbering. A
        // missing "netbase_duo_slot" key or a list shorter than the slot index makes construction
        // throw here.
        Map<String, Long> slotValues = valuesIdMap.get("netbase_duo_slot").get(IDX_SLOT);

        // The ids are resolved once here so that parse does no map lookups per message.
        this.srcFsId = slotValues.get("_srcFs");
        this.syncId = slotValues.get("_sync");
        this.lockId = slotValues.get("_lock");
        this.typeId = slotValues.get("_type");
    }

    @Override
    protected void initParsers() {
        // Keeps the base class's parser setup before adding the NIC array parser under "nics".
        super.initParsers();

        int IDX_MODULE = idx[0];
        int IDX_SLOT = idx[1];

        addParser("nics", new NetbaseDuoNicArrayResponseParser(devData, virtualDeviceId, IDX_MODULE, IDX_SLOT));
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        // Each field is handled on its own. In this method, fields other than the four below fall
        // through the switch untouched.
        Iterator<String> fieldNames = payload.fieldNames();

        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            switch (field) {
                case "src_fs": {
                    // Jackson's asInt gives 0 when the node cannot be read as a number.
                    int srcFs = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(srcFsId);
                    value.setValue(srcFs);
                    // The fetched value object is changed in place and then queued at low
                    // priority; the other three cases follow the same pattern.
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case "sync": {
                    // Jackson's asBoolean gives false for nodes that are not boolean-like.
                    boolean sync = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(syncId);
                    value.setValue(sync);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case "lock": {
                    boolean lock = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(lockId);
                    value.setValue(lock);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case "type": {
                    int type = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(typeId);
                    value.setValue(type);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }

        }
    }
}
