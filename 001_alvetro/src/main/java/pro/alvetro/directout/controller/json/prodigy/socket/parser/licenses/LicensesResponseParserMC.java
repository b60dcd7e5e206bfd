/*
 * Extends the base licenses parsing for one device model with three more license flags, fast_src,
 * input_manager and sum_bus. Each is a Value found through the "_valid" entry of its license list.
 * initObjects runs the base setup first and then resolves the three IDs. parse lets the base class
 * handle its fields and then walks the same payload again for these three keys.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class LicensesResponseParserMC extends LicensesResponseParser {
    public static final String FAST_SRC = "fast_src";
    public static final String INPUT_MANAGER = "input_manager";
    public static final String SUM_BUS = "sum_bus";
    /**
     * Boxed IDs from the first map of each "license_<name>" list; they stay null until initObjects
     * runs.
     */
    private Long fastSrcLicense;
    private Long inputManagerLicense;
    private Long sumBusLicense;

    public LicensesResponseParserMC(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The base setup must come first so the shared IDs and plugin sub-parsers are in place.
        super.initObjects();

        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        // The list key is built from the constant, so FAST_SRC gives "license_fast_src"; a missing
        // list throws NullPointerException on get(0).
        fastSrcLicense = valuesIdMap.get("license_" + FAST_SRC).get(0).get("_valid");
        inputManagerLicense = valuesIdMap.get("license_" + INPUT_MANAGER).get(0).get("_valid");
        sumBusLicense = valuesIdMap.get("license_" + SUM_BUS).get(0).get("_valid");
    }

    @Override
    protected void parse(JsonNode payload) {
        // The base parse runs first and throws on a non-object payload before this class reads any
        // field.
        super.parse(payload);
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            Value licenseValue;
            boolean hasLicense;
            // Fields the base class handles, and unknown ones, reach default and are ignored here.
            switch (field) {
                case FAST_SRC:
                    hasLicense = jsonNode.asBoolean();
                    licenseValue = EventTimeoutBuffer.getValue(fastSrcLicense);
                    licenseValue.setValue(hasLicense);
                    EventTimeoutBuffer.setValueLowPriority(licenseValue);
                    break;
                case INPUT_MANAGER:
                    hasLicense = jsonNode.asBoolean();
                    licenseValue = EventTimeoutBuffer.getValue(inputManagerLicense);
                    licenseValue.setValue(hasLicense);
                    EventTimeoutBuffer.setValueLowPriority(licenseValue);
                    break;
                case SUM_BUS:
                    hasLicense = jsonNode.asBoolean();
                    licenseValue = EventTimeoutBuffer.getValue(sumBusLicense);
                    licenseValue.setValue(hasLicense);
                    EventTimeoutBuffer.setValueLowPriority(licenseValue);
                    break;
                default:
                    break;
            }
        }
    }
}
