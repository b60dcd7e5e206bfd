/*
 * Adds MX handlers to the base status parser. The payload keys "net", "module_type" and
 * "ears_status" are routed to their array parsers.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.mx;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.StatusResponseParser;

public class StatusResponseParserMX extends StatusResponseParser {

    public StatusResponseParserMX(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        // Calling super first keeps the base registrations alongside these three.
        super.initParsers();
        addParser("net", new ProdigyMXNetArrayResponseParser(devData, virtualDeviceId));
        addParser("module_type", new ProdigyMXModuleTypeArrayResponseParser(devData, virtualDeviceId));
        addParser("ears_status", new ProdigyMXEARSStatusArrayResponseParser(devData, virtualDeviceId));
    }
}
