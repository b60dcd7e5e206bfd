/*
 * Specialises the MPMC settings parser for MC devices by adding routing and monitoring sub-parsers
 * on top of all inherited ones.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMCDevData;

public class SettingsResponseParserMC extends SettingsResponseParserMPMC {
    public SettingsResponseParserMC(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        super.initParsers();

        // The cast requires the device data to be a ProdigyMCDevData. Other device data throws a
        // ClassCastException while the sub-parsers are being set up.
        ProdigyMCDevData prodigyMCDevData = (ProdigyMCDevData) devData;

        addParser(ROUTING, new RoutingResponseParser(prodigyMCDevData, virtualDeviceId));
        addParser(MONITORING, new MonitoringResponseParser(prodigyMCDevData, virtualDeviceId));
    }

}
