/*
 * Registers the Maven-specific sub-parsers for the keys "settings", "status", "device_info",
 * "display", "licenses" and "snapshots" on top of the parent's own set, and all of them share one
 * MavenDevData and virtual device id. Its own parse method walks the top-level fields of an object
 * payload. It acts only on "last_snapshot_recalled", which it writes into an EventTimeoutBuffer
 * property.
 */
package pro.alvetro.directout.controller.json.maven.socket;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;

import pro.alvetro.directout.controller.json.maven.domain.MavenDevData;
import pro.alvetro.directout.controller.json.maven.socket.parser.deviceinfo.MavenDeviceInfoResponseParser;
import pro.alvetro.directout.controller.json.maven.socket.parser.display.AsmDisplayResponseParser;
import pro.alvetro.directout.controller.json.maven.socket.parser.license.MavenLicensesResponseParser;
import pro.alvetro.directout.controller.json.maven.socket.parser.setting.MavenSettingsResponseParser;
import pro.alvetro.directout.controller.json.maven.socket.parser.status.MavenStatusResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.DevDataResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.snapshot.StringSnapshotArrayResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MavenDevDataResponseParser extends DevDataResponseParser<MavenDevData> {

    public MavenDevDataResponseParser(MavenDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        // The parent's parsers are registered first, and the Maven keys are added after them.
        super.initParsers();

        // Every sub-parser is given the same devData instance, so all of them write into one
        // shared MavenDevData.
        addParser("settings", new MavenSettingsResponseParser(devData, virtualDeviceId));
        addParser("status", new MavenStatusResponseParser(devData, virtualDeviceId));
        addParser("device_info", new MavenDeviceInfoResponseParser(devData, virtualDeviceId));
        addParser("display", new AsmDisplayResponseParser(devData, virtualDeviceId));
        addParser("licenses", new MavenLicensesResponseParser(devData, virtualDeviceId));
        addParser("snapshots", new StringSnapshotArrayResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) {
        // A payload that is not an object fails before any field is read, so nothing is updated.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();

        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            // Fields other than "last_snapshot_recalled" pass through this loop with no effect
            // here.
            switch (field) {
                case "last_snapshot_recalled":
                    // The device value is shifted down by one, so 1 becomes 0. A non-numeric node
                    // gives asInt() 0, which stores -1.
                    int lastSnapshotRecalled = jsonNode.asInt() - 1;
                    // lastSnapshotRecalledId is not declared here. The property is fetched,
                    // updated and then queued at low priority.
                    Property lastSnapshotRecalledProperty = EventTimeoutBuffer.getProperty(lastSnapshotRecalledId);
                    lastSnapshotRecalledProperty.setValue(lastSnapshotRecalled);
                    EventTimeoutBuffer.setPropertyLowPriority(lastSnapshotRecalledProperty);
                    break;
            }
        }
    }
}
