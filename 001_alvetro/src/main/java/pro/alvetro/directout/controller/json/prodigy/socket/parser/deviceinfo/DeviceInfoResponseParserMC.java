/*
 * Device info parser variant that adds nothing to the shared parsing in its base class.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.deviceinfo;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;

public class DeviceInfoResponseParserMC extends DeviceInfoResponseParser {

    public DeviceInfoResponseParserMC(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }
}
