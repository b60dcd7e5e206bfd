/*
 * Parses the top-level device-data object of a Prodigy device. initParsers registers sub-parsers
 * under the field names defined here. It picks the settings, status, device-info and licenses
 * parsers by the concrete ProdigyDevData subtype and adds display, fan, IP config, triggers and
 * snapshots parsers for every device. parse itself reacts only to last_snapshot_recalled, writing
 * its integer into the status property whose id initObjects looked up and queuing it through
 * EventTimeoutBuffer at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMCDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMPDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMXDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.deviceinfo.DeviceInfoResponseParserMC;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.deviceinfo.DeviceInfoResponseParserMP;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.deviceinfo.DeviceInfoResponseParserMX;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.display.DisplayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.fan.FanResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ipconfig.IpConfigResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses.LicensesResponseParserMC;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses.LicensesResponseParserMPMX;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.MirroringResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.SettingsResponseParserMC;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.SettingsResponseParserMP;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx.SettingsResponseParserMX;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.snapshot.SnapshotArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.StatusResponseParserMC;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.StatusResponseParserMP;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.mx.StatusResponseParserMX;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class DevDataResponseParser extends ProdigyResponseParser {
    /**
     * Keys of the device-data object; most of them serve as addParser keys below.
     */
    public static final String FAN = "fan";
    public static final String IP_CONFIG = "ip_config";
    public static final String SETTINGS = "settings";
    public static final String STATUS = "status";
    public static final String DEVICE_INFO = "device_info";
    public static final String DISPLAY = "display";
    public static final String TRIGGERS = "triggers";
    public static final String SNAPSHOTS = "snapshots";
    public static final String LICENSES = "licenses";

    public static final String LAST_SNAPSHOT_RECALLED = "last_snapshot_recalled";
    /**
     * These two strings are the same keys that LastRecalledSnapshotName and
     * LastRecalledSnapshotPos put in their query arrays.
     */
    public static final String LAST_SNAPSHOT_RECALLED_NAME = "last_snapshot_recalled_name";
    public static final String LAST_SNAPSHOT_RECALLED_POS = "last_snapshot_recalled_pos";

    public static final String MIRRORING = "mirroring";
    public static final String MADI_NETBASE = "madi_netbase";

    /**
     * Property id for the last recalled snapshot, resolved once in initObjects and reused on every
     * parse call.
     */
    private long lastSnapshotRecalledId;

    public DevDataResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        // The value is unboxed into a long, so a status map without lastRecalledSnapshot throws
        // NullPointerException here.
        lastSnapshotRecalledId = statusPropertyMap.get("lastRecalledSnapshot");
    }

    @Override
    protected void initParsers() {
        // The three instanceof checks are independent ifs. The MX check's else adds the mirroring
        // parser for MP, MC and any other non-MX data, so only MX devices get no mirroring parser.
        if (devData instanceof ProdigyMPDevData) {
            addParser(SETTINGS, new SettingsResponseParserMP(devData, virtualDeviceId));
            addParser(STATUS, new StatusResponseParserMP(devData, virtualDeviceId));
            addParser(DEVICE_INFO, new DeviceInfoResponseParserMP(devData, virtualDeviceId));
            // MP shares the licenses parser class with MX, while MC uses its own.
            addParser(LICENSES, new LicensesResponseParserMPMX(devData, virtualDeviceId));
        }

        if (devData instanceof ProdigyMCDevData) {
            addParser(SETTINGS, new SettingsResponseParserMC(devData, virtualDeviceId));
            addParser(STATUS, new StatusResponseParserMC(devData, virtualDeviceId));
            addParser(DEVICE_INFO, new DeviceInfoResponseParserMC(devData, virtualDeviceId));
            addParser(LICENSES, new LicensesResponseParserMC(devData, virtualDeviceId));
        }

        if(devData instanceof ProdigyMXDevData) {
            addParser(SETTINGS, new SettingsResponseParserMX(devData, virtualDeviceId));
            addParser(STATUS, new StatusResponseParserMX(devData, virtualDeviceId));
            addParser(DEVICE_INFO, new DeviceInfoResponseParserMX(devData, virtualDeviceId));
            addParser(LICENSES, new LicensesResponseParserMPMX(devData, virtualDeviceId));
        } else {
            addParser(MIRRORING, new MirroringResponseParser(devData, virtualDeviceId));
        }
        // Registered for every device type, after the type-specific parsers.
        addParser(DISPLAY, new DisplayResponseParser(devData, virtualDeviceId));
        addParser(FAN, new FanResponseParser(devData, virtualDeviceId));
        addParser(IP_CONFIG, new IpConfigResponseParser(devData, virtualDeviceId));
        addParser(TRIGGERS, new TriggersResponseParser(devData, virtualDeviceId));
        addParser(SNAPSHOTS, new SnapshotArrayResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) {
        // Only an object payload is accepted; arrays or scalars throw IllegalArgumentException.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            // In this method, fields other than last_snapshot_recalled fall through the switch
            // untouched.
            switch (field) {
                case LAST_SNAPSHOT_RECALLED:
                    // asInt yields 0 for a value it cannot read as a number, so such input records
                    // snapshot 0 rather than failing.
                    int lastSnapshotRecalled = jsonNode.asInt();
                    Property lastSnapshotRecalledProperty = EventTimeoutBuffer.getProperty(lastSnapshotRecalledId);
                    lastSnapshotRecalledProperty.setValue(lastSnapshotRecalled);
                    EventTimeoutBuffer.setPropertyLowPriority(lastSnapshotRecalledProperty);
                    break;
            }
        }
    }

}
