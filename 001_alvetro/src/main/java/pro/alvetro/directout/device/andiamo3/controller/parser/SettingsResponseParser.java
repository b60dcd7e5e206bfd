/*
 * Copies the settings section of a response into stored state. Nearly all keys are delegated to
 * child parsers, one per subsection, which initParsers registers with the same device id. This
 * parser handles only two scalar values itself: the display-dark flag and the front-panel dim
 * level, whose property ids initObjects resolves once from the device's property map. parse writes
 * whichever of the two are present and re-queues each at low priority.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.settings.EarsArrayResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.settings.InputLabelResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.settings.InputMuteResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.settings.InputPhaseResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.settings.InputTrimResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.settings.IpConfigResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.settings.MadiArrayResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.settings.MadiRedundancyResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.settings.NetSettingsResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.settings.OutputGainResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.settings.OutputLabelResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.settings.OutputMuteResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.settings.OutputPhaseResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.settings.OutputTrimResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.settings.SumBusAssignIOArrayResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.settings.SumBusMasterArrayResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.settings.SyncResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.settings.WckSettingsResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SettingsResponseParser extends Andiamo3ResponseParser {
    /**
     * Only DISPLAY_DARK and FRONTPANEL_DIM are read in parse. Every other key below is registered
     * to a child parser.
     */
    public static final String DISPLAY_DARK = "display_dark";

    public static final String FRONTPANEL_DIM = "frontpanel_dim";

    public static final String SYNC = "sync";

    /**
     * This key is also the second element of the path that SetWckTerm75 builds.
     */
    public static final String WCK_IO = "wck_io";

    public static final String NET_IO = "net_io";

    public static final String MADI_IO = "madi_io";

    public static final String MADI_REDUNDANCY = "madi_redundancy";

    public static final String OUTPUT_MUTE = "output_mute";

    public static final String INPUT_MUTE = "input_mute";

    public static final String OUTPUT_GAIN = "output_gain";

    public static final String OUTPUT_TRIM = "output_trim";

    public static final String INPUT_TRIM = "input_trim";

    public static final String INPUT_LABEL = "input_label";

    public static final String OUTPUT_LABEL = "output_label";

    /**
     * The strings are the exact JSON keys, so the two PHASE constants match "output_polarity" and
     * "input_polarity".
     */
    public static final String OUTPUT_PHASE = "output_polarity";

    public static final String INPUT_PHASE = "input_polarity";

    public static final String EARS = "ears";

    public static final String IP_CONFIG = "ip_config";

    public static final String SUM_BUS_MASTER = "sum_bus_master";

    public static final String SUM_BUS_ASSIGN_IO = "sum_bus_assign_io";

    /**
     * These are the only ids this parser keeps, one for each scalar field handled in parse.
     */
    private long displayDarkId;

    private long frontpanelDimId;

    public SettingsResponseParser(long virtualDeviceId) {
        super(virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        // There are 18 subsections, each with its own parser. Adding a new settings subsection
        // means registering it here under its JSON key.
        addParser(SYNC, new SyncResponseParser(virtualDeviceId));
        addParser(WCK_IO, new WckSettingsResponseParser(virtualDeviceId));
        addParser(NET_IO, new NetSettingsResponseParser(virtualDeviceId));
        addParser(MADI_IO, new MadiArrayResponseParser(virtualDeviceId));
        addParser(MADI_REDUNDANCY, new MadiRedundancyResponseParser(virtualDeviceId));
        addParser(OUTPUT_MUTE, new OutputMuteResponseParser(virtualDeviceId));
        addParser(INPUT_MUTE, new InputMuteResponseParser(virtualDeviceId));
        addParser(OUTPUT_GAIN, new OutputGainResponseParser(virtualDeviceId));
        addParser(OUTPUT_TRIM, new OutputTrimResponseParser(virtualDeviceId));
        addParser(INPUT_TRIM, new InputTrimResponseParser(virtualDeviceId));
        addParser(OUTPUT_LABEL, new OutputLabelResponseParser(virtualDeviceId));
        addParser(INPUT_LABEL, new InputLabelResponseParser(virtualDeviceId));
        addParser(OUTPUT_PHASE, new OutputPhaseResponseParser(virtualDeviceId));
        addParser(INPUT_PHASE, new InputPhaseResponseParser(virtualDeviceId));
        addParser(EARS, new EarsArrayResponseParser(virtualDeviceId));
        addParser(IP_CONFIG, new IpConfigResponseParser(virtualDeviceId));
        addParser(SUM_BUS_MASTER, new SumBusMasterArrayResponseParser(virtualDeviceId));
        addParser(SUM_BUS_ASSIGN_IO, new SumBusAssignIOArrayResponseParser(virtualDeviceId));
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        // The property map keys differ from the JSON keys, for example "frontPanelDim" versus
        // "frontpanel_dim". A missing key throws NullPointerException when it is unboxed.
        displayDarkId = propertyMap.get("displayDark");
        frontpanelDimId = propertyMap.get("frontPanelDim");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            final String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // Keys handled by child parsers, such as sync or ears, match no case here and are left
            // untouched.
            switch (field) {
                case DISPLAY_DARK:
                    // asBoolean also reads the text "true" and any non-zero number as true.
                    boolean displayDark = jsonNode.asBoolean();
                    Property displayDarkProperty = EventTimeoutBuffer.getProperty(displayDarkId);
                    displayDarkProperty.setValue(displayDark);
                    EventTimeoutBuffer.setPropertyLowPriority(displayDarkProperty);
                    break;
                case FRONTPANEL_DIM:
                    // A dim value that cannot be read as an integer is stored as 0, because asInt
                    // falls back to 0.
                    int frontPanelDim = jsonNode.asInt();
                    Property frontPanelDimProperty = EventTimeoutBuffer.getProperty(frontpanelDimId);
                    frontPanelDimProperty.setValue(frontPanelDim);
                    EventTimeoutBuffer.setPropertyLowPriority(frontPanelDimProperty);
                    break;
            }
        }
    }
}
