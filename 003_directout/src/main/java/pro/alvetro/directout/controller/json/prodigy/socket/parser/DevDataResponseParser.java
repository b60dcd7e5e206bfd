/*
 * Base parser for a device-data payload object. initParsers registers child parsers under the
 * mirroring, display, fan, ip_config and triggers keys, and subclasses add more keys on top.
 * initObjects resolves the status property id for the virtual device's last recalled snapshot.
 * parse itself handles only the last_snapshot_recalled field: it writes that number into the
 * property and queues it at low priority through EventTimeoutBuffer.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.display.DisplayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.fan.FanResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.ipconfig.IpConfigResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.mirror.MirroringResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.trigger.TriggersResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class DevDataResponseParser<D extends ASMDevData> extends ASMResponseParser<D> {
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
    public static final String LAST_SNAPSHOT_RECALLED_NAME = "last_snapshot_recalled_name";
    public static final String LAST_SNAPSHOT_RECALLED_POS = "last_snapshot_recalled_pos";

    public static final String MIRRORING = "mirroring";

    public static final String MADI_NETBASE = "madi_netbase";
    public static final String MADI4_NETBASE = "madi4_netbase";
    public static final String NETBASE_DUO = "netbase_duo";

    /**
     * Property id looked up once in initObjects and reused by every parse call.
     */
    protected long lastSnapshotRecalledId;

    @SuppressWarnings("unused")
    protected DevDataResponseParser(D devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        // The status map must contain "lastRecalledSnapshot"; a missing entry unboxes null into a
        // long and throws NullPointerException.
        lastSnapshotRecalledId = statusPropertyMap.get("lastRecalledSnapshot");
    }

    @Override
    protected void initParsers() {
        addParser(MIRRORING, new MirroringResponseParser(devData, virtualDeviceId));
        addParser(DISPLAY, new DisplayResponseParser(devData, virtualDeviceId));
        addParser(FAN, new FanResponseParser(devData, virtualDeviceId));
        addParser(IP_CONFIG, new IpConfigResponseParser(devData, virtualDeviceId));

        addParser(TRIGGERS, new TriggersResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(final JsonNode payload) {
        // Arrays and scalar payloads are rejected before any field is read.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            final String field = fieldNames.next();
            final JsonNode jsonNode = payload.get(field);
            // Only last_snapshot_recalled is acted on here; every other field name falls through
            // the switch untouched.
            switch (field) {
                case LAST_SNAPSHOT_RECALLED: {
                    // Jackson's asInt turns a numeric node 5 into 5 and yields 0 for non-numeric
                    // values.
                    final int lastSnapshotRecalled = jsonNode.asInt();
                    final Property lastSnapshotRecalledProperty = EventTimeoutBuffer.getProperty(lastSnapshotRecalledId);
                    lastSnapshotRecalledProperty.setValue(lastSnapshotRecalled);
                    // The property is updated in place and then queued at low priority rather than
                    // sent immediately.
                    EventTimeoutBuffer.setPropertyLowPriority(lastSnapshotRecalledProperty);
                }
                break;
            }
        }
    }
}
