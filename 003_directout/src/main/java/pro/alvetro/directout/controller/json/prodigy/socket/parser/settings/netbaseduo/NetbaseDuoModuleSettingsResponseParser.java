/*
 * Handles one Netbase Duo module's settings object. It writes the sync_source field into a
 * buffered Value and registers a nested parser for the module's tx slots. initObjects looks up the
 * syncSource value id in the 'netbase_duo_module' list at this module's index. If that list or key
 * is missing, the id stays null, and both initParsers and parse return at once, so no tx parser is
 * added and payloads are ignored.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.netbaseduo;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.netbaseduo.tx.NetbaseDuoSlotSettingsArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class NetbaseDuoModuleSettingsResponseParser extends ASMResponseParser<ASMDevData>
{

    private Long syncSourceId;
    private int MODULE;

    public NetbaseDuoModuleSettingsResponseParser(ASMDevData devData, long virtualDeviceId, int moduleIdx)
    {
        super(devData, virtualDeviceId, moduleIdx);
    }

    @Override
    protected void initObjects()
    {
        // The module index given to the superclass constructor is read back as idx[0].
        MODULE = idx[0];
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> valuesList = valuesIdMap.get("netbase_duo_module");
        if(!Objects.isNull(valuesList)){
            // The list is indexed by module, so module 1 reads the second map; a missing
            // syncSource key also leaves the id null.
            Map<String, Long> moduleValues = valuesList.get(MODULE);
            syncSourceId = moduleValues.get("syncSource");
        }

    }

    @Override
    protected void initParsers()
    {
        // Returning before super.initParsers means no nested parser at all is registered for a
        // module without a sync source id.
        if(Objects.isNull(syncSourceId)){
            return;
        }
        super.initParsers();
        // The tx parser receives this module's index and expands it to the module's two global
        // slots.
        addParser("tx", new NetbaseDuoSlotSettingsArrayResponseParser(devData, virtualDeviceId, MODULE));
    }

    @Override
    protected void parse(JsonNode payload) throws Exception
    {
        if(Objects.isNull(syncSourceId)){
            return;
        }
        if(!payload.isObject()){
            throw new IllegalArgumentException("Payload should be an object");
        }
        // Every field is visited, but only sync_source is acted on here; all other keys fall to
        // the default branch.
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()){
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field){
                case "sync_source" :
                    int syncSource = jsonNode.asInt();
                    // The current Value for the id is fetched, given the new integer, and written
                    // back through the buffer at low priority.
                    Value value = EventTimeoutBuffer.getValue(syncSourceId);
                    value.setValue(syncSource);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                default: break;
            }
        }

    }

}
