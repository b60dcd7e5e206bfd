/*
 * Turns the field-keyed payload of an ACE device-data response into device state. initParsers uses
 * addParser to register one sub-parser per payload key, and each shares this parser's devData and
 * virtualDeviceId. parse itself acts on a single top-level field, last_snapshot_recalled, and
 * writes it into a buffered property.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;

import pro.alvetro.directout.controller.json.ace.domain.AceDevData;
import pro.alvetro.directout.controller.json.ace.socket.parser.deviceinfo.AceDeviceInfoResponseParser;
import pro.alvetro.directout.controller.json.ace.socket.parser.license.AceLicensesResponseParser;
import pro.alvetro.directout.controller.json.ace.socket.parser.setting.AcePATuningModeResponseParser;
import pro.alvetro.directout.controller.json.ace.socket.parser.setting.AcePlaybackModeResponseParser;
import pro.alvetro.directout.controller.json.ace.socket.parser.setting.AceSettingsResponseParser;
import pro.alvetro.directout.controller.json.ace.socket.parser.status.AceStatusResponseParser;
import pro.alvetro.directout.controller.json.maven.socket.parser.display.AsmDisplayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.DevDataResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.snapshot.StringSnapshotArrayResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AceDevDataResponseParser extends DevDataResponseParser<AceDevData> {

    /**
     * These two key names are public so other code can refer to the same payload keys that are
     * registered below.
     */
    public static final String PA_MODE = "pa_mode";
    public static final String PLAYBACK_MODE = "playback_mode";

    public AceDevDataResponseParser(AceDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        // The base registration runs first, so the parsers it adds are kept alongside the
        // ACE-specific ones added after it.
        super.initParsers();
        addParser("settings", new AceSettingsResponseParser(devData, virtualDeviceId));
        addParser("status", new AceStatusResponseParser(devData, virtualDeviceId));
        addParser("device_info", new AceDeviceInfoResponseParser(devData, virtualDeviceId));
        addParser("display", new AsmDisplayResponseParser(devData, virtualDeviceId));
        addParser("licenses", new AceLicensesResponseParser(devData, virtualDeviceId));
        addParser("snapshots", new StringSnapshotArrayResponseParser(devData, virtualDeviceId));
        addParser(PA_MODE, new AcePATuningModeResponseParser(devData, virtualDeviceId));
        addParser(PLAYBACK_MODE, new AcePlaybackModeResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) {
        // Only a JSON object has named fields to walk. An array or scalar payload is rejected with
        // IllegalArgumentException.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // Any field other than last_snapshot_recalled is passed over by this switch.
            switch (field) {
                case "last_snapshot_recalled":
                    // The device sends a 1-based snapshot number, which is stored 0-based: 3
                    // becomes 2. Text that does not parse as a number gives 0 from asInt, so -1 is
                    // stored.
                    int lastSnapshotRecalled = jsonNode.asInt() - 1;
                    Property lastSnapshotRecalledProperty = EventTimeoutBuffer.getProperty(lastSnapshotRecalledId);
                    lastSnapshotRecalledProperty.setValue(lastSnapshotRecalled);
                    // The property is fetched, changed and then handed back to the buffer at low
                    // priority.
                    EventTimeoutBuffer.setPropertyLowPriority(lastSnapshotRecalledProperty);
                    break;
            }
        }
    }

}
