/*
 * Extends the base licenses parsing for another device model. initObjects adds the automix license
 * ID and registers array-based sub-parsers for plugin_flex and mix_sum. parse handles the automix
 * flag after the base fields are done.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class LicensesResponseParserMPMX extends LicensesResponseParser {
    public static final String PLUGIN_FLEX = "plugin_flex";
    public static final String MIX_SUM = "mix_sum";
    public static final String AUTOMIX = "automix";
    /**
     * A primitive field, so initObjects throws NullPointerException if the first "license_automix"
     * map has no "_valid" entry.
     */
    private long automixLicenseId;

    public LicensesResponseParserMPMX(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        super.initObjects();
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        this.automixLicenseId = valuesIdMap.get("license_" + AUTOMIX).get(0).get("_valid");

        // These two keys carry arrays of index and flag pairs, which PluginFlexResponseParser and
        // MixSumResponseParser handle, not this class.
        addParser(PLUGIN_FLEX, new PluginFlexResponseParser(devData, virtualDeviceId));
        addParser(MIX_SUM, new MixSumResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) {
        //parse demo, demo_expired, system and loudness
        super.parse(payload);

        // No object check here; the base parse call above already throws for a non-object payload.
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            Value licenseValue;
            boolean hasLicense;
            switch (field) {
                // automix is the one extra flat field; {"automix": true} writes true to the
                // automix Value at low priority.
                case AUTOMIX:
                    hasLicense = jsonNode.asBoolean();
                    licenseValue = EventTimeoutBuffer.getValue(automixLicenseId);
                    licenseValue.setValue(hasLicense);
                    EventTimeoutBuffer.setValueLowPriority(licenseValue);
                    break;
                default:
                    break;
            }
        }
    }
}
