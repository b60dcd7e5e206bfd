/*
 * Turns one network-module status object into value updates. initObjects looks up the module's
 * value ids in the "net_module" list, using the first entry of the inherited idx array. parse then
 * writes the "online" flag and the "fw_version" text into their values through EventTimeoutBuffer
 * at low priority. Data under "nics" goes to a ProdigyMXNetNicArrayResponseParser built for the
 * same module index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.mx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.NetResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXNetResponseParser extends NetResponseParser {

    private static final String ONLINE = "online";
    private static final String FW_VERSION = "fw_version";

    /**
     * Position in the "net_module" list. It is set in initObjects and read in initParsers, so
     * initObjects must run first or the nic parser is built with 0.
     */
    private int MODULE_IDX;

    private Long onlineId;
    private Long fwVersionId;

    public ProdigyMXNetResponseParser(ProdigyDevData devData,  long virtualDeviceId, int aoipIdx) {
       super(devData, virtualDeviceId, aoipIdx);
    }

    @Override
    protected void initObjects() {
        super.initObjects();
        MODULE_IDX = idx[0];

        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> netModuleValues = valuesIdMap.get("net_module");
        Map<String, Long> moduleValues = netModuleValues.get(MODULE_IDX);

        onlineId = moduleValues.get("_online");
        fwVersionId = moduleValues.get("_fwVersion");
    }

    @Override
    protected void initParsers() {
        addParser("nics", new ProdigyMXNetNicArrayResponseParser(devData, virtualDeviceId, MODULE_IDX));
    }

    @Override
    protected void parse(JsonNode payload) {
        super.parse(payload);
        // The base parse has already run by this point, so a payload that is not an object is
        // rejected only after it. Fields other than "online" and "fw_version" fall through the
        // switch untouched.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        } else {
            Iterator<String> fieldNames = payload.fieldNames();

            while(fieldNames.hasNext()) {
                String field = fieldNames.next();
                JsonNode jsonNode = payload.get(field);

                switch(field) {
                    case ONLINE: {
                        // Jackson's asBoolean gives false for any node that is not a boolean, a
                        // number or the text "true".
                        boolean online = jsonNode.asBoolean();

                        Value value = EventTimeoutBuffer.getValue(onlineId);
                        value.setValue(online);
                        EventTimeoutBuffer.setValueLowPriority(value);
                        break;
                    }
                    case FW_VERSION: {
                        String fwVersion = jsonNode.asText();

                        Value value = EventTimeoutBuffer.getValue(fwVersionId);
                        value.setValue(fwVersion);
                        EventTimeoutBuffer.setValueLowPriority(value);
                        break;
                    }
                }
            }
        }
    }
}
