/*
 * Builds on the base device-data parser by adding parsers for settings, status, device_info and
 * licenses that match the runtime type of devData, plus a snapshots parser for every model. The
 * MP, MC and MX checks are independent ifs, so each matching type calls addParser again with the
 * same keys. If none match, only the base keys and snapshots are registered. MP and MX share
 * LicensesResponseParserMPMX, while MC has its own licenses parser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMCDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMPDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMXDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.deviceinfo.DeviceInfoResponseParserMC;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.deviceinfo.DeviceInfoResponseParserMP;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.deviceinfo.DeviceInfoResponseParserMX;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses.LicensesResponseParserMC;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses.LicensesResponseParserMPMX;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.SettingsResponseParserMC;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.SettingsResponseParserMP;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx.SettingsResponseParserMX;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.snapshot.SnapshotArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.StatusResponseParserMC;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.StatusResponseParserMP;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.mx.StatusResponseParserMX;

public class ProdigyDevDataResponseParser extends DevDataResponseParser<ProdigyDevData> {
    public ProdigyDevDataResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        // Called first so the mirroring, display, fan, ip_config and triggers parsers are kept
        // alongside the model-specific ones below.
        super.initParsers();
        if (devData instanceof ProdigyMPDevData) {
            addParser(SETTINGS, new SettingsResponseParserMP(devData, virtualDeviceId));
            addParser(STATUS, new StatusResponseParserMP(devData, virtualDeviceId));
            addParser(DEVICE_INFO, new DeviceInfoResponseParserMP(devData, virtualDeviceId));
            addParser(LICENSES, new LicensesResponseParserMPMX(devData, virtualDeviceId));
        }
        if (devData instanceof ProdigyMCDevData) {
            addParser(SETTINGS, new SettingsResponseParserMC(devData, virtualDeviceId));
            addParser(STATUS, new StatusResponseParserMC(devData, virtualDeviceId));
            addParser(DEVICE_INFO, new DeviceInfoResponseParserMC(devData, virtualDeviceId));
            addParser(LICENSES, new LicensesResponseParserMC(devData, virtualDeviceId));
        }
        // Not an else-if: a devData that is an instance of both MP and MX would have its settings,
        // status, device_info and licenses entries registered twice.
        if (devData instanceof ProdigyMXDevData) {
            addParser(SETTINGS, new SettingsResponseParserMX(devData, virtualDeviceId));
            addParser(STATUS, new StatusResponseParserMX(devData, virtualDeviceId));
            addParser(DEVICE_INFO, new DeviceInfoResponseParserMX(devData, virtualDeviceId));
            addParser(LICENSES, new LicensesResponseParserMPMX(devData, virtualDeviceId));
        }
        // Registered for all devData types, outside the type checks.
        addParser(SNAPSHOTS, new SnapshotArrayResponseParser(devData, virtualDeviceId));
    }
}
