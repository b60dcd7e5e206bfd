/*
 * Handles a device status object. Three top-level fields become status properties of the virtual
 * device, and named nested sections are registered with their own child parsers: networking, MADI,
 * the wck inputs, module types, LTC, warnings, madi_netbase and GPI. initObjects looks up the
 * property ids in the device's status property map. parse then writes each value through
 * EventTimeoutBuffer by fetching the property, setting it and publishing it at low priority.
 * Subclasses extend initParsers with model-specific sections and reuse the key constants declared
 * here.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.madinetbase.Madi2StatusArrayResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public abstract class StatusResponseParser extends ProdigyResponseParser
{
    private static final String CLOCK_SOURCE = "clock_source";

    /**
     * Subclasses reuse the public and protected section keys; for example,
     * StatusResponseParserMPMC registers EARS_STATUS, MIDI_STATUS and IN_MANAGER.
     */
    public static final String NET = "net";
    public static final String MADI = "madi";
    private static final String MADI_CONFIG = "madi_config";
    public static final String WCK = "wck";
    private static final String REF_FREQUENCY = "ref_frequency";
    protected static final String MODULE_TYPE = "module_type";
    public static final String GPI = "gpi";
    public static final String IN_MANAGER = "input_manager";
    private static final String SYNC_SOURCE_PROPERTY = "syncSource";
    public static final String EARS_STATUS = "ears_status";
    public static final String MIDI_STATUS = "midi_status";

    private static final String MULTIPLIER = "multiplier";
    protected static final String LTC_READER = "ltc_reader";
    private static final String WARNINGS = "warnings";

    /**
     * Ids of the properties fed by the top-level fields. initObjects fills them and parse reads
     * them; they hold 0 until initObjects has run.
     */
    private long refFreqPropId;
    private long multiplierPropId;
    private long syncSourcePropId;

    public StatusResponseParser(ProdigyDevData devData, long virtualDeviceId)
    {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects()
    {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        Map<String, Long> propertyStatusMap = virtualDevice.getStatusPropertyMap();

        // The payload keys differ from the property names: ref_frequency feeds sampleRate,
        // multiplier feeds currentClockRange and clock_source feeds syncSource.
        refFreqPropId = propertyStatusMap.get("sampleRate");
        multiplierPropId = propertyStatusMap.get("currentClockRange");
        syncSourcePropId = propertyStatusMap.get(SYNC_SOURCE_PROPERTY);
    }

    @Override
    protected void initParsers()
    {
        // Each child parser is registered under the payload key of the section it is built for.
        addParser(NET, new NetArrayResponseParser(devData, virtualDeviceId));
        addParser(MADI, new MadiArrayResponseParser(devData, virtualDeviceId));
        addParser(MADI_CONFIG, new MadiConfigArrayResponseParser(devData, virtualDeviceId));
        addParser(WCK, new WckArrayResponseParser(devData, virtualDeviceId));
        addParser(MODULE_TYPE, new ModuleTypeArrayResponseParser(devData, virtualDeviceId));
        addParser(LTC_READER, new LTCStatusResponseParser(devData, virtualDeviceId));
        addParser(WARNINGS, new WarningsStatusResponseParser(devData, virtualDeviceId));
        addParser("madi_netbase", new Madi2StatusArrayResponseParser(devData, virtualDeviceId));
        addParser(GPI, new GPIResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload)
    {
        // Only object payloads are accepted. An array or scalar raises IllegalArgumentException
        // before any property is touched.
        if (!payload.isObject())
        {
            throw new IllegalArgumentException("Payload should be an object");
        }

        // Each field is optional. When a field is absent, its property keeps its previous value
        // and nothing is published.
        if (payload.has(REF_FREQUENCY))
        {
            JsonNode jsonNode = payload.get(REF_FREQUENCY);
            // Jackson's asDouble gives 0.0 for a value it cannot read as a number, so a malformed
            // frequency is published as 0.0.
            double freq = jsonNode.asDouble();

            Property property = EventTimeoutBuffer.getProperty(refFreqPropId);
            property.setValue(freq);
            EventTimeoutBuffer.setPropertyLowPriority(property);

        }

        if (payload.has(MULTIPLIER))
        {
            JsonNode jsonNode = payload.get(MULTIPLIER);
            // A fractional value is truncated by asInt, so 2.5 is published as 2.
            int current_multiplier = jsonNode.asInt();

            Property property = EventTimeoutBuffer.getProperty(multiplierPropId);
            property.setValue(current_multiplier);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }

        if (payload.has(CLOCK_SOURCE))
        {
            JsonNode jsonNode = payload.get(CLOCK_SOURCE);
            int current_clock_source = jsonNode.asInt();

            Property property = EventTimeoutBuffer.getProperty(syncSourcePropId);
            property.setValue(current_clock_source);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
