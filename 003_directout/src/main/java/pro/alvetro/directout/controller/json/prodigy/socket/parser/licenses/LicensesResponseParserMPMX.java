/*
 * Extends the top-level license parser with three more license kinds: automix as a single flag
 * Value, and plugin_flex and mix_sum as array sub-parsers. Both initObjects and parse run the
 * parent's version first and then add their own work.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class LicensesResponseParserMPMX extends LicensesResponseParser {
    private static final String PLUGIN_FLEX = "plugin_flex";
    private static final String MIX_SUM = "mix_sum";
    private static final String AUTOMIX = "automix";
    private long automixLicenseId;

    public LicensesResponseParserMPMX(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The parent's ids and sub-parsers are set up before the automix id and the two array
        // parsers are added.
        super.initObjects();
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> automixLicense = valuesIdMap.get("license_automix");
        automixLicenseId = automixLicense.get(0).get("_valid");

        addParser(PLUGIN_FLEX, new PluginFlexResponseParser(devData, virtualDeviceId));
        addParser(MIX_SUM, new MixSumResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) {
        // The parent throws on a non-object payload, so the second pass below runs only on
        // objects. It walks every field again just to find automix.
        super.parse(payload);
        for (Iterator<String> iterator = payload.fieldNames(); iterator.hasNext(); ) {
            String fieldName = iterator.next();
            JsonNode fieldNameNode = payload.get(fieldName);
            switch (fieldName) {
                case AUTOMIX: {
                    boolean hasLicense = fieldNameNode.asBoolean();
                    Value automixLicense = EventTimeoutBuffer.getValue(automixLicenseId);
                    automixLicense.setValue(hasLicense);
                    EventTimeoutBuffer.setValueLowPriority(automixLicense);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
