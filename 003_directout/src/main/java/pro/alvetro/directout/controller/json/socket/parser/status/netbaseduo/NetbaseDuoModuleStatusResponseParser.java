/*
 * Applies one Netbase Duo module's status object to the shared EventTimeoutBuffer values.
 * initObjects reads this module's value ids from the "netbase_duo_module" table. initParsers
 * registers a NetbaseDuoSlotStatusArrayResponseParser under "rx". parse writes firmware version,
 * online flag, channel mode and slot type from the payload at low priority. initParsers uses
 * MODULE, which initObjects sets, so initObjects must run first.
 */
package pro.alvetro.directout.controller.json.socket.parser.status.netbaseduo;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.netbaseduo.rx.NetbaseDuoSlotStatusArrayResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class NetbaseDuoModuleStatusResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String FW_VERSION = "fw_version";
    public static final String ONLINE = "online";
    public static final String RX = "rx";

    private int MODULE;

    private Long chModeId;

    private Long slotTypeId;

    private Long fwVersionId;

    private Long onlineId;

    public NetbaseDuoModuleStatusResponseParser(ASMDevData devData, long virtualDeviceId, int moduleIdx) {
        super(devData, virtualDeviceId, moduleIdx);
    }

    @Override
    protected void initObjects() {
        // idx[0] is taken as this module's position and selects the entry in the id table.
        MODULE = idx[0];

        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();

        Map<String, Long> moduleValues = valuesIdMap.get("netbase_duo_module").get(MODULE);

        // The id table keys differ from the JSON field names: "_chMode" is fed by "channel_mode"
        // and "_slotType" by "slot_type".
        chModeId = moduleValues.get("_chMode");

        slotTypeId = moduleValues.get("_slotType");

        fwVersionId = moduleValues.get("_fwVersion");

        onlineId = moduleValues.get("_online");
    }

    @Override
    protected void initParsers() {
        super.initParsers();

        // The slot parser receives the module index, not a slot index.
        addParser(RX, new NetbaseDuoSlotStatusArrayResponseParser(devData, virtualDeviceId, MODULE));
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        Iterator<String> fieldNames = payload.fieldNames();

        // Keys with no case in the switch, "rx" among them, are ignored here. Only the fields
        // present in the payload change their values.
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            switch (field) {
                case FW_VERSION: {
                    // asText gives the node's text form, so a number sent here is stored as its
                    // decimal string.
                    String fwVersion = jsonNode.asText();

                    Value value = EventTimeoutBuffer.getValue(fwVersionId);

                    value.setValue(fwVersion);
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
                case "channel_mode": {
                    // Jackson's asInt reads non-numeric content as 0, so it is stored as 0 rather
                    // than rejected.
                    int chMode = jsonNode.asInt();

                    Value value = EventTimeoutBuffer.getValue(chModeId);

                    value.setValue(chMode);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case "slot_type": {
                    int slotType = jsonNode.asInt();

                    Value value = EventTimeoutBuffer.getValue(slotTypeId);

                    value.setValue(slotType);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
