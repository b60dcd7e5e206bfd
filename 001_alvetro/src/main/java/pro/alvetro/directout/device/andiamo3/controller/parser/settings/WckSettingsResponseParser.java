/*
 * Writes the word clock settings term_75 and wck_out_1fs, both as booleans, into values whose ids
 * come from the first map of the "wck" list in the values id map. Each recognised field updates
 * the Value fetched from EventTimeoutBuffer and stores it back at low priority. Other fields are
 * ignored.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class WckSettingsResponseParser extends Andiamo3ResponseParser {

    public static final String TERM_75 = "term_75";
    public static final String WCK_OUT_1FS = "wck_out_1fs";

    private long term75Id;
    private long wckOut1FsId;

    public WckSettingsResponseParser(long virtualDeviceId) {
        super(virtualDeviceId);
    }

    protected void initObjects() {
        List<Map<String, Long>> wckList = (List<Map<String, Long>>) getValuesIdMap().get("wck");
        // The first entry of the list supplies both ids.
        Map<String, Long> valuesMap = wckList.get(0);
        // The map keys term75 and out1FS differ from the JSON field names term_75 and wck_out_1fs.
        term75Id = valuesMap.get("term75");
        wckOut1FsId = valuesMap.get("out1FS");
    }

    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            Value value;
            switch (field) {
                case TERM_75:
                    boolean term75 = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(term75Id);
                    value.setValue(term75);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case WCK_OUT_1FS:
                    boolean wckOut1Fs = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(wckOut1FsId);
                    value.setValue(wckOut1Fs);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
            }
        }
    }
}
