/*
 * Applies a playback mode update from a JSON object, splitting its fields between two stores.
 * Three integer settings go to Values whose ids come from the first "playback_mode" entry of the
 * values-id map. Four midi_ears settings go to Properties whose ids come from the virtual device's
 * property map. initObjects must resolve both id sets before parse, which routes each recognised
 * field through the private setValue or setProperty helper. Nested array parsers for sends and
 * outputs are registered in initParsers under their own keys.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AcePlaybackModeResponseParser extends ASMResponseParser<ASMDevData> {
    /**
     * The first two names are only keys for nested parsers. The other three in this group map to
     * Values.
     */
    public static final String PROCESSING_SEND = "processing_send";
    public static final String PROCESSING_OUTPUT = "processing_output";
    public static final String EARS_CONFIGURATION = "ears_configuration";
    public static final String REDUNDANCY_MODE = "redundancy_mode";
    public static final String PROCESSING_MODE = "processing_mode";

    /**
     * These names map to Properties rather than Values.
     */
    public static final String MIDI_EARS_ACTIVE = "midi_ears_enable";
    public static final String MIDI_EARS_NOW_ACTIVE = "midi_ears_now_active";
    public static final String MIDI_EARS_MAIN = "midi_ears_main";
    public static final String MIDI_EARS_BACKUP = "midi_ears_backup";

    /**
     * Boxed Value ids, which stay null until initObjects runs.
     */
    private Long earsConfigurationId;
    private Long redundancyModeId;
    private Long processingModeId;

    /**
     * Primitive ids, so if any of the four property-map keys is absent, unboxing throws
     * NullPointerException inside initObjects.
     */
    private long midiEarsActiveId;
    private long midiEarsNowActiveId;
    private long midiEarsMainId;
    private long midiEarsBackupId;

    public AcePlaybackModeResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        addParser(PROCESSING_SEND, new AceAutotuneSendArrayResponseParser(devData, virtualDeviceId));
        addParser(PROCESSING_OUTPUT, new AcePlaybackOutputArrayResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesMap = getValuesIdMap();

        List<Map<String, Long>> playbackModeValueList = valuesMap.get("playback_mode");
        Map<String, Long> playbackModeValues = playbackModeValueList.get(0);
        earsConfigurationId = playbackModeValues.get("earsConfiguration");
        redundancyModeId = playbackModeValues.get("redundancyMode");
        processingModeId = playbackModeValues.get("processingMode");

        // Properties come from the virtual device record, not the values-id map used above, so
        // both must be populated before this runs.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        midiEarsActiveId = propertyMap.get("midiEarsActive");
        midiEarsNowActiveId = propertyMap.get("midiEarsNowActive");
        midiEarsMainId = propertyMap.get("midiEarsMain");
        midiEarsBackupId = propertyMap.get("midiEarsBackup");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject())
            throw new IllegalArgumentException("Payload should be an object");

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            // There is no default branch: processing_send, processing_output and any unknown field
            // pass through without effect here.
            switch (field) {
                case EARS_CONFIGURATION: {
                    int newValue = jsonNode.asInt();
                    setValue(earsConfigurationId, newValue);
                    break;
                }
                case REDUNDANCY_MODE: {
                    int newValue = jsonNode.asInt();
                    setValue(redundancyModeId, newValue);
                    break;
                }
                case PROCESSING_MODE: {
                    int newValue = jsonNode.asInt();
                    setValue(processingModeId, newValue);
                    break;
                }

                case MIDI_EARS_ACTIVE: {
                    // This is the only boolean field. asBoolean gives true for true, a nonzero
                    // number or the text "true", and false for everything else.
                    boolean newValue = jsonNode.asBoolean();
                    setProperty(midiEarsActiveId, newValue);
                    break;
                }
                case MIDI_EARS_NOW_ACTIVE: {
                    // The int is boxed to Integer when passed to setProperty's Object parameter,
                    // so the Property receives an Integer here but a Boolean for midi_ears_enable.
                    int newValue = jsonNode.asInt();
                    setProperty(midiEarsNowActiveId, newValue);
                    break;
                }
                case MIDI_EARS_MAIN: {
                    int newValue = jsonNode.asInt();
                    setProperty(midiEarsMainId, newValue);
                    break;
                }
                case MIDI_EARS_BACKUP: {
                    int newValue = jsonNode.asInt();
                    setProperty(midiEarsBackupId, newValue);
                    break;
                }
            }
        }
    }

    /**
     * Shared fetch, set and store sequence for the three Value fields. A null id passes straight
     * to getValue.
     */
    private static void setValue(Long valueId, int newValue) {
        Value value = EventTimeoutBuffer.getValue(valueId);
        value.setValue(newValue);
        EventTimeoutBuffer.setValueLowPriority(value);
    }

    /**
     * Takes Object so that Boolean and Integer payloads share one path to setPropertyLowPriority.
     */
    private static void setProperty(long propertyId, Object value) {
        Property property = EventTimeoutBuffer.getProperty(propertyId);
        property.setValue(value);
        EventTimeoutBuffer.setPropertyLowPriority(property);
    }
}
